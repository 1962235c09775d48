/*
 * Patrol record: group, device, image URL, patrol items and time, all held as strings.
 */
package com.syrovan.webservice;

/**
 * 巡查记录
 */
public final class PatrolRecord {
	public String id;
	public String groupName;
	public String deviceName;
	public String imageUrl;
	public String patrolTypes;
	public String time;
}
