/*
 * Displays the fixed about-us layout as this fragment's page content. It holds no state and sends
 * no requests.
 */
package com.ts.tv.zys4xiaomi.search.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ts.tv.zys4xiaomi.R;
import com.ts.tv.zys4xiaomi.base.ui.BaseZysFragment;

public class AboutUsFragment extends BaseZysFragment {

	@Override
	protected void onContentCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setPageContentView(R.layout.fragment_about_us);
	}
}
