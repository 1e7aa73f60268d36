/*
 * Contract for paged list screens. The first-page and next-page methods fetch the data, and the
 * matching handle methods parse the raw result strings. Scroll and item-click callbacks are
 * forwarded from the ListView. A footer is shown, hidden or clicked to drive loading of the next
 * page.
 */
package com.ts.tv.zys4xiaomi.base;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView基类抽象接口
 */
public interface IBaseListLoading {
	/**
	 * 添加ListView的ScrollListener
	 */
	public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

	/**
	 * Takes a position argument alongside the view and scroll state; the implementation decides
	 * what that position holds.
	 */
	public void onListScrollStateChanged(AbsListView view, int scrollState, int position);

	/**
	 * 获取第一页数据
	 */
	public void getFirstPageData(Object... objects);

	/**
	 * 获取下一页数据
	 */
	public void getNextPageData(Object... objects);

	/**
	 * 处理第一页数据
	 * 
	 * @param result
	 */
	public void handleFirstPageData(String result);

	/**
	 * 处理下一页数据
	 * 
	 * @param result
	 */
	public void handleNextPageData(String result);

	/**
	 * 设置ListView的Footer栏
	 */
	public void setFooter(ListView lv);

	/**
	 * 点击footerView事件
	 */
	public void doFooterViewClick();

	/**
	 * 显示FooterView
	 */
	public void showFooterView(int type, int textId);

	/**
	 * 隐藏FooterView
	 */
	public void hideFooter();

	/**
	 * 显示FooterView
	 */
	public void showFooter();

	/**
	 * 设置ListView
	 */
	public void setListView(ListView lv);

	/**
	 * 设置ListView的ItemClick
	 */
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id);
}
