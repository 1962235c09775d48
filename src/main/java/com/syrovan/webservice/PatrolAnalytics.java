/*
 * Patrol count for one patrol item, identified by its id and name.
 */
package com.syrovan.webservice;

/**
 * 每个巡查项的巡查次数
 */
public final class PatrolAnalytics {
	public String patrolTypeId;
	public String patrolName;
	public int patrolCount;
}
