package org.ksoap2.serialization;

/** Stand-in for ksoap2's SoapPrimitive: the text of an element. */
public class SoapPrimitive {
	private final String value;

	SoapPrimitive(String value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
