/*
 * Holder for the answering doctor: hospital, department, clinic, face and name, filled through
 * setters.
 */
package com.ts.tv.zys4xiaomi.search.bean;

/**
 * 回答问题的医生信息
 */
public class QuestionDoctorBean {
	/**
	 * lv_id has a setter but no getter, so this class never exposes it.
	 */
	private int lv_id;
	private String hospital_name;
	private String dept_name;
	private String clinic;
	private String face;
	private String docname;

	public void setLv_id(int lv_id) {
		this.lv_id = lv_id;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getClinic() {
		return clinic;
	}

	public void setClinic(String clinic) {
		this.clinic = clinic;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getDocname() {
		return docname;
	}

	public void setDocname(String docname) {
		this.docname = docname;
	}
}
