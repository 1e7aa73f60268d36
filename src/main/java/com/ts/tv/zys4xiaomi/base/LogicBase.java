/*
 * Lazily created singleton that parses the common code, msg and data reply envelope.
 */
package com.ts.tv.zys4xiaomi.base;

import org.json.JSONException;
import org.json.JSONObject;

public class LogicBase {
	private static LogicBase instance;

	private LogicBase() {
	}

	public static LogicBase getInstance() {
		if (instance == null)
			instance = new LogicBase();
		return instance;
	}

	public BaseBean parseBase(String jString) throws JSONException, Exception {
		BaseBean bean = new BaseBean();
		JSONObject jObj = new JSONObject(jString);
		// Missing keys fall back to -1 or "". Given {"code":0,"data":{"a":1}}, the result is code
		// 0, msg "" and data as the JSON text {"a":1}.
		bean.code = jObj.optInt("code", -1);
		bean.msg = jObj.optString("msg", "");
		bean.data = jObj.optString("data", "");
		return bean;
	}

}
