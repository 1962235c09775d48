package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/** Stand-in for ksoap2's HTTP transport: posts the envelope and returns the response headers. */
public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public List<HeaderProperty> call(String soapAction, SoapSerializationEnvelope envelope,
			List<HeaderProperty> headers) throws IOException, XmlPullParserException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		// The SOAP 1.2 content type is sent whatever the envelope's version; ksoap2 sends text/xml
		// with a SOAPAction header for SOAP 1.1 envelopes.
		c.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
		if (headers != null)
			for (HeaderProperty h : headers)
				c.setRequestProperty(h.getKey(), h.getValue());
		try (OutputStream out = c.getOutputStream()) {
			envelope.write(out);
		}
		try (InputStream in = c.getInputStream()) {
			envelope.parse(in);
		}
		List<HeaderProperty> res = new ArrayList<HeaderProperty>();
		for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet())
			for (String v : e.getValue())
				res.add(new HeaderProperty(e.getKey() == null ? null : canonical(e.getKey()), v));
		return res;
	}

	/** Header names are case-blind; give them their usual form, e.g. Set-Cookie. */
	private static String canonical(String name) {
		char[] c = name.toLowerCase().toCharArray();
		for (int i = 0; i < c.length; i++)
			if (i == 0 || c[i - 1] == '-')
				c[i] = Character.toUpperCase(c[i]);
		return new String(c);
	}
}
