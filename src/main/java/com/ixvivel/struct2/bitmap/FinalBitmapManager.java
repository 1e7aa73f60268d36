/*
 * Hands out one lazily built FinalBitmap per image category from a single shared manager, keyed by
 * the five IMG_ constants. getFinalBitmap returns the stored instance for a key, or calls the
 * matching init method. That method configures a new FinalBitmap with its own disk cache
 * directory, size bounds and memory share, initialises it and stores it in map. Size bounds come
 * from the screen width, read once in the constructor. clearFinalBitmapManager closes and removes
 * every stored cache and drops the shared instance, so the next request starts over.
 */
package com.ixvivel.struct2.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ixvivel.struct2.bitmap.core.BitmapCommonUtils;
import com.ixvivel.struct2.bitmap.download.LocalFileDownloader;

import java.util.HashMap;
import java.util.Map;

public class FinalBitmapManager {

	/**
	 * Each key is used both as the map key and as the subdirectory name passed to
	 * BitmapCommonUtils.getDiskCacheDir, so every category gets its own disk cache.
	 */
	public static final String IMG_BIG = "img_big";
	public static final String IMG_SMALL = "img_small";
	public static final String IMG_LHT = "img_lht";
	public static final String IMG_XBIG = "img_xbig";
	public static final String IMG_LOCAL = "img_local";
	
	/**
	 * Holds at most one FinalBitmap per key; an entry is added only by the init method for that
	 * key.
	 */
	private Map<String, FinalBitmap> map;

	private Context mContext;

	private static FinalBitmapManager instance;

	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	/**
     * 默认宽度 （屏幕宽度/3）
     */
    private int defaultWidth;
	
	/**
	 * Both widths are fixed here from the display metrics. For example, a 1080 px wide screen
	 * gives screenWidth 1080 and defaultWidth 360.
	 */
	private FinalBitmapManager(Context context) {
		mContext = context.getApplicationContext();
		map = new HashMap<String, FinalBitmap>();
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;	
        defaultWidth = dm.widthPixels / 3;	
	}

	/**
	 * The context is used only when no instance exists, on the first call or after
	 * clearFinalBitmapManager; later calls ignore the argument.
	 */
	public static FinalBitmapManager getFinalBitmapManager(Context context) {
		if (instance == null)
			instance = new FinalBitmapManager(context);
		return instance;
	}

	/**
	 * After this, a caller still holding the old manager sees an empty map, and
	 * getFinalBitmapManager builds a new manager.
	 */
	public void clearFinalBitmapManager() {
		FinalBitmap fb = null;
		if (map != null) {
			fb = map.remove(IMG_BIG);
			if (fb != null) {
				fb.closeCache();
			}
			fb = map.remove(IMG_XBIG);
			if (fb != null) {
                fb.closeCache();
            }
			fb = map.remove(IMG_LHT);
			if (fb != null) {
				fb.closeCache();
			}
			fb = map.remove(IMG_SMALL);
			if (fb != null) {
				fb.closeCache();
			}
			fb = map.remove(IMG_LOCAL);
			if (fb != null) {
				fb.closeCache();
			}
		}

		if (instance != null)
			instance = null;
	}

	public FinalBitmap getFinalBitmap(String path) {
		FinalBitmap fb = null;
		// A stored instance wins. Otherwise the matching init method below creates one and also
		// stores it, so later calls reuse it.
		if (map != null && map.get(path) != null) {
			fb = map.get(path);
		} else if (IMG_BIG.equals(path)) {
			// 大头像
			fb = initImgBig();
		} else if (IMG_SMALL.equals(path)) {
            // 小头像
			fb = initImgSmall();
		} else if (IMG_LHT.equals(path)) {
            // 露画头
			fb = initImgLht();
		} else if (IMG_XBIG.equals(path)) {
            // 超大头像图来显示图片缩略图
			fb = initImgXbig();
		} else if (IMG_LOCAL.equals(path)) {
            // 访问本地图片
			fb = initImgLocal();
		} else {
			// An unknown key is only logged: null is returned and nothing is stored.
			Log.e("FinalBitmapManager", "path error:=====>>getFinalBitmap(String path)");
		}
		return fb;
	}

