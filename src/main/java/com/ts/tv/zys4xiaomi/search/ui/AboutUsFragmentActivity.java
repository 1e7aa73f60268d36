package com.ts.tv.zys4xiaomi.search.ui;

import android.os.Bundle;

import com.ts.tv.zys4xiaomi.R;
import com.ts.tv.zys4xiaomi.base.ui.BaseZysFragmentActivity;

public class AboutUsFragmentActivity extends BaseZysFragmentActivity {
	AboutUsFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All page content comes from this layout. This class sends no requests.
		setContentView(R.layout.activity_about_us);
	}

}
