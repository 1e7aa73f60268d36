/*
 * Turns JSON response strings from the search feature into string lists, a letter-grouped map, and
 * question beans. One lazily created shared instance is used, and it keeps no other state, so each
 * call builds fresh objects. The question-detail parse passes its "list" array to the JSONArray
 * overload of parseQuestionConversationList. The String overload of that method feeds later
 * conversation pages through the same code. Malformed JSON or a missing required key reaches the
 * caller as a JSONException.
 */
package com.ts.tv.zys4xiaomi.search;

import com.ts.tv.zys4xiaomi.base.BaseListBean;
import com.ts.tv.zys4xiaomi.search.bean.QuestionConversationBean;
import com.ts.tv.zys4xiaomi.search.bean.QuestionDetailBean;
import com.ts.tv.zys4xiaomi.search.bean.QuestionDoctorBean;
import com.ts.tv.zys4xiaomi.search.bean.QuestionListItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索Logic层
 */
public class LogicSearch {
	private static LogicSearch instance;

	/**
	 * Creates the shared instance on first use. The second null check inside the lock stops two
	 * threads that both saw null from each building one.
	 */
	public static LogicSearch getInstance() {
		if (instance == null) {
			synchronized (LogicSearch.class) {
				if (instance == null) {
					instance = new LogicSearch();
				}
			}
		}
		return instance;
	}

	/**
	 * 解析热门关键词
	 */
	public ArrayList<String> parseHotKey(String jsonStr) throws JSONException {
		ArrayList<String> list;
		String keyword;
		JSONObject jsonOb;
		// The top level must be a JSON array, otherwise the constructor throws JSONException.
		JSONArray jsonArray = new JSONArray(jsonStr);
		list = new ArrayList<String>();
		for (int i = 0, len = jsonArray.length(); i < len; i++) {
			jsonOb = jsonArray.optJSONObject(i);
			// An entry without "keyword" adds "" rather than being skipped, so the list has one
			// element per array entry: [{"keyword":"a"},{}] gives ["a", ""].
			keyword = jsonOb.optString("keyword", "");
			list.add(keyword);
		}
		return list;
	}

	/**
	 * 解析疾病名称列表
	 */
	public Map<String, List<String>> parseDiseaseList(String jsonStr) throws JSONException {
		JSONObject jsonObject;
		JSONArray jsonArray;
		JSONObject jo;
		String diseaseName, letter;
		Map<String, List<String>> map;

		jsonObject = new JSONObject(jsonStr);
		// A missing or non-array "list" leaves the map empty instead of throwing.
		jsonArray = jsonObject.optJSONArray("list");
		map = new HashMap<String, List<String>>();
		if (jsonArray != null) {
			for (int i = 0, len = jsonArray.length(); i < len; i++) {
				jo = jsonArray.optJSONObject(i);
				diseaseName = jo.optString("name", "");
				letter = jo.optString("letter", "");
				// Upper-casing merges "a" and "A" into one group, and entries without a letter
				// group under "". Names keep array order within a group, but HashMap key order is
				// not alphabetical.
				letter = letter.toUpperCase();
				if (map.containsKey(letter)) {
					map.get(letter).add(diseaseName);
				} else {
					List<String> nameList = new ArrayList<String>();
					nameList.add(diseaseName);
					map.put(letter, nameList);
				}

			}
		}
		return map;
	}

	/**
	 * 解析搜索到的问题
	 */
	public BaseListBean<QuestionListItemBean> parseSearchQuestion(String jsonStr) throws JSONException {
		BaseListBean<QuestionListItemBean> bjb = new BaseListBean<QuestionListItemBean>();
		JSONArray jsonArray;
		JSONObject jsonObject, jsonListItem;
		jsonObject = new JSONObject(jsonStr);
		bjb.setTotal(jsonObject.optInt("total", 0));
		// new_total is filled from the "is_book" key, not from a key of the same name.
		bjb.setNew_total(jsonObject.optInt("is_book", 0));
		// Unlike parseDiseaseList, a missing "list" here throws JSONException.
		jsonArray = jsonObject.getJSONArray("list");
		ArrayList<QuestionListItemBean> list = new ArrayList<QuestionListItemBean>();
		QuestionListItemBean sqBean;
		for (int i = 0, len = jsonArray.length(); i < len; i++) {
			sqBean = new QuestionListItemBean();
			jsonListItem = jsonArray.optJSONObject(i);

			sqBean.setQid(jsonListItem.optInt("qid", 0));
			sqBean.setTitle(jsonListItem.optString("title", ""));
			sqBean.setDetail(jsonListItem.optString("detail", ""));
			sqBean.setLasttime(jsonListItem.optLong("lasttime", 0));
			list.add(sqBean);
		}
		bjb.setList(list);
		return bjb;
	}

	/**
	 * 解析问题详情
	 */
	public QuestionDetailBean parseQuestionDetail(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		QuestionDetailBean qdb = new QuestionDetailBean();
		// These three keys and "list" are required: getInt and getJSONArray throw when they are
		// absent.
		qdb.setRow_num(jsonObject.getInt("row_num"));
		qdb.setIs_ztc(jsonObject.getInt("is_ztc"));
		qdb.setStatus(jsonObject.getInt("status"));
		JSONArray array = jsonObject.getJSONArray("list");
		qdb.setConversationList(parseQuestionConversationList(array));
		// Doctor info is read only when row_num is above 1. Otherwise, or when "doctor_info" is
		// absent, doctorInfo stays null and the detail screen hides its hospital lines.
		if (qdb.getRow_num() > 1) {
			JSONObject doctor = jsonObject.optJSONObject("doctor_info");
			if (doctor != null) {
				QuestionDoctorBean qd = new QuestionDoctorBean();

				int lv_id = doctor.getInt("lv_id");
				qd.setLv_id(lv_id);
				// Hospital, department and clinic are read only for a positive lv_id. dept_name
				// and clinic are then required (getString throws), while a missing hospital_name
				// becomes "".
				if (lv_id > 0) {
					qd.setHospital_name(doctor.optString("hospital_name"));
					qd.setDept_name(doctor.getString("dept_name"));
					qd.setClinic(doctor.getString("clinic"));
				}
				// Face and docname are read whatever lv_id is.
				qd.setFace(doctor.optString("face"));
				qd.setDocname(doctor.optString("docname"));

				qdb.setDoctorInfo(qd);
			}
		}
		return qdb;
	}

	/**
	 * 解析对话列表
	 */
	public List<QuestionConversationBean> parseQuestionConversationList(String json) throws JSONException {
		// For follow-up responses whose top level is the bare conversation array.
		JSONArray array = new JSONArray(json);
		return parseQuestionConversationList(array);
	}

	/**
	 * 解析对话列表
	 */
	public List<QuestionConversationBean> parseQuestionConversationList(JSONArray array) throws JSONException {
		int length = array.length();
		List<QuestionConversationBean> list = new ArrayList<QuestionConversationBean>();
		for (int i = 0; i < length; i++) {
			QuestionConversationBean conversation = new QuestionConversationBean();
			// Each entry must be an object with content, time and type present. title, age
			// (default 0) and sex (default "未知") may be missing.
			JSONObject con = array.getJSONObject(i);
			conversation.setTitle(con.optString("title"));
			conversation.setAge(con.optInt("age", 0));
			conversation.setSex(con.optString("sex", "未知"));
			conversation.setContent(con.getString("content"));
			conversation.setTime(con.getLong("time"));
			conversation.setType(con.getInt("type"));
			list.add(conversation);
		}
		return list;
	}
}
