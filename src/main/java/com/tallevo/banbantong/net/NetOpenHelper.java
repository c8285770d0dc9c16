/*
 * Sends a form-encoded POST and reads the whole answer as UTF-8 text. Every failure that surfaces
 * as an IOException, and any status other than 200, is folded into a null return, so a caller
 * checks only for null.
 */
package com.tallevo.banbantong.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP access of the school servers.
 */
public class NetOpenHelper {

	private static final String CHARSET = "UTF-8";

	/**
	 * POSTs params (may be null) as form fields to url and returns the answer's body, or null when
	 * the server can't be reached or does not answer 200.
	 */
	public static String postHttp(String url, Map<String, String> params) {
		HttpURLConnection connection = null;
		try {
			// Pairs are URL-encoded and joined with '&'; for example {a: "x y", b: "1"} becomes
			// "a=x+y&b=1", in the map's own iteration order. With null or empty params the body is
			// empty.
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					// A null key or value is not turned into null here: encoding it throws an
					// exception other than IOException, which leaves the method.
					form.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
							.append(URLEncoder.encode(entry.getValue(), CHARSET));
				}
			}
			byte[] body = form.toString().getBytes(CHARSET);
			connection = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect and 30 s for each read; a timeout raises an IOException, which ends
			// in a null return.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// Any other code, including other 2xx codes such as 201, returns null without reading
			// the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return answer.toString(CHARSET);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// disconnect runs on every exit path: success, non-200 and exception.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
