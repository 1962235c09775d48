/*
 * Gives each thread its own yyyy-MM-dd SimpleDateFormat, because one instance is not safe to share
 * between threads.
 */
package com.syrovan.utility;

import java.text.SimpleDateFormat;

/**
 * 每个线程一个按日期（年-月-日）格式化的SimpleDateFormat
 */
final class DateFormatThreadLocal extends ThreadLocal<SimpleDateFormat> {
	@Override
	protected SimpleDateFormat initialValue() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}
}
