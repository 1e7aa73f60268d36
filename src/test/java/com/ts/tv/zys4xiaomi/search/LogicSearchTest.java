/*
 * Feeds literal JSON strings straight to the singleton parsers of LogicBase and LogicSearch and
 * asserts on the beans, lists and maps they return, so no request is made. Each test pins one
 * page's parser: the defaults it gives for absent keys, and the inputs that must end in
 * JSONException.
 */
package com.ts.tv.zys4xiaomi.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.ts.tv.zys4xiaomi.base.BaseBean;
import com.ts.tv.zys4xiaomi.base.LogicBase;
import com.ts.tv.zys4xiaomi.search.bean.QuestionConversationBean;
import com.ts.tv.zys4xiaomi.search.bean.QuestionDetailBean;

import org.json.JSONException;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The parsing rules every page rests on: required fields throw, the rest fall back. */
public class LogicSearchTest {

	private final LogicSearch logic = LogicSearch.getInstance();

	@Test
	public void envelopeDefaultsAbsentKeysAndRejectsNonObjects() throws Exception {
		BaseBean bean = LogicBase.getInstance().parseBase("{}");
		assertEquals(-1, bean.code);
		assertEquals("", bean.msg);
		assertEquals("", bean.data);
		// data is expected as the raw JSON text of its value, so the array [1] comes back as the
		// string "[1]".
		assertEquals("[1]", LogicBase.getInstance().parseBase("{\"code\":200,\"data\":[1]}").data);
		// A top-level array is not an object, so the envelope parser must throw rather than fall
		// back to defaults.
		assertThrows(JSONException.class, () -> LogicBase.getInstance().parseBase("[]"));
	}

	@Test
	public void hotKeywordsKeepOneEntryPerElementAndNeedAnArray() throws Exception {
		// An element without keyword still yields an entry, the empty string, so the result keeps
		// one entry per array element: {} traces to "".
		assertEquals(Arrays.asList("感冒", ""), logic.parseHotKey("[{\"keyword\":\"感冒\"},{}]"));
		// An object where an array is expected must throw.
		assertThrows(JSONException.class, () -> logic.parseHotKey("{}"));
	}

	@Test
	public void diseasesGroupByUpperCaseLetter() throws Exception {
		// Letters g and G both land under key G, so grouping upper-cases the letter and keeps
		// input order within a group, while B gets its own list.
		Map<String, List<String>> map = logic.parseDiseaseList(
				"{\"list\":[{\"name\":\"感冒\",\"letter\":\"g\"},{\"name\":\"高血压\",\"letter\":\"G\"},{\"name\":\"便秘\",\"letter\":\"B\"}]}");
		assertEquals(Arrays.asList("感冒", "高血压"), map.get("G"));
		assertEquals(Arrays.asList("便秘"), map.get("B"));
		// A reply with no list gives an empty map, not an exception.
		assertEquals(0, logic.parseDiseaseList("{}").size());
	}

	@Test
	public void searchResultsNeedTheirListAndDefaultTheTotal() throws Exception {
		// An absent total defaults to 0 even though the list has an element, and that element's
		// qid 7 is read into the first bean.
		assertEquals(0, logic.parseSearchQuestion("{\"list\":[{\"qid\":7}]}").getTotal());
		assertEquals(7, logic.parseSearchQuestion("{\"list\":[{\"qid\":7}]}").getList().get(0).getQid());
		// list is required: a reply with only total throws.
		assertThrows(JSONException.class, () -> logic.parseSearchQuestion("{\"total\":3}"));
	}

	@Test
	public void detailReadsTheDoctorOnlyPastOneRowAndItsHospitalOnlyForAPositiveLevel() throws Exception {
		String row = "{\"content\":\"c\",\"time\":1,\"type\":1}";
		String head = "{\"is_ztc\":0,\"status\":1,\"list\":[" + row + "],";
		String doctor = "\"doctor_info\":{\"lv_id\":0,\"hospital_name\":\"h\",\"docname\":\"王医生\"}}";
		// With row_num 1 the doctor_info object is ignored and the bean holds null; the same JSON
		// with row_num 2 is read.
		assertNull(logic.parseQuestionDetail(head + "\"row_num\":1," + doctor).getDoctorInfo());
		QuestionDetailBean detail = logic.parseQuestionDetail(head + "\"row_num\":2," + doctor);
		assertEquals("王医生", detail.getDoctorInfo().getDocname());
		// lv_id 0 leaves hospital_name unread, so it is null even though the JSON carries "h".
		assertNull(detail.getDoctorInfo().getHospital_name());
		// With lv_id 2 and no docname, which the lv_id 0 case above had, parsing must throw.
		assertThrows(JSONException.class, () -> logic.parseQuestionDetail(head + "\"row_num\":2,"
				+ "\"doctor_info\":{\"lv_id\":2,\"hospital_name\":\"h\",\"clinic\":\"c\"}}"));
		// A reply with an empty list and neither row_num nor doctor_info must throw.
		assertThrows(JSONException.class, () -> logic.parseQuestionDetail("{\"is_ztc\":0,\"status\":1,\"list\":[]}"));
		QuestionConversationBean first = detail.getConversationList().get(0);
		// The row had no age or sex, so they fall back to 0 and "未知".
		assertEquals(0, first.getAge());
		assertEquals("未知", first.getSex());
		// A conversation row without content must throw, unlike the missing age and sex above.
		assertThrows(JSONException.class, () -> logic.parseQuestionConversationList("[{\"time\":1,\"type\":1}]"));
	}
}
