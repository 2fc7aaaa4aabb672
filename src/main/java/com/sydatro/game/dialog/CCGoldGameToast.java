/*
 * Shows a timed toast with the number of gold coins earned and a spinning light behind it, then
 * closes itself. The gold value is stored before the sprites are built, because the number label
 * reads it inside createSelf. When the start animation finishes, runToasting adds the light,
 * starts its rotation, waits toastTime seconds and then cancels. At that same moment the show
 * callback runs and a banner message carrying the amount is pushed.
 */
package com.sydatro.game.dialog;

import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.util.CCGameLog;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;

public class CCGoldGameToast extends CCDialog {

	private CCSprite light;
	private CCLabelAtlas goldAtlas;
	private int gold_;
	private float toastTime = 5f;

	/**
	 * 类 创建方法
	 * @param caller
	 * @param gold
	 * @param z
	 * @return
	 */
	public static CCGoldGameToast toast(CCLayer caller, int gold, int z) {
		return new CCGoldGameToast(caller, gold, z);
	}

	protected CCGoldGameToast(CCLayer caller, int gold, int z) {
		super(caller, z);
		// The int is boxed and read back as the first parameter of the varargs onCreateCall.
		onCreateCall(gold);
	}

	@Override
	protected void onCreateCall(Object target, Object... data) {
		// 强转成本地格式
		int gold = (Integer) target;

		// 设置各种属性
		setGold(gold);

		// 创建
		addTexturesToCache();
		createSelf();
		sortChildren();
	}

	/**
	 * 继承回调
	 */
	@Override
	public void callback_selector_showStartAnimation() {
		super.callback_selector_showStartAnimation();
		runToasting();

		handleLogicalToMsg(showCallBack);

		// The banner text ends with the gold count; for example, gold 200 gives a message ending
		// in x200.
		activateUpdateBanner("GETREWARD_", "使用大招_奖励金币x" + gold_);
	}

	/**
	 * 取消动画播放完毕
	 */
	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
	}

	/**
	 * 预加载所用资源
	 */
	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/GameToast_Gold.plist");
	}

	/**
	 * 创建自身
	 */
	@Override
	protected void createSelf() {
		setBackgroundBox("GameToast_Gold_UI_Bg.png");
		setGoldAtlas();
	}

	/**
	 * 回收自身
	 */
	@Override
	protected void recycleSelf() {

		// The light exists only after the start animation, so either field may still be null when
		// recycling happens.
		if (light != null) {
			light.removeSelf();
		}
		if (goldAtlas != null) {
			goldAtlas.removeSelf();
		}

		// 清空
		light = null;
		goldAtlas = null;
	}

	/**
	 * 排序
	 */
	@Override
	protected void sortChildren() {
		// The maximum z keeps the number drawn above every other child of the box, including the
		// light added later at z -1.
		backgroundBox.addChild(goldAtlas, Integer.MAX_VALUE);
	}

	/**
	 * 返回金币
	 * @return
	 */
	public int getGold() {
		return gold_;
	}

	/**
	 * 设置Gold
	 * @param gold
	 */
	public void setGold(int gold) {
		this.gold_ = gold;
	}

	public float getToastTime() {
		return toastTime;
	}

	/**
	 * runToasting reads this value when the start animation finishes, so a new value changes this
	 * toast's lifetime only if it is set before then.
	 */
	public void setToastTime(float toastTime) {
		this.toastTime = toastTime;
	}

	/**
	 * 设置闪光
	 */
	private void setLight() {

		light = spriteByFrame("GameToast_Gold_UI_Img_Light.png");
		light.setAnchorPoint(0.5f, 0.5f);
		light.setPosition(228f, 96f);
		// At z -1 the light is drawn behind the box's other children.
		backgroundBox.addChild(light, -1);
	}

	/**
	 * 设置图集
	 */
	public void setGoldAtlas() {
		// Glyphs are 16x22 cells starting at '0', so the label shows the decimal digits of gold_;
		// for example, 350 appears as three glyphs.
		goldAtlas = CCLabelAtlas.label("", "UI/New_Num_x_16x22.png", 16, 22, '0');
		goldAtlas.setAnchorPoint(0.5f, 0.5f);
		goldAtlas.setPosition(247f, 49f);
		goldAtlas.setString(String.valueOf(gold_));
	}

	/**
	 * 显示中
	 */
	public void runToasting() {

		// 设置闪光
		setLight();

		// 闪光回调
		CCCallFunc lighFunc = CCCallFunc.action(this, "light_CallBack");

		// 逻辑取消
		CCCallFunc cancelFunc = CCCallFunc.action(this, "onCancel_CallBack");

		// 延迟时间
		CCDelayTime dyTime = CCDelayTime.action(toastTime);

		// 组合动画
		CCSequence action = CCSequence.actions(lighFunc, dyTime, cancelFunc);

		// 运行动画
		runAction(action);
	}

	/**
	 * 闪光回调
	 */
	public void light_CallBack() {

		try {

			// The null check covers a recycle that cleared the light before the sequence reached
			// this call.
			if (light != null) {

				// Each step turns 6 degrees in 0.05 s, about 120 degrees per second, and repeats
				// without end until the light is removed.
				CCRotateBy rotateBy = CCRotateBy.action(0.05f, 6.0f);
				CCRepeatForever action = CCRepeatForever.action(CCEaseExponentialOut.action(rotateBy));

				light.runAction(action);
			}

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 回调取消提示框
	 */
	public void onCancel_CallBack() {

		try {

			cancel();

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/*********************************************************************************
	 * 框接口
	 *********************************************************************************/

	@Override
	public String getUserDoPathName() {
		return "获取金币提示框";
	}

}
