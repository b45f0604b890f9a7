/*
 * Streams an HTTP response body into a file through OkHttp and reports integer progress
 * percentages to an optional listener after each 1 KB chunk. The client-and-URL overload returns
 * the Content-Length header value and turns any failure into -1. The Call overload returns nothing
 * and reports failure through listener.error instead. Both treat a non-2xx status as an
 * IOException before any file is opened.
 */
package com.message.presentation.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
	public static final String TAG = "X_Download";
	private static final String CONTENT_LENGTH_HEADER = "content-length";

	/**
	 * Convenience form with no progress listener.
	 */
	public static int download(OkHttpClient client, String url, File to) {
		return download(client, url, to, null);
	}

	/**
	 * process is called after each written chunk, and end only after the whole body has been
	 * written; error is called only by the Call overload.
	 */
	public interface DownloadListener {
		void process(int percent);

		void error(String errorMessage);

		void end() throws FileNotFoundException;
	}

	public static int download(OkHttpClient client, String url, File to,
			DownloadListener listener) {
		InputStream is = null;
		OutputStream os = null;
		try {
			Response response = client.newCall(new Request.Builder().url(url)
					.build()).execute();
			if (!response.isSuccessful()) {
				response.close();
				throw new IOException("HTTP " + response.code());
			}
			// A missing header yields -1; a non-numeric value throws NumberFormatException, which
			// the catch turns into a -1 return.
			int totalLength = Integer
					.parseInt(response.header(CONTENT_LENGTH_HEADER, "-1"));
			is = response.body().byteStream();
			os = new FileOutputStream(to);
			byte[] data = new byte[1024];
			double processed = 0;
			for (int count; (count = is.read(data)) != -1;) {
				os.write(data, 0, count);
				os.flush();
				if (null != listener) {
					processed += count;
					// processed is a double so the division is not truncated, e.g. 512 bytes of
					// 2048 gives 0.25 * 100 = 25.
					int percent = (int) (processed / totalLength * 100);
					listener.process(percent);
				}
			}
			if (null != listener)
				listener.end();
			// Returns the header length, not a count of bytes actually written.
			return totalLength;
		} catch (Throwable t) {
			Log.i(TAG, "fail to download", t);
			return -1;
		} finally {
			// The finally block closes both streams on success and on failure alike.
			CursorUtil.closeQuietly(is);
			CursorUtil.closeQuietly(os);
		}
	}

	public static void download(Call call, File to, DownloadListener listener)
			throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			Response response = call.execute();
			if (!response.isSuccessful()) {
				response.close();
				throw new IOException("HTTP " + response.code());
			}
			int totalLength = Integer
					.parseInt(response.header(CONTENT_LENGTH_HEADER, "-1"));
			is = response.body().byteStream();
			FileUtils.ensurePath(to.getAbsolutePath(), true);
			os = new FileOutputStream(to);
			byte[] data = new byte[1024];
			double processed = 0;
			int count;
			while ((count = is.read(data)) != -1) {
				os.write(data, 0, count);
				os.flush();
				if (null != listener) {
					processed += count;
					int percent = (int) (processed / totalLength * 100);
					listener.process(percent);
				}
			}
			// Streams are closed before the listener is told the download ended.
			CursorUtil.closeQuietly(is);
			CursorUtil.closeQuietly(os);
			if (null != listener)
				listener.end();
		} catch (Exception e) {
			// On failure the streams are closed, then the exception message, which may be null, is
			// passed to listener.error.
			CursorUtil.closeQuietly(is);
			CursorUtil.closeQuietly(os);
			e.printStackTrace();
			if (null != listener)
				listener.error(e.getMessage());
		}
	}
}
