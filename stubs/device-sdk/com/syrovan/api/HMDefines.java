package com.syrovan.api;

/**
 * Stand-in for the device SDK's data types: only the members that the program uses.
 */
public final class HMDefines {
	/** A node of the device tree: type 1 a camera, 2 a recorder, 4 a recorder's channel. */
	public static final class NodeInfo {
		public int id, parent, type, index, deviceType, defaultStream, rights;
		public String name;
	}

	public static final class ChannelInfo {
		public int index;
	}

	public static final class DeviceInfo {
		public int supportThirdStream;
	}

	public static final class OSDInfo {
		public String context;
		public boolean isShow;
		public int text_color, position_x, position_y;
	}

	public static final class DownloadHmvParam {
		public int channel, offset, model;
		public String fileName;
	}

	public static final class DownloadHmvRes {
		public int fileSize;
	}
}
