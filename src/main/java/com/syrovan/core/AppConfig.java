package com.syrovan.core;

import com.syrovan.utility.PrefsHelper;

/**
 * 程序的配置与设备操作入口
 */
public final class AppConfig {
	private static AppConfig instance;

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

		public void save() {
			PrefsHelper.putString("server.ip", server.ip);
			PrefsHelper.putInt("server.port", server.port);
			PrefsHelper.putString("server.user", server.user);
			PrefsHelper.putString("server.password", server.password);
		}
	}

	public Settings getSettings() {
		Settings settings = new Settings();
		settings.server.ip = PrefsHelper.getString("server.ip", "127.0.0.1");
		settings.server.port = PrefsHelper.getInt("server.port", 8090);
		settings.server.user = PrefsHelper.getString("server.user", "admin");
		settings.server.password = PrefsHelper.getString("server.password", "");
		return settings;
	}
}
