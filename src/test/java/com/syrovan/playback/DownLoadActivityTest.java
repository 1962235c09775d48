/*
 * Checks that DownLoadActivity copies a recorded file from the device through the SDK download
 * call. login() writes a random 300 KB record into a temporary records folder, logs in to node 1
 * and waits for a session. Each test then opens the screen with a record name and a save path, and
 * waits for the activity to finish on its own before checking the file, the progress and the
 * toast.
 */
package com.syrovan.playback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;

import com.syrovan.client.PlayActivityTest;
import com.syrovan.core.AppConfig;
import com.syrovan.engine.HMEngine;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownLoadActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final byte[] record = new byte[300 * 1024];

	@Before
	public void login() throws Exception {
		// Must be set before a download starts. The file goes into subfolder "0", the channel that
		// download() passes as channelnodeId.
		System.setProperty("hmsdk.records", folder.getRoot().getPath());
		// The seed 1 makes the content the same on every run; 300 * 1024 bytes is what the size
		// text later shows as "300KB".
		new Random(1).nextBytes(record);
		Files.write(folder.newFolder("0").toPath().resolve("rec.hmv"), record);
		// The handler is set before loginDevice so that its messages have a receiver; the wait
		// below ends once sessionId is non-negative.
		AppConfig.getInstance().setMessageHandler(new Handler());
		AppConfig.getInstance().setCurrentNode(1);
		AppConfig.getInstance().loginDevice(1);
		PlayActivityTest.waitFor(() -> HMEngine.getInstance().getData().getLoginInfo().sessionId >= 0);
	}

	DownLoadActivity download(String name, File save) throws InterruptedException {
		Intent intent = new Intent().putExtra("RecordPath", name).putExtra("savePath", save.getPath())
				.putExtra("channelnodeId", 0);
		final DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class, intent).setup().get();
		// The activity finishes itself on success and on failure alike, so both tests wait on the
		// same condition.
		PlayActivityTest.waitFor(() -> activity.isFinishing());
		return activity;
	}

	@Test
	public void downloadCopiesRecordedFile() throws Exception {
		File save = new File(folder.getRoot(), "saved.hmv");
		DownLoadActivity activity = download("rec.hmv", save);
		assertArrayEquals(record, Files.readAllBytes(save.toPath()));
		// A full copy leaves the bar at 100, and 307200 bytes is shown as "300KB".
		assertEquals(100, activity.progressBar.getProgress());
		assertEquals("300KB", activity.totalSizeText.getText().toString());
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingFileFails() throws Exception {
		DownLoadActivity activity = download("missing.hmv", new File(folder.getRoot(), "x.hmv"));
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		// A failed copy never reaches full progress.
		assertTrue(activity.progressBar.getProgress() < 100);
	}
}
