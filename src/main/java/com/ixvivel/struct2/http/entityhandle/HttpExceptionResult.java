/*
 * Error holder filled by FinalHttp; a code of 0 means no error and leads to onSuccess.
 */
package com.ixvivel.struct2.http.entityhandle;

/**
 * 失败的请求：code为2表示没有网络，1为其他错误
 */
public class HttpExceptionResult {
	public static final int CODE_FAILED = 1;
	public static final int CODE_NO_NETWORK = 2;

	public int code;
}
