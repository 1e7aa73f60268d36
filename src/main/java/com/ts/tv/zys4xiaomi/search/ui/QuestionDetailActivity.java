/*
 * Shows one question's conversation thread, loading it page by page. The qid comes from the
 * intent. Request 0 fetches the detail with the first page and the total entry count (row_num).
 * Request 1 fetches further entries, starting at the number already loaded. Entries pile up in
 * dataList, which the adapter shares; the adapter and the doctor header are set up on the first
 * non-empty first-page response. The footer state tells the end of the thread from more to load,
 * and a tap on the footer row asks for the next page.
 */
package com.ts.tv.zys4xiaomi.search.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.struct2.http.core.AjaxParams;
import com.ts.tv.zys4xiaomi.R;
import com.ts.tv.zys4xiaomi.Urls;
import com.ts.tv.zys4xiaomi.adapter.QuestionConversationAdapter;
import com.ts.tv.zys4xiaomi.base.ui.BaseZysLoadingListActivity;
import com.ts.tv.zys4xiaomi.search.LogicSearch;
import com.ts.tv.zys4xiaomi.search.bean.QuestionConversationBean;
import com.ts.tv.zys4xiaomi.search.bean.QuestionDetailBean;
import com.ts.tv.zys4xiaomi.search.bean.QuestionDoctorBean;
import com.ts.tv.zys4xiaomi.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 问题详情
 */
public class QuestionDetailActivity extends BaseZysLoadingListActivity {
	ListView listView;
	QuestionConversationAdapter adapter;

	/**
	 * Read from the "qid" intent extra. An empty or missing value shows a toast and finishes the
	 * activity.
	 */
	String qid = "";
	TextView tvHospitalName;
	TextView tvHospitalInfo;

	/**
	 * totalNum is row_num from the detail response, and curNum is the number of entries loaded,
	 * used as the "from" offset. With 25 in total and pages of 10, "from" goes 10, then 20, and
	 * after the third page curNum is 25 and paging stops.
	 */
	int totalNum;
	int curNum;

