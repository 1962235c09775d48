/*
 * Single entry point for settings, the node tree and every device operation. Each operation is
 * queued on one worker thread, so operations run one after another in call order. Each reports a
 * success code 1xx or a failure code 2xx to the registered message handler, while capture, arm and
 * frame results go instead to handlers registered per channel and callback type. setCurrentNode
 * chooses the current Device. The SDK session id lives in HMEngine's LoginInfo, where a negative
 * value means not logged in.
 */
package com.syrovan.core;

import android.os.Handler;

import com.syrovan.api.HMCallback;
import com.syrovan.api.HMDefines;
import com.syrovan.api.HMJniInterface;
import com.syrovan.engine.HMEngine;
import com.syrovan.utility.PrefsHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntSupplier;

/**
 * 程序的配置与设备操作入口：设置、设备树、当前设备，以及所有设备操作。
 * 每个操作在工作线程上执行，成功时向播放界面的消息处理器报告1xx，失败时报告2xx。
 */
public final class AppConfig {
	private static AppConfig instance;

	/**
	 * Created on first use; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized AppConfig getInstance() {
		if (instance == null)
			instance = new AppConfig();
		return instance;
	}

	/**
	 * 服务器设置，保存在偏好设置中
	 */
	public static final class Server {
		public String ip;
		public int port;
		public String user;
		public String password;
	}

	public static final class Settings {
		public final Server server = new Server();

		/**
		 * Each key is committed separately.
		 */
		public void save() {
			PrefsHelper.putString("server.ip", server.ip);
			PrefsHelper.putInt("server.port", server.port);
			PrefsHelper.putString("server.user", server.user);
			PrefsHelper.putString("server.password", server.password);
		}
	}

	public Settings getSettings() {
		Settings settings = new Settings();
		// Read fresh on every call; missing keys fall back to these defaults, and the password
		// falls back to an empty string.
		settings.server.ip = PrefsHelper.getString("server.ip", "127.0.0.1");
		settings.server.port = PrefsHelper.getInt("server.port", 8090);
		settings.server.user = PrefsHelper.getString("server.user", "admin");
		settings.server.password = PrefsHelper.getString("server.password", "");
		return settings;
	}

	/**
	 * 当前设备
	 */
	public static final class Device {
		public final int node, deviceType, defaultStream, rights;
		/**
		 * State belongs to one Device object, so it survives only while setCurrentNode keeps the
		 * same device.
		 */
		private final State state = new State();

		Device(HMDefines.NodeInfo info) {
			node = info.id;
			deviceType = info.deviceType;
			defaultStream = info.defaultStream;
			rights = info.rights;
		}

		public State getState() {
			return state;
		}
	}

	public static final class State {
		public volatile boolean armed;
		public volatile HMDefines.DeviceInfo deviceInfo = new HMDefines.DeviceInfo();
	}

	/**
	 * A single thread, so operations never overlap and run in submission order; refreshVideo
	 * relies on this.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * Keyed by channel*100+type: channel 3 with type 10 gives key 310. Keys stay distinct only
	 * while type is below 100.
	 */
	private final Map<Integer, Handler> callbacks = new ConcurrentHashMap<Integer, Handler>();
	/**
	 * Node cache keyed by node id, filled once by getNode.
	 */
	private final Map<Integer, HMDefines.NodeInfo> nodes = new ConcurrentHashMap<Integer, HMDefines.NodeInfo>();
	private Handler messageHandler;
	private HMCallback.NetworkCallback networkCallback;
	private volatile Device device;
	private volatile int channel;
	/**
	 * Set on the worker when recording starts; getRecordTime measures from it.
	 */
	private long recordStart;

	private static HMJniInterface jni() {
		return HMEngine.getInstance().getJni();
	}

	private static HMEngine.LoginInfo loginInfo() {
		return HMEngine.getInstance().getData().getLoginInfo();
	}

	/** 在工作线程上执行操作，按结果向消息处理器报告成功码或失败码 */
	private void run(final int success, final int failure, final IntSupplier operation) {
		// An operation result of 0 counts as success, and anything else as failure.
		worker.execute(() -> messageHandler.sendEmptyMessage(operation.getAsInt() == 0 ? success : failure));
	}

	/** 向当前通道上为回调type设置的处理器发送消息 */
	private void report(int type, int what, Object obj) {
		// Uses the current channel, so a handler registered for another channel receives nothing;
		// with no handler the message is dropped.
		Handler handler = callbacks.get(channel * 100 + type);
		if (handler != null)
			handler.obtainMessage(what, obj).sendToTarget();
	}

	public void setMessageHandler(Handler handler) {
		messageHandler = handler;
	}

	public void setCallback(int channelIndex, int type, Handler handler) {
		callbacks.put(channelIndex * 100 + type, handler);
	}

	public void setNetworkCallback(HMCallback.NetworkCallback callback) {
		networkCallback = callback;
	}

