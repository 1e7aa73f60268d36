/*
 * One message in a question's conversation: the asker's title, age and sex alongside content, time
 * and type, with getters and setters only.
 */
package com.ts.tv.zys4xiaomi.search.bean;

/**
 * 问题详情中的一条对话，type 1为提问者，3为医生，time为秒
 */
public class QuestionConversationBean {
	private String title;
	private int age;
	private String sex;
	private String content;
	/**
	 * Seconds, so display code must multiply by 1000 before TimeUtil.dateToString, as
	 * QuestionsListAdapter does for lasttime.
	 */
	private long time;
	private int type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
