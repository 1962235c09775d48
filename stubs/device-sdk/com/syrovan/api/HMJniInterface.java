package com.syrovan.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the device SDK's native interface: a plain replacement for the cameras and
 * recorders. The device tree comes from devices.txt beside it, every frame is the picture
 * frame.jpg, and recorded files are read from the folder named by the system property
 * hmsdk.records (one subfolder a channel). Methods return 0 (or an id) on success, -1 on failure.
 */
public final class HMJniInterface {
	private final Map<Integer, String[]> rows = new LinkedHashMap<Integer, String[]>();
	private final Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();
	private final AtomicInteger ids = new AtomicInteger(100);
	private final byte[] frame;

	private static final class Session {
		String[] device, channel;
		boolean armed;
		volatile boolean streaming;
	}

	public HMJniInterface() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				getClass().getResourceAsStream("devices.txt"), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.startsWith("#")) {
					String[] row = line.split("\\|", -1);
					rows.put(num(row[0]), row);
				}
			}
			frame = getClass().getResourceAsStream("frame.jpg").readAllBytes();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int num(String s) {
		return Integer.decode(s);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	public List<HMDefines.NodeInfo> getNodes() {
		List<HMDefines.NodeInfo> nodes = new ArrayList<HMDefines.NodeInfo>();
		for (String[] r : rows.values()) {
			HMDefines.NodeInfo n = new HMDefines.NodeInfo();
			n.id = num(r[0]);
			n.parent = num(r[1]);
			n.type = num(r[2]);
			n.name = r[3];
			n.index = num(r[4]);
			n.deviceType = num(r[6]);
			n.defaultStream = num(r[7]);
			n.rights = num(r[9]);
			nodes.add(n);
		}
		return nodes;
	}

	/** Logs in to an online camera or recorder and returns the session id. */
	public int login(int node) {
		String[] r = rows.get(node);
		if (r == null || r[2].equals("4") || r[5].equals("0"))
			return -1;
		Session s = new Session();
		s.device = r;
		int id = ids.incrementAndGet();
		sessions.put(id, s);
		return id;
	}

	public int logout(int session) {
		return sessions.remove(session) != null ? 0 : -1;
	}

	public HMDefines.DeviceInfo getDeviceInfo(int session) {
		HMDefines.DeviceInfo info = new HMDefines.DeviceInfo();
		info.supportThirdStream = num(sessions.get(session).device[8]);
		return info;
	}

	/** Opens a channel: a camera has channel 0, a recorder its channel nodes; offline ones fail. */
	public int openVideo(int session, int channel, int stream) {
		Session s = sessions.get(session);
		if (s == null)
			return -1;
		for (String[] r : rows.values()) {
			boolean camera = r == s.device && r[2].equals("1") && channel == 0;
			if ((camera || r[1].equals(s.device[0]) && num(r[4]) == channel) && r[5].equals("1")) {
				s.channel = r;
				return 0;
			}
		}
		return -1;
	}

	public int closeVideo(int session) {
		Session s = sessions.get(session);
		if (s == null)
			return -1;
		s.streaming = false;
		s.channel = null;
		return 0;
	}

	/** Stream 0 (the third stream) needs the device's support value 1. */
	public int switchStream(int session, int stream) {
		Session s = sessions.get(session);
		return s != null && s.channel != null && (stream != 0 || s.device[8].equals("1")) ? 0 : -1;
	}

	/** Reports the network as up, then sends a frame every 200 ms until the video is closed. */
	public int startStream(int session, final HMCallback.NetworkCallback network,
			final HMCallback.StreamCallback frames) {
		final Session s = sessions.get(session);
		if (s == null || s.channel == null)
			return -1;
		s.streaming = true;
		new Thread(() -> {
			network.onNetwork(0);
			while (s.streaming) {
				frames.onFrame(frame);
				sleep(200);
			}
		}).start();
		return 0;
	}

	public int setOSDCallback(int session, HMCallback.OSDCallback callback) {
		Session s = sessions.get(session);
		if (s == null || s.channel == null)
			return -1;
		HMDefines.OSDInfo info = new HMDefines.OSDInfo();
		info.context = s.channel[10];
		info.isShow = !info.context.isEmpty();
		info.position_x = num(s.channel[11]);
		info.position_y = num(s.channel[12]);
		info.text_color = num(s.channel[13]);
		callback.onGetOSD(info);
		return 0;
	}

	/** Writes the current frame to a JPEG file. */
	public int capture(int session, String path) {
		Session s = sessions.get(session);
		if (s == null || !s.streaming)
			return -1;
		try (OutputStream out = new FileOutputStream(path)) {
			out.write(frame);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	private int check(int session) {
		return sessions.containsKey(session) ? 0 : -1;
	}

	public int startRecord(int session) {
		return check(session);
	}

	public int stopRecord(int session) {
		return check(session);
	}

	public int startListen(int session) {
		return check(session);
	}

	public int stopListen(int session) {
		return check(session);
	}

	public int startTalk(int session) {
		return check(session);
	}

	public int stopTalk(int session) {
		return check(session);
	}

	public int setArm(int session, boolean arm) {
		Session s = sessions.get(session);
		if (s == null)
			return -1;
		s.armed = arm;
		return 0;
	}

	/** Returns 1 when armed, 0 when disarmed. */
	public int getAlarmState(int session) {
		Session s = sessions.get(session);
		return s == null ? -1 : s.armed ? 1 : 0;
	}

	/** Copies a recorded file of the channel to savePath in chunks on a thread of its own. */
	public int startDownloadHMVFile(int session, HMDefines.DownloadHmvParam param,
			HMDefines.DownloadHmvRes res, final String savePath, final HMCallback.DownloadCallback callback) {
		final int task = ids.incrementAndGet();
		final File source = new File(System.getProperty("hmsdk.records", "stubs/device-sdk/records"),
				param.channel + File.separator + param.fileName);
		final boolean valid = sessions.containsKey(session) && source.isFile();
		res.fileSize = (int) source.length();
		new Thread(() -> {
			int done = 0;
			try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(savePath)) {
				if (!valid)
					throw new IOException("no such session or file");
				in.skip(param.offset);
				byte[] buffer = new byte[16384];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					done += n;
					callback.onDownload(task, 0, done);
					sleep(50);
				}
			} catch (IOException e) {
				callback.onDownload(task, -1, done);
				return;
			}
			callback.onDownload(task, 1, done);
		}).start();
		return task;
	}
}
