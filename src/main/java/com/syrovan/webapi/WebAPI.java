/*
 * Fetches one page of face capture records: sendHttpRequestByPost serializes a FacialPage, signs
 * it with an MD5 hash header, posts it with the session cookie and maps the JSON reply through
 * TotalData. Every failure is printed and turns into a null return, so callers must handle null.
 */
package com.syrovan.webapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrovan.app.AppConfig;
import com.syrovan.utility.Md5Util;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸识别的网络传输类
 */
public class WebAPI 
{
	/**
	 * Host and port are read once when the class loads, so the URL does not follow later changes
	 * to the settings.
	 */
	private static String ip=AppConfig.getInstance().getSettings().server.ip;
	private static int port=AppConfig.getInstance().getSettings().server.port;
	private static final String URL="http://"+ip+":"+port+"/FacialRecognition/FaceCaptureRecordInfo";	
	
	/**
	 * 发送http请求
	 * @param pageIndex  开始页码
	 * @param pageSize   每页记录数
	 * @return 返回ArrayList<FacialData>数组
	 */
	public static ArrayList<TotalData.FacialData> sendHttpRequestByPost(int pageIndex,int pageSize){
		// The same millisecond string goes into both the time header and the hash, so it is taken
		// once here.
		String time=String.valueOf(System.currentTimeMillis());
		
		//加载cookie
		int channelID=AppConfig.getInstance().getSettings().channelId;		
		String cookie=AppConfig.getInstance().getSessionManager().getCookie(channelID);
				
		//报文数据实体
	    FacialPage page = new FacialPage();
	    page.setPageIndex(pageIndex);
	    page.setPageSize(pageSize);
	    
	    //创建Http客户端(HttpClient)对象
	    DefaultHttpClient httpClient = new DefaultHttpClient();
	    //创建Post请求对象
	    HttpPost request = new HttpPost(URL);
	    HttpResponse response = null;
	    //得到Json类的请求字符串
	    Gson gson = new GsonBuilder().create();
	    // With Gson's default naming the body looks like {"PageIndex":1,"PageSize":20}.
	    String actionCommand = gson.toJson(page);         
		String result=null;
		try {
			//加入消息体
	        StringEntity entity = new StringEntity(actionCommand);
	        request.setEntity(entity);
	        
	        String date="HASH_SALT_PLACEHOLDER";    
	        // The hash covers the fixed prefix, the time string and the exact JSON body in that
	        // order; any change to the body after this line would break the match.
	        String md5Password=Md5Util.md5(date+time+actionCommand);  
	         
	        request.setHeader("hash",md5Password);  
	        request.setHeader("version", "1.0");  
	        request.setHeader("time", time);  
	        request.setHeader("Accept", "application/json");
	        request.setHeader("Content-Type", "application/json");
	        request.setHeader("Cookie", cookie); 
		} 
	    catch (Exception e) {e.printStackTrace();}

		try {
	        //发送请求，获取服务器应答
	        response = httpClient.execute(request);
		}
	    catch (ClientProtocolException e) {e.printStackTrace();}
		catch (IOException e) {e.printStackTrace();}
		// A failed execute leaves response null; the connection manager is shut down before
		// returning null.
		if (response == null) {
			httpClient.getConnectionManager().shutdown();
			return null;
		}
	    
	    //分析应答报文(即处理Json文件)
	    HttpEntity httpEntity=response.getEntity();
	    JSONObject jsonObject=null;
		try {
			result = EntityUtils.toString(httpEntity, "UTF-8"); 
			// Parsing into a JSONObject first rejects replies that are not a JSON object, leaving
			// jsonObject null.
			jsonObject = new JSONObject(result);
		} 
	    catch (ParseException e) {e.printStackTrace(); } 
		catch (JSONException e) {e.printStackTrace();} 
		catch (IOException e) {e.printStackTrace();}
		// Shut down only after the entity has been read, since reading it needs the open
		// connection.
		httpClient.getConnectionManager().shutdown();
			
		//返回浏览列表内容
		ArrayList<TotalData.FacialData> datas=null;
		if(jsonObject!=null) {
			gson = new Gson();
		    TotalData totalData = gson.fromJson(jsonObject.toString(), TotalData.class);
		    // The cast holds because Gson fills List fields with ArrayList by default; a reply
		    // without Data yields null.
		    datas=(ArrayList<TotalData.FacialData>) totalData.getData(); 
		}
		return datas;
	}
}