	ArrayList<QuestionConversationBean> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContentView(R.layout.activity_question_detail);
		setViews();
		sendRequest(0);
	}

	@Override
	public void initVariables() {
		super.initVariables();
		qid = getIntent().getStringExtra("qid");
		if (TextUtils.isEmpty(qid)) {
			showToast("出错了");
			finish();
			AnimationUtil.pushRightInAndOut(this);
		} else {
			dataList = new ArrayList<QuestionConversationBean>();
		}
	}

	@Override
	public void setViews() {
		super.setViews();
		tvHospitalName = (TextView) findViewById(R.id.activity_question_detail_tv_hospital_name);
		tvHospitalInfo = (TextView) findViewById(R.id.activity_question_detail_tv_hospital_info);
		listView = (ListView) findViewById(R.id.activity_question_detail_listview);
		setListView(listView);
	}

	@Override
	public void sendRequest(int which, Object... params) {
		super.sendRequest(which, params);
		switch (which) {
		case 0:
			getFirstPageData(params);
			break;
		case 1:
			getNextPageData(params);
			break;
		default:
			break;
		}
	}

	@Override
	public void getFirstPageData(Object... params) {
		super.getFirstPageData(params);

		// isRequesting[0] and isRequesting[1] guard first-page and next-page requests separately,
		// so one kind never blocks the other.
		if (!isRequesting[0]) {
			isRequesting[0] = true;
			showLoading();
			AjaxParams requestParams = new AjaxParams();
			requestParams.put("qid", qid);
			requestParams.put("limit", String.valueOf(pageCount));
			fHttp.post(Urls.URL_QUESTION_DETAIL, requestParams, httpCallBack, 0);
		}
	}

	@Override
	public void getNextPageData(Object... params) {
		super.getNextPageData(params);

		if (!isRequesting[1]) {
			isRequesting[1] = true;
			AjaxParams requestParams = new AjaxParams();
			requestParams.put("qid", qid);
			// The offset is the count already loaded, so each page starts right after the last
			// entry shown.
			requestParams.put("from", String.valueOf(curNum));
			requestParams.put("limit", String.valueOf(pageCount));
			// A different endpoint whose response is a bare array, parsed in case 1.
			fHttp.post(Urls.URL_QUESTION_DETAIL_CONVERSATIONS_LIST, requestParams, httpCallBack, 1);
		}
	}

	@Override
	protected void handleSuccess(String jsonStr, int which) {
		super.handleSuccess(jsonStr, which);
		switch (which) {
		case 0:
			try {
				QuestionDetailBean tempBean = LogicSearch.getInstance().parseQuestionDetail(jsonStr);
				// 获取回复总数
				totalNum = tempBean.getRow_num();
				List<QuestionConversationBean> tempList = tempBean.getConversationList();
				// An empty first page creates no adapter and leaves the doctor header unset.
				if (tempList != null && tempList.size() > 0) {
					dataList.addAll(tempList);
					curNum = dataList.size();

					if (adapter == null) {
						QuestionDoctorBean docInfo = tempBean.getDoctorInfo();
						showDoctorInfo(docInfo);
						
						// The adapter holds dataList itself, so later pages need only addAll and
						// notifyDataSetChanged.
						adapter = new QuestionConversationAdapter(this, dataList, docInfo);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}

				// With nothing loaded and row_num 0, 0 >= 0 picks footer state 3 at once.
				if (curNum >= totalNum) {
					showFooterView(3, -1);
				} else {
					showFooter();
				}
			} catch (JSONException e) {
				showToast(R.string.data_maintaining);
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				List<QuestionConversationBean> tempList = LogicSearch.getInstance()
						.parseQuestionConversationList(jsonStr);
				// curNum is recounted from the list after appending, so the next "from" follows
				// the entries actually received.
				dataList.addAll(tempList);
				curNum = dataList.size();
				adapter.notifyDataSetChanged();
				if (curNum >= totalNum) {
					showFooterView(3, -1);
				} else {
					showFooterView(4, R.string.load_more);
				}
			} catch (JSONException e) {
				showToast(R.string.data_maintaining);
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides both header lines when there is no doctor info, and hides the hospital line when the
	 * name is empty. The info line shows "dept  clinic" with two spaces, or just the clinic when
	 * the department is empty, and is hidden when both are empty: dept "A" and clinic "B" give "A
	 * B".
	 */
	private void showDoctorInfo(QuestionDoctorBean doctorInfo) {
		if(doctorInfo==null){
			tvHospitalName.setVisibility(View.INVISIBLE);
			tvHospitalInfo.setVisibility(View.INVISIBLE);
		}else{
			if(!TextUtils.isEmpty(doctorInfo.getHospital_name())){
				tvHospitalName.setText(doctorInfo.getHospital_name());
			}else{
				tvHospitalName.setVisibility(View.INVISIBLE);
			}
			
			if(TextUtils.isEmpty(doctorInfo.getDept_name())&&TextUtils.isEmpty(doctorInfo.getClinic())){
				tvHospitalInfo.setVisibility(View.INVISIBLE);
			}else if(TextUtils.isEmpty(doctorInfo.getDept_name())){
				tvHospitalInfo.setText(doctorInfo.getClinic());
			}else{
				tvHospitalInfo.setText(doctorInfo.getDept_name()+"  "+doctorInfo.getClinic());
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.net_error_btn:
			sendRequest(0);
			break;
		}
	}

	@Override
	public void onListItemClick(AdapterView<?> listView, View convertView, int position, long id) {
		super.onListItemClick(listView, convertView, position, id);
		// A tap at index curNum, one past the last loaded entry, counts as a tap on the load-more
		// footer. position > 0 ignores it while nothing is loaded. Selection moves back to the
		// last entry while the next page loads.
		if (position > 0 && position == curNum) {
			showFooterView(1, -1);
			listView.setSelection(position - 1);
			sendRequest(1);
		}
	}

	@Override
	public void handleNetError(int errorCode, int which) {
		// Only first-page errors go to the base error handling. A failed next page just sets
		// footer state 2 and keeps the entries already shown.
		switch (which) {
		case 0:
			super.handleNetError(errorCode, which);
			break;
		case 1:
			showFooterView(2, -1);
			break;
		default:
			break;
		}
	}
}
