/*
 * Shows a story panel chosen by level number, whose whole picture also acts as an invisible close
 * button. The level is stored before createSelf so getBackgroundName can build both the background
 * and the button sprite names from it. After the cancel animation the level is handed back through
 * onCancelFinishHandleObj.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;

public class CCZombiePlotDialog extends CCDialog{
	/** 关卡等级 */
	private int level;
	
	private CCMenuItemSprite btnClose;

	
	public static CCZombiePlotDialog dialog(CCLayer caller,int level){
		return new CCZombiePlotDialog(caller,level);
	}
	
	protected CCZombiePlotDialog(CCLayer caller, int level) {
		super(caller);
		// The int is boxed into onCreateCall's target and unboxed again by the Integer cast there.
		onCreateCall(level);
	}
	
	@Override
	protected void onCreateCall(Object target, Object... data) {
		//设置数据
		setLevel((Integer) target);
		//添加纹理到cache中
		addTexturesToCache();
		//创建自身
		createSelf();
		//控制子类视图显示层级
		sortChildren();
	}
	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
		//scene调用别的方法
		onCancelFinishHandleObj(level);
	}
	
	//------------------------------------------------
	//-------------override SuperFunc-----------------
	//------------------------------------------------
	@Override
	protected void addTexturesToCache() {
		//添加plist
		addSpriteFrames("zombie/ZombiePlot_Dialog_UI.plist");
	}

	@Override
	protected void createSelf() {
		setBackgroundBox(getBackgroundName(level));
		//添加子视图
		setBtnClose();
	}

	@Override
	protected void recycleSelf() {
		if(btnClose != null)
			btnClose.removeSelf();
		btnClose = null;
	}

	@Override
	protected void sortChildren() {
		backgroundBox.addChild(btnClose);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Only btnClose receives the touch events directly before the base class handles them.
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
	public int getLevel() {
		return level;
	}

	/**
	 * Changing the level after construction does not rebuild the background; it only alters the
	 * value returned by getLevel and passed to onCancelFinishHandleObj.
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	
	//------------------------------------------------
	//---------------private func---------------------
	//------------------------------------------------
	/**根据level获得显示的背景名称 */
	private String getBackgroundName(int level){
		// Level 3 gives "ZombiePlot_Dialog_UI_Plot_3.png"; a frame with that name must exist in
		// the plist cached by addTexturesToCache.
		return "ZombiePlot_Dialog_UI_Plot_" + level+ ".png";
	}
	
	//------------------------------------------------
	//----------------with Menu Func------------------
	//------------------------------------------------
	private void setBtnClose(){
		// Built from the same picture as the background and given zero opacity, so the close
		// button matches the visible panel and a tap on it closes the dialog.
		btnClose = CCMenuItemSprite.item(spriteByFrame(getBackgroundName(level)),
				this, "btnClose_CallBack");
		//设置位置
		btnClose.setOpacity(0);
		btnClose.setAnchorPoint(0.5f, 0.5f);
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
	//----------@ override setPathName----------------
	//------------------------------------------------
	@Override
	public String getUserDoPathName() {
		return "僵尸剧情提示框";
	}
	
}
