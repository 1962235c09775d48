/*
 * Process-wide holder, created eagerly, for the SDK interface and the login data; AppConfig
 * reaches both through getInstance.
 */
package com.syrovan.engine;

import com.syrovan.api.HMJniInterface;

/**
 * 保存设备SDK对象和当前设备的登录信息
 */
public final class HMEngine {
	private static final HMEngine instance = new HMEngine();
	private final HMJniInterface jni = new HMJniInterface();
	private final Data data = new Data();

	public static HMEngine getInstance() {
		return instance;
	}

	public HMJniInterface getJni() {
		return jni;
	}

	public Data getData() {
		return data;
	}

	public static final class Data {
		private final LoginInfo loginInfo = new LoginInfo();

		public LoginInfo getLoginInfo() {
			return loginInfo;
		}
	}

	public static final class LoginInfo {
		/**
		 * -1 means no session. AppConfig writes it on its worker and requires at least 0 before
		 * closing video, hence volatile.
		 */
		public volatile int sessionId = -1;
	}
}
