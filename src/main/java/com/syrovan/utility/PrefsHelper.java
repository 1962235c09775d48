/*
 * Static get and put wrappers over the app's default SharedPreferences, reached through
 * YunApplication.appContext.
 */
package com.syrovan.utility;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrovan.app.YunApplication;

/**
 * 应用SharedPreferences的读写帮助类
 */
public final class PrefsHelper {
	private static SharedPreferences prefs() {
		// Looked up on every call, so appContext must be set before first use.
		return PreferenceManager.getDefaultSharedPreferences(YunApplication.appContext);
	}

	public static boolean getBoolean(String key) {
		// A missing key reads as false here, and as 0 in getLong.
		return prefs().getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value) {
		// commit writes synchronously on the calling thread; its result is ignored, so a failed
		// write goes unnoticed.
		prefs().edit().putBoolean(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static long getLong(String key) {
		return prefs().getLong(key, 0);
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}
}
