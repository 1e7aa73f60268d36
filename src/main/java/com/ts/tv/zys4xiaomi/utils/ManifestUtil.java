/*
 * Returns a fixed channel name; the context is not read.
 */
package com.ts.tv.zys4xiaomi.utils;

import android.content.Context;

public class ManifestUtil{

    public static String getUmengChanel(Context context) {
        return "xiaomi";
    }
}
