/*
 * Runs the live-video screen for one node. onCreate binds the views and click listeners, registers
 * messageHandler with AppConfig as the receiver of every device result code, selects the node,
 * starts a 15-second login timeout and starts a ChannelConnectThread. Device work runs on
 * AppConfig's worker thread and comes back as numbered messages, while UI changes go through
 * statusHandler, uiHandler and the frame and capture handlers. Listen and talk exclude each other,
 * tracked through the volatile state flags and pendingAction. When the intent carries shopId, the
 * screen also offers a patrol checklist, loaded in the background into PatrolItemManager's shared
 * list.
 */
package com.syrovan.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrovan.api.HMDefines;
import com.syrovan.core.AppConfig;
import com.syrovan.core.CommonUtil;
import com.syrovan.home.PatrolItemManager;
import com.syrovan.webservice.PatrolType;
import com.syrovan.widget.LoadingProgressBar;
import com.syrovan.widget.MenuView;
import com.syrovan.widget.StateButton;
import com.syrovan.widget.ToastHelper;
import com.lstsee.client.R;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 实时视频界面：登录设备节点、打开视频并显示，提供抓拍、录像、监听、对讲、布防和巡店。
 * Intent参数：node 要播放的节点；巡店模式另有shopId、shopName。
 */
public class PlayActivity extends Activity implements View.OnClickListener {
	/**
	 * Labels indexed by stream type, so only types 0 to 2 can be shown; any other value makes
	 * updateStreamLabel throw ArrayIndexOutOfBoundsException.
	 */
	private static final String[] STREAM_LABELS = { "超清", "高清", "标清" };
	/**
	 * Static, so the last capture path and name are shared by every instance of this screen.
	 */
	static String capturePath;
	static String captureName;
	/**
	 * Static, so one pending login timeout serves all instances; each startLoginTimer replaces it,
	 * and cancelLoginTimer stops it.
	 */
	private static Timer loginTimer;

	static final class Handlers {
		PlayStatusHandler statusHandler;
		/**
		 * Runs work on the main thread for the patrol loader and for initPlayView.
		 */
		final Handler uiHandler = new Handler(Looper.getMainLooper());
	}

	final Handlers handlers = new Handlers();
	final ToastHelper toast = new ToastHelper();
	PlayMessageHandler messageHandler;
	Handler videoHandler;
	Handler captureHandler;
	volatile HMDefines.OSDInfo osdInfo;
	DisplayMetrics displayMetrics;

	/**
	 * Volatile so a write made on one thread is seen on the others; CommonUtil.resetPlayState
	 * clears all of these together with pendingAction.
	 */
	public volatile boolean recording, listening, talking, capturing, videoConnected;
	/**
	 * onClick sets it to 1 when listening is asked for while talking, and to 2 when talking is
	 * asked for while listening; in both cases the opposite side is stopped first. resetPlayState
	 * sets it back to 0.
	 */
	public volatile int pendingAction;
	volatile boolean loggingIn;
	boolean locked, osdShown, patrolMode, patrolCapture;
	volatile int deviceNode, channelIndex;
	int streamType, playMode, shopId;
	String shopName, patrolItemIds = "";
	/**
	 * Counter advanced by onPollTimer and reset to 0 by showControls.
	 */
	private int pollTicks;
	private Timer pollTimer;

	LoadingProgressBar progressBar;
	TextView progressText, osdText, recordTimeText;
	ImageView videoView;
	StateButton armButton, listenButton, recordButton, talkButton;
	Button streamButton;
	MenuView menuView;
	View menuPanel, controls, patrolPanel, patrolProgress, patrolProgressText;
	PopupWindow streamPopup;
	ArrayAdapter<PatrolType> patrolAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		displayMetrics = getResources().getDisplayMetrics();
		Intent intent = getIntent();
		// Patrol mode depends only on whether shopId is present, not on its value, so a shopId of
		// 0 still turns it on.
		patrolMode = intent.hasExtra("shopId");
		shopId = intent.getIntExtra("shopId", 0);
		shopName = intent.getStringExtra("shopName");

		videoView = findViewById(R.id.video_view);
		osdText = findViewById(R.id.osd_text);
		progressBar = findViewById(R.id.progress_bar);
		progressText = findViewById(R.id.progress_text);
		recordTimeText = findViewById(R.id.record_time);
		recordButton = findViewById(R.id.btn_record);
		listenButton = findViewById(R.id.btn_listen);
		talkButton = findViewById(R.id.btn_talk);
		armButton = findViewById(R.id.btn_arm);
		streamButton = findViewById(R.id.btn_stream);
		menuView = findViewById(R.id.menu_panel);
		// menuPanel and menuView are the same view; hideControls hides it through menuPanel.
		menuPanel = menuView;
		controls = findViewById(R.id.controls);
		patrolPanel = findViewById(R.id.patrol_panel);
		patrolProgress = findViewById(R.id.patrol_progress);
		patrolProgressText = findViewById(R.id.patrol_progress_text);

