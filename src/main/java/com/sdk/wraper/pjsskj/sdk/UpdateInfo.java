/*
 * Holds an update check result: whether an update is offered, a package name and a download
 * address. parseJson fills these from JSON text.
 */
package com.sdk.wraper.pjsskj.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {

	private boolean isUpdate;	//是否可以更新
	private String pkgName;	//包名
	private String url;			//appd下载地址
	
	
	public boolean isUpdate() {
		return isUpdate;
	}
	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
	public String getPkgName() {
		return pkgName;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Keys that are absent leave their field at its default. Only an update value of exactly 1
	 * gives true.
	 */
	public static UpdateInfo parseJson(String jsonStr) {
		UpdateInfo qihooUpdaetInfo = null;
		try {
			JSONObject dataJsonObj = new JSONObject(jsonStr);
			qihooUpdaetInfo = new UpdateInfo();
			if ( dataJsonObj.has("update") ){
				qihooUpdaetInfo.setUpdate( dataJsonObj.getInt("update") == 1 );
			}
			if ( dataJsonObj.has("pkgname") ){
				qihooUpdaetInfo.setPkgName( dataJsonObj.getString("pkgname") );
			}
			if ( dataJsonObj.has("url") ){
				qihooUpdaetInfo.setUrl( dataJsonObj.getString("url") );
			}
			
	
		} catch (JSONException e) {
			// Null is returned only when the text does not parse as an object. If a later read
			// throws, the partly filled object is returned.
			e.printStackTrace();
		}
		return qihooUpdaetInfo;
	}
}
