/*
 * Holds the shared patrol item list and loads a fresh one from the web service; the playback
 * screen shows this list and replaces its contents.
 */
package com.syrovan.home;

import com.syrovan.core.AppConfig;
import com.syrovan.webservice.OperationLogService;
import com.syrovan.webservice.PatrolType;
import com.syrovan.webservice.PatrolWebService;

import java.util.ArrayList;

/**
 * 巡查项列表
 */
public final class PatrolItemManager {
	public static boolean changed = false;
	private static final ArrayList<PatrolType> items = new ArrayList<PatrolType>();

	public static ArrayList<PatrolType> getItems() {
		return items;
	}

	/** 以设置中的用户登录服务后取巡查项；失败时返回null */
	public static ArrayList<PatrolType> load() {
		// Authenticates with the user and password stored in settings before fetching. Both calls
		// run on the calling thread, which the playback screen makes a background thread.
		AppConfig.Server server = AppConfig.getInstance().getSettings().server;
		OperationLogService.authenticate(server.user, server.password);
		return PatrolWebService.getPatrolTypes();
	}
}
