/*
 * People-counting entry: in and out counts for one time.
 */
package com.syrovan.webservice;

/**
 * 客流统计（进出人数）
 */
public final class VcaRecord {
	public String time;
	public int inValue;
	public int outValue;
}
