package com.ts.tv.zys4xiaomi.base;

import android.app.Activity;

/**
 * Activity基类：
 */
public abstract class BaseActivity extends Activity {
}
