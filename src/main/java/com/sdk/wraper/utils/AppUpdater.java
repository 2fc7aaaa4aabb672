/*
 * On its own thread, downloads a URL into an app-private QihooDl folder and then passes the saved
 * path to a listener on the main thread. run needs a 200 or 206 status and a positive
 * Content-Length, and it calls back only when the bytes written equal that length. Any failure
 * ends the thread with no callback.
 */
package com.sdk.wraper.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AppUpdater extends Thread {
	private Context mContext;
	private String mUpdateUrl;
	private int mFileSize;
	private static final String TAG = AppUpdater.class.getSimpleName();
	private AppUpdaterListener mListener;

	private static final int RECV_BUF_SIZE = 10 * 1024;
	private static final int TIME_OUT = 30000;

	public AppUpdater(Context context, String url, AppUpdaterListener listener) {
		mUpdateUrl = url;
		mContext = context;
		mListener = listener;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(mUpdateUrl);
			HttpURLConnection conn;
			if (Utils.isCmwap(mContext)) {
				conn = Utils.getCmwapConnect(mUpdateUrl);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			Utils.setCommonHttpHeader(conn);
			int statusCode = conn.getResponseCode();

			if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {
				Map<String, String> map = getHttpResponseHeader(conn);
				String size = map.get("content-length");
				// A missing header gives -1, and the return below then skips the download.
				mFileSize = size == null ? -1 : (int) Long.parseLong(size);
				Log.d(TAG, "mFileSize:" + mFileSize);
				if (mFileSize <= 0) {
					return;
				}
				InputStream is = conn.getInputStream();
				int readed = 0;
				byte[] buffer = new byte[RECV_BUF_SIZE];
				final String directory = mContext.getFilesDir().getAbsolutePath()
						+ "/QihooDl";
				File file = new File(directory);
				if (!file.exists()) {
					file.mkdirs();
				}
				final String apkName = getFileName();
				RandomAccessFile rafile = new RandomAccessFile(new File(file,
						apkName), "rw");
				// Truncating first means no stale bytes from an earlier file remain after the new
				// data.
				rafile.setLength(0);
				int total = 0;
				while (true) {
					readed = is.read(buffer, 0, RECV_BUF_SIZE);
					if (readed == -1) {
						break;
					}
					rafile.write(buffer, 0, readed);
					total += readed;
				}

				rafile.close();
				is.close();
				// If the count differs, for example 9,000 bytes read against a length of 10,240,
				// the file stays on disk but no callback is sent.
				if (total != mFileSize) {
					return;
				}

				Log.d(TAG, "start install");
				// Posting to the main looper runs the listener on the UI thread, not on this
				// worker.
				new Handler(mContext.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						if (mListener != null) {
							mListener.onDownloadFinished(directory + "/" + apkName);
						}
					}
				});
			} else {
				Log.d(TAG, "http status Code:" + statusCode);
				return;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The loop stops at the first index with no value. Entries with a null key are skipped. Keys
	 * are lower-cased, so the server's casing of content-length does not matter.
	 */
	private Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
		Map<String, String> header = new LinkedHashMap<String, String>();
		int i = 0;
		while (true) {
			String value = http.getHeaderField(i);
			if (value == null) {
				break;
			}
			String key = http.getHeaderFieldKey(i);
			if (key != null) {
				header.put(key.toLowerCase(Locale.getDefault()), value);
			}
			i++;
		}
		return header;
	}

	/**
	 * Takes the last path segment before any query, so a path ending in /a/game.apk with a query
	 * string gives game.apk. A path ending in a slash gives unknow.apk.
	 */
	private String getFileName() {
		String[] str = mUpdateUrl.split("\\?");
		if (str[0] != null && !str[0].equals("")) {
			String s = str[0].substring(str[0].lastIndexOf("/") + 1);
			if (s != null && !s.equals("")) {
				return s;
			}
		}
		return "unknow.apk";
	}

	public static interface AppUpdaterListener {
		public void onDownloadFinished(String filePath);
	}
}
