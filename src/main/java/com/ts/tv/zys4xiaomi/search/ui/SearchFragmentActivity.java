/*
 * Runs the search screen: a top bar above one fragment container, which starts with
 * HotDeseaseFragment. A typed search or a disease picked in the dialog goes through doSearch.
 * doSearch either puts a new QuestionsListFragment in the container on the back stack or refreshes
 * the one found by the tag searchQuestions. The disease dialog is built once and reused; its
 * letter radio group chooses which list from diseasesMap fills the grid. The back key closes the
 * dialog first, then pops the results, then needs two presses within three seconds to exit.
 */
package com.ts.tv.zys4xiaomi.search.ui;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ts.tv.zys4xiaomi.R;
import com.ts.tv.zys4xiaomi.adapter.DialogDiseaseAdapter;
import com.ts.tv.zys4xiaomi.base.ui.BaseZysFragmentActivity;
import com.ts.tv.zys4xiaomi.search.LogicSearch;
import com.ts.tv.zys4xiaomi.utils.AnimationUtil;
import com.ts.tv.zys4xiaomi.utils.ZYSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: SearchFragmentActivity
 * @Description: 搜索页
 */

public class SearchFragmentActivity extends BaseZysFragmentActivity {

	// 其他操作按钮
	private Button btnAbout;
	private Button btnSearch;
	private Button btnDiseases;

	// 搜索关键词
	private EditText etvKeyword;

	// 碎片管理器
	private FragmentManager fragmentManager;

	// 常见病碎片
	private HotDeseaseFragment hotDeseaseFragment;
	// 弹出层
	private Dialog dialog;
	// 弹出层是否显示
	private boolean isShowing;
	// 疾病列表
	private String diseasesJson;
	// 解析疾病列表获得索引键 :疾病名列表
	private Map<String, List<String>> diseasesMap;

	// 用于标识选中index
	private int selectedId;

	// 记录点击次数
	private int clickTimes = 0;

	// 弹出层 当前列表
	ArrayList<String> curDiseaseList;

	/**
	 * 弹出层点击取消handler
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what is read as an index into curDiseaseList, the list last put in the grid, so
			// the dialog closes and the search runs with that disease name.
			cancelDialog();
			// 点击疾病名,取消dialog,跳转搜索
			doSearch(curDiseaseList.get(msg.what));
		}
	};

	/**
	 * @Fields backHandler :用于重置退出点击次数
	 */
	private Handler backHandler = new Handler() {

		// Runs 3000 ms after the first back press; after that, the next press counts as a first
		// press again and shows the hint instead of exiting.
		@Override
		public void handleMessage(Message msg) {
			// 正常计时后,时间为0,表示两次点击不在一个时间间隔内已失效,退出无效
			clickTimes = 0;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_questions);
		initViews();
		initFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Focus returns to the disease-list button on every resume; focusable in touch mode is set
		// as well, since requestFocus otherwise fails while the device is in touch mode.
		btnDiseases.setFocusable(true);
		btnDiseases.setFocusableInTouchMode(true);
		btnDiseases.requestFocus();
	}

	/**
	 * @Function: com.ts.tv.zys4xiaomi.search.ui.SearchFragmentActivity.initViews
	 * @Description: 初始化页面
	 * 
	 */
	private void initViews() {
		btnAbout = (Button) findViewById(R.id.view_search_top_btn_about);
		etvKeyword = (EditText) findViewById(R.id.view_search_top_etv_keywords);
		btnSearch = (Button) findViewById(R.id.view_search_top_btn_search);
		btnDiseases = (Button) findViewById(R.id.view_search_top_btn_diseaselist);
		// 设置点击事件监听器
		btnAbout.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnDiseases.setOnClickListener(this);
		etvKeyword.setOnClickListener(this);
	}

