/*
 * Shows a loading screen for three seconds, then opens the search screen with a slide animation
 * and closes itself. The delay is one empty message posted to a handler owned by the activity, and
 * onDestroy clears that handler.
 */
package com.ts.tv.zys4xiaomi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;

import com.ixvivel.struct2.utils.WaderDebug;
import com.ts.tv.zys4xiaomi.search.ui.SearchFragmentActivity;
import com.ts.tv.zys4xiaomi.utils.AnimationUtil;
import com.umeng.analytics.MobclickAgent;

public class LoadingActivity extends Activity {

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
    	WaderDebug.showUrlMsg=false;
        setContentView(R.layout.activity_loading);
        handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				startActivity(new Intent(LoadingActivity.this,SearchFragmentActivity.class));
				AnimationUtil.pushLeftInAndOut(LoadingActivity.this);
				// Finishing after starting the search screen takes this screen off the back stack,
				// so Back from search does not return here.
				finish();
			}
        };
        // The empty message serves only as a timer, because handleMessage ignores its contents;
        // 3000 ms gives the three second delay.
        handler.sendMessageDelayed(handler.obtainMessage(), 3000);
    }

    @Override
    protected void onDestroy() {
        // Leaving within the 3 s cancels the pending open of the search screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.loading, menu);
        return true;
    }

}
