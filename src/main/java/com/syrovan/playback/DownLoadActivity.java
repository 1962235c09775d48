/*
 * Screen that downloads a recorded file through the engine's native layer and shows its progress.
 * onCreate inflates the layout, finds the progress bar and two text views, creates the UI handler
 * and only then starts the progress thread. startDownload reads the record path, save path and
 * channel node id from the launching intent and the session id from the engine's login info, then
 * keeps the returned task id.
 */
package com.syrovan.playback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrovan.api.HMDefines;
import com.syrovan.engine.HMEngine;
import com.syrovan.utility.HMActivity;
import com.lstsee.client.R;

public class DownLoadActivity extends HMActivity {
	private String recordPath;
	private int channelNodeId;
	private int sessionId;
	int downloadTaskId;
	int lastDownloadedSize = 0;
	int lastPercent = 0;
	int downloadedSize = 0;

	/**
	 * Set when the activity object is constructed, before onCreate runs.
	 */
	long startTime = System.currentTimeMillis();
	ProgressBar progressBar = null;
	TextView speedText = null;
	TextView totalSizeText = null;
	Handler handler;
	/**
	 * Built at construction and started once in onCreate; starting the same Thread twice throws
	 * IllegalThreadStateException.
	 */
	Thread progressThread = new Thread(new ProgressRunnable(this));

	public final void startDownload() {
		Intent intent = getIntent();
		sessionId = HMEngine.getInstance().getData().getLoginInfo().sessionId;

		recordPath = intent.getStringExtra("RecordPath");
		String savePath = intent.getStringExtra("savePath");
		// Falls back to channel 0 when the intent lacks this extra.
		channelNodeId = intent.getIntExtra("channelnodeId", 0);

		HMDefines.DownloadHmvParam downloadHmvParam = new HMDefines.DownloadHmvParam();
		downloadHmvParam.channel = channelNodeId;
		downloadHmvParam.fileName = recordPath;
		downloadHmvParam.offset = 0;
		downloadHmvParam.model = 1;

		HMDefines.DownloadHmvRes downloadHmvRes = new HMDefines.DownloadHmvRes();
		// The callback gets the same result object that the native call fills.
		DownloadCallback callback = new DownloadCallback(this, downloadHmvRes);
		downloadTaskId = HMEngine.getInstance().getJni()
				.startDownloadHMVFile(sessionId, downloadHmvParam,
						downloadHmvRes, savePath, callback);
		Log.e("task", "" + downloadTaskId);
	}

	/**
	 * 创建activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		progressBar = findViewById(R.id.progressbar);
		speedText = findViewById(R.id.persecond_download_size);
		totalSizeText = findViewById(R.id.download_total_size);
		// Assigned before progressThread.start(), so the handler exists once the thread begins.
		handler = new UiHandler(this);
		progressThread.start();
	}

	@Override
	public final void a() {
	}

}
