/*
 * Exposes each remote operation of a SOAP service at /Service/Client.asmx as a static method.
 * Parameters go into an insertion-ordered map, callService sends them through SoapTransport and
 * returns the raw response, and each method maps that response to its result type. Every failure
 * inside callService yields null. List methods return that null as it is, which differs from an
 * empty list, while boolean and int methods turn it into false or -1. Time ranges are sent as
 * zone-less local-time strings, and most returned Dtime values have their fractional seconds cut
 * off.
 */
package com.syrovan.webservice;

import android.util.Log;

import com.syrovan.core.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public final class PatrolWebService {
	// WebService相关
	private static String serviceNamespace = "http://vendor.example/service";
	private static String servicePath = "/Service/Client.asmx";

	/**
	 * LinkedHashMap keeps insertion order, so properties reach the envelope in the order callers
	 * put them. The result is a SoapObject or a SoapPrimitive, depending on the operation.
	 */
	private static Object callService(String methodName, LinkedHashMap<String, Object> objs) {
		SoapObject so = new SoapObject(serviceNamespace, methodName);

		if (objs != null && objs.size() > 0) {
			for (String key : objs.keySet()) {
				// Keys containing "pass" or "Pass" are masked only in the debug log; the real
				// value is still added to the request.
				Log.d("WebServiceConnector", key + "="
						+ (key.contains("pass") || key.contains("Pass") ? "******" : objs.get(key)));
				so.addProperty(key, objs.get(key));
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.bodyOut = so;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(so);

		SoapTransport httpTransport = new SoapTransport("http://"
				+ AppConfig.getInstance().getSettings().server.ip + ":"
				+ AppConfig.getInstance().getSettings().server.port + servicePath);
		Log.d("WebServiceConnector", "http://"
				+ AppConfig.getInstance().getSettings().server.ip + ":"
				+ AppConfig.getInstance().getSettings().server.port + servicePath);
		try {
			httpTransport.call(envelope, methodName);
			return envelope.getResponse();
		} catch (Exception e) {
			// Network, fault and parsing errors all end here, so callers cannot tell them apart
			// and see only null.
			Log.e("WebServiceConnector", "exception", e);
		}
		return null;
	}

	/**
	 * The group id travels under the key "pass", which also keeps it out of the debug log. Returns
	 * the server's integer, or -1 when there is no response or its value is not a numeric String.
	 */
	public static int bindDevice(String sn, String groupId, String deviceName) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("sn", sn);
		params.put("pass", groupId);
		params.put("name", deviceName);

		SoapPrimitive sp = (SoapPrimitive) callService("BindDevice", params);
		params.clear();
		if (sp != null) {
			try {
				return Integer.valueOf((String) sp.getValue());
			} catch (Exception e) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Returns the created type with its ID and Name, or null when the call failed.
	 */
	public static PatrolType addPatrolType(String patrolName) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("patrolName", patrolName);

		SoapObject sp = (SoapObject) callService("AddPatrolType", params);
		params.clear();
		PatrolType patrolType = null;
		if (sp != null) {
			patrolType = new PatrolType();
			patrolType.id = sp.getProperty("ID").toString();
			patrolType.name = sp.getProperty("Name").toString();
		}
		return patrolType;
	}

	/**
	 * A new SimpleDateFormat is made on each call because the class is not thread-safe. The
	 * pattern has no zone or milliseconds, so the device's default time zone applies, and times
	 * within the same second format identically.
	 */
	private static String formatTime(long date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * Each child of the response is one message of the requested page; a failed call gives null,
	 * not an empty list.
	 */
	public static ArrayList<SystemMessage> getSystemMessages(int pageIndex) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("pageIndex", pageIndex);

		SoapObject sp = (SoapObject) callService("GetSystemMsg", params);
		params.clear();
		ArrayList<SystemMessage> msgs = null;
		if (sp != null) {
			msgs = new ArrayList<SystemMessage>();
			for (int i = 0; i < sp.getPropertyCount(); i++) {
				SoapObject so = (SoapObject) sp.getProperty(i);
				SystemMessage msg = new SystemMessage();
				msg.id = so.getProperty("MsgID").toString();
				msg.content = so.getProperty("MsgContent").toString();
				msg.time = so.getProperty("Dtime").toString();
				// Splitting on a literal dot drops fractional seconds, e.g. 12:30:45.123 becomes
				// 12:30:45; a value without a dot is unchanged.
				msg.time = msg.time.split("\\.")[0];
				msgs.add(msg);
			}
		}
		return msgs;
	}

	public static ArrayList<AlarmRecord> getAlarmHistory(long startTime, long endTime, int pageIndex,
			String alarmType, String sn) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("startTime", formatTime(startTime));
		params.put("endTime", formatTime(endTime));
		params.put("pageIndex", pageIndex);
		params.put("alarmType", alarmType);
		params.put("SN", sn);

		SoapObject sp = (SoapObject) callService("GetAlarmHistory", params);
		params.clear();
		ArrayList<AlarmRecord> rs = null;
		if (sp != null) {
			rs = new ArrayList<AlarmRecord>();
			for (int i = 0; i < sp.getPropertyCount(); i++) {
				SoapObject so = (SoapObject) sp.getProperty(i);
				AlarmRecord rd = new AlarmRecord();
				rd.setId(so.getProperty("ID").toString());
				rd.setImageUrl(so.getProperty("ImageUrl").toString());
				rd.setContent(so.getProperty("Content").toString());
				rd.setSn(so.getProperty("SN").toString());
				rd.setDeviceName(so.getProperty("DeviceName").toString());
				rd.setState(so.getProperty("State").toString());
				rd.setTime(so.getProperty("Dtime").toString().split("\\.")[0]);
				rs.add(rd);
			}
		}
		return rs;
	}

	public static ArrayList<PatrolAnalytics> getPatrolAnalytics(long startTime, long endTime, String sn) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("startTime", formatTime(startTime));
		params.put("endTime", formatTime(endTime));
		params.put("SN", sn);

		SoapObject sp = (SoapObject) callService("GetPatrolAnalytics", params);
		params.clear();
		ArrayList<PatrolAnalytics> rs = null;
		if (sp != null) {
			rs = new ArrayList<PatrolAnalytics>();
			for (int i = 0; i < sp.getPropertyCount(); i++) {
				SoapObject so = (SoapObject) sp.getProperty(i);
				PatrolAnalytics rd = new PatrolAnalytics();
				rd.patrolTypeId = so.getProperty("PatrolTypeID").toString();
				rd.patrolName = so.getProperty("PatrolName").toString();
				// A non-numeric PatrolCount throws NumberFormatException, which is not caught here
				// and reaches the caller.
				rd.patrolCount = Integer.valueOf(so.getProperty("PatrolCount").toString());
				rs.add(rd);
			}
		}
		return rs;
	}

	/**
	 * Either code "1" or "2" counts as granted; any other code, or no response, counts as denied.
	 */
	public static boolean checkShopPatrolPower() {
		SoapObject sp = (SoapObject) callService("CheckShopPatrolPower", null);
		Boolean rs = false;
		if (sp != null) {
			if (sp.getProperty("Code").toString().equals("1") || sp.getProperty("Code").toString().equals("2")) {
				rs = true;
			} else {
				rs = false;
			}
		}
		return rs;
	}

	public static boolean modifyPassword(String oldPass, String newPass) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("oldPass", oldPass);
		params.put("newPass", newPass);

		SoapPrimitive sp = (SoapPrimitive) callService("ModifyPassword", params);
		params.clear();
		Boolean rs = false;
		if (sp != null) {
			// Boolean.valueOf yields true only for "true" in any letter case; any other text gives
			// false.
			rs = Boolean.valueOf((String) sp.getValue());
		}
		return rs;
	}

	public static boolean addPatrolHistory(String deviceID, String deviceName, String patrolTypeIDs,
			long createTime, byte[] imageFile) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("deviceID", deviceID);
		params.put("deviceName", deviceName);
		params.put("patrolTypeIDs", patrolTypeIDs);
		params.put("createTime", formatTime(createTime));
		// The image bytes are sent inline as a Base64 string parameter, which makes them about a
		// third larger.
		String imgStr = Base64.encode(imageFile);
		params.put("imageFile", imgStr);

		SoapObject sp = (SoapObject) callService("AddPatrolHistory", params);
		params.clear();
		Boolean rs = false;
		if (sp != null) {
			// Only code "1" counts as success here, whereas checkShopPatrolPower also accepts "2".
			if (sp.getProperty("Code").toString().equals("1")) {
				rs = true;
			} else {
				rs = false;
			}
		}
		return rs;
	}

	public static ArrayList<PatrolType> getPatrolTypes() {
		SoapObject sp = (SoapObject) callService("GetPatrolTypes", null);
		ArrayList<PatrolType> pts = null;
		if (sp != null) {
			pts = new ArrayList<PatrolType>();
			for (int i = 0; i < sp.getPropertyCount(); i++) {
				SoapObject so = (SoapObject) sp.getProperty(i);
				PatrolType pt = new PatrolType();
				pt.id = so.getProperty("ID").toString();
				pt.name = so.getProperty("Name").toString();
				pts.add(pt);
			}
		}
		return pts;
	}

	public static ArrayList<PatrolRecord> getPatrolHistory(long startTime, long endTime, int pageIndex, String sn,
			String patrolTypeIDs) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("startTime", formatTime(startTime));
		params.put("endTime", formatTime(endTime));
		params.put("pageIndex", pageIndex);
		params.put("SN", sn);
		// patrolTypeIDs is passed to the server unchanged, as one string.
		params.put("patrolTypeIDs", patrolTypeIDs);

		SoapObject sp = (SoapObject) callService("GetPatrolHistory", params);
		params.clear();
		ArrayList<PatrolRecord> rs = null;
		if (sp != null) {
			rs = new ArrayList<PatrolRecord>();
			for (int i = 0; i < sp.getPropertyCount(); i++) {
				SoapObject so = (SoapObject) sp.getProperty(i);
				PatrolRecord rd = new PatrolRecord();
				rd.id = so.getProperty("ID").toString();
				rd.groupName = so.getProperty("GroupName").toString();
				rd.deviceName = so.getProperty("DeviceName").toString();
				rd.imageUrl = so.getProperty("ImageUrl").toString();
				rd.patrolTypes = so.getProperty("PatrolTypes").toString();
				rd.time = so.getProperty("Dtime").toString().split("\\.")[0];
				rs.add(rd);
			}
		}
		return rs;
	}

	public static List<VcaRecord> getVcaAnalytics(long startTime, long endTime, String sn) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("startTime", formatTime(startTime));
		params.put("endTime", formatTime(endTime));
		params.put("SN", sn);

		SoapObject sp = (SoapObject) callService("GetVcaAnalytics", params);
		params.clear();
		ArrayList<VcaRecord> rs = null;
		if (sp != null) {
			rs = new ArrayList<VcaRecord>();
			for (int i = 0; i < sp.getPropertyCount(); i++) {
				SoapObject so = (SoapObject) sp.getProperty(i);
				VcaRecord rd = new VcaRecord();
				// Dtime is kept whole here, fractional seconds included, unlike in the other list
				// methods.
				rd.time = so.getProperty("Dtime").toString();
				// Trimming lets padded counts parse; other non-numeric text still throws
				// NumberFormatException, which is not caught.
				rd.inValue = Integer.valueOf(so.getProperty("InValue").toString().trim());
				rd.outValue = Integer.valueOf(so.getProperty("OutValue").toString().trim());
				rs.add(rd);
			}
		}
		return rs;
	}

	public static boolean removePatrolType(String patrolID) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("patrolID", patrolID);

		SoapObject sp = (SoapObject) callService("RemovePatrolType", params);
		params.clear();
		Boolean rs = false;
		if (sp != null) {
			// Only code "1" means the type was removed.
			if (sp.getProperty("Code").toString().equals("1")) {
				rs = true;
			} else {
				rs = false;
			}
		}
		return rs;
	}

	/**
	 * Tests only bit value 2 of the returned number, e.g. 3 or 6 give true and 4 gives false; no
	 * response also gives false.
	 */
	public static boolean getPowerValue() {
		SoapPrimitive sp = (SoapPrimitive) callService("GetPowerValue", null);
		boolean rs = false;
		if (sp != null) {
			int powVal = Integer.valueOf((String) sp.getValue());

			if ((powVal & 2) != 0) {
				rs = true;
			} else {
				rs = false;
			}
		}
		return rs;

	}
}
