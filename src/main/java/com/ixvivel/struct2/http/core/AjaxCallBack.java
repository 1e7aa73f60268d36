/*
 * One request's outcome, delivered on the main thread by FinalHttp.
 */
package com.ixvivel.struct2.http.core;

import com.ixvivel.struct2.http.entityhandle.HttpExceptionResult;

/**
 * 请求回调，在主线程执行
 */
public interface AjaxCallBack<T> {

	void onSuccess(T t);

	void onFailure(int which, HttpExceptionResult httpException);
}
