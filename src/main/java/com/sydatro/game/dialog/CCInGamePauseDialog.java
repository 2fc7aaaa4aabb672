/*
 * Shows the in-game pause dialog with a resume button and a main-menu button, and acts on the
 * pressed button once the close animation ends. Both buttons call btn_CallBack, which stores the
 * button's user data (1 for resume, 4 for menu) in btnTag and then cancels. When the cancel
 * animation finishes, the stored tag goes to the base handler and to switchToTarget. Only tag 4
 * changes the scene, so resume simply dismisses the dialog.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class CCInGamePauseDialog extends CCDialog {

	private CCSprite dialogTitle;
	private CCMenuItemSprite btnMenu;
	public CCMenuItemSprite btnResume;
	/**
	 * -1 means no button was pressed; it falls to the default case in switchToTarget.
	 */
	private int btnTag = -1;

	/**
	 * 类创建方法
	 * @param caller
	 * @return
	 */
	public static CCInGamePauseDialog dialog(CCLayer caller) {
		return new CCInGamePauseDialog(caller);
	}

	protected CCInGamePauseDialog(CCLayer caller) {
		super(caller);
		onCreateCall();
	}

	@Override
	protected void onCreateCall() {
		addTexturesToCache();
		createSelf();
		sortChildren();
	}

	/**
	 * 显示
	 */
	@Override
	public void show() {
		super.show();
		// Plays the opening sound after the base class has shown the dialog.
		SoundManager.playTriggerEffect(277);
	}

	/**
	 * 进入动画播放完毕
	 */
	@Override
	public void callback_selector_showStartAnimation() {
		super.callback_selector_showStartAnimation();
		// Listeners are notified only after the entrance animation, not when show is called.
		onShowHandleObj();
	}

	/**
	 * 取消动画播放完毕
	 */
	@Override
	public void callback_selector_showCancelAnimation() {

		// 父类调用前先保存调用者
		CCLayer caller = parentCaller;

		// 父类
		super.callback_selector_showCancelAnimation();

		// Handlers learn which button closed the dialog before any scene switch starts.
		onCancelFinishHandleObj(btnTag);

		// Passes the copy taken before the base call, from which the transition reads the paused
		// layer's path name and tag.
		switchToTarget(btnTag, caller);
	}

	/**
	 * 预加载所用资源
	 */
	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("background/Bg_SharedDialog.plist");
		addSpriteFrames("UI/InGamePause_Dialog_UI.plist");
	}

	/**
	 * 创建自身
	 */
	@Override
	protected void createSelf() {
		setBackgroundBoxWidthMaskOff("Bg_SharedDialog_Frame.png", 0.75f);
		setDialogTitle();

		// 按调用者类型排布按钮
		if(!(parentCaller instanceof CCNewGameLayer)){
			
			// Outside a CCNewGameLayer the two buttons sit 96 units apart near the middle, at x
			// 155 and 251.
			setBtnResume(CGPoint.ccp(155f, 114f));
			setBtnMenu(CGPoint.ccp(251f, 114f));
		}else{
			
			// Inside a CCNewGameLayer they spread to x 59 and 347, 288 units apart; both layouts
			// use the same y of 114.
			setBtnResume(CGPoint.ccp(59f, 114f));
			setBtnMenu(CGPoint.ccp(347f, 114f));
		}
	}

	/**
	 * 回收自身
	 */
	@Override
	protected void recycleSelf() {

		if (btnMenu != null) {
			btnMenu.removeSelf();
		}
		if (btnResume != null) {
			btnResume.removeSelf();
		}
		if (dialogTitle != null) {
			dialogTitle.removeSelf();
		}

		// 清空
		btnMenu = null;
		btnResume = null;
		dialogTitle = null;
	}

	/**
	 * 排序
	 */
	@Override
	protected void sortChildren() {
		// The title at z 100 draws above both buttons at z 10.
		backgroundBox.addChild(dialogTitle, 100);
		backgroundBox.addChildren(10, btnResume, btnMenu);
	}

	/*********************************************************************************
	 * 框接口
	 *********************************************************************************/

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		try {

			// Lets the menu-item helper track presses on both buttons; an exception is only
			// logged, so the base class still receives the event.
			ccTouchedTargetMenuItems(event, btnResume, btnMenu);

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}

		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		
		try {
			
			ccTouchedTargetMenuItems(event, btnResume, btnMenu);
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		try {
			
			ccTouchedTargetMenuItems(event, btnResume, btnMenu);
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		
		return super.ccTouchesEnded(event);
	}

	/*********************************************************************************
	 * 以下设置各种
	 *********************************************************************************/

	/**
	 * 返回按钮
	 */
	public int getBtnTag() {
		return btnTag;
	}

	/**
	 * 设置tag
	 * @param btnTag
	 */
	public void setBtnTag(int btnTag) {
		this.btnTag = btnTag;
	}

	/**
	 * 设置标题
	 */
	public void setDialogTitle() {
		dialogTitle = spriteByFrame("InGamePause_Dialog_UI_Img_Title.png");
		dialogTitle.setAnchorPoint(0.5f, 0.5f);
		dialogTitle.setPosition(201f, 227f);
	}

	/**
	 * 继续挑战
	 */
	private void setBtnResume(CGPoint pos) {
		btnResume = CCMenuItemSprite.item(spriteByFrame("InGamePause_Dialog_UI_Btn_Resume.png"), this, "btn_CallBack");
		// User data 1 marks resume; switchToTarget has no case for it, so it only closes the
		// dialog.
		btnResume.setUserData(1);
		btnResume.setAnchorPoint(0.5f, 0.5f);
		btnResume.setPosition(pos);
		btnResume.setAnimPressMode(true);
		btnResume.setSafePressMode(true);
		btnResume.setSafeResponseTime(1.25f);
		btnResume.setPlaySoundEffect(274);
	}

	/**
	 * 返回主菜单
	 */
	private void setBtnMenu(CGPoint pos) {
		btnMenu = CCMenuItemSprite.item(spriteByFrame("InGamePause_Dialog_UI_Menu.png"), this, "btn_CallBack");
		// User data 4 selects the main-menu transition in switchToTarget.
		btnMenu.setUserData(4);
		btnMenu.setAnchorPoint(0.5f, 0.5f);
		btnMenu.setPosition(pos);
		btnMenu.setAnimPressMode(true);
		btnMenu.setSafePressMode(true);
		btnMenu.setSafeResponseTime(1.25f);
		btnMenu.setPlaySoundEffect(274);
	}

	public void btn_CallBack(Object obj) {

		// The button and touch input are disabled before cancelling, so a second tap during the
		// close animation cannot overwrite btnTag.
		try {

			// 转化成本地格式
			CCMenuItemSprite target = (CCMenuItemSprite)obj;

			// 灰置
			target.setIsEnabled(false);

			// 禁点
			setIsTouchEnabled(false);

			// 记录按下的按钮
			setBtnTag((Integer) target.getUserData());

			// The tag has to be recorded before cancel, because it is read only when the cancel
			// animation finishes.
			cancel();

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 根据tag切换场景！
	 */
	private void switchToTarget(int btnTag, CCLayer caller) {

		// 本地化
		CCGameLayer inLayer = (CCGameLayer)caller;

		// The cast above runs for every tag, so even a resume close needs a caller that is a
		// CCGameLayer.
		switch (btnTag) {
		case 4: {
			CCGameLayer toLayer = CCNewMenuMainLayer.ccLayer();

			// Copies the paused layer's path name and layer tag onto the new menu layer before the
			// fade transition starts.
			toLayer.setUserDoCallPath(inLayer.getUserDoPathName());
			toLayer.setTargetCallTag(inLayer.layerTag());
			ccFadeTransitionToScene(toLayer);
		}
			break;
		default:
			break;
		}
	}

	/*********************************************************************************
	 * 框接口
	 *********************************************************************************/

	@Override
	public String getUserDoPathName() {
		return "游戏中暂停提示框";
	}
}
