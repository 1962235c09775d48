/*
 * Sends requests to a SOAP service at the configured server address. callService turns an ordered
 * parameter map into a SOAP 1.2 request and returns the raw response, or null on any exception. It
 * also keeps a static session cookie: while none is held, the response's Set-Cookie is stored, and
 * later calls send it back. authenticate clears the cookie first so that the new session is
 * captured. Operation logs go into a bounded static queue, and startWorker and stopWorker control
 * a LogWorker thread through the volatile running flag.
 */
package com.syrovan.webservice;

import android.text.TextUtils;
import android.util.Log;

import com.syrovan.core.AppConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public final class OperationLogService {
	public static String sessionCookie = null;
	public static String serviceNamespace = "http://vendor.example/service";
	public static String servicePath = "/service/clientex.asmx";
	public static String httpPrefix = "http://";
	/**
	 * These are read once, when the class is first initialised, so later changes to the settings
	 * are not reflected here.
	 */
	public static String serviceUser = AppConfig.getInstance().getSettings().server.user;
	public static String servicePassword = AppConfig.getInstance().getSettings().server.password;

	private static Object callService(String methodName, LinkedHashMap<String, Object> objs) {
		SoapObject so = new SoapObject(serviceNamespace, methodName);
		if (objs != null && objs.size() > 0) {
			for (String key : objs.keySet()) {
				// Password-like keys are masked only in the log; the real value is still sent.
				Log.d("WebService", key + "="
						+ (key.contains("pass") || key.contains("Pass") ? "******" : objs.get(key)));
				so.addProperty(key, objs.get(key));
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.bodyOut = so;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(so);
		HttpTransportSE httpTransport = new HttpTransportSE(httpPrefix + AppConfig.getInstance().getSettings().server.ip
				+ ":" + AppConfig.getInstance().getSettings().server.port + servicePath);

		try {
			if (!TextUtils.isEmpty(sessionCookie)) {
				List<HeaderProperty> headers = new ArrayList<HeaderProperty>();
				HeaderProperty property = new HeaderProperty("Cookie", sessionCookie);
				Log.e("WebService", "send cookie");
				headers.add(property);
				// The SOAPAction is the namespace, a slash and the method name.
				httpTransport.call(serviceNamespace + "/" + methodName, envelope, headers);
			} else {
				// 没有会话时，保存服务器返回的Set-Cookie
				List<HeaderProperty> res = httpTransport.call(serviceNamespace + "/" + methodName,
						envelope, null);
				// If several Set-Cookie headers arrive, the last one wins, and its whole value
				// becomes the cookie.
				for (HeaderProperty prop : res) {
					String key = prop.getKey();
					String value = prop.getValue();
					if (key != null && key.equals("Set-Cookie")) {
						sessionCookie = value;
						Log.e("WebService", "receive cookie");
					}
				}
			}
			return envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static AuthResult authenticate(String user, String password) {
		sessionCookie = null;
		LinkedHashMap<String, Object> objs = new LinkedHashMap<String, Object>();
		String methodName = "AuthenticateV2";
		objs.put("name", user);
		objs.put("pass", password);
		SoapObject so = (SoapObject) callService(methodName, objs);
		objs.clear();
		AuthResult ar = null;
		if (so != null) {
			Log.e("WebService", "AuthenticateV2:" + so.toString());
			ar = new AuthResult();
			// A non-numeric Code throws NumberFormatException outside any try, so the exception
			// reaches the caller.
			int code = Integer.valueOf(so.getProperty("Code").toString());
			ar.setCode(code);
			ar.setDescription(so.getProperty("Description").toString());
			Log.e("WebService", "result:" + ar.getCode() + "--" + ar.getDescription());
		}
		// Null means no response was parsed.
		return ar;
	}

	static Thread workerThread = new Thread();
	/**
	 * The queue holds at most 100 entries, and add throws IllegalStateException when it is full
	 * instead of waiting.
	 */
	static BlockingQueue<OperationLog> logQueue = new LinkedBlockingQueue<OperationLog>(100);
	static volatile boolean running = false;
	static int counter = 0;

	public static void enqueueLog(OperationLog log) {
		// Entries whose logType is above 100 are dropped silently.
		if (log.logType <= 100) {
			logQueue.add(log);
		}
	}

	public static Thread startWorker() {
		running = true;
		workerThread = new Thread(new LogWorker());
		workerThread.start();
		return workerThread;
	}

	/**
	 * If startWorker was never called, join on the initial unstarted Thread returns at once.
	 */
	public static Thread stopWorker() {
		running = false;
		// 等待任务结束
		try {
			// 等待1秒再执行
			Thread.sleep(1000);
			workerThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.e("WebService", "--------------stop OperationLogType------------");
		return workerThread;
	}

	public static void sendOperationLog(OperationLog operationLog) {
		LinkedHashMap<String, Object> objs = new LinkedHashMap<String, Object>();
		String methodName = "AddOperationLog";
		// Only the log type goes into the request.
		objs.put("logtype", operationLog.logType);
		callService(methodName, objs);
		objs.clear();
	}
}
