/*
 * Abstract Activity base; every subclass must implement its one abstract method.
 */
package com.syrovan.utility;

import android.app.Activity;

/**
 * 本程序界面的基类
 */
public abstract class HMActivity extends Activity {
	public abstract void a();
}
