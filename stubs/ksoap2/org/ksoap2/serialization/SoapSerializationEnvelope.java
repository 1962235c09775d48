package org.ksoap2.serialization;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** Stand-in for ksoap2's envelope: writes the call as SOAP 1.2 and reads the method's result. */
public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject so) {
		bodyOut = so;
	}

	/** The element under the method's Result: a SoapObject unless it holds only text. */
	public Object getResponse() {
		return bodyIn;
	}

	public void write(OutputStream out) throws IOException {
		String ns = bodyOut.getNamespace();
		XmlSerializer s = Xml.newSerializer();
		s.setOutput(out, "utf-8");
		s.startDocument("utf-8", null);
		s.setPrefix("soap12", ENV);
		s.startTag(ENV, "Envelope").startTag(ENV, "Body");
		s.setPrefix("", ns);
		s.startTag(ns, bodyOut.name);
		for (int i = 0; i < bodyOut.getPropertyCount(); i++)
			s.startTag(ns, bodyOut.names.get(i)).text(String.valueOf(bodyOut.getProperty(i)))
					.endTag(ns, bodyOut.names.get(i));
		s.endTag(ns, bodyOut.name).endTag(ENV, "Body").endTag(ENV, "Envelope").endDocument();
	}

	/** Reads Envelope, Body and the method's Response; a void method leaves bodyIn null. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser p = Xml.newPullParser();
		p.setInput(in, "utf-8");
		// Needs Body right after Envelope, unlike ksoap2, which also reads a Header placed before
		// it.
		p.nextTag();
		p.nextTag();
		p.nextTag();
		bodyIn = p.nextTag() == XmlPullParser.START_TAG ? read(p, true) : null;
	}

	private Object read(XmlPullParser p, boolean result) throws IOException, XmlPullParserException {
		SoapObject so = new SoapObject(p.getNamespace(), p.getName());
		String text = "";
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG)
				so.addProperty(p.getName(), read(p, false));
			else
				text += p.getText();
		}
		// An empty result is an empty list; an empty field is empty text.
		return so.getPropertyCount() > 0 || result && text.isEmpty() ? so : new SoapPrimitive(text);
	}
}
