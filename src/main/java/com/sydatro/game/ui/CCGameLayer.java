/*
 * Base for full-screen layers that turns the engine's enter and exit events into a fixed build
 * sequence and keeps the state every screen shares: which layer called it, the path name it came
 * from, a pause flag and the temporary preload nodes. Subclasses supply the build steps and the
 * path name. Touch is switched off in the constructor and switched on by onCreateFinishCall. All
 * three lifecycle handlers catch and log exceptions instead of passing them to the engine.
 */
package com.sydatro.game.ui;

import android.view.MotionEvent;

import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.layer.CCCJNewLayer;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.layer.CCSHNewLayer;
import com.sydatro.game.layer.GameHelpLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import java.util.ArrayList;
import java.util.Set;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;

/**
 * 游戏全屏层的基类
 * 生命周期: onEnter → preloadSelf (过场中显示的内容);
 * onEnterTransitionDidFinish → onCreateLoadingCall, 不需要长时间加载时再
 * addTexturesToCache → createSelf → sortChildren → onCreateFinishCall
 * (需要长时间加载的层由 GameLoading 在加载线程中自己完成这些步骤);
 * onExit → onExitFinishCall (子类回收自身并清空单例).
 */
public abstract class CCGameLayer extends CCLayer {
	
	// 预加载: 过场动画期间显示的节点
	protected abstract void preloadSelf();
	
	protected abstract void createSelf();
	
	protected abstract void recycleSelf();
	
	protected abstract void sortChildren();
	
	protected abstract void addTexturesToCache();
	
	// 用户路径名称
	public abstract String getUserDoPathName();
	
	protected CCSpriteFrameCache cache;
	
	// 调用本层的层标识(返回时的目标)
	protected GameConstant.LayerTag targetCallTag_;
	// 进入本层之前的路径名称
	private String userDoCallPath;
	private boolean isGamePause;
	// preloadSelf 加入的节点, 创建完成后移除
	private final ArrayList<CCNode> preloadNodes = new ArrayList<CCNode>();
	
