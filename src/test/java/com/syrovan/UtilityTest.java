/*
 * Checks three utility helpers on fixed inputs: the pinyin initial of Chinese text and its failure
 * on empty input, relative-time labels for today, yesterday and older dates, and an MD5 hex
 * digest.
 */
package com.syrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.syrovan.utility.Md5Util;
import com.syrovan.utility.PinyinUtil;
import com.syrovan.utility.RelativeTimeFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class UtilityTest {
	@Test
	public void pinyinFirstChar() {
		assertEquals('Z', PinyinUtil.getPinYinFirstChar("张三"));
		assertEquals('L', PinyinUtil.getPinYinFirstChar("李四"));
		try {
			PinyinUtil.getPinYinFirstChar("");
			fail();
		} catch (RuntimeException e) {
			assertEquals("getPinYinFirstChar error", e.getMessage());
		}
	}

	@Test
	public void relativeTime() {
		// Days count in the device's zone, not in UTC.
		TimeZone zone = TimeZone.getDefault();
		// A fixed non-UTC zone moves the day boundary away from UTC; finally puts the old default
		// back so other tests are unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
		try {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			long now = System.currentTimeMillis();
			// The label for today has two spaces before the time and the label for yesterday has
			// one; the test pins that difference.
			assertEquals("今天  10:20:30", RelativeTimeFormat.formatRelativeTime(day.format(new Date(now)) + "T10:20:30"));
			String yesterday = day.format(new Date(now - 24L * 3600 * 1000));
			assertEquals("昨天 10:20:30", RelativeTimeFormat.formatRelativeTime(yesterday + "T10:20:30"));
			// Older dates come back with a space in place of the T, and a string that cannot be
			// parsed gives "Unknown".
			assertEquals("2020-01-02 03:04:05", RelativeTimeFormat.formatRelativeTime("2020-01-02T03:04:05"));
			assertEquals("Unknown", RelativeTimeFormat.formatRelativeTime("not a date"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void md5() {
		// Expects the lowercase 32-hex-digit digest of the ASCII text.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
	}
}
