/*
 * Abstract callback whose two hook methods do nothing by default, so an anonymous subclass
 * overrides only the one it needs.
 */
package com.sydatro.game.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 逻辑回调: 可放进Handler消息(Bundle)里传递的回调, 子类只覆盖用到的那个方法.
 * Bundle 只在本进程内传递, 从不打包, 所以不写入任何数据.
 */
public abstract class LogicalHandleCallBack implements Parcelable {
	
	public void updateHandle() {
	}
	
	public void updateHandleObject(Object target, Object... data) {
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
