package com.ts.tv.zys4xiaomi.base;

/**
 * 基类抽象接口
 */
public interface IBase {
	/**
	 * 初始化变量
	 */
	public void initVariables();

	/**
	 * 设置标题 如果有谁
	 */
	public void setTitleViews();

	/**
	 * 设置内容显示
	 */
	public void setViews();

	/**
	 * 显示toast
	 * 
	 * @param content
	 */
	public void showToast(String content);

	/**
	 * 显示toast
	 * 
	 * @param resId
	 */
	public void showToast(int resId);

	/**
	 * 初始化页面view,主要是Activity
	 */
	public void setPageContentView(int resId);
}
