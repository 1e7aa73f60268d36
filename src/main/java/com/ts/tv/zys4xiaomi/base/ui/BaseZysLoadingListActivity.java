/*
 * Adds a paged list with a loading footer to the loading activity base. setListView wires scroll
 * and item-click listeners that forward to overridable hooks, tracks the last visible row for
 * onListScrollStateChanged, and then attaches a hidden footer. showFooterView switches that footer
 * between loading, error, hidden and plain-text states. The paging and data hooks are empty here
 * for subclasses to override, and page, pageCount and isLast are never read in this class.
 */
package com.ts.tv.zys4xiaomi.base.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ts.tv.zys4xiaomi.Constants;
import com.ts.tv.zys4xiaomi.R;
import com.ts.tv.zys4xiaomi.base.IBaseListLoading;

public class BaseZysLoadingListActivity extends BaseZysLoadingActivity
		implements IBaseListLoading {

	/**
	 * Paging state that this class only initialises.
	 */
	protected int page = 0;
	protected int pageCount = Constants.LIST_PAGE_COUNT;
	protected boolean isLast = false;

	protected ListView listView;
	/**
	 * Records the last type passed to showFooterView; nothing in this class reads it.
	 */
	private int footerType = 1;// 默认为Loading状态
	protected LinearLayout footerView;
	private ProgressBar pbLoading;
	private TextView tvLoading;

	@Override
	public void setListView(ListView listView) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			int lastVisbileItemPos = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				onListScrollStateChanged(view, scrollState, lastVisbileItemPos);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last row on screen. For example, first 10 with 5 visible gives 14,
				// and the footer counts as a row when it is in view.
				lastVisbileItemPos = firstVisibleItem + visibleItemCount - 1;
				onListScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View convertView,
					int position, long id) {
				onListItemClick(listView, convertView, position, id);
			}
		});
		// A zero cache color hint and a zero fading edge length draw the list with no tinted
		// scroll cache and no edge fade.
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		// Creates the footer views that showFooterView and showFooter dereference, so those must
		// not be called before setListView.
		setFooter(listView);
	}

	@Override
	public void setFooter(ListView listView) {
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.listview_footer_loading_layout, null);
		pbLoading = (ProgressBar) footerView
				.findViewById(R.id.listview_footer_loading_progress);
		tvLoading = (TextView) footerView
				.findViewById(R.id.listview_footer_loading_tv_text);

		// The footer stays attached to the list but is hidden straight away, so it takes no space
		// until a state shows it.
		listView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
	}

	@Override
	public void showFooterView(int type, int textId) {
		// Stored before the switch, so an unknown type is still recorded even though nothing
		// changes on screen.
		footerType = type;
		switch (type) {
		case 1:// 加载中
			showFooter();
			pbLoading.setVisibility(View.VISIBLE);
			// A textId of -1 selects the default text for the state.
			if (textId == -1) {
				tvLoading.setText(R.string.loading);
			} else {
				tvLoading.setText(textId);
			}
			break;
		case 2:// 加载出错
			showFooter();
			pbLoading.setVisibility(View.GONE);
			if (textId == -1) {
				tvLoading.setText(R.string.net_error_tap_to_retry);
			} else {
				tvLoading.setText(textId);
			}
			break;
		// Type 3 hides the footer and leaves its text as it was.
		case 3:
			hideFooter();
			break;
		// Type 4 shows the footer with no spinner and empty text, unless a textId is given.
		case 4:
			showFooter();
			pbLoading.setVisibility(View.GONE);
			if (textId == -1) {
				tvLoading.setText("");
			} else {
				tvLoading.setText(textId);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void showFooter() {
		footerView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideFooter() {
		footerView.setVisibility(View.GONE);
	}
	
	/**
	 * footerView的点击事件 根据footerView的状态进行操作
	 * 
	 **/
	@Override
	public void doFooterViewClick() {
	}

	@Override
	public void getFirstPageData(Object ...param) {

	}

	@Override
	public void getNextPageData(Object ...param) {

	}

	@Override
	public void handleFirstPageData(String jsonStr) {

	}

	@Override
	public void handleNextPageData(String jsonStr) {

	}

	@Override
	public void onListScrollStateChanged(AbsListView view, int scrollState,
			int lastVisbileItemPos) {

	}

	@Override
	public void onListItemClick(AdapterView<?> listView, View convertView,
			int position, long id) {

	}

	@Override
	public void onListScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
