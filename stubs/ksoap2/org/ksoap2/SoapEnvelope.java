package org.ksoap2;

import org.ksoap2.serialization.SoapObject;

/** Stand-in for ksoap2's envelope: the outgoing call and the answer read back (SOAP 1.2 only). */
public class SoapEnvelope {
	public static final int VER12 = 120;
	public SoapObject bodyOut;
	public Object bodyIn;

	/**
	 * The version is ignored here, unlike ksoap2, which picks the envelope namespaces from it.
	 */
	public SoapEnvelope(int version) {
	}
}
