/*
 * Lazily created singleton holding the main game's session state: the active scene, the bet
 * multiplier index and the special-skill experience. Changing the multiplier posts handler message
 * 6 to the activity, and that message comes back to disposeMessage, which starts the multiplier
 * animation on CCNewGameLayer; KEY_MULTIPLE is the tag both sides match. The static selector
 * helpers forward to GameLoading's reflective call.
 */
package com.sydatro.game.database.bean;

import android.os.Message;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.GameLoading;
import com.sydatro.game.util.CCGameLog;

import org.cocos2d.nodes.CCDirector;

/**
 * 主游戏的场景系统: 当前场景(单人/多人)、倍数、必杀技经验. Plain state only: it is created in
 * GameActivityss.onCreate before the engine view exists.
 */
public class GameSceneSystem {
	public static final String KEY_MULTIPLE = "multiple";
	/* 倍数按此顺序循环 */
	private static final int[] MULTIPLES = {1, 2, 5, 10};
	/* 必杀技经验满值, 每次开枪累加武器的基础花费 */
	private static final int FULL_SKILL_EXP = 200;

	private static GameSceneSystem system;
	private GameSceneTag sceneTag = GameSceneTag.MULTIPLE_SIGNLE;
	private int multipleIndex;
	private int currSkillExp;

	public enum GameSceneTag {
		MULTIPLE_SIGNLE("Single", "单人"), MULTIPLE_MORE("Multi", "多人");

		private final String res;
		private final String title;

		GameSceneTag(String res, String title) {
			this.res = res;
			this.title = title;
		}

		/**
		 * Resource names are built from res, e.g. MULTIPLE_MORE gives
		 * background/Bg_GameMode_Multi.plist and Bg_GameMode_Multi_Frame.jpg.
		 */
		public String getSceneBgPlistName() { return "background/Bg_GameMode_" + res + ".plist"; }
		public String getSceneBgImgName() { return "Bg_GameMode_" + res + "_Frame.jpg"; }
		public String getActionGameingName() { return "主游戏_" + title + "模式"; }
	}

	private GameSceneSystem() {
	}

	public static GameSceneSystem sharedSystem() {
		if (system == null) {
			system = new GameSceneSystem();
		}
		return system;
	}

	public GameSceneTag getSceneTag() { return sceneTag; }
	public void setSceneTag(GameSceneTag sceneTag) { this.sceneTag = sceneTag; }

	/** 单人场景固定 1 倍. */
	public int getMultiple() {
		return sceneTag == GameSceneTag.MULTIPLE_MORE ? MULTIPLES[multipleIndex] : 1;
	}

	/**
	 * 切换到下一个倍数, 再通过 handler 消息 6 播放 CCNewGameLayer 的倍数动画; the animation's
	 * last step gives the touch back that btnDouble_CallBack took.
	 */
	public void updateMultiple() {
		// Wraps around the four entries: index 3 (10x) goes back to 0 (1x). The index moves even
		// in the single scene, where getMultiple still returns 1.
		multipleIndex = (multipleIndex + 1) % MULTIPLES.length;
		// A theApp that is not a GameActivityss, or any failure while posting, is logged and the
		// index change stays.
		try {
			((GameActivityss) CCDirector.theApp).notifyHandler(6, KEY_MULTIPLE + "," + getMultiple());
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	public boolean isCurrFullExp() { return currSkillExp >= FULL_SKILL_EXP; }
	public void setCurrSkillExp(int currSkillExp) { this.currSkillExp = currSkillExp; }

	/** 每次开枪累加基础花费, 满值为止. */
	public void activateToSkill(int baseCost) {
		// Negative costs count by magnitude: at 190 with cost -30 the sum 220 is capped at 200.
		currSkillExp = Math.min(FULL_SKILL_EXP, currSkillExp + Math.abs(baseCost));
	}

	/** 处理 handler 消息 6: "multiple,N". */
	public void disposeMessage(Message msg) {
		try {
			// The payload is stored under the message's what as a string key, e.g. "6" mapping to
			// "multiple,5"; only the first token is checked here.
			String[] splitDatas = msg.getData().getString(String.valueOf(msg.what)).split(",");
			CCNewGameLayer target = CCNewGameLayer.oneSelf();
			if (KEY_MULTIPLE.equals(splitDatas[0]) && target != null) {
				target.muleNumAnim_CallBack(null);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/** Calls target's public selector(Object) with the args packed into one Object[]. */
	public static void invokeSelector(Object target, String selector, Object... args) {
		GameLoading.invokeSelector(target, selector, args);
	}

	public static void updateUserGold(Object caller, String selector, int gold, boolean isRealTimeSql) {
		invokeSelector(caller, selector, gold, isRealTimeSql);
	}
}
