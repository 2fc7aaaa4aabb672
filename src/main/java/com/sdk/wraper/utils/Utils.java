/*
 * Network helpers for a carrier WAP setup: isCmwap tells whether the active connection is a mobile
 * network on the cmwap access point, getCmwapConnect opens an HTTP connection through the system
 * default proxy, and setCommonHttpHeader adds shared request headers.
 */
package com.sdk.wraper.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class Utils {

	// 当前网络是否为移动网络的 cmwap 接入点
	public static boolean isCmwap(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network both end as false below instead of
		// throwing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && "cmwap".equalsIgnoreCase(info.getExtraInfo());
	}

	// 通过接入点设置的代理打开连接（没有代理时直连）
	public static HttpURLConnection getCmwapConnect(String url) throws IOException {
		String host = Proxy.getDefaultHost();
		if (host == null)
			return (HttpURLConnection) new URL(url).openConnection();
		// Fully qualified because android.net.Proxy is imported under the same simple name.
		return (HttpURLConnection) new URL(url).openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host, Proxy.getDefaultPort())));
	}

	/**
	 * Must run before the connection is opened, since HttpURLConnection rejects request properties
	 * once connected.
	 */
	public static void setCommonHttpHeader(HttpURLConnection conn) {
		conn.setRequestProperty("Accept", "*/*");
		conn.setRequestProperty("Accept-Charset", "UTF-8");
		conn.setRequestProperty("Connection", "Keep-Alive");
	}
}
