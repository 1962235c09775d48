/*
 * Request body for one page of records; Gson serializes the fields under their own names,
 * PageIndex and PageSize.
 */
package com.syrovan.webapi;

/**
 * 人脸识别列表的分页报文
 */
public class FacialPage {
	private int PageIndex;  //第几页	
	private int PageSize;   //一页几条	
	
	public int getPageIndex() {return PageIndex;}
	public int getPageSize() {return PageSize;}	
		
	public void setPageIndex(int pageIndex) {this.PageIndex = pageIndex;}
	public void setPageSize(int pageSize) {this.PageSize = pageSize;}
}
