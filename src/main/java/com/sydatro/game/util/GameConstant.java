/*
 * Shared global settings for platform and operator type, the tag enum naming every layer and
 * dialog with a display path name, and small helpers for path-name lookup, split-background
 * anchors and user-action logging.
 */
package com.sydatro.game.util;

import org.cocos2d.types.CGPoint;

/**
 * 游戏常量
 */
public final class GameConstant {
	
	// 平台标识: 0 免费/调试平台, >0 通过SDK计费
	public static int GAME_PLATFORM_TAG = 0;
	// 运营商类型: 0 移动(或未知), 1 电信, 2 联通
	public static int MOBILE_OPERATORS_TYPE = 0;
	
	private GameConstant() {}
	
	/**
	 * 层与对话框的标识, 名字与类名相同(layerTag() 用 valueOf(类名) 查找), 带路径显示名
	 */
	public enum LayerTag {
		CCNewMenuMainLayer("主菜单"),
		GameHelpLayer("游戏帮助"),
		CCNewGameLayer("主游戏"),
		CCCJNewLayer("主游戏_彩金模式"),
		CCSHNewLayer("主游戏_守护模式"),
		CCInGamePauseDialog("游戏中暂停提示框"),
		CJRewardDialog("彩金模式结算提示框"),
		SHRewardDialog("守护模式结算提示框"),
		CCUpGradeDialog("升级提示框"),
		CCGameTopDialog("排行榜UI框"),
		CCZombiePlotDialog("僵尸剧情提示框"),
		CCGiftBagDialog("超值礼包框"),
		CCGoldGameToast("获取金币提示框"),
		CCFunnyGameDialog("小游戏"),
		CCPayGoldDialog("金币购买确认框"),
		CCBillingDialog("SDK计费框"),
		RandomTaskPanel("随机任务");
		
		private final String pathName;
		
		LayerTag(String pathName) {
			this.pathName = pathName;
		}
	}
	
	// 标识的路径显示名, tag为空时返回null
	public static String LayerTagName(LayerTag tag) {
		return tag == null ? null : tag.pathName;
	}
	
	/**
	 * 四分背景图的锚点: 0 左上, 1 右上, 2 左下, 3 右下 (都放在同一中心点)
	 */
	public static CGPoint asSplitPartPoint(int i) {
		// Examples: i 0 gives anchor (1, 0), i 1 gives (0, 0), i 2 gives (1, 1) and i 3 gives (0,
		// 1).
		return CGPoint.ccp(i % 2 == 0 ? 1 : 0, i < 2 ? 0 : 1);
	}
	
	public static void userActionToUpdateBanner(String action, String banner, String extra) {
		// Unlike the path logger this has no null check, so a null argument is logged as the text
		// null.
		CCGameLog.CCLOG("UserAction", "UpdateBanner: " + action + "_" + banner + extra);
	}
	
	public static void userActionToUpdatePath(String from, String to) {
		if (from != null && to != null) {
			CCGameLog.CCLOG("UserAction", "UpdatePath: " + from + "→→→" + to);
		}
	}
}
