/*
 * Robolectric test that the application's first start removes the libs folder in external storage
 * and sets deleted_libs, while a later start leaves a new libs folder in place.
 */
package com.syrovan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;


import com.syrovan.app.YunApplication;
import com.syrovan.utility.PrefsHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private File makeLibs() throws Exception {
		// Storage must report mounted before the folder can be created in it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File libs = new File(Environment.getExternalStorageDirectory(), "libs");
		new File(libs, "sub").mkdirs();
		// A nested file shows whether the removal is recursive.
		assertTrue(new File(libs, "sub/a.so").createNewFile());
		return libs;
	}

	private void waitForFlag() throws InterruptedException {
		// Polls up to 50 times 100 ms, about five seconds, for the flag.
		for (int i = 0; i < 50 && !PrefsHelper.getBoolean("deleted_libs"); i++)
			Thread.sleep(100);
		assertTrue(PrefsHelper.getBoolean("deleted_libs"));
	}

	@Test
	public void firstStartDeletesLibsOnce() throws Exception {
		YunApplication app = (YunApplication) RuntimeEnvironment.getApplication();
		// Waits for the start the runner already made, then clears the flag so the next onCreate
		// acts as a first start.
		waitForFlag();
		PrefsHelper.putBoolean("deleted_libs", false);
		File libs = makeLibs();
		app.onCreate();
		waitForFlag();
		assertFalse(libs.exists());

		libs = makeLibs();
		app.onCreate();
		// Gives any background work half a second before checking that the folder survived.
		Thread.sleep(500);
		assertTrue(libs.exists());
		app.onTerminate();
	}
}
