/*
 * Empty FragmentActivity subclass that BaseZysFragmentActivity extends, adding no members.
 */
package com.ts.tv.zys4xiaomi.base;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity{
	
}
