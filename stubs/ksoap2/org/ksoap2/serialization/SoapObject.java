package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for ksoap2's SoapObject: an element with its named properties in order. */
public class SoapObject {
	private final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
	}

	public String getNamespace() {
		return namespace;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public Object getProperty(String name) {
		return values.get(names.indexOf(name));
	}

	@Override
	public String toString() {
		// Lists the values without their names, unlike ksoap2, which prints name{key=value; ...}.
		return name + values;
	}
}