	/**
	 * @Function:
	 * com.ts.tv.zys4xiaomi.search.ui.SearchFragmentActivity.initFragment
	 * @Description: 初始化时显示常见病碎片
	 * 
	 */
	private void initFragment() {
		// This first fragment is not put on the back stack, so pressing back while it shows goes
		// to the exit count in doBackAction.
		hotDeseaseFragment = new HotDeseaseFragment();
		// 获取fragment管理器
		fragmentManager = getFragmentManager();
		// 开启事务
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// 替换碎片
		ft.replace(R.id.activity_search_questions_fragment_content_container,
				hotDeseaseFragment, "hotDisease");
		/**
		 * 过度动画类型 TRANSIT_FRAGMENT_CLOSE 出栈类型的 可恢复的 TRANSIT_FRAGMENT_OPEN
		 * 进栈类型的 可恢复的 TRANSIT_FRAGMENT_FADE 淡入淡出类型 无法进出栈 一般替换碎片 且不进栈 用这个 没有进栈出栈
		 * 不可回退
		 */
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// 提交事务
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.view_search_top_btn_diseaselist:
			// 疾病列表
			loadingDiseases();
			break;
		case R.id.view_search_top_btn_about:
			startActivity(new Intent(this, AboutUsFragmentActivity.class));
			// 切换动画
			AnimationUtil.pushLeftInAndOut(this);
			break;
		case R.id.view_search_top_etv_keywords:
			// 再次开启键盘
			ZYSUtil.openKeyBorad(this);
			break;
		case R.id.view_search_top_btn_search:
			// The typed text is trimmed, so a keyword of only spaces is rejected by doSearch.
			doSearch(etvKeyword.getText().toString().trim());
			break;

		}
	}

	/**
	 * @Function:
	 * com.ts.tv.zys4xiaomi.search.ui.SearchFragmentActivity.doSearch
	 * @Description: 进行网络搜索
	 *
	 * @param keywords
	 *            关键词
	 */
	private void doSearch(String keywords) {

		if (TextUtils.isEmpty(keywords)) {
			showToast("请输入搜索关键词");
		} else {
			// The tag is the one enterPage uses. A new fragment gets its keyword before it is
			// attached, while an existing one is refreshed in place with no new back stack entry.
			QuestionsListFragment questionsFragment = (QuestionsListFragment) fragmentManager.findFragmentByTag("searchQuestions");
			if (null == questionsFragment) {
				questionsFragment = new QuestionsListFragment();
				questionsFragment.setKeyword(keywords);
				enterPage(questionsFragment);
			} else {
				// 直接刷新数据
				questionsFragment.refresh(keywords);
			}
		}

	}

	/**
	 * @Function:
	 * com.ts.tv.zys4xiaomi.search.ui.SearchFragmentActivity.enterPage
	 * @Description: 加载子碎片至容器
	 *
	 */
	public void enterPage(Fragment subFragment) {
		// 开启事务
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// 替换碎片
		ft.replace(R.id.activity_search_questions_fragment_content_container,
				subFragment, "searchQuestions");
		// 入栈,供用户返回时动画平滑
		ft.addToBackStack(null);
		/**
		 * 过度动画类型 TRANSIT_FRAGMENT_CLOSE 出栈类型的 可恢复的 TRANSIT_FRAGMENT_OPEN
		 * 进栈类型的 可恢复的 TRANSIT_FRAGMENT_FADE 淡入淡出类型 无法进出栈 一般替换碎片 且不进栈 用这个 没有进栈出栈
		 * 不可回退
		 */
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// 提交事务
		ft.commit();
	}

	/**
	 * @Function:
	 * com.ts.tv.zys4xiaomi.search.ui.SearchFragmentActivity.loadingDiseases
	 * @Description: 加载疾病列表dialog
	 * 
	 */
	private void loadingDiseases() {

		// The raw JSON is read only while the field is null, but it is parsed into diseasesMap on
		// every call; a parse exception shows a toast and opens no dialog.
		if (null == diseasesJson) {
			diseasesJson = ZYSUtil.convertStreamToJson(getResources()
					.openRawResource(R.raw.diseases));
		}
		if (TextUtils.isEmpty(diseasesJson)) {
			showToast("数据加载错误");
		} else {
			try {
				diseasesMap = LogicSearch.getInstance().parseDiseaseList(
						diseasesJson);
				// diseasesMap must be filled before this, because creating the dialog checks a
				// letter at once and that reads the map.
				showDialog();
			} catch (Exception e) {
				showToast("数据解析错误");
				e.printStackTrace();
			}
		}
	}

	private void showDialog() {
		// isShowing keeps the dialog from opening twice. The dismiss listener, cancelDialog and
		// doBackAction clear it, and it is reset here when the activity is finishing, so a later
		// call can try again.
		if (!isShowing) {
			// 设置弹出标识
			isShowing = true;
			if (null == dialog) {
				createDialog();
			}
			// 判断activity是否已经finished,若未finish显示dialog
			if (!isFinishing()) {
				dialog.show();
			} else {
				isShowing = false;
			}
		}
	}

	/**
	 * @Function:
	 * com.ts.tv.zys4xiaomi.search.ui.SearchFragmentActivity.createDialog
	 * @Description: 创建dialog
	 * 
	 */
	private void createDialog() {
		try {
			dialog = new Dialog(this, R.style.CustomDialogStyle);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_diseases_list, null);
			final RadioGroup rg = (RadioGroup) view
					.findViewById(R.id.dialog_disease_list_rg_index);

			// 显示疾病列表
			final GridView gridView = (GridView) view.findViewById(R.id.dialog_diseases_gridview);

			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					selectedId = checkedId;
					String letter = ((RadioButton) group.findViewById(checkedId)).getText().toString();
					showDiseaseList(letter, gridView);
				}
			});
			// When the radio group gains focus, selectedId, the letter last reported by
			// onCheckedChanged, is checked again.
			rg.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// 恢复之前选中的索引
						rg.check(selectedId);
					}

				}
			});

			// Checking B after the listener is attached runs onCheckedChanged at once, so the grid
			// is filled and selectedId is set before the dialog first shows.
			rg.check(R.id.dialog_disease_list_rbtn_B);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					isShowing = false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Function:
	 * com.ts.tv.zys4xiaomi.search.ui.SearchFragmentActivity.showDiseaseList
	 * @Description: 显示疾病
	 *
	 * @param indexLetter
	 *            :字母索引
	 */
	private void showDiseaseList(String indexLetter, GridView gridView) {
		// The list for this letter becomes curDiseaseList, which handler indexes into, and a new
		// adapter holding handler replaces the grid contents.
		curDiseaseList = (ArrayList<String>) diseasesMap.get(indexLetter);
		DialogDiseaseAdapter adapter = new DialogDiseaseAdapter(this,
				curDiseaseList, handler);
		gridView.setAdapter(adapter);

	}

	/**
	 * @Function:
	 * com.ts.tv.zys4xiaomi.search.ui.SearchFragmentActivity.cancelDialog
	 * @Description:取消dialog
	 *
	 */
	private void cancelDialog() {
		try {
			if (null != dialog && dialog.isShowing()) {
				dialog.cancel();
			}
			// The flag is cleared even when the dialog was not showing.
			isShowing = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void doBackAction() {
		// Back closes an open dialog first, then pops one back stack entry, which from the results
		// restores HotDeseaseFragment.
		if (null != dialog && dialog.isShowing()) {
			dialog.cancel();
			// 弹出层显示标志
			isShowing = false;
		} else if (fragmentManager.getBackStackEntryCount() > 0) {
			// 如果碎片栈中存在fragment
			fragmentManager.popBackStackImmediate();// 立即出栈,无动画
			// 出栈完毕后必然存在一个fragment成为当前显示
			btnDiseases.requestFocus();
		} else {
			// The first press shows a hint and schedules backHandler to reset the count after 3000
			// ms; a second press before then finishes the activity and ends the process.
			clickTimes++;
			if (1 == clickTimes) {
				showToast("再按一次退出应用");
				backHandler.sendEmptyMessageDelayed(0, 3000);
			} else if (clickTimes >= 2) {
				finish();
				System.exit(0);
			}
		}
	}
}
