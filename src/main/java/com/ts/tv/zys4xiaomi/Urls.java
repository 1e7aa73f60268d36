/*
 * Holds the fixed endpoint addresses for question search, hot disease keywords, question detail
 * and its conversation rows.
 */
package com.ts.tv.zys4xiaomi;

public class Urls {

	public static final String URL_SEARCH_QUESTION="http://api.example/v3/disease/question_search_list";
	
	public static final String URL_HOT_DISEASE="http://api.example/v3/disease/keywords_hot_list";

	public static final String URL_QUESTION_DETAIL="http://api.example/tv/ask/xm_detail";

	public static final String URL_QUESTION_DETAIL_CONVERSATIONS_LIST="http://api.example/tv/ask/ask_row";
	
}
