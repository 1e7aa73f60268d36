/*
 * Holds one static, non-final setting that any class can read or change while the app runs.
 */
package com.ts.tv.zys4xiaomi;

public class Constants {

	//记录搜索返回的列表时的条目个数
	public static int LIST_PAGE_COUNT=20;

}
