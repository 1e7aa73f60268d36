/*
 * Binds a list of QuestionConversationBean items to ListView rows, where each row holds both a
 * user bubble and a doctor bubble and shows only one of them, chosen by the item's type. getView
 * reuses row views through a ViewHolder stored in the tag, so findViewById runs only when a row is
 * first inflated. Type 1 rows show the user's text, with a title, sex and age header on row 0.
 * Type 3 rows show the doctor's text and, when a QuestionDoctorBean was given, that doctor's name
 * and face loaded through FinalBitmap.
 */
package com.ts.tv.zys4xiaomi.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.struct2.bitmap.FinalBitmap;
import com.ixvivel.struct2.bitmap.FinalBitmapManager;
import com.ts.tv.zys4xiaomi.R;
import com.ts.tv.zys4xiaomi.search.bean.QuestionConversationBean;
import com.ts.tv.zys4xiaomi.search.bean.QuestionDoctorBean;
import com.ts.tv.zys4xiaomi.utils.TimeUtil;

import java.util.List;

/**
 * 问题对话列表的适配器
 */
public class QuestionConversationAdapter extends BaseAdapter {

	private Context mContext;
	private FinalBitmap fBmp;
	private List<QuestionConversationBean> conversationList;
	/**
	 * May be null; then getView skips setting the name and face for doctor rows.
	 */
	private QuestionDoctorBean doctorInfo = null;

	/**
	 * The list is held by reference, so later changes to it show only after notifyDataSetChanged.
	 * Images load through the IMG_SMALL FinalBitmap instance.
	 */
	public QuestionConversationAdapter(Context context, List<QuestionConversationBean> conversationList,
			QuestionDoctorBean doctor) {
		fBmp = FinalBitmapManager.getFinalBitmapManager(context).getFinalBitmap(FinalBitmapManager.IMG_SMALL);
		this.mContext = context;
		this.conversationList = conversationList;
		doctorInfo = doctor;
	}

	@Override
	public int getCount() {
		return conversationList.size();
	}

	@Override
	public Object getItem(int position) {
		return conversationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		QuestionConversationBean question = conversationList.get(position);
		int type = question.getType();
		// A new row is inflated and its child views are looked up once; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_question_detail_conversation_list,
					null);
			viewHolder = new ViewHolder();
			viewHolder.vgDoctorLayout = (ViewGroup) convertView.findViewById(R.id.adapter_question_detail_conversation_list_ll_doctor);
			viewHolder.tvUserContent = (TextView) convertView.findViewById(R.id.adapter_question_detail_conversation_list_tv_user_content);
			viewHolder.tvUserDate = (TextView) convertView.findViewById(R.id.adapter_question_detail_conversation_list_tv_user_date);
			viewHolder.vgUserLayout = (ViewGroup) convertView.findViewById(R.id.adapter_question_detail_conversation_list_ll_user);
			viewHolder.ivDoctorFace = (ImageView) convertView
					.findViewById(R.id.adapter_question_detail_conversation_list_iv_user_face);
			viewHolder.tvDoctorContent = (TextView) convertView.findViewById(R.id.adapter_question_detail_conversation_list_tv_doctor_content);
			viewHolder.tvDoctorName = (TextView) convertView.findViewById(R.id.adapter_question_detail_conversation_list_tv_doctor_info);
			viewHolder.tvDoctorDate = (TextView) convertView.findViewById(R.id.adapter_question_detail_conversation_list_tv_doctor_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Type 1 is a user message and type 3 a doctor message; each branch hides the other
		// bubble, so a recycled row that last showed the other type does not keep it visible.
		if (type == 1) {
			viewHolder.vgDoctorLayout.setVisibility(View.GONE);
			viewHolder.vgUserLayout.setVisibility(View.VISIBLE);
			String strHeader = "";
			// Only row 0 with a non-empty title gets the title, sex and age header. The text goes
			// through Html.fromHtml, so <br/> and &nbsp; become line breaks and spaces.
			if (!TextUtils.isEmpty(question.getTitle()) && position == 0) {
				strHeader = "标题：" + question.getTitle() + "<br/>性别：" + question.getSex() + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;年龄："
						+ question.getAge() + "<br/><br/>内容：";
			}
			viewHolder.tvUserContent.setText(Html.fromHtml(strHeader + question.getContent()));
			// The stored time is treated as seconds and multiplied by 1000L to get milliseconds;
			// the L forces long arithmetic, so 1,700,000,000 becomes 1,700,000,000,000 without int
			// overflow.
			viewHolder.tvUserDate.setText(TimeUtil.dateToString(question.getTime() * 1000L, "yyyy-MM-dd"));
		} else if (type == 3) {
			viewHolder.vgDoctorLayout.setVisibility(View.VISIBLE);
			viewHolder.vgUserLayout.setVisibility(View.GONE);
			// Doctor text is set as plain text and is not run through Html.fromHtml as the user
			// branch is.
			viewHolder.tvDoctorContent.setText(question.getContent());
			viewHolder.tvDoctorDate.setText(TimeUtil.dateToString(question.getTime() * 1000L, "yyyy-MM-dd"));
			if (doctorInfo != null) {
				viewHolder.tvDoctorName.setText(doctorInfo.getDocname());
				// Loads the face URL into the ImageView, passing ic_default_doctor_face for both
				// drawable arguments.
				fBmp.display(viewHolder.ivDoctorFace, doctorInfo.getFace(), R.drawable.ic_default_doctor_face,
						R.drawable.ic_default_doctor_face);
			}
		}

		return convertView;
	}

	/**
	 * Caches a row's child views in its tag, so rebinding a recycled row skips findViewById.
	 */
	static final class ViewHolder {
		public TextView tvUserContent;
		public TextView tvUserDate;
		public TextView tvDoctorDate;
		public TextView tvDoctorName;
		public TextView tvDoctorContent;
		public ImageView ivDoctorFace;
		int flag;
		public ViewGroup vgUserLayout;
		public ViewGroup vgDoctorLayout;
	}
}
