/*
 * Patrol item; checked is the flag the playback screen toggles in its list.
 */
package com.syrovan.webservice;

/**
 * 巡查项
 */
public final class PatrolType {
	public String id;
	public String name;
	public boolean checked;
}
