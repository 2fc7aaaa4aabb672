/*
 * Callback for an HTTP request: gets the response text or a cancellation.
 */
package com.sdk.wraper.utils;

public interface SdkHttpListener {
	abstract public void onResponse(String resp);
	abstract public void onCancelled();
}