	/**
	 * Square bounds of screenWidth, for example 1080 by 1080, with a 0.15 memory share.
	 */
	private FinalBitmap initImgBig() {
		if (map == null) {
			map = new HashMap<String, FinalBitmap>();
		}
		FinalBitmap mFinalBitmap = new FinalBitmap(mContext.getApplicationContext());
		// 缓存路径
		mFinalBitmap.configDiskCachePath(BitmapCommonUtils.getDiskCacheDir(mContext, IMG_BIG).getAbsolutePath());
		// 缓存大小
		mFinalBitmap.configMemoryCachePercent(0.15f);
		mFinalBitmap.configBitmapMaxHeight(screenWidth);
    	mFinalBitmap.configBitmapMaxWidth(screenWidth);
		
		// Every init method makes all its config calls before init().
		mFinalBitmap.init();
		
		map.put(IMG_BIG, mFinalBitmap);
		return mFinalBitmap;
	}
	
	/**
	 * Same bounds as IMG_BIG but a smaller 0.1 memory share.
	 */
	private FinalBitmap initImgLht() {
        if (map == null) {
            map = new HashMap<String, FinalBitmap>();
        }
        FinalBitmap mFinalBitmap = new FinalBitmap(mContext.getApplicationContext());
        // 缓存路径
        mFinalBitmap.configDiskCachePath(BitmapCommonUtils.getDiskCacheDir(mContext, IMG_LHT).getAbsolutePath());
        mFinalBitmap.configBitmapMaxHeight(screenWidth);
        mFinalBitmap.configBitmapMaxWidth(screenWidth);
        // 缓存大小
        mFinalBitmap.configMemoryCachePercent(0.1f);
        mFinalBitmap.init();
        
        map.put(IMG_LHT, mFinalBitmap);
        return mFinalBitmap;
    }
    
    /**
     * Bounds are twice the screen width, for example 2160 by 2160 on a 1080 px screen.
     */
    private FinalBitmap initImgXbig() {
        if (map == null) {
            map = new HashMap<String, FinalBitmap>();
        }
        FinalBitmap mFinalBitmap = new FinalBitmap(mContext.getApplicationContext());
        // 缓存路径
        mFinalBitmap.configDiskCachePath(BitmapCommonUtils.getDiskCacheDir(mContext, IMG_XBIG).getAbsolutePath());
        // 最大尺寸 2*屏幕宽度
        mFinalBitmap.configBitmapMaxHeight(2*screenWidth);
        mFinalBitmap.configBitmapMaxWidth(2*screenWidth);
        mFinalBitmap.configMemoryCachePercent(0.15f);
        mFinalBitmap.init();
        
        map.put(IMG_XBIG, mFinalBitmap);
        return mFinalBitmap;
    } 
    
	
	/**
	 * Smallest bounds, defaultWidth square (360 on a 1080 px screen), with size calculation on
	 * decode, the largest memory share (0.2) and PNG as the compress format.
	 */
	private FinalBitmap initImgSmall() {
		if (map == null) {
			map = new HashMap<String, FinalBitmap>();
		}
		FinalBitmap mFinalBitmap = new FinalBitmap(mContext.getApplicationContext());
		// 缓存路径
		mFinalBitmap.configDiskCachePath(BitmapCommonUtils.getDiskCacheDir(mContext, IMG_SMALL).getAbsolutePath());
		// 大小
    	mFinalBitmap.configBitmapMaxHeight(defaultWidth);
    	mFinalBitmap.configBitmapMaxWidth(defaultWidth);
		mFinalBitmap.configCalculateBitmapSizeWhenDecode(true);
		mFinalBitmap.configMemoryCachePercent(0.2f);
		mFinalBitmap.configCompressFormat(Bitmap.CompressFormat.PNG);
		mFinalBitmap.init();
		
		map.put(IMG_SMALL, mFinalBitmap);
		return mFinalBitmap;
	}
	
	/**
	 * The LocalFileDownloader makes this instance read its source string as a local file path
	 * instead of downloading it, with the same 2x screen-width bounds as IMG_XBIG.
	 */
	private FinalBitmap initImgLocal() {
        if (map == null) {
            map = new HashMap<String, FinalBitmap>();
        }
        FinalBitmap mFinalBitmap = new FinalBitmap(mContext.getApplicationContext());
        // 缓存路径
        mFinalBitmap.configDiskCachePath(BitmapCommonUtils.getDiskCacheDir(mContext, IMG_LOCAL).getAbsolutePath());
        // 从本地文件读取
        mFinalBitmap.configDownlader(new LocalFileDownloader());
        mFinalBitmap.configBitmapMaxHeight(2*screenWidth);
        mFinalBitmap.configBitmapMaxWidth(2*screenWidth);
        mFinalBitmap.configMemoryCachePercent(0.15f);
        mFinalBitmap.init();
        
        map.put(IMG_LOCAL, mFinalBitmap);
        return mFinalBitmap;
    } 
	
}
