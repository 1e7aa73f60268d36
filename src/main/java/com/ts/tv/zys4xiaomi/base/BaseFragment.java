package com.ts.tv.zys4xiaomi.base;

import android.app.Fragment;

/**
 * Fragment基类：
 */
public abstract class BaseFragment extends Fragment {
}
