/*
 * Holds code, msg and data as filled by LogicBase.parseBase.
 */
package com.ts.tv.zys4xiaomi.base;

public class BaseBean {
	public int code;
	public String msg;
	public String data;

}