	protected CCGameLayer() {
		cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		// 创建完成之前不接受触屏
		setIsTouchEnabled(false);
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		try {
			// A failure here is only logged, so the transition still completes without preload
			// content.
			preloadSelf();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	@Override
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
		try {
			onCreateLoadingCall();
			// Layers that report a long load skip these steps here; the loader must then run them,
			// including onCreateFinishCall, or touch stays disabled.
			if (!isLongTimeToLoad()) {
				// Textures are cached first because createSelf builds sprites from frame names; if
				// any step throws, the remaining steps, including enabling touch, are skipped.
				addTexturesToCache();
				createSelf();
				sortChildren();
				onCreateFinishCall();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	@Override
	public void onExit() {
		super.onExit();
		try {
			onExitFinishCall();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	// 是否需要长时间加载(由GameLoading完成创建)
	protected boolean isLongTimeToLoad() {
		return false;
	}
	
	// 开始创建(加载)时调用
	protected void onCreateLoadingCall() {
	}
	
	// 创建完成: 移除预加载节点, 更新路径, 开启触屏
	protected void onCreateFinishCall() {
		for (CCNode node : preloadNodes) {
			node.removeSelf();
		}
		preloadNodes.clear();
		activateUpdatePath(getUserDoCallPath(), getUserDoPathName());
		setIsTouchEnabled(true);
	}
	
	// 退出完成时调用
	protected void onExitFinishCall() {
	}
	
	protected void addPreloadNode(CCNode node) {
		if (node != null) preloadNodes.add(node);
	}
	
	protected void playLayerMusic(boolean isLoop) {
		SoundManager.playBackgroundSound(layerTag(), isLoop, 0);
	}
	
	// 供对话框回调本层的共享逻辑, 子类覆盖
	public LogicalHandleCallBack sharedCallBack(Object target, Object... data) {
		// The default callback does nothing in either method, so dialogs can call it on any layer
		// without a null check.
		return new LogicalHandleCallBack() {};
	}
	
	public void onGamePauseWithOut() {
	}
	
	public void onGameResumeWithOut() {
	}
	
	/**
	 * Only sets the flag that isGamePause reports; any other pause work belongs in overrides.
	 */
	public void onGamePause() {
		setGamePause(true);
	}
	
	public void onGameResume() {
		setGamePause(false);
	}
	
	public boolean isGamePause() {
		return isGamePause;
	}
	
	public void setGamePause(boolean isGamePause) {
		this.isGamePause = isGamePause;
	}
	
	public GameConstant.LayerTag layerTag() {
		// Relies on the enum constant having exactly the class's simple name; valueOf throws
		// IllegalArgumentException for any subclass not listed in LayerTag.
		return GameConstant.LayerTag.valueOf(getClass().getSimpleName());
	}
	
	public GameConstant.LayerTag getTargetCallTag() {
		return targetCallTag_;
	}
	
	public void setTargetCallTag(GameConstant.LayerTag tag) {
		targetCallTag_ = tag;
	}
	
	// 调用本层的那个层(的单例)
	public CCLayer getCallTagLayer() {
		GameConstant.LayerTag tag = getTargetCallTag();
		if (tag == null) return null;
		switch (tag) {
		case GameHelpLayer: return GameHelpLayer.getLayer();
		case CCNewGameLayer: return CCNewGameLayer.layer();
		case CCCJNewLayer: return CCCJNewLayer.layer();
		case CCSHNewLayer: return CCSHNewLayer.layer();
		// Any other tag, including dialog tags, falls back to the main menu layer.
		default: return CCNewMenuMainLayer.ccLayer();
		}
	}
	
	public String getUserDoCallPath() {
		return userDoCallPath;
	}
	
	public void setUserDoCallPath(String path) {
		userDoCallPath = path;
	}
	
	protected void activateUpdatePath(String ContextIDA, String ContextIDB) {
		if (ContextIDA != null && ContextIDB != null) {
			CCGameLog.CCLOG("UserAction", "UpdatePath: " + ContextIDA + "→→→" + ContextIDB);
		}
	}
	
	protected void activateUpdateBanner(String Name) {
		activateUpdateBanner("", Name);
	}
	
	protected void activateUpdateBanner(String prefix, String Name) {
		if (Name != null) {
			// With path name Main, prefix GETREWARD_ and name Gold the logged text is
			// Main_GETREWARD_Gold; the one-argument form passes an empty prefix.
			CCGameLog.CCLOG("UserAction", "UpdateBanner: " + getUserDoPathName() + "_" + prefix + Name);
		}
	}
	
	protected Set<String> addSpriteFrames(String plist) {
		return cache.addSpriteFrames(plist);
	}
	
	protected Set<String> addSpriteFramesByJPG(String plist) {
		return cache.addSpriteFrames(plist, ".jpg");
	}
	
	protected CCSpriteFrame getSpriteFrame(String key) {
		return cache.getSpriteFrame(key);
	}
	
	protected ArrayList<CCSpriteFrame> getSpriteFrames(String prefix, String suffix, int startFrameIdx, int endFrameIdx) {
		return cache.getSpriteFrames(prefix, suffix, startFrameIdx, endFrameIdx);
	}
	
	public CCSprite spriteByFrame(String frameName) {
		return CCSprite.sprite(getSpriteFrame(frameName));
	}
	
	public void removeChilds(CCNode... nodes) {
		CCUtil.removeChilds(this, nodes);
	}
	
	protected void notifyToast(String text) {
		CCUtil.notifyToast(text);
	}
	
	// 开关本层触屏的回调
	protected LogicalHandleCallBack controlTouchedLglCallBack(final boolean enable) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				// The flag is captured when the callback is built, so one callback always switches
				// touch the same way.
				setIsTouchEnabled(enable);
			}
		};
	}
	
	// 触屏与切换场景的处理与 CCDialog 相同
	protected boolean ccTouchedTargetMenuItems(MotionEvent event, CCMenuItem... items) {
		return CCDialog.ccTouchedTargetMenuItems(event, items);
	}
	
	protected boolean ccTouchedTargetNodeOfChildren(CCNode target, MotionEvent event) {
		return CCDialog.ccTouchedTargetNodeOfChildren(target, event);
	}
	
	protected void ccFadeTransitionToScene(CCLayer layer) {
		CCDialog.ccFadeTransitionToScene(layer);
	}
}
