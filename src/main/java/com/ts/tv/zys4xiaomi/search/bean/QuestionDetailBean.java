/*
 * Holds one parsed question-detail response: counts and flags, the conversation entries, and the
 * answering doctor's info. In the shown code LogicSearch.parseQuestionDetail sets only row_num,
 * is_ztc, status, the conversation list and the doctor info. docid, author, prompt and is_close
 * keep their defaults unless a setter is called. QuestionDetailActivity reads row_num as the total
 * number of conversation entries when it decides whether more pages remain.
 */
package com.ts.tv.zys4xiaomi.search.bean;

import java.util.List;

public class QuestionDetailBean {
	/**
	 * 消息数量
	 */
	private int row_num = 0;
	private int is_ztc = 0;
	/**
	 * 问题状态
	 */
	private int status = 0;
	/**
	 * 医生id
	 */
	private int docid = 0;
	/**
	 * 提问人
	 */
	private String author = null;
	/**
	 * 提示语
	 */
	private String prompt = null;
	
	private int is_close = 0;
	
	/**
	 * parseQuestionDetail always sets this, possibly to an empty list. It is null only on a bean
	 * built some other way.
	 */
	private List<QuestionConversationBean> conversationList = null;
	
	/**
	 * Stays null when row_num is 1 or less or the response has no doctor_info object.
	 */
	private QuestionDoctorBean doctorInfo = null;

	

	public int getRow_num() {
		return row_num;
	}

	public void setRow_num(int row_num) {
		this.row_num = row_num;
	}

	public int getIs_ztc() {
		return is_ztc;
	}

	public void setIs_ztc(int is_ztc) {
		this.is_ztc = is_ztc;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDocid() {
		return docid;
	}

	public void setDocid(int docid) {
		this.docid = docid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public int getIs_close() {
		return is_close;
	}

	public void setIs_close(int is_close) {
		this.is_close = is_close;
	}

	public List<QuestionConversationBean> getConversationList() {
		return conversationList;
	}

	public void setConversationList(List<QuestionConversationBean> conversationList) {
		this.conversationList = conversationList;
	}

	public QuestionDoctorBean getDoctorInfo() {
		return doctorInfo;
	}

	public void setDoctorInfo(QuestionDoctorBean doctorInfo) {
		this.doctorInfo = doctorInfo;
	}

	
	
}
