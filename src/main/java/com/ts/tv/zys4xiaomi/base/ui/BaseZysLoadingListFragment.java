/*
 * Adds a paged list with a tappable footer to the loading fragment base. setListView hooks scroll
 * and item-click listeners, then attaches a hidden footer that holds a spinner, a text line and a
 * button whose clicks call doFooterViewClick. showFooterView switches the footer between a
 * tap-to-load-more button, a loading spinner, a tap-to-retry button and hidden. The data and
 * paging hooks are empty here, as is doFooterViewClick, and page, pageCount and isLast are not
 * read in this class.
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

/**
 * 
 * @Description 带有上拉加载更多列表的Fragment
 * 
 */
public class BaseZysLoadingListFragment extends BaseZysLoadingFragment
		implements IBaseListLoading {

	/**
	 * Paging state that this class only initialises.
	 */
	protected int page = 0;
	protected int pageCount = Constants.LIST_PAGE_COUNT;
	protected boolean isLast = false;

	protected ListView listView;
	private LinearLayout footerView;
	private ProgressBar pbLoading;
	private TextView tvLoading;
	/**
	 * A TextView that acts as the footer button; it is visible only for types 0 and 2.
	 */
	private TextView btnLoading;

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
				// Only the last visible index is kept. For example, first 3 with 6 visible gives
				// 8. Unlike the activity list base, onListScroll is not called from here.
				lastVisbileItemPos = firstVisibleItem + visibleItemCount - 1;
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View convertView,
					int position, long id) {
				onListItemClick(listView, convertView, position, id);
			}
		});
		// A zero cache color hint and a zero fading edge length give no tinted scroll cache and no
		// edge fade, and the vertical scrollbar is hidden.
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setSmoothScrollbarEnabled(true);
		setFooter(listView);
	}

	@Override
	public void setFooter(ListView listView) {
		// getActivity() supplies the inflater, so the fragment must be attached.
		footerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_footer_loading_layout, null);
		pbLoading = (ProgressBar) footerView
				.findViewById(R.id.listview_footer_loading_progress);
		tvLoading = (TextView) footerView
				.findViewById(R.id.listview_footer_loading_tv_text);
		btnLoading = (TextView) footerView
				.findViewById(R.id.listview_footer_loading_btn_more);

		btnLoading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the load-more state and the retry state route through this one hook, so an
				// override has to tell them apart itself.
				doFooterViewClick();
			}
		});

		// The footer stays in the list but is hidden at once, so it takes no space until a state
		// shows it.
		listView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
	}

	@Override
	public void showFooterView(int type, int textId) {
		// Each visible state sets the visibility of all three child views, since an earlier state
		// may have left any of them shown.
		switch (type) {
		case 0:// 点击加载更多
			showFooter();
			pbLoading.setVisibility(View.GONE);
			tvLoading.setVisibility(View.GONE);
			btnLoading.setVisibility(View.VISIBLE);
			// A textId of -1 selects the default text. For type 0 that default is a literal string
			// rather than a resource.
			if (textId == -1) {
				btnLoading.setText("点击加载更多");
			} else {
				btnLoading.setText(textId);
			}
			break;
		case 1:// 加载中
			showFooter();
			btnLoading.setVisibility(View.GONE);
			pbLoading.setVisibility(View.VISIBLE);
			tvLoading.setVisibility(View.VISIBLE);
			if (textId == -1) {
				tvLoading.setText(R.string.loading);
			} else {
				tvLoading.setText(textId);
			}
			break;
		case 2:// 加载出错
			showFooter();
			pbLoading.setVisibility(View.GONE);
			tvLoading.setVisibility(View.GONE);
			btnLoading.setVisibility(View.VISIBLE);
			if (textId == -1) {
				btnLoading.setText(R.string.net_error_tap_to_retry);
			} else {
				btnLoading.setText(textId);
			}
			break;
		// Type 3 hides the whole footer without touching its children.
		case 3:
			hideFooter();
			break;
		// Any other type, including 4, leaves the footer as it was.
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

	@Override
	public void doFooterViewClick() {
	}

	@Override
	public void getFirstPageData(Object... param) {

	}

	@Override
	public void getNextPageData(Object... param) {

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
