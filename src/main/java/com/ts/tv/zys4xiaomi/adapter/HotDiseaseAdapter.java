/*
 * Binds keyword strings to grid cells, one TextView per keyword, and reuses recycled cells.
 */
package com.ts.tv.zys4xiaomi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.tv.zys4xiaomi.R;

import java.util.ArrayList;

/**
 * 热门疾病关键词表格的适配器，每个关键词一格
 */
public class HotDiseaseAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> keywords;

	public HotDiseaseAdapter(Context context, ArrayList<String> keywords) {
		this.mContext = context;
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so changes to it appear after notifyDataSetChanged; a
		// null list is not handled here.
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated once per cell with attachToRoot false, so the parent's layout params apply.
			// Recycled cells only get new text.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_hot_disease_layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.adapter_hot_disease_text)).setText(keywords.get(position));
		return convertView;
	}
}
