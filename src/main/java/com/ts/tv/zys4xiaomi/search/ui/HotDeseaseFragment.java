/*
 * Fetches a list of hot-disease keywords, shows them in a grid, and opens questions for a tapped
 * keyword. onContentCreate sets the layout, binds the grid and calls sendRequest(0). The response
 * arrives in handleSuccess, is parsed by LogicSearch.parseHotKey, and is copied into hotDisease,
 * the list the adapter was built with. isRequesting[0] blocks overlapping requests, and
 * isNeedRequest stops any fetch after the first response. A tap pushes a QuestionsListFragment
 * onto the activity's back stack, or sends the keyword to the one already showing.
 */
package com.ts.tv.zys4xiaomi.search.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixvivel.struct2.http.core.AjaxParams;
import com.ts.tv.zys4xiaomi.R;
import com.ts.tv.zys4xiaomi.Urls;
import com.ts.tv.zys4xiaomi.adapter.HotDiseaseAdapter;
import com.ts.tv.zys4xiaomi.base.ui.BaseZysLoadingFragment;
import com.ts.tv.zys4xiaomi.search.LogicSearch;

import java.util.ArrayList;

import org.json.JSONException;

public class HotDeseaseFragment extends BaseZysLoadingFragment implements AdapterView.OnItemClickListener {

	GridView gvHotDisease;
	HotDiseaseAdapter diseaseAdapter;
	/**
	 * The adapter is built around this same list object, so updates change it in place and never
	 * replace it.
	 */
	ArrayList<String> hotDisease = null;

	FragmentManager fragmentManager;
	QuestionsListFragment questionsFragment;

	String keyword = "";

	/**
	 * Cleared in handleSuccess before parsing, so a response that fails to parse also stops later
	 * requests, including the retry button.
	 */
	boolean isNeedRequest = true;

	@Override
	protected void onContentCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onContentCreate(inflater, container, savedInstanceState);
		setPageContentView(R.layout.fragment_hot_desease);
		setViews();
		sendRequest(0);
	}

	@Override
	public void initVariables() {
		super.initVariables();
		hotDisease = new ArrayList<String>();
		diseaseAdapter = new HotDiseaseAdapter(getActivity(), hotDisease);

		fragmentManager = getActivity().getFragmentManager();
	}

	@Override
	public void setViews() {
		super.setViews();
		gvHotDisease = (GridView) vgPageContent.findViewById(R.id.fragment_hot_disease_gridview);
		gvHotDisease.setOnItemClickListener(this);

		gvHotDisease.setAdapter(diseaseAdapter);
	}

	/**
	 * 获取热门疾病
	 */
	@Override
	public void sendRequest(int which, Object... params) {
		super.sendRequest(which, params);
		if (!isRequesting[0] && isNeedRequest) {
			isRequesting[0] = true;
			showLoading();
			AjaxParams requestParams = new AjaxParams();
			// Always asks for page 1 with 20 items. There is no paging here.
			requestParams.put("page", "1");
			requestParams.put("count", "20");
			// The trailing 0 is the request id that comes back as "which" in handleSuccess and
			// handleNetError.
			fHttp.post(Urls.URL_HOT_DISEASE, requestParams, httpCallBack, 0);
		}
	}

	@Override
	protected void handleSuccess(String jsonStr, int which) {
		super.handleSuccess(jsonStr, which);
		try {
			isNeedRequest = false;
			ArrayList<String> resultList = LogicSearch.getInstance().parseHotKey(jsonStr);
			// An empty or missing result keeps whatever keywords the grid already shows.
			if (resultList != null && resultList.size() > 0) {
				hotDisease.clear();
				diseaseAdapter.notifyDataSetChanged();
				hotDisease.addAll(resultList);
				diseaseAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.data_maintaining);
		}
	}

	@Override
	public void handleNetError(int errorCode, int which) {
		super.handleNetError(errorCode, which);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// Retry button. It does nothing once isNeedRequest has been cleared.
		case R.id.net_error_btn:
			sendRequest(0);
			break;
		}
	}

	/**
	 * Replaces the content of the activity's questions container and adds the change to the back
	 * stack, so Back returns to the previous content.
	 */
	public void enterPage(Fragment subFragment) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.activity_search_questions_fragment_content_container, subFragment, "searchQuestions");
		ft.addToBackStack(null);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An empty back stack means no questions list is shown yet, and a recreated activity leaves
		// this fragment without one, so one is created with the keyword. Otherwise the existing one
		// is sent the new keyword.
		if (fragmentManager.getBackStackEntryCount() < 1 || questionsFragment == null) {
			questionsFragment = new QuestionsListFragment();
			// The keyword is set before the transaction so the new fragment has it when it starts.
			questionsFragment.setKeyword(hotDisease.get(position));
			enterPage(questionsFragment);
		}else{
			// The tapped keyword is passed as the params of request 0 on the fragment already
			// showing.
			questionsFragment.sendRequest(0,hotDisease.get(position));
		}

	}

}
