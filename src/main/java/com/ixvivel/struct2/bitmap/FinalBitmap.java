/*
 * Loads images into ImageViews through three tiers: a byte-bounded in-memory LRU, a directory of
 * re-encoded image files, and a pluggable Downloader, with decoding capped at a configured width
 * and height. The config setters only store fields, and init() reads them once to build the cache,
 * the directory and a two-thread pool, so every config call must come before init(), and display()
 * needs init() to have run. display() runs on the main thread and hands misses to the pool. Each
 * result is posted back through mainHandler, where the requested map drops it if the view has
 * since asked for another url.
 */
package com.ixvivel.struct2.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.ixvivel.struct2.bitmap.download.Downloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：内存缓存、磁盘缓存、下载，解码时限制尺寸，结果在主线程显示。先调用config方法，再调用init
 */
public class FinalBitmap {

	private static final String TAG = "FinalBitmap";

	private final Context mContext;
	/**
	 * Bound to the main looper, so runnables posted from pool threads run on the UI thread, where
	 * the ImageView may be touched.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The url each ImageView asked for last, so a recycled row shows only its own image.
	 */
	private final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

	private String diskCachePath;
	/**
	 * Worked example: with the default 0.1 and a 256 MB heap limit, the memory cache may hold
	 * about 25.6 MB of bitmap bytes.
	 */
	private float memoryCachePercent = 0.1f;
	/**
	 * Integer.MAX_VALUE means no bound, so decode() returns bitmaps untouched unless a setter
	 * lowers one of these.
	 */
	private int maxWidth = Integer.MAX_VALUE, maxHeight = Integer.MAX_VALUE;
	private boolean calculateSizeWhenDecode;
	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	/**
	 * Replaced by configDownlader; loadBitmap reads this field each time it runs, not once at
	 * init().
	 */
	private Downloader downloader = new HttpDownloader();

	/**
	 * These three stay null until init() runs; display() and closeCache() dereference them without
	 * checks.
	 */
	private LruCache<String, Bitmap> memoryCache;
	private File diskCacheDir;
	private ExecutorService executor;

	public FinalBitmap(Context context) {
		// Only the application context is kept, so an Activity passed in is not held; it supplies
		// the default cache directory.
		mContext = context.getApplicationContext();
	}

	public void configDiskCachePath(String path) {
		diskCachePath = path;
	}

	/**
	 * 内存缓存占虚拟机最大内存的比例
	 */
	public void configMemoryCachePercent(float percent) {
		memoryCachePercent = percent;
	}

	public void configBitmapMaxHeight(int height) {
		maxHeight = height;
	}

	public void configBitmapMaxWidth(int width) {
		maxWidth = width;
	}

	/**
	 * true时解码时按最大尺寸采样，false时先完整解码再缩放
	 */
	public void configCalculateBitmapSizeWhenDecode(boolean calculate) {
		calculateSizeWhenDecode = calculate;
	}

	public void configCompressFormat(Bitmap.CompressFormat format) {
		compressFormat = format;
	}

	public void configDownlader(Downloader downloader) {
		this.downloader = downloader;
	}

