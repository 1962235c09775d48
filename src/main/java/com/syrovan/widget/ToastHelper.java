/*
 * Shows short toasts, either from a string resource or from plain text.
 */
package com.syrovan.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示短提示
 */
public final class ToastHelper {
	public void show(Context context, int resId) {
		showText(context, context.getString(resId));
	}

	public void showText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
