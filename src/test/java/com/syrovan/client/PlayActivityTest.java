/*
 * Drives PlayActivity under Robolectric and checks video start, OSD, stream switching, capture,
 * arming, listen and talk, recording, auto-hiding controls and the patrol upload. Each test opens
 * the screen through open() or play(), which keep the controller so that close() can take the
 * screen down after the test. Background results arrive as posted messages, so waitFor() keeps
 * idling the main looper while it polls.
 */
package com.syrovan.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syrovan.core.AppConfig;
import com.syrovan.home.PatrolItemManager;
import com.syrovan.soapservice.SoapService;
import com.syrovan.webservice.OperationLogService;
import com.syrovan.webservice.PatrolRecord;
import com.syrovan.webservice.PatrolWebService;
import com.syrovan.webservice.WebServiceTest;
import com.lstsee.client.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
	/**
	 * Set by open(). close() runs after every test and dereferences it, so each test must open a
	 * screen first, or it ends in a NullPointerException.
	 */
	private ActivityController<PlayActivity> controller;

	/**
	 * Polls up to 200 times at 50 ms each, about 10 seconds, idling the main looper each time so
	 * posted UI updates land. The final assert turns a timeout into a failure instead of a hang.
	 * DownLoadActivityTest uses it too.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	static boolean toasted(String text) {
		// Compares only with the latest toast, so a toast that a later one replaced no longer
		// matches.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	PlayActivity open(Intent intent) {
		controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
		return controller.get();
	}

	/** Opens a node and waits until its video is connected. */
	PlayActivity play(int node) throws InterruptedException {
		// Waits until a frame is on the video view and the progress bar is gone, so callers start
		// from a connected, idle screen.
		final PlayActivity activity = open(new Intent().putExtra("node", node));
		waitFor(() -> activity.videoView.getDrawable() != null && activity.progressBar.getVisibility() == View.GONE);
		return activity;
	}

	@After
	public void close() {
		// Runs the remaining lifecycle steps in order. streamChoices calls this itself in the
		// middle of the test and then reassigns controller through play(4), so the @After call
		// closes the second screen.
		controller.pause().stop().destroy();
	}

	@Test
	public void openCameraShowsVideoAndOsd() throws Exception {
		final PlayActivity activity = play(1);
		// The OSD is reported separately from the frames, so the test waits for it after the video
		// is up.
		waitFor(() -> activity.osdShown);
		assertEquals(View.GONE, activity.progressText.getVisibility());
		assertEquals("高清", activity.streamButton.getText().toString());
		assertEquals("前门\r\n营业中", activity.osdText.getText().toString());
		assertEquals(Color.rgb(0, 0x80, 0xFF), activity.osdText.getCurrentTextColor());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.osdText.getLayoutParams();
		// The margins are expected at half the display in each direction; a 480-pixel-wide display
		// gives a leftMargin of 240.
		assertEquals(activity.displayMetrics.widthPixels / 2, params.leftMargin);
		assertEquals(activity.displayMetrics.heightPixels / 2, params.topMargin);
	}

	@Test
	public void offlineNodeShowsLoginError() throws Exception {
		final PlayActivity activity = open(new Intent().putExtra("node", 2));
		final String error = activity.getString(R.string.login_device_fail);
		// Login failure is shown in progressText rather than as a toast, with the spinner hidden.
		waitFor(() -> error.equals(activity.progressText.getText().toString()));
		assertEquals(View.GONE, activity.progressBar.getVisibility());
	}

	@Test
	public void streamChoices() throws Exception {
		final PlayActivity activity = play(1);
		String[] labels = { "高清", "标清", "超清" };
		int[] ids = { R.id.stream_first, R.id.stream_second, R.id.stream_third };
		// Each pass opens the popup, picks the i-th entry and waits for the reconnect; a
		// successful pick closes the popup and the button then shows labels[i].
		for (int i = 0; i < 3; i++) {
			activity.streamButton.performClick();
			assertTrue(activity.streamPopup.isShowing());
			activity.streamPopup.getContentView().findViewById(ids[i]).performClick();
			assertFalse(activity.streamPopup.isShowing());
			waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
			assertEquals(labels[i], activity.streamButton.getText().toString());
		}
		// Ends the first screen here so that play(4) can store its own controller.
		close();

		final PlayActivity recorder = play(4);
		recorder.streamButton.performClick();
		recorder.streamPopup.getContentView().findViewById(R.id.stream_third).performClick();
		// On this node the third entry is refused: a toast appears, the popup stays open and
		// streamType keeps its earlier value 2.
		assertTrue(toasted("设备不支持超清码流！"));
		assertTrue(recorder.streamPopup.isShowing());
		assertEquals(2, recorder.streamType);
	}

	@Test
	public void captureWritesJpeg() throws Exception {
		final PlayActivity activity = play(1);
		activity.findViewById(R.id.btn_capture).performClick();
		final String success = activity.getString(R.string.capture_success);
		// The toast is the success string followed by capturePath, so it also proves that the path
		// was set before the file is read.
		waitFor(() -> toasted(success + PlayActivity.capturePath));
		byte[] picture = Files.readAllBytes(new File(PlayActivity.capturePath).toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the saved bytes begin as a JPEG picture.
		assertEquals((byte) 0xFF, picture[0]);
		assertEquals((byte) 0xD8, picture[1]);
	}

	@Test
	public void armThenDisarm() throws Exception {
		final PlayActivity activity = play(1);
		// The State is fetched once; the test relies on arm and disarm updating this same object
		// in place.
		final AppConfig.State state = AppConfig.getInstance().getDevice().getState();
		activity.armButton.performClick();
		// Both the button selection and the device state must flip; the second click reverses both
		// and shows the disarm success toast.
		waitFor(() -> activity.armButton.isSelected() && state.armed);
		activity.armButton.performClick();
		waitFor(() -> !activity.armButton.isSelected() && !state.armed);
		assertTrue(toasted(activity.getString(R.string.disarming_success)));
	}

	@Test
	public void talkWaitsForListenToStop() throws Exception {
		final PlayActivity activity = play(1);
		activity.listenButton.performClick();
		waitFor(() -> activity.listening && activity.listenButton.isSelected());
		activity.talkButton.performClick();
		// While listening is on, the talk click is not carried out at once but kept as
		// pendingAction 2. It is carried out after listening stops, and then pendingAction is back
		// to 0.
		assertEquals(2, activity.pendingAction);
		waitFor(() -> activity.talking && activity.talkButton.isSelected());
		assertFalse(activity.listening);
		assertFalse(activity.listenButton.isSelected());
		assertEquals(0, activity.pendingAction);
	}

	@Test
	public void recordShowsRunningTime() throws Exception {
		final PlayActivity activity = play(1);
		activity.recordButton.performClick();
		// Waits until the timer reads one second, so this test takes at least that long. The
		// second click stops recording and hides the timer.
		waitFor(() -> "00:00:01".equals(activity.recordTimeText.getText().toString()));
		assertEquals(View.VISIBLE, activity.recordTimeText.getVisibility());
		activity.recordButton.performClick();
		waitFor(() -> !activity.recording && activity.recordTimeText.getVisibility() == View.GONE);
	}

	@Test
	public void controlsHideByThemselves() throws Exception {
		final PlayActivity activity = play(1);
		assertEquals(View.VISIBLE, activity.controls.getVisibility());
		activity.findViewById(R.id.btn_menu).performClick();
		assertEquals(View.VISIBLE, activity.menuPanel.getVisibility());
		// Without interaction the controls hide and the open menu panel hides with them; a tap on
		// the video shows the controls again.
		waitFor(() -> activity.controls.getVisibility() == View.GONE);
		assertEquals(View.GONE, activity.menuPanel.getVisibility());
		activity.videoView.performClick();
		assertEquals(View.VISIBLE, activity.controls.getVisibility());
	}

	@Test
	public void patrolUploadsCheckedItems() throws Exception {
		// The patrol types and the upload go through PatrolWebService, so this test needs its own
		// server; finally stops it even when an assertion fails.
		SoapService service = WebServiceTest.startService();
		try {
			OperationLogService.authenticate("admin", "admin123");
			// The expected type list is the two new ids joined by a comma in the order added; ids
			// a and b give "a,b".
			String ids = PatrolWebService.addPatrolType("货架").id + "," + PatrolWebService.addPatrolType("收银台").id;

			final PlayActivity activity = open(new Intent().putExtra("node", 1).putExtra("shopId", 7)
					.putExtra("shopName", "七号店"));
			// Waits for both types to be loaded as patrol items and for the capture handler to
			// exist before the patrol button is pressed.
			waitFor(() -> PatrolItemManager.getItems().size() == 2 && activity.captureHandler != null);
			activity.findViewById(R.id.btn_patrol).performClick();
			assertEquals(View.VISIBLE, activity.patrolPanel.getVisibility());
			// Confirming with nothing checked only shows a toast.
			activity.findViewById(R.id.tv_confirm).performClick();
			assertTrue(toasted("请选择巡查项"));
			ListView list = activity.findViewById(R.id.patrol_list);
			// Checks rows 0 and 1 by position; no row view is passed.
			list.performItemClick(null, 0, 0);
			list.performItemClick(null, 1, 1);
			activity.findViewById(R.id.tv_confirm).performClick();
			waitFor(() -> toasted("保存巡店记录成功"));
			assertEquals(View.GONE, activity.patrolPanel.getVisibility());
			// Queries from time 0 to one minute ahead for shop "7". Exactly one record must come
			// back, carrying the chosen ids and the shopName from the intent as deviceName.
			ArrayList<PatrolRecord> records = PatrolWebService.getPatrolHistory(0, System.currentTimeMillis() + 60000, 1, "7", "");
			assertEquals(1, records.size());
			assertEquals(ids, records.get(0).patrolTypes);
			assertEquals("七号店", records.get(0).deviceName);
		} finally {
			service.stop();
		}
	}
}
