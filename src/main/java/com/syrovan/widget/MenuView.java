/*
 * LinearLayout whose toggle switches between VISIBLE and GONE; INVISIBLE counts as closed, so
 * toggle then shows it.
 */
package com.syrovan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 菜单：每次toggle打开或关闭
 */
public class MenuView extends LinearLayout {
	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void toggle() {
		setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
	}
}