	private HMDefines.NodeInfo getNode(int node) {
		// Loads the full node list on first use only, and later calls read the cache. An unknown
		// id returns null, which makes the getters below throw NullPointerException.
		if (nodes.isEmpty()) {
			for (HMDefines.NodeInfo info : jni().getNodes())
				nodes.put(info.id, info);
		}
		return nodes.get(node);
	}

	public int getChannelType(int node) {
		return getNode(node).type;
	}

	public int getDeviceNode(int node) {
		return getNode(node).parent;
	}

	public HMDefines.ChannelInfo getChannelInfo(int node) {
		HMDefines.ChannelInfo info = new HMDefines.ChannelInfo();
		info.index = getNode(node).index;
		return info;
	}

	public String getDeviceName(int node) {
		return getNode(node).name;
	}

	/** 选择要播放的节点：通道节点属于其父设备 */
	public void setCurrentNode(int node) {
		HMDefines.NodeInfo info = getNode(node);
		// Type 4 nodes are channels: their parent becomes the device and their index the channel.
		// Any other node is itself the device, on channel 0.
		HMDefines.NodeInfo deviceInfo = info.type == 4 ? getNode(info.parent) : info;
		// Selecting the same device again keeps the existing Device and its State.
		if (device == null || device.node != deviceInfo.id)
			device = new Device(deviceInfo);
		channel = info.type == 4 ? info.index : 0;
	}

	public Device getDevice() {
		return device;
	}

	public void loginDevice(final int node) {
		run(110, 210, () -> {
			// The previous session is closed before the new login.
			jni().logout(loginInfo().sessionId);
			int session = jni().login(node);
			// Stored even when negative, so a failed login leaves the session marked as not logged
			// in.
			loginInfo().sessionId = session;
			if (session < 0)
				return -1;
			device.getState().deviceInfo = jni().getDeviceInfo(session);
			return 0;
		});
	}

	public void releaseDevice() {
		worker.execute(() -> {
			jni().logout(loginInfo().sessionId);
			loginInfo().sessionId = -1;
		});
	}

	public void openVideo() {
		run(114, 214, () -> jni().openVideo(loginInfo().sessionId, channel, device.defaultStream));
	}

	/** 关闭视频；尚未登录时什么也不报告 */
	public void stopVideo() {
		worker.execute(() -> {
			if (loginInfo().sessionId >= 0)
				messageHandler.sendEmptyMessage(jni().closeVideo(loginInfo().sessionId) == 0 ? 115 : 215);
		});
	}

	public void refreshVideo() {
		// Both are queued on the single worker, so the close finishes before the open starts.
		stopVideo();
		openVideo();
	}

	/** 开始取流：每一帧交给通道上回调6的处理器 */
	public void startStream() {
		// Every frame is forwarded as message 6 to the type 6 handler of the current channel.
		worker.execute(() -> jni().startStream(loginInfo().sessionId, networkCallback, frame -> report(6, 6, frame)));
	}

	public void setOsdCallback(final HMCallback.OSDCallback callback) {
		worker.execute(() -> jni().setOSDCallback(loginInfo().sessionId, callback));
	}

	public void switchStream(final int stream) {
		run(116, 216, () -> jni().switchStream(loginInfo().sessionId, stream));
	}

	/** 抓拍到path，结果137/237报告给回调10的处理器 */
	public void capture(final String path) {
		worker.execute(() -> report(10, jni().capture(loginInfo().sessionId, path) == 0 ? 137 : 237, null));
	}

	/** 布防或撤防，成功时向回调10的处理器报告130/131 */
	public void arm(final boolean armed) {
		worker.execute(() -> {
			// Only success is reported; a failing setArm sends nothing.
			if (jni().setArm(loginInfo().sessionId, armed) == 0)
				report(10, armed ? 130 : 131, null);
		});
	}

	public void getAlarmState() {
		run(132, 232, () -> {
			int state = jni().getAlarmState(loginInfo().sessionId);
			// Only 1 means armed, and any other value clears the flag, including an error result;
			// only a negative result reports failure 232.
			device.getState().armed = state == 1;
			return state < 0 ? -1 : 0;
		});
	}

	public void startRecord() {
		run(133, 233, () -> {
			// The start time is taken before the SDK call, so it is set even if recording then
			// fails.
			recordStart = System.currentTimeMillis();
			return jni().startRecord(loginInfo().sessionId);
		});
	}

	public void stopRecord() {
		run(136, 236, () -> jni().stopRecord(loginInfo().sessionId));
	}

	/** 已录像的秒数 */
	public long getRecordTime() {
		// 125000 ms after the start this returns 125, which formatTime shows as 00:02:05.
		return (System.currentTimeMillis() - recordStart) / 1000;
	}

	public void startListen() {
		run(118, 218, () -> jni().startListen(loginInfo().sessionId));
	}

	public void stopListen() {
		run(121, 221, () -> jni().stopListen(loginInfo().sessionId));
	}

	public void startTalk() {
		run(122, 222, () -> jni().startTalk(loginInfo().sessionId));
	}

	public void stopTalk() {
		run(125, 225, () -> jni().stopTalk(loginInfo().sessionId));
	}
}
