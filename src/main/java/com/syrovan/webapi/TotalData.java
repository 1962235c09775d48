/*
 * Target type for Gson when reading the server's reply: a page index plus a list of FacialData
 * records, each holding picture URIs, a capture time, a score and a user name.
 */
package com.syrovan.webapi;

import java.util.List;

/**
 * 服务器端返回的人脸识别数据
 */
public class TotalData {
	/**
	 * Gson matches JSON keys to these field names exactly, capitals included, so renaming a field
	 * stops it being filled.
	 */
	private List<FacialData> Data;  //记录的集合	
	private int PageIndex;          //页码			
		
	public List<FacialData> getData(){return Data;}
	public int getPageIndex(){return PageIndex;}

	public void setData(List<FacialData> data) {this.Data = data;}
	public void setPageIndex(int pageIndex) {this.PageIndex = pageIndex;}

	/**
	 * 人脸识别的图像和分数数据报文
	 */
	public class FacialData {
		
		/**
		 * The spelling Pictrue must match the JSON key for Gson to fill this field.
		 */
		private String BasePictrueUri;   //底片图片uri	
		private String CreateTime;       //抓拍时间		
		private String PictrueUri;       //图片uri
		private int Score;               //可信度		
		private String UserName;         //用户姓名
		
		public String getBasePictrueUri() {return BasePictrueUri;}
		public String getCreateTime() {return CreateTime;}
		public String getPictrueUri() {return PictrueUri;}
		public int getScore() {return Score;}
		public String getUserName() {return UserName;}
		
		public void setBasePictrueUri(String basePictrueUri) {this.BasePictrueUri = basePictrueUri;}
		public void setCreateTime(String createTime) {this.CreateTime = createTime;}
		public void setPictrueUri(String pictrueUri) {this.PictrueUri = pictrueUri;}
		public void setScore(int score) {this.Score = score;}	
	    public void setUserName(String userName) {this.UserName = userName;}	
	}
}
