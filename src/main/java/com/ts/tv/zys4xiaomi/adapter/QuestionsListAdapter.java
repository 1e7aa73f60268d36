/*
 * Binds search results to rows of three texts: title, last reply date and detail. Each row view is
 * inflated once, and its TextViews are cached in a ViewHolder stored as the view's tag, so
 * recycled rows skip the findViewById lookups.
 */
package com.ts.tv.zys4xiaomi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.tv.zys4xiaomi.R;
import com.ts.tv.zys4xiaomi.search.bean.QuestionListItemBean;
import com.ts.tv.zys4xiaomi.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 搜索问题列表的适配器：标题、最后回复日期、问题描述
 */
public class QuestionsListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<QuestionListItemBean> questionList;

	public QuestionsListAdapter(Context context, ArrayList<QuestionListItemBean> questionList) {
		this.mContext = context;
		this.questionList = questionList;
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so appended pages show after notifyDataSetChanged.
		return questionList.size();
	}

	@Override
	public Object getItem(int position) {
		return questionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_search_question_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.adapter_search_question_list_tv_title);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.adapter_search_question_list_tv_datetime);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.adapter_search_question_list_tv_content);
			// The tag is set only here, and the else branch relies on every recycled view having
			// been created by this method.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		QuestionListItemBean question = questionList.get(position);
		viewHolder.tvTitle.setText(question.getTitle());
		// lasttime is in seconds, as in the conversation list.
		viewHolder.tvDate.setText(TimeUtil.dateToString(question.getLasttime() * 1000L, "yyyy-MM-dd"));
		viewHolder.tvContent.setText(question.getDetail());
		return convertView;
	}

	/**
	 * Static nested class, so holders keep no reference to the adapter.
	 */
	static final class ViewHolder {
		public TextView tvTitle;
		public TextView tvDate;
		public TextView tvContent;
	}
}
