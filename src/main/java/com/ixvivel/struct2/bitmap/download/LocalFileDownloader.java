/*
 * Copies a local file, one byte at a time through buffered streams, into an output stream supplied
 * by the caller, acting as a Downloader whose source is a file path. FlushedInputStream wraps the
 * input so that skip keeps going when the underlying stream skips nothing.
 */
package com.ixvivel.struct2.bitmap.download;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalFileDownloader implements Downloader {

	private static final int IO_BUFFER_SIZE = 8 * 1024;
	private static final String TAG = "LocalFileDownloader";

	@Override
	public boolean downloadToLocalStreamByUrl(String filePath, OutputStream outputStream) {
		FlushedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new FlushedInputStream(new BufferedInputStream(new FileInputStream(filePath), IO_BUFFER_SIZE));
			out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
			int b;
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			// Returns true only after the whole file is copied and flushed. Any exception is logged
			// and gives false.
			out.flush();
			return true;
		} catch (final IOException e) {
			Log.e(TAG, "Error in downloadBitmap - " + filePath + " : " + e);
		} catch (final NumberFormatException ne) {
			Log.e(TAG, "Error in downloadBitmap - " + filePath + " : " + ne);
		} catch (final Exception ne) {
			Log.e(TAG, "Error in downloadBitmap - " + filePath + " : " + ne);
		} finally {
			try {
				// Closing out also flushes it and closes the caller's outputStream, which
				// therefore cannot be written afterwards. Errors while closing are ignored and do
				// not change the result.
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (final IOException e) {
			}
		}
		return false;
	}

	/**
	 * 底层流 skip 返回 0 时改为读取一个字节，直到跳过指定字节数或到达流末尾
	 */
	public class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(final InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(final long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int oneByte = read();
					if (oneByte < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}

	}

}