		// Both handlers are created before the connect thread starts at the end of onCreate, so
		// results can be delivered from the first moment.
		handlers.statusHandler = new PlayStatusHandler(this);
		messageHandler = new PlayMessageHandler(this);
		// Each message carries one encoded frame; decodeByteArray returns null for bytes it cannot
		// decode, which leaves the view blank for that frame.
		videoHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				byte[] frame = (byte[]) message.obj;
				videoView.setImageBitmap(BitmapFactory.decodeByteArray(frame, 0, frame.length));
			}
		};

		findViewById(R.id.btn_menu).setOnClickListener(new ButtonClickListener(this));
		videoView.setOnClickListener(new ControlClickListener(this));
		findViewById(R.id.btn_capture).setOnClickListener(new CaptureClickListener(this));
		// streamButton falls through to the last branch of onClick, which opens the stream popup.
		for (View button : new View[] { recordButton, listenButton, talkButton, armButton, streamButton })
			button.setOnClickListener(this);
		View popupView = getLayoutInflater().inflate(R.layout.stream_popup, null);
		streamPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupView.findViewById(R.id.stream_first).setOnClickListener(new FirstStreamClickListener(this, streamPopup));
		popupView.findViewById(R.id.stream_second).setOnClickListener(new SecondStreamClickListener(this, streamPopup));
		popupView.findViewById(R.id.stream_third).setOnClickListener(new ThirdStreamClickListener(this, streamPopup));

		findViewById(R.id.btn_patrol).setOnClickListener(new ToggleListClickListener(this));
		findViewById(R.id.tv_confirm).setOnClickListener(new SaveRecordClickListener(this));
		findViewById(R.id.tv_cancel).setOnClickListener(new HidePanelClickListener(this));
		patrolPanel.setOnTouchListener(new TouchIgnoreListener(this));
		// The items are the PatrolItemManager list itself, so toggling or replacing them here
		// changes the shared list.
		patrolAdapter = new ArrayAdapter<PatrolType>(this, android.R.layout.simple_list_item_multiple_choice,
				PatrolItemManager.getItems()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The default ArrayAdapter view shows toString(); this one shows the item's name
				// and sets the checkbox from the item's own checked flag, not from the ListView's
				// choice state.
				CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
				view.setText(getItem(position).name);
				view.setChecked(getItem(position).checked);
				return view;
			}
		};
		ListView patrolList = findViewById(R.id.patrol_list);
		patrolList.setAdapter(patrolAdapter);
		// A tap flips checked on the PatrolType object, and notifyDataSetChanged redraws the
		// checkbox from it.
		patrolList.setOnItemClickListener((parent, view, position, id) -> {
			PatrolType item = patrolAdapter.getItem(position);
			item.checked = !item.checked;
			patrolAdapter.notifyDataSetChanged();
		});
		if (patrolMode) {
			findViewById(R.id.btn_patrol).setVisibility(View.VISIBLE);
			// Loads on a background thread and replaces the shared list on the main thread; a null
			// result leaves the current items untouched.
			new Thread(() -> {
				final ArrayList<PatrolType> items = PatrolItemManager.load();
				if (items != null) {
					handlers.uiHandler.post(() -> {
						PatrolItemManager.getItems().clear();
						PatrolItemManager.getItems().addAll(items);
						patrolAdapter.notifyDataSetChanged();
					});
				}
			}).start();
		}

		// Without a node extra, node 1 is played.
		int node = intent.getIntExtra("node", 1);
		// The handler must be registered before any device call, because AppConfig's worker sends
		// every result straight to it.
		AppConfig.getInstance().setMessageHandler(messageHandler);
		AppConfig.getInstance().setCurrentNode(node);
		// The timeout starts before connecting, so a connection that never answers ends with
		// message 209.
		startLoginTimer();
		new ChannelConnectThread(this, node).start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning after onStop, which closed the video, starts a fresh login on a LoginThread.
		new LoginThread(this).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Logs out the SDK session on AppConfig's worker and resets the session id to -1.
		AppConfig.getInstance().releaseDevice();
	}

	@Override
	public void onClick(View v) {
		AppConfig config = AppConfig.getInstance();
		// onClick only queues work on AppConfig's worker and never changes the state flags itself,
		// so a second tap before the result arrives repeats the same request.
		if (v == recordButton) {
			if (recording)
				config.stopRecord();
			else
				config.startRecord();
		} else if (v == listenButton) {
			if (listening) {
				config.stopListen();
			} else if (talking) {
				// Listening was asked for while talking: the talk is stopped first, and
				// pendingAction 1 remembers the request.
				pendingAction = 1;
				config.stopTalk();
			} else {
				startListen();
			}
		} else if (v == talkButton) {
			if (talking) {
				config.stopTalk();
			} else if (listening) {
				// The mirror case: listening is stopped, and pendingAction 2 remembers the talk
				// request.
				pendingAction = 2;
				config.stopListen();
			} else {
				startTalk();
			}
		} else if (v == armButton) {
			// Arms or disarms from the armed flag last fetched by getAlarmState; a success reaches
			// the type 10 handler as 130 or 131.
			config.arm(!config.getDevice().getState().armed);
		} else {
			// The only other view sent here is streamButton.
			streamPopup.showAsDropDown(v);
		}
	}

	/** 登录超时后报告209 */
	private void startLoginTimer() {
		// Cancelling first keeps at most one timeout pending; a cancelled Timer cannot be
		// scheduled again, so a new one is made.
		cancelLoginTimer();
		loginTimer = new Timer();
		loginTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Sent from the Timer thread unless cancelLoginTimer runs within 15000 ms.
				messageHandler.sendEmptyMessage(209);
			}
		}, 15000);
	}

	static void cancelLoginTimer() {
		if (loginTimer != null)
			loginTimer.cancel();
	}

	void startPlay() {
		startLoginTimer();
		// The timer restarts first; loginDevice answers 110 or 210 to messageHandler.
		AppConfig.getInstance().loginDevice(deviceNode);
	}

	void stopPlay() {
		// The timers stop before the video closes, so neither a hide message nor a login timeout
		// arrives after playback has ended.
		stopPollTimer();
		cancelLoginTimer();
		AppConfig.getInstance().stopVideo();
	}

	/** 准备显示视频：清空画面，登记视频回调 */
	void initPlayView(int mode) {
		// Clears the last frame so an old picture is not shown while the new stream starts.
		videoView.setImageBitmap(null);
		handlers.uiHandler.post(new PlayStreamStartRunnable(this));
	}

	/** 视频已连接：登记抓拍回调，获取布防状态，显示控制栏 */
	void onVideoConnected() {
		// Type 10 on channelIndex is where AppConfig sends capture results (137/237) and arm
		// results (130/131).
		captureHandler = CommonUtil.createCaptureHandler(this);
		AppConfig.getInstance().setCallback(channelIndex, 10, captureHandler);
		// Fills the armed flag that the arm button toggles.
		AppConfig.getInstance().getAlarmState();
		showControls();
	}

	void showError(int resId) {
		progressBar.setVisibility(View.GONE);
		progressText.setText(resId);
		progressText.setVisibility(View.VISIBLE);
	}

	boolean checkPermission(int right) {
		// << binds tighter than &, so this tests bit number right of rights. With rights 5 (binary
		// 101), right 2 passes, while right 1 fails and sends 1021 to statusHandler.
		if ((AppConfig.getInstance().getDevice().rights & 1 << right) != 0)
			return true;
		handlers.statusHandler.sendEmptyMessage(1021);
		return false;
	}

	void updateStreamLabel(int type) {
		streamButton.setText(STREAM_LABELS[type]);
	}

	void refreshStreamButtons() {
		updateStreamLabel(streamType);
	}

	void switchStream(int type) {
		// Progress is shown before the switch is queued; the result comes back as 116 or 216.
		progressText.setText(R.string.progress_switch_video);
		progressText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		AppConfig.getInstance().switchStream(type);
	}

	void showControls() {
		controls.setVisibility(View.VISIBLE);
		// Reset so that every show gives the full five ticks before the hide message.
		pollTicks = 0;
		stopPollTimer();
		pollTimer = new Timer();
		// The first tick comes after one second, then one every second.
		pollTimer.schedule(new PollTimerTask(this), 1000, 1000);
	}

	void hideControls() {
		controls.setVisibility(View.GONE);
		menuPanel.setVisibility(View.GONE);
	}

	void toggleControls() {
		if (controls.getVisibility() == View.VISIBLE) {
			// Stopped before hiding, so no hide message arrives for controls that are already
			// hidden.
			stopPollTimer();
			hideControls();
		} else {
			showControls();
		}
	}

	/** 控制栏显示5秒后自动隐藏 */
	void onPollTimer() {
		// Ticks 1 to 4 do nothing; the fifth tick and every later one send 311 until the timer is
		// stopped.
		if (++pollTicks >= 5)
			handlers.statusHandler.sendEmptyMessage(311);
	}

	void stopPollTimer() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}

	void setRecordState(boolean on) {
		// The button is selected while recording; the time text restarts at 00:00:00 and is
		// visible only while on.
		recordButton.setNormalState(!on);
		recordTimeText.setText(CommonUtil.formatTime(0));
		recordTimeText.setVisibility(on ? View.VISIBLE : View.GONE);
	}

	void startRecordTimer() {
		new StatusPollThread(this).start();
	}

	void setTalkState(boolean on) {
		talkButton.setNormalState(!on);
	}

	void startListen() {
		AppConfig.getInstance().startListen();
	}

	static void startTalk() {
		AppConfig.getInstance().startTalk();
	}

	void scanMedia(String path) {
		// Makes the new file known to the media store; MediaScanListener receives the completion.
		MediaScannerConnection.scanFile(this, new String[] { path }, null, new MediaScanListener(this));
	}

	static byte[] encodeImage(String path) {
		try {
			// Reads the whole file; any IOException yields an empty array, so a missing file and
			// an empty file look the same to callers.
			return Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			return new byte[0];
		}
	}
}
