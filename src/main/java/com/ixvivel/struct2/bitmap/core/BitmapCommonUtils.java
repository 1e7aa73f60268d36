/*
 * Resolves a named subfolder of the app's cache directory; the folder is not created here.
 */
package com.ixvivel.struct2.bitmap.core;

import android.content.Context;

import java.io.File;

/**
 * 图片缓存工具
 */
public class BitmapCommonUtils {

	/**
	 * 应用缓存目录下名为uniqueName的文件夹
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}
}
