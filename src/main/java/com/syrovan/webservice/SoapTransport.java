/*
 * Wraps ksoap2's HttpTransportSE for one URL and adds the session cookie from OperationLogService
 * to every call.
 */
package com.syrovan.webservice;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 调用WebService，带上登录得到的会话Cookie
 */
public final class SoapTransport {
	private final HttpTransportSE transport;

	public SoapTransport(String url) {
		transport = new HttpTransportSE(url);
	}

	public void call(SoapSerializationEnvelope envelope, String methodName) throws Exception {
		List<HeaderProperty> headers = new ArrayList<HeaderProperty>();
		// Without a stored cookie, no Cookie header is sent.
		if (!TextUtils.isEmpty(OperationLogService.sessionCookie))
			headers.add(new HeaderProperty("Cookie", OperationLogService.sessionCookie));
		// The SOAP action is the request namespace, a slash and the method name: namespace ns with
		// method GetPatrolTypes gives ns/GetPatrolTypes.
		transport.call(envelope.bodyOut.getNamespace() + "/" + methodName, envelope, headers);
	}
}
