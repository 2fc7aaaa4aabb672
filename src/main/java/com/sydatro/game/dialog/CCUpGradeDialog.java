/*
 * Shows a level-up dialog for a UserLevelBean, drawing the new level and the reward gold as atlas
 * digits over a shared frame. The bean is stored before createSelf because the digit labels read
 * it, and sortChildren then stacks the parts inside the background box. An invisible button
 * spanning the frame closes the dialog. After the start animation, a one-second timer keeps touch
 * switched on for both this dialog and its caller, and the show and cancel hooks are given the
 * bean.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.database.bean.UserLevelBean;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;

public class CCUpGradeDialog extends CCDialog{
	/** bean */
	private UserLevelBean bean;
	/** 等级 */
	private int level;
	/** 关闭按钮*/
	private CCMenuItemSprite btnClose;
	/** 标题*/
	private CCSprite dialogTitle;
	/** 金币原子数字*/
	private CCLabelAtlas goldAtlas;
	/** 金币盒子*/
	private CCSprite imgGoldBox;
	/** 升级到图片*/
	private CCSprite imgLevelTo;
	/** 级别原子数字*/
	private CCLabelAtlas levelAtlas;
	
	public static CCUpGradeDialog dialog(CCLayer caller,UserLevelBean levelBean){
		return new CCUpGradeDialog(caller,levelBean);
	}
	
	protected CCUpGradeDialog(CCLayer caller, UserLevelBean levelBean) {
		super(caller);
		// The bean travels as onCreateCall's target; a null bean throws in setBean, which calls
		// getLevel on it.
		onCreateCall(levelBean);
	}
	
	@Override
	protected void onCreateCall(Object target, Object... data) {
		//设置数据
		setBean((UserLevelBean) target);
		//添加纹理到cache中
		addTexturesToCache();
		//创建自身
		createSelf();
		//控制子类视图显示层级
		sortChildren();
	}
	/**
	 * Scheduled by name every second from callback_selector_showStartAnimation, so it must stay
	 * public with this float parameter; each tick turns touch back on for this dialog and
	 * parentCaller if either is off, then logs both states.
	 */
	public void updateTouched(float arg){
		try {
			if(!isTouchEnabled()){
				setIsTouchEnabled(true);
			}
			if(!parentCaller.isTouchEnabled()){
				parentCaller.setIsTouchEnabled(true);
			}
			CCGameLog.CCLOG("Test", "this \tisTouchEnabled = " + isTouchEnabled());
			CCGameLog.CCLOG("Test", "parent \tisTouchEnabled = " + parentCaller.isTouchEnabled());
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	@Override
	public void show() {
		super.show();
		//播放弹窗音效
		SoundManager.playTriggerEffect(280);
	}
	@Override
	public void callback_selector_showStartAnimation() {
		// The bean reaches the show hook, and the touch timer starts, only once the start
		// animation has finished rather than in show().
		super.callback_selector_showStartAnimation();
		//响应用户事件
		onShowHandleObj(bean);
		//开启定时器
		schedule("updateTouched", 1f);
	}
	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
		//scene调用别的方法
		onCancelFinishHandleObj(bean);
	}

	
	//------------------------------------------------
	//-------------override SuperFunc-----------------
	//------------------------------------------------
	@Override
	protected void addTexturesToCache() {
		//添加plist
		addSpriteFrames("background/Bg_SharedDialog.plist");
		// Both plists must be cached before createSelf, since the frame, title, images and close
		// button are all taken from their sprite frames.
		addSpriteFrames("UI/UpGrade_Dialog_UI.plist");
	}

	@Override
	protected void createSelf() {
		setBackgroundBox("Bg_SharedDialog_Frame.png");
		//add subView
		setDialogTitle();
		setImgLevelTo();
		setImgGoldBox();
		setLevelAtlas();
		setGoldAtlas();
		setBtnClose();
	}

	@Override
	protected void recycleSelf() {
		// Each child is detached before its field is cleared; the null checks let recycling run
		// even if some children were never built.
		if(btnClose != null)
			btnClose.removeSelf();
		if(dialogTitle != null)
			dialogTitle.removeSelf();
		if(goldAtlas != null)
			goldAtlas.removeSelf();
		if(imgGoldBox != null)
			imgGoldBox.removeSelf();
		if(imgLevelTo != null)
			imgLevelTo.removeSelf();
		if(levelAtlas != null)
			levelAtlas.removeSelf();
		btnClose = null;
		dialogTitle = null;
		goldAtlas = null;
		imgGoldBox = null;
		imgLevelTo = null;
		levelAtlas = null;
	};

	@Override
	protected void sortChildren() {
		// Title on top at 100, digits at 20 over their images at 10, and the transparent close
		// button lowest at 1, so every visible part draws over it.
		backgroundBox.addChild(dialogTitle,100);
		backgroundBox.addChild(imgLevelTo,10);
		backgroundBox.addChild(imgGoldBox,10);
		backgroundBox.addChild(levelAtlas,20);
		backgroundBox.addChild(goldAtlas,20);
		backgroundBox.addChild(btnClose,1);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Only the close button receives the touch events directly before the base class handles
		// them.
		CCMenuItem.ccTouchesBegan(btnClose, event);
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CCMenuItem.ccTouchesMoved(btnClose, event);
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CCMenuItem.ccTouchesEnded(btnClose, event);
		return super.ccTouchesEnded(event);
	}

	//------------------------------------------------
	//---------------other Function-------------------
	//------------------------------------------------
	private void setBean(UserLevelBean bean){
		this.bean = bean;
		this.level = bean.getLevel();
	}
	//------------------------------------------------
	//-------------CCMenuItemSprite Func---------------
	//------------------------------------------------
	public void setBtnClose(){
		// The button reuses the frame's own sprite, so it has the frame's size; its selector is
		// found by the name btnClose_CallBack, which must match the method below.
		btnClose = CCMenuItemSprite.item(spriteByFrame("Bg_SharedDialog_Frame.png"),
				this, "btnClose_CallBack");
		//透明
		btnClose.setOpacity(0);
		//设置位置
		btnClose.setAnchorPoint(0.5f, 0.5f);
		// Centred at half of this dialog's content size, with a zero opacity so only the frame
		// underneath is seen.
		btnClose.setPosition(CCUtil.ccuMult(getContentSize(), 0.5f));
		//开启安全模式,即多次无效点击屏蔽
		btnClose.setSafePressMode(true);
		//设置安全响应时间间隔
		btnClose.setSafeResponseTime(1.25f);
		//sound effect
		btnClose.setPlaySoundEffect(274);
	}
	
	public void btnClose_CallBack(Object obj){
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			target.getVisible();
			cancel();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	//------------------------------------------------
	//----------------CCSprite Func-------------------
	//------------------------------------------------
	private void setDialogTitle(){
		dialogTitle = spriteByFrame("UpGrade_Dialog_UI_Img_Title.png");
		dialogTitle.setAnchorPoint(0.5f, 0.5f);
		dialogTitle.setPosition(202f, 227f);
	}
	private void setImgLevelTo(){
		imgLevelTo = spriteByFrame("UpGrade_Dialog_UI_Img_LevelTo.png");
		imgLevelTo.setAnchorPoint(0.5f, 0.5f);
		imgLevelTo.setPosition(202f, 148f);
	}

	private void setImgGoldBox(){
		imgGoldBox = spriteByFrame("UpGrade_Dialog_UI_Img_GoldNumBox.png");
		imgGoldBox.setAnchorPoint(0.5f, 0.5f);
		imgGoldBox.setPosition(202f, 84f);
	}
	//------------------------------------------------
	//----------------CCLabelAtlas Func---------------
	//------------------------------------------------
	private void setLevelAtlas(){
		// Digits are cut from the atlas in 16×15 cells starting at '0', so level 12 draws the
		// cells for '1' and '2'.
		levelAtlas = CCLabelAtlas.label("", "UI/New_Num_x_16x15.png", 16, 15, '0');
		levelAtlas.setAnchorPoint(0.5f, 0.5f);
		levelAtlas.setPosition(250f, 147f);
		levelAtlas.setString(String.valueOf(bean.getLevel()));

	}
	private void setGoldAtlas(){
		// Same scheme with 16×22 cells; a reward of 300 gold draws the cells for '3', '0' and '0'.
		goldAtlas = CCLabelAtlas.label("", "UI/New_Num_x_16x22.png", 16, 22, '0');
		goldAtlas.setAnchorPoint(0.5f, 0.5f);
		goldAtlas.setPosition(220f, 82f);
		goldAtlas.setString(String.valueOf(bean.getReward_gold()));
	}

	
	//------------------------------------------------
	//----------@ override setPathName----------------
	//------------------------------------------------
	@Override
	public String getUserDoPathName() {
		return "升级提示框";
	}
}
