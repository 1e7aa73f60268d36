/*
 * Success payload from FinalHttp: the caller's which tag and the raw response body.
 */
package com.ixvivel.struct2.http.entityhandle;

/**
 * 成功的请求：请求编号与返回的原始JSON
 */
public class HttpResult {
	public int which;
	public String baseJson;
}
