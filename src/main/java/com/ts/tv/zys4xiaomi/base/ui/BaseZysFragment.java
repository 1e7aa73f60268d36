/*
 * Base fragment that calls initVariables in onCreate, before any view exists. In onCreateView it
 * inflates base_page_layout as the unattached root and hands control to the subclass's
 * onContentCreate. Subclasses fill that root through setPageContentView, which does nothing until
 * onCreateView has set both the inflater and the root. Both showToast overloads share one Toast
 * instance.
 */
package com.ts.tv.zys4xiaomi.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ts.tv.zys4xiaomi.R;
import com.ts.tv.zys4xiaomi.ZYSApplication;
import com.ts.tv.zys4xiaomi.base.BaseFragment;
import com.ts.tv.zys4xiaomi.base.IBase;

/**
 * 自定义的Fragment基类：
 * 1.所有点击事件绑定到onClick统一实现
 * 2.showToast方法，对toast实例的复用
 */
public abstract class BaseZysFragment extends BaseFragment implements View.OnClickListener, IBase {

	protected Toast toast;

	// base_page_layout布局里的控件
	protected ViewGroup vgPageContent;

	protected LayoutInflater mInflater;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariables();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		// attachToRoot is false because the framework adds the returned view to container itself.
		vgPageContent = (ViewGroup) inflater.inflate(R.layout.base_page_layout, container, false);
		onContentCreate(inflater, container, savedInstanceState);

		return vgPageContent;
	}

	@Override
	public void setPageContentView(int resId) {
		if(mInflater != null && vgPageContent != null){
			mInflater.inflate(resId, vgPageContent, true);
		}
	}

	@SuppressWarnings("unused")
	protected abstract void onContentCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public void initVariables() {

	}

	@Override
	public void setTitleViews() {

	}

	@Override
	public void setViews() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void showToast(final String content) {
		if (toast == null) {
			// The string overload builds the Toast on the host activity and the resource overload
			// on ZYSApplication.mContext; whichever runs first fixes the context of the shared
			// instance.
			toast = Toast.makeText(getActivity(), content, Toast.LENGTH_LONG);
		} else {
			toast.setText(content);
		}
		toast.show();
	}

	@Override
	public void showToast(int resId) {
		if (toast == null) {
			toast = Toast.makeText(ZYSApplication.mContext, resId, Toast.LENGTH_LONG);
		} else {
			toast.setText(resId);

		}
		toast.show();
	}

}
