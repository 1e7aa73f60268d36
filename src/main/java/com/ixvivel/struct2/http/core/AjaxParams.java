/*
 * Ordered form fields rendered as a UTF-8 application/x-www-form-urlencoded body.
 */
package com.ixvivel.struct2.http.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单请求参数，按放入顺序编码；值为null的参数不发送
 */
public class AjaxParams {

	/**
	 * LinkedHashMap keeps first-insertion order; putting an existing key replaces its value but
	 * keeps its place.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		// A null key or value is dropped silently, so toString never encodes null.
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	/**
	 * UTF-8编码的表单串，如 a=1&b=2
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder escapes & and = and turns a space into +, so "a b" becomes a+b and a
				// value cannot split a pair.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime must support UTF-8, so this only rewraps the checked exception.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