	public void init() {
		// The memory budget is in bytes: maxMemory times the percent, truncated to int. Math.max
		// keeps it at least 1 because LruCache rejects a max size of zero or less, which a percent
		// of 0 would produce.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() * memoryCachePercent);
		memoryCache = new LruCache<String, Bitmap>(Math.max(cacheSize, 1)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries are weighed by pixel bytes, not counted, so a 1000x500 ARGB_8888 bitmap
				// uses 2,000,000 of the budget.
				return bitmap.getByteCount();
			}
		};
		// A configured path wins, otherwise the app cache directory is used; the mkdirs result is
		// not checked, so a directory that cannot be created only shows up later as logged write
		// failures.
		diskCacheDir = diskCachePath != null ? new File(diskCachePath) : mContext.getCacheDir();
		diskCacheDir.mkdirs();
		// Two workers, so at most two loads download or decode at once and the rest wait in the
		// queue.
		executor = Executors.newFixedThreadPool(2);
	}

	/**
	 * 清空内存缓存和磁盘缓存
	 */
	public void closeCache() {
		memoryCache.evictAll();
		// Deletes only the top-level files of the directory; loadBitmap writes flat files there,
		// so that covers its entries.
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * 先显示loadingRes，再依次从内存、磁盘、下载取图；url为空或加载失败时显示failRes
	 */
	public void display(final ImageView imageView, final String url, int loadingRes, final int failRes) {
		// This is recorded before either early return, so the latest call always wins. Even an
		// empty url makes a still-running older load for this view discard its result.
		requested.put(imageView, url);
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(failRes);
			return;
		}
		// A memory hit is shown synchronously, with no loading image and no thread hop.
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(loadingRes);
		// Everything inside runs on a pool thread; only the inner posted runnable touches the
		// view.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				if (bitmap != null) {
					// The bitmap is cached even if the view has moved on, so the next display of
					// this url is a memory hit.
					memoryCache.put(url, bitmap);
				}
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						// Compares against the url this view asked for last, so a recycled row
						// keeps its newer image or fail image. url is non-empty here, so equals is
						// never called on null.
						if (!url.equals(requested.get(imageView))) {
							return;
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageResource(failRes);
						}
					}
				});
			}
		});
	}

	private Bitmap loadBitmap(String url) {
		// The file name is the hex form of url.hashCode(), so a url maps to the same file for
		// every instance that shares this directory.
		File file = new File(diskCacheDir, Integer.toHexString(url.hashCode()));
		if (file.exists()) {
			// Disk hits skip decode(). They were bounded before being written, so they come back
			// within the limits that applied when they were stored, not the current ones.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			// A file that fails to decode falls through to a fresh download, which then overwrites
			// it.
			if (bitmap != null) {
				return bitmap;
			}
		}
		// The whole image is buffered in memory because decode() may read the bytes twice, once
		// for bounds and once for pixels.
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		if (!downloader.downloadToLocalStreamByUrl(url, data)) {
			return null;
		}
		Bitmap bitmap = decode(data.toByteArray());
		if (bitmap != null) {
			try {
				OutputStream out = new FileOutputStream(file);
				// The bounded bitmap is stored, not the downloaded bytes, re-encoded at quality 90
				// in compressFormat. PNG is lossless and ignores the quality value.
				bitmap.compress(compressFormat, 90, out);
				out.close();
			} catch (Exception e) {
				// A failed write only loses the disk copy; the decoded bitmap is still returned
				// and shown.
				Log.w(TAG, "disk cache write failed: " + e);
			}
		}
		return bitmap;
	}

	private Bitmap decode(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (calculateSizeWhenDecode) {
			// This first pass fills only outWidth and outHeight and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// The sample doubles until both sides fit. For outWidth 1000 and maxWidth 300 it goes
			// 1, 2, 4, and the decode comes out about 250 wide. If the bounds pass fails, outWidth
			// is -1, so the loop never runs and the sample stays 1.
			while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
				sample *= 2;
			}
			// Fresh options, so inJustDecodeBounds is false again and the second pass returns
			// pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// null (undecodable bytes) and bitmaps already within both bounds are returned as they
		// are.
		if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
			return bitmap;
		}
		// One factor for both sides keeps the aspect ratio. Fitting 1000x500 into 400x400 gives
		// min(0.4, 0.8) = 0.4, so 400x200. Math.max stops a very thin image from collapsing to 0
		// pixels.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	/**
	 * 默认下载器：HTTP GET
	 */
	private static class HttpDownloader implements Downloader {

		/**
		 * Default fetch: only a 200 response counts, and its body is copied to the stream in 8 KB
		 * chunks.
		 */
		@Override
		public boolean downloadToLocalStreamByUrl(String urlString, OutputStream outputStream) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
				try {
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return false;
					}
					InputStream in = conn.getInputStream();
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
					}
					in.close();
					return true;
				} finally {
					// Runs on every path, including the early false for a non-200 status.
					conn.disconnect();
				}
			} catch (Exception e) {
				// Every error becomes a logged false, so FinalBitmap never sees an exception.
				// Bytes written before the failure stay in the stream, but loadBitmap discards
				// them on false.
				Log.w(TAG, "download failed " + urlString + ": " + e);
				return false;
			}
		}
	}
}
