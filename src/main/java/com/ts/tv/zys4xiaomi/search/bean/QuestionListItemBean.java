/*
 * One search result: id, title, detail text and the last reply time in seconds, which
 * QuestionsListAdapter multiplies by 1000 to display.
 */
package com.ts.tv.zys4xiaomi.search.bean;

/**
 * 搜索结果中的一条问题
 */
public class QuestionListItemBean {
	private int qid;
	private String title;
	private String detail;
	private long lasttime;

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public long getLasttime() {
		return lasttime;
	}

	public void setLasttime(long lasttime) {
		this.lasttime = lasttime;
	}
}
