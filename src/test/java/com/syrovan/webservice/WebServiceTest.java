/*
 * Tests OperationLogService and PatrolWebService against a SoapService on a free local port,
 * loaded from stubs/soap-service/data.txt. startService() saves the server address and the admin
 * credentials into AppConfig's settings, and PlayActivityTest and Start share it. Each test here
 * gets a fresh service from start() and stops it in stop(), so changes such as a new password do
 * not carry over. Calls need a login first, because authenticate keeps the session cookie that
 * later requests send.
 */
package com.syrovan.webservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrovan.core.AppConfig;
import com.syrovan.soapservice.SoapService;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
	private SoapService service;

	/** Starts the service stand-in on a free port and points the settings at it, as user admin. */
	public static SoapService startService() throws Exception {
		// Port 0 asks for any free port; the real port is read back with port().
		SoapService service = new SoapService(0, "stubs/soap-service/data.txt");
		AppConfig.Settings settings = AppConfig.getInstance().getSettings();
		settings.server.ip = "127.0.0.1";
		settings.server.port = service.port();
		settings.server.user = "admin";
		settings.server.password = "admin123";
		// Saves the settings so that services reading them later use this server.
		settings.save();
		return service;
	}

	@Before
	public void start() throws Exception {
		service = startService();
	}

	@After
	public void stop() {
		service.stop();
	}

	private static long time(String s) throws Exception {
		// The pattern has no zone, so the text is read as local time in the default zone;
		// "2026-02-01T10:00:00" comes back unchanged as a record's time.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(s).getTime();
	}

	private static void login(String user, String password) {
		// A code of 1 is a successful login and 0 a rejected one.
		assertEquals(1, OperationLogService.authenticate(user, password).getCode());
	}

	@Test
	public void authenticateKeepsSessionCookie() {
		// A rejected login leaves no cookie, and a call without a session then returns null
		// instead of a list.
		assertEquals(0, OperationLogService.authenticate("admin", "wrong").getCode());
		assertNull(OperationLogService.sessionCookie);
		assertNull(PatrolWebService.getPatrolTypes());
		login("admin", "admin123");
		// After a successful login the cookie carries the session id, and the empty list shows
		// that the call was accepted.
		assertTrue(OperationLogService.sessionCookie.startsWith("ASP.NET_SessionId="));
		assertEquals(0, PatrolWebService.getPatrolTypes().size());
	}

	@Test
	public void workerSendsQueuedLogs() {
		login("admin", "admin123");
		OperationLogService.startWorker();
		// Of types 1, 101 and 2, only 1 and 2 reach the server, each tagged with the logged-in
		// user. The assertion right after stopWorker needs the queue sent by then.
		for (int type : new int[] { 1, 101, 2 }) {
			OperationLog log = new OperationLog();
			log.logType = type;
			OperationLogService.enqueueLog(log);
		}
		OperationLogService.stopWorker();
		assertEquals(List.of("admin 1", "admin 2"), service.logs);
	}

	@Test
	public void patrolTypes() {
		login("admin", "admin123");
		PatrolType a = PatrolWebService.addPatrolType("Shelves");
		PatrolType b = PatrolWebService.addPatrolType("Cashier");
		assertEquals("Shelves", a.name);
		assertEquals(2, PatrolWebService.getPatrolTypes().size());
		// Removing the same id again returns false; the other type keeps its id and name.
		assertTrue(PatrolWebService.removePatrolType(a.id));
		assertFalse(PatrolWebService.removePatrolType(a.id));
		ArrayList<PatrolType> left = PatrolWebService.getPatrolTypes();
		assertEquals(1, left.size());
		assertEquals(b.id, left.get(0).id);
		assertEquals("Cashier", left.get(0).name);
	}

	@Test
	public void patrolHistoryAndAnalytics() throws Exception {
		login("admin", "admin123");
		String a = PatrolWebService.addPatrolType("Shelves").id;
		String b = PatrolWebService.addPatrolType("Cashier").id;
		byte[] picture = { 1, 2, 3, (byte) 0xff };
		// Four records: shop 7 twice on Feb 1, shop 8 on Feb 1 and shop 7 on Feb 3. The query
		// below (Feb 1, shop 7, type b) matches only the 10:00 record, whose type list "a,b"
		// contains b.
		assertTrue(PatrolWebService.addPatrolHistory("7", "Shop 7", a, time("2026-02-01T09:00:00"), picture));
		assertTrue(PatrolWebService.addPatrolHistory("7", "Shop 7", a + "," + b, time("2026-02-01T10:00:00"), picture));
		assertTrue(PatrolWebService.addPatrolHistory("8", "Shop 8", b, time("2026-02-01T11:00:00"), picture));
		assertTrue(PatrolWebService.addPatrolHistory("7", "Shop 7", b, time("2026-02-03T09:00:00"), picture));

		ArrayList<PatrolRecord> rs = PatrolWebService.getPatrolHistory(time("2026-02-01T00:00:00"),
				time("2026-02-02T00:00:00"), 1, "7", b);
		assertEquals(1, rs.size());
		assertEquals("Shop 7", rs.get(0).deviceName);
		assertEquals(a + "," + b, rs.get(0).patrolTypes);
		assertEquals("2026-02-01T10:00:00", rs.get(0).time);
		// The imageUrl serves the uploaded bytes back unchanged, including the negative byte 0xff.
		try (InputStream in = new URL(rs.get(0).imageUrl).openStream()) {
			assertArrayEquals(picture, in.readAllBytes());
		}

		// For shop 7 on Feb 1, type a occurs in two records and b in one, so a comes first with 2
		// and b follows with 1.
		ArrayList<PatrolAnalytics> counts = PatrolWebService.getPatrolAnalytics(time("2026-02-01T00:00:00"),
				time("2026-02-02T00:00:00"), "7");
		assertEquals("Shelves", counts.get(0).patrolName);
		assertEquals(2, counts.get(0).patrolCount);
		assertEquals(b, counts.get(1).patrolTypeId);
		assertEquals(1, counts.get(1).patrolCount);
	}

	@Test
	public void bindDevice() {
		login("admin", "admin123");
		// 0 means a new binding, stored with the user, area and name. Another user binding the
		// same serial gets 1, and the stored binding stays unchanged.
		assertEquals(0, PatrolWebService.bindDevice("SN009", "East", "Door"));
		assertArrayEquals(new String[] { "admin", "East", "Door" }, service.devices.get("SN009"));
		login("guest", "guest1");
		assertEquals(1, PatrolWebService.bindDevice("SN009", "West", "Gate"));
		assertArrayEquals(new String[] { "admin", "East", "Door" }, service.devices.get("SN009"));
	}

	@Test
	public void messagesAlarmsAndPeopleCounts() throws Exception {
		login("admin", "admin123");
		assertEquals(2, PatrolWebService.getSystemMessages(1).size());
		ArrayList<SystemMessage> msgs = PatrolWebService.getSystemMessages(2);
		assertEquals(1, msgs.size());
		// The ampersand comes back as plain text.
		assertEquals("Welcome & thanks", msgs.get(0).content);
		assertEquals("2026-01-03T08:00:00", msgs.get(0).time);

		long start = time("2026-01-01T00:00:00"), end = time("2026-01-03T00:00:00");
		// With the type and serial filter, alarms 1 and 3 come back in that order.
		ArrayList<AlarmRecord> alarms = PatrolWebService.getAlarmHistory(start, end, 1, "motion", "SN001");
		assertEquals(2, alarms.size());
		assertEquals("1", alarms.get(0).id);
		assertEquals("3", alarms.get(1).id);
		alarms = PatrolWebService.getAlarmHistory(start, end, 2, "", "");
		assertEquals(2, alarms.size());
		assertEquals("Back office", alarms.get(1).deviceName);

		List<VcaRecord> counts = PatrolWebService.getVcaAnalytics(start, end, "SN001");
		assertEquals(2, counts.size());
		assertEquals(12, counts.get(0).inValue);
		assertEquals(10, counts.get(1).outValue);
	}

	@Test
	public void modifyPassword() {
		login("admin", "admin123");
		// A wrong old password fails and keeps the old one. After a change the old password is
		// refused and the new one works, in this test's service only.
		assertFalse(PatrolWebService.modifyPassword("wrong", "new-pass"));
		assertTrue(PatrolWebService.modifyPassword("admin123", "new-pass"));
		assertEquals(0, OperationLogService.authenticate("admin", "admin123").getCode());
		login("admin", "new-pass");
	}

	@Test
	public void powers() {
		login("admin", "admin123");
		// admin holds both powers, guest holds neither.
		assertTrue(PatrolWebService.checkShopPatrolPower());
		assertTrue(PatrolWebService.getPowerValue());
		login("guest", "guest1");
		assertFalse(PatrolWebService.checkShopPatrolPower());
		assertFalse(PatrolWebService.getPowerValue());
	}

	@Test
	public void serverDown() {
		// With the server stopped, each call fails in its own way: null for the list and for
		// authenticate, false for removal and -1 for bindDevice.
		service.stop();
		assertNull(PatrolWebService.getPatrolTypes());
		assertFalse(PatrolWebService.removePatrolType("1"));
		assertEquals(-1, PatrolWebService.bindDevice("SN009", "East", "Door"));
		assertNull(OperationLogService.authenticate("admin", "admin123"));
	}
}
