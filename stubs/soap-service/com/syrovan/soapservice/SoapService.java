package com.syrovan.soapservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Stand-in for the SOAP web service (Client.asmx, clientex.asmx): works in memory; users, messages, alarms and people counts from data.txt. */
public final class SoapService {
	static final String SOAP = "http://www.w3.org/2003/05/soap-envelope";
	static final int PAGE = 2;
	final Map<String, List<String[]>> data = new HashMap<>();
	final Map<String, String> sessions = new HashMap<>();
	final List<String[]> types = new ArrayList<>();
	final List<Patrol> patrols = new ArrayList<>();
	final Map<String, byte[]> images = new HashMap<>();
	public final List<String> logs = new CopyOnWriteArrayList<>();
	public final Map<String, String[]> devices = new ConcurrentHashMap<>();
	final HttpServer server;
	int nextId;

	record Patrol(String id, String user, String sn, String name, String types, String time) {
	}

	public SoapService(int port, String dataFile) throws IOException {
		for (String line : Files.readAllLines(Path.of(dataFile)))
			if (!line.startsWith("#"))
				data.computeIfAbsent(line.split("\\|")[0], k -> new ArrayList<>()).add(line.split("\\|"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/Service/Client.asmx", this::soap);
		server.createContext("/service/clientex.asmx", this::soap);
		server.createContext("/Images/", this::image);
		server.start();
	}

	/** Arguments: port [data file]. */
	public static void main(String[] args) throws IOException {
		new SoapService(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/soap-service/data.txt");
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	void image(HttpExchange x) throws IOException {
		byte[] b = images.get(x.getRequestURI().getPath().substring(8));
		x.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
		if (b != null)
			x.getResponseBody().write(b);
		x.close();
	}

	void soap(HttpExchange x) throws IOException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element body = (Element) f.newDocumentBuilder().parse(x.getRequestBody()).getElementsByTagNameNS(SOAP, "Body").item(0);
			Element call = (Element) body.getElementsByTagName("*").item(0);
			Map<String, String> p = new HashMap<>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					p.put(n.getLocalName(), n.getTextContent());
			String m = call.getLocalName(), cookie = x.getRequestHeaders().getFirst("Cookie");
			String user = cookie == null ? null : sessions.get(cookie.split(";")[0]);
			System.out.println(x.getRequestURI() + " " + m + " " + (user == null ? p.get("name") : user));
			String r = m.equals("AuthenticateV2") ? login(x, p) : answer(m, user(user), p, x);
			send(x, 200, "<" + m + "Response xmlns=\"" + call.getNamespaceURI() + "\">"
					+ (r == null ? "" : "<" + m + "Result>" + r + "</" + m + "Result>") + "</" + m + "Response>");
		} catch (Exception e) {
			send(x, 500, "<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason>"
					+ "<soap:Text xml:lang=\"en\">" + esc(String.valueOf(e.getMessage())) + "</soap:Text></soap:Reason></soap:Fault>");
		}
	}

	String login(HttpExchange x, Map<String, String> p) {
		String[] u = user(p.get("name"));
		if (u == null || !u[2].equals(p.get("pass")))
			return fields("Code", "0", "Description", "Wrong user name or password");
		String id = "ASP.NET_SessionId=" + UUID.randomUUID();
		sessions.put(id, u[1]);
		x.getResponseHeaders().add("Set-Cookie", id + "; path=/; HttpOnly");
		return fields("Code", "1", "Description", "OK");
	}

	String answer(String m, String[] u, Map<String, String> p, HttpExchange x) {
		if (u == null)
			throw new IllegalStateException("Not logged in");
		String user = u[1];
		switch (m) {
		case "AddOperationLog":
			logs.add(user + " " + p.get("logtype"));
			return null;
		case "BindDevice":
			String[] bound = devices.get(p.get("sn"));
			if (bound != null && !bound[0].equals(user))
				return "1"; // bound to another user
			devices.put(p.get("sn"), new String[] { user, p.get("pass"), p.get("name") });
			return "0";
		case "AddPatrolType":
			String[] t = { "" + ++nextId, user, p.get("patrolName") };
			types.add(t);
			return fields("ID", t[0], "Name", t[2]);
		case "GetPatrolTypes":
			return list(types(user).map(pt -> row("PatrolType", "ID", pt[0], "Name", pt[2])));
		case "RemovePatrolType":
			return fields("Code", types.removeIf(pt -> pt[1].equals(user) && pt[0].equals(p.get("patrolID"))) ? "1" : "0");
		case "AddPatrolHistory":
			String id = "" + ++nextId;
			patrols.add(new Patrol(id, user, p.get("deviceID"), p.get("deviceName"), p.get("patrolTypeIDs"), p.get("createTime")));
			images.put(id, Base64.getDecoder().decode(p.get("imageFile")));
			return fields("Code", "1");
		case "GetPatrolHistory":
			List<String> ids = List.of(p.get("patrolTypeIDs").split(","));
			return list(page(history(user, p).filter(r -> p.get("patrolTypeIDs").isEmpty()
					|| !Collections.disjoint(ids, List.of(r.types.split(",")))), p)
					.map(r -> row("PatrolHistory", "ID", r.id, "GroupName", devices.getOrDefault(r.sn, new String[] { "", "", "" })[1],
							"DeviceName", r.name, "ImageUrl", "http://" + x.getRequestHeaders().getFirst("Host") + "/Images/" + r.id,
							"PatrolTypes", r.types, "Dtime", r.time)));
		case "GetPatrolAnalytics":
			return list(types(user).map(pt -> row("PatrolAnalytics", "PatrolTypeID", pt[0], "PatrolName", pt[2], "PatrolCount",
					"" + history(user, p).filter(r -> List.of(r.types.split(",")).contains(pt[0])).count())));
		case "GetVcaAnalytics":
			return list(rows("vca", p, 2, 1).map(v -> row("VcaAnalytics", "Dtime", v[2], "InValue", v[3], "OutValue", v[4])));
		case "GetSystemMsg":
			return list(page(data.get("msg").stream(), p).map(s -> row("SystemMsg", "MsgID", s[1], "Dtime", s[2], "MsgContent", s[3])));
		case "GetAlarmHistory":
			return list(page(rows("alarm", p, 2, 3).filter(a -> is(a[5], p.get("alarmType"))), p).map(a -> row("AlarmHistory",
					"ID", a[1], "ImageUrl", a[8], "Content", a[7], "SN", a[3], "DeviceName", a[4], "State", a[6], "Dtime", a[2])));
		case "CheckShopPatrolPower":
			return fields("Code", (Integer.parseInt(u[3]) & 1) != 0 ? "1" : "0");
		case "GetPowerValue":
			return u[3];
		case "ModifyPassword":
			boolean ok = u[2].equals(p.get("oldPass"));
			if (ok)
				u[2] = p.get("newPass");
			return "" + ok;
		}
		throw new IllegalArgumentException("No method " + m);
	}

	String[] user(String name) {
		return data.get("user").stream().filter(u -> u[1].equals(name)).findFirst().orElse(null);
	}

	Stream<String[]> types(String user) {
		return types.stream().filter(t -> t[1].equals(user));
	}

	Stream<Patrol> history(String user, Map<String, String> p) {
		return patrols.stream().filter(r -> r.user.equals(user) && within(r.time, p) && is(r.sn, p.get("SN")));
	}

	/** Data rows in the call's time range and of its SN, given their columns. */
	Stream<String[]> rows(String kind, Map<String, String> p, int time, int sn) {
		return data.get(kind).stream().filter(r -> within(r[time], p) && is(r[sn], p.get("SN")));
	}

	static boolean within(String time, Map<String, String> p) {
		return time.compareTo(p.get("startTime")) >= 0 && time.compareTo(p.get("endTime")) <= 0;
	}

	static boolean is(String value, String filter) {
		return filter.isEmpty() || filter.equals(value);
	}

	static <T> Stream<T> page(Stream<T> s, Map<String, String> p) {
		return s.skip((Integer.parseInt(p.get("pageIndex")) - 1) * PAGE).limit(PAGE);
	}

	static String list(Stream<String> rows) {
		return rows.collect(Collectors.joining());
	}

	static String row(String tag, String... kv) {
		return "<" + tag + ">" + fields(kv) + "</" + tag + ">";
	}

	static String fields(String... kv) {
		String s = "";
		for (int i = 0; i < kv.length; i += 2)
			s += "<" + kv[i] + ">" + esc(kv[i + 1]) + "</" + kv[i] + ">";
		return s;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	static void send(HttpExchange x, int status, String body) throws IOException {
		byte[] b = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().add("Content-Type", "application/soap+xml; charset=utf-8");
		x.sendResponseHeaders(status, b.length);
		x.getResponseBody().write(b);
		x.close();
	}
}
