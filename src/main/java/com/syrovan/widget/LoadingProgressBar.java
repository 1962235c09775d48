/*
 * ProgressBar whose setLoading turns indeterminate mode on while loading and off otherwise.
 */
package com.syrovan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 进度条：载入中时显示为不确定进度
 */
public class LoadingProgressBar extends ProgressBar {
	/**
	 * Only the XML constructor exists, so the bar is created from layouts.
	 */
	public LoadingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoading(boolean loading) {
		setIndeterminate(loading);
	}
}
