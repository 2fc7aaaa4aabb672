/*
 * Callback that receives an update check result as one string.
 */
package com.sdk.wraper.pjsskj.sdk;

public interface UpdateListener {
	public void onCompleted(String retInfo);
}
