/*
 * Holds only the static factory for the starting builder of the game's system alerts, and cannot
 * be instantiated.
 */
package com.sydatro.game.dialog.system;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 游戏系统提示框的构建器
 */
public final class GameAlertBuilder {
	
	private GameAlertBuilder() {}
	
	// 不可用返回键取消, 保证按钮回调(恢复触屏等)总会执行
	public static AlertDialog.Builder alertBuilder(Context context) {
		return new AlertDialog.Builder(context).setCancelable(false);
	}
}
