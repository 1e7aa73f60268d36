/*
 * Base FragmentActivity that listens for the app-wide exit broadcast while it is alive and shows
 * base_page_layout. Unless interapt() returns true, it looks up the page container before calling
 * initVariables and setTitleViews. Pages add their own layout into that container with
 * setPageContentView. A single Toast serves both showToast overloads, the back key finishes the
 * page with an AnimationUtil transition, and lifecycle callbacks are reported to MobclickAgent.
 */
package com.ts.tv.zys4xiaomi.base.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ts.tv.zys4xiaomi.R;
import com.ts.tv.zys4xiaomi.base.BaseFragmentActivity;
import com.ts.tv.zys4xiaomi.base.IBase;
import com.ts.tv.zys4xiaomi.utils.AnimationUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 自定义的FragmentActivity基类：
 * 1.所有点击事件绑定到onClick统一实现
 * 2.重写onKeyDown方法，给back按键绑定返回事件的处理（结束当前activity）
 * 3.showToast方法，对toast实例的复用
 * 4.设置了自己的广播接收器，接收广播，做退出操作
 */
public class BaseZysFragmentActivity extends BaseFragmentActivity implements View.OnClickListener, IBase {

	protected Toast toast;

	// title_layout布局里的控件
	protected TextView tvTitleText;
	protected Button btnTitleLeft, btnTitleRight;
	// base_page_layout布局里的控件
	protected ViewGroup vgPageContent;


	/**
	 * 广播接受者,收到退出广播时结束当前页面
	 */
	BroadcastReceiver exitReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.ts.zys.intent.ACTION_EXIT_APP".equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 添加退出广播接收
		registerReceiver(exitReceiver, new IntentFilter("com.ts.zys.intent.ACTION_EXIT_APP"));

		setContentView(R.layout.base_page_layout);

		// If interapt() is true, the container lookup and setup are skipped, leaving vgPageContent
		// null, and onInterapt handles the page.
		if (interapt()) {
			onInterapt();
		} else {
			vgPageContent = (ViewGroup) findViewById(R.id.base_page_container);
			initVariables();
			setTitleViews();

		}
	}

	@Override
	public void setPageContentView(int resId) {
		LayoutInflater.from(this).inflate(resId, vgPageContent, true);

	}

	protected void onInterapt() {
		// Checks interapt() again, so exitApp runs only while the condition still holds.
		if (interapt()) {
			exitApp();
		}
	}

	private void exitApp() {
		showToast("登陆信息丢失，请重新登陆");
		// Pages registered for this action finish; then notification id 1 is cancelled and
		// System.exit(0) ends the process, so nothing after it runs.
		this.sendBroadcast(new Intent("com.ts.zys.intent.ACTION_EXIT_APP"));
		// Cancel Notification
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
		// Kill program
		System.exit(0);
	}

	protected boolean interapt() {
		return false;
	}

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
		// Reuses one Toast made on the application context and only updates its text on later
		// calls.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG);
		} else {
			toast.setText(content);

		}
		toast.show();
	}

	@Override
	public void showToast(int resId) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG);
		} else {
			toast.setText(resId);

		}
		toast.show();
	}


	@Override
	protected void onDestroy() {
		if (exitReceiver != null) {
			// Undoes the registerReceiver from onCreate; a receiver left registered past onDestroy
			// leaks this activity.
			unregisterReceiver(exitReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// A repeat count of 0 limits handling to the first press; other keys and repeated events
		// go to FragmentActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			doBackAction();
			handled = true; // 将handle置为true,表示处理完这个事件了,不用再传递给其他view处理
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	protected void doBackAction() {
			// finish() runs first, then the AnimationUtil transition is applied to this activity.
			finish();
			AnimationUtil.pushRightInAndOut(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, each made after the framework call.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
