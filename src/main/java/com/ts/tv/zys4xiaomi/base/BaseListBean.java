/*
 * A generic page of results: the total and new counts plus this page's rows; list is null until it
 * is set.
 */
package com.ts.tv.zys4xiaomi.base;

import java.util.ArrayList;

/**
 * 分页列表数据：总数、新增数与当前页列表
 */
public class BaseListBean<T> {
	private int total;
	private int new_total;
	private ArrayList<T> list;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setNew_total(int new_total) {
		this.new_total = new_total;
	}

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}
}
