/*
 * Shows paged search results for questions matching a keyword, and opens a question's detail
 * screen when a row is picked. sendRequest code 0 fetches the page held in curPage, and code 1
 * advances curPage and fetches the next page. Both post to the same URL and end in handleSuccess,
 * which appends to questionsList, the list the adapter shares. refresh swaps the keyword and
 * clears all paging state before asking for page one again.
 */
package com.ts.tv.zys4xiaomi.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvivel.struct2.http.core.AjaxParams;
import com.ts.tv.zys4xiaomi.R;
import com.ts.tv.zys4xiaomi.Urls;
import com.ts.tv.zys4xiaomi.adapter.QuestionsListAdapter;
import com.ts.tv.zys4xiaomi.base.BaseListBean;
import com.ts.tv.zys4xiaomi.base.ui.BaseZysLoadingListFragment;
import com.ts.tv.zys4xiaomi.search.LogicSearch;
import com.ts.tv.zys4xiaomi.search.bean.QuestionListItemBean;
import com.ts.tv.zys4xiaomi.utils.AnimationUtil;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * @ClassName: QuestionsListFragment
 * @Description: 问题列表
 */

public class QuestionsListFragment extends BaseZysLoadingListFragment {

	// 页面视图
	ListView listView;

	// 数据相关
	QuestionsListAdapter questionsListAdapter;
	/**
	 * The adapter is built with this same list instance, so clear and addAll here reach the list
	 * view after notifyDataSetChanged; the field is never reassigned.
	 */
	ArrayList<QuestionListItemBean> questionsList;
	// 当前显示item条目总数,与列表实际数量有区别,前者不包括加载更多的footer view
	int curNum;
	// 总数
	int totalNum;
	// 搜索关键词
	String keyword = null;
	// 当前页
	int curPage = 1;

	@Override
	protected void onContentCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onContentCreate(inflater, container, savedInstanceState);
		// 填充主内容区域
		setPageContentView(R.layout.fragment_questions_list);
		// Must follow setPageContentView, because setViews looks up the list view inside the page
		// content and then requests page one.
		setViews();
	}

	@Override
	public void initVariables() {
		super.initVariables();
		questionsList = new ArrayList<QuestionListItemBean>();
		questionsListAdapter = new QuestionsListAdapter(getActivity(),
				questionsList);
	}

	@Override
	public void setViews() {
		super.setViews();
		listView = (ListView) vgPageContent
				.findViewById(R.id.fragment_question_list_listview);
		// 设置相关listview
		setListView(listView);
		listView.setAdapter(questionsListAdapter);
		// 显示加载中并请求第一页数据
		showLoading();
		sendRequest(0);
	}

	@Override
	public void onListItemClick(AdapterView<?> listView, View convertView,
			int position, long id) {
		super.onListItemClick(listView, convertView, position, id);
		// Rows below curNum are questions and the row at curNum is the footer: with 20 loaded,
		// positions 0 to 19 open details and 20 loads more, while position 0 with nothing loaded
		// does nothing.
		if (position < curNum) {
			// 跳转至问题详情页
			Intent intent = new Intent(getActivity(),
					QuestionDetailActivity.class);
			intent.putExtra("qid", "" + questionsList.get(position).getQid());
			startActivity(intent);
			AnimationUtil.pushLeftInAndOut(getActivity());
		} else if (position == curNum && position > 0) {
			// 选择点击footer view
			listView.setSelection(position - 1);
			doFooterViewClick();
		}
	}

	@Override
	public void doFooterViewClick() {
		super.doFooterViewClick();
		// 显示正在加载
		showFooterView(1, -1);
		// 获取下一页数据
		sendRequest(1);
	}

	/**
	 * @Description: 按新关键词重新搜索
	 */
	public void refresh(String keywords) {
		// The keyword goes into the field first because the request builders read it from there.
		keyword = keywords;
		reset();
		sendRequest(0);
	}

	/**
	 * @Function: com.ts.tv.zys4xiaomi.search.ui.QuestionsListFragment.reset
	 * @Description: 重置
	 *
	 */
	private void reset() {
		// 重置变量
		curPage = 1;
		curNum = 0;
		totalNum = 0;
		questionsList.clear();
		questionsListAdapter.notifyDataSetChanged();
		// 重新绑定列表
		listView.setAdapter(questionsListAdapter);

	}

	@Override
	public void sendRequest(int which, Object... params) {
		super.sendRequest(which, params);
		switch (which) {
		case 0:
			getFirstPageData();
			break;
		case 1:
			getNextPageData();
			break;
		}

	}

	@Override
	public void getFirstPageData(Object... params) {
		super.getFirstPageData(params);
		// The flag for each code stops a second request of the same kind while one is in flight.
		if (!isRequesting[0]) {
			isRequesting[0] = true;
			showLoading();
			AjaxParams aParams = new AjaxParams();
			aParams.put("keywords", keyword);
			aParams.put("page", curPage + "");
			aParams.put("count", pageCount + "");
			fHttp.post(Urls.URL_SEARCH_QUESTION, aParams, httpCallBack, 0);
		}
	}

	@Override
	public void getNextPageData(Object... params) {
		super.getNextPageData(params);
		if (!isRequesting[1]) {
			isRequesting[1] = true;
			// curPage advances before posting, and a failed code 1 request steps it back.
			curPage++;
			AjaxParams aParams = new AjaxParams();
			aParams.put("keywords", keyword);
			aParams.put("page", curPage + "");
			aParams.put("count", pageCount + "");
			fHttp.post(Urls.URL_SEARCH_QUESTION, aParams, httpCallBack, 1);
		}
	}

	@Override
	protected void handleSuccess(String jsonStr, int which) {
		super.handleSuccess(jsonStr, which);
		try {
			BaseListBean<QuestionListItemBean> baseListBean = LogicSearch
					.getInstance().parseSearchQuestion(jsonStr);
			// 临时列表
			ArrayList<QuestionListItemBean> tempList = baseListBean.getList();
			totalNum = baseListBean.getTotal();
			// An empty or missing page leaves curNum unchanged for the footer decision below.
			if (tempList != null && tempList.size() > 0) {
				// 保存问题列表,刷新显示
				questionsList.addAll(tempList);
				questionsListAdapter.notifyDataSetChanged();
				curNum = questionsList.size();
			}
			// 根据当前与总数判断footer状态
			if (curNum >= totalNum) {
				showFooterView(3, -1);
			} else {
				showFooterView(0, -1);
			}
			// On page one the adapter is rebound and the list takes focus, so a new search starts
			// from the top.
			if (curPage == 1) {
				listView.setAdapter(questionsListAdapter);
				listView.requestFocus();
			}
		} catch (JSONException e) {
			showToast(R.string.data_maintaining);
			e.printStackTrace();
		}
	}

	@Override
	public void handleNetError(int errorCode, int which) {
		switch (which) {
		case 0:
			super.handleNetError(errorCode, which);
			break;
		// A next-page failure bypasses the base class: the footer shows state 2 and curPage goes
		// back, so page 3 failing returns to 2 and the next footer click asks for 3 again.
		case 1:
			// 切换至获取下一页失败footer状态
			showFooterView(2, -1);
			// 页码恢复
			if (curPage > 1) {
				curPage--;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.net_error_btn:
			sendRequest(0);
			break;
		}
	}

	/**
	 * Must be set before the fragment builds its views, since setViews sends the first request
	 * with this keyword.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

}
