/*
 * Fetch step of FinalBitmap: writes one image's bytes to a stream and returns true on success.
 */
package com.ixvivel.struct2.bitmap.download;

import java.io.OutputStream;

/**
 * 把一张图片的数据写入outputStream，成功时返回true
 */
public interface Downloader {

	boolean downloadToLocalStreamByUrl(String urlString, OutputStream outputStream);
}
