package com.ts.tv.zys4xiaomi.search.ui;

import android.os.Bundle;

import com.ts.tv.zys4xiaomi.R;
import com.ts.tv.zys4xiaomi.base.ui.BaseZysFragmentActivity;

public class AboutUsFragmentActivity extends BaseZysFragmentActivity {
	AboutUsFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page content is AboutUsFragment, added into this layout's container. This class
		// sends no requests.
		setContentView(R.layout.activity_about_us);
		fragment = new AboutUsFragment();
		getFragmentManager().beginTransaction().add(R.id.webview, fragment).commit();
	}

}
