/*
 * Backs the disease dialog grid, with one text cell per name. A click sends the cell's position to
 * the supplied Handler as an empty message, so the receiver must look the name up in the same list
 * it gave the adapter.
 */
package com.ts.tv.zys4xiaomi.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.tv.zys4xiaomi.R;

import java.util.ArrayList;

/**
 * 疾病列表弹出层的适配器。点击疾病名时把它的序号作为msg.what发给handler；列表为null时不显示任何格子
 */
public class DialogDiseaseAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> diseaseList;
	private Handler handler;

	public DialogDiseaseAdapter(Context context, ArrayList<String> diseaseList, Handler handler) {
		this.mContext = context;
		this.diseaseList = diseaseList;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so the grid stays empty instead of failing.
		return diseaseList == null ? 0 : diseaseList.size();
	}

	@Override
	public Object getItem(int position) {
		return diseaseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_dialog_diseases_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.adapter_dialog_disease_list_text)).setText(diseaseList.get(position));
		// A new listener on every bind captures this call's position, so a recycled cell reports
		// the row it now shows, not an older one.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position becomes msg.what; no name or object travels with the message.
				handler.sendEmptyMessage(position);
			}
		});
		return convertView;
	}
}
