/*
 * Sends one SOAP 1.1 call over HTTP POST: callSoapWS wraps the caller's operation XML in an
 * envelope, posts it as UTF-8 and returns the whole response body as a string.
 */
package kr.co.quamera.sso.appagent.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class CallWebService {

	/**
	 * @method callSoapWS : SOAP 1.1 웹서비스 호출
	 * @param body 요청 전문 (네임스페이스를 가진 오퍼레이션 요소)
	 * @param timeout 연결/읽기 타임아웃 (밀리초)
	 * @return String 응답 전문
	 * @throws Exception 연결 실패, 타임아웃, HTTP 오류
	 */
	public static String callSoapWS(String body, String soapAction, String url, int timeout) throws Exception {
		// The body is inserted as given, with no escaping, so it must already be well-formed XML.
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>";
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			// The timeout applies to connecting and to each read on its own, not to the whole
			// call; 0 means no limit.
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(envelope.getBytes(StandardCharsets.UTF_8));
			out.close();
			// A non-200 answer, such as a SOAP fault sent with status 500, throws with only the
			// status code, and its body is never read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				result.write(buffer, 0, n);
			}
			in.close();
			return result.toString("UTF-8");
		} finally {
			// Runs both on success and when an exception is thrown, so the connection is always
			// released.
			conn.disconnect();
		}
	}
}
