package com.ixvivel.struct2.utils;

/**
 * 调试开关
 */
public class WaderDebug {
	/**
	 * true时FinalHttp打印每次请求的URL和参数
	 */
	public static boolean showUrlMsg = false;
}
