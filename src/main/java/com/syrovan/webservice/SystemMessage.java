/*
 * System message: id, content and time, all held as strings.
 */
package com.syrovan.webservice;

/**
 * 系统消息
 */
public final class SystemMessage {
	public String id;
	public String content;
	public String time;
}
