/*
 * Base class for modal pop-up dialogs drawn on a cocos2d layer. A constructor records the calling
 * layer and finds that layer's outermost ancestor below the scene, which is where the dialog
 * attaches itself. show() disables touch on the caller, adds the dialog at zOrder_, and bounces
 * the background box; the animation's end callback reveals the mask, enables the dialog's own
 * touch and logs the entry path. cancel() fades the box, then onEnd removes the dialog, which logs
 * the exit path, detaches the box and mask and calls recycleSelf, and then gives touch back to the
 * caller. setBackgroundBox must run before show, because without a box no end callback fires and
 * the dialog's touch stays disabled. The remaining helpers wrap the shared sprite-frame cache,
 * menu-item hit testing, action logging and reflective callbacks.
 */
package com.sydatro.game.dialog.base;

import android.os.Parcelable;
import android.view.MotionEvent;

import com.sydatro.game.actions.CCDepthFadeOut;
import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * CCDialog基类
 * 实现对话框弹出框的模板类，提供基本的默认方法
 *
 */
public abstract class CCDialog extends CCLayer {
	
	/**
	 * 创建主功能逻辑函数--子类必须实现
	 */
	protected abstract void createSelf();
	
	/**
	 * 初始化Self函数--子类必须实现
	 */
	protected abstract void sortChildren();
	
	/**
	 * 回收自身
	 */
	protected abstract void recycleSelf();
	
	/**
	 * 自定义Texture注册函数
	 */
	protected abstract void addTexturesToCache();
	
	/**
	 * 子类重载此方法进行更新路径自定义
	 */
	public abstract String getUserDoPathName();
	
	/**
	 * Shared frame cache assigned by both constructors; the frame helpers below dereference it, so
	 * they are usable only between construction and removeSelf, which nulls it.
	 */
	protected CCSpriteFrameCache cache;
	
	//是否吞掉触屏事件--默认为吞掉此事件
	protected boolean isSwallowTouch = true;
	
	//更新路径标识
	protected GameConstant.LayerTag actionCallTag_;
	//是否激活更新路径Action
	protected boolean isDoActionUpdatePath;
	//是否设置路径动作Action
	protected boolean isSetActionPathMode;
	//设置路径的进入-退出值
	protected String actionPathIn, actionPathOut;
	
	/**
	 * Layer whose touch is turned off while the dialog is shown and turned back on in onEnd.
	 */
	protected CCLayer parentCaller;
	/**
	 * Outermost ancestor of parentCaller below the scene; show adds the dialog here rather than to
	 * the caller itself.
	 */
	protected CCNode parentFinalTop;
	/**
	 * Integer.MAX_VALUE by default, so the dialog is added above its siblings unless the
	 * two-argument constructor supplies another value.
	 */
	protected int zOrder_ = Integer.MAX_VALUE;
	
	/**
	 * Both the open bounce and the close fade run on this sprite, and the end of each animation
	 * drives the next state change.
	 */
	protected CCSprite backgroundBox;		//背景对话框
	/**
	 * Child of backgroundBox, so it would scale with the box; it is kept hidden while the box
	 * animates.
	 */
	protected CCSprite maskOff_;			//遮罩层
	
	protected LogicalHandleCallBack showCallBack;
	protected LogicalHandleCallBack cancelFinishCallBack;
	
	// 标准构造函数
	protected CCDialog(CCLayer caller) {
		//默认设置此Dialog触屏事件为关闭状态
		setIsTouchEnabled(false);
		// The cache must be set before any subclass loads frames through the helpers.
		setFrameCache();
		// parentFinalTop is computed from the caller's parent chain at this moment; if the caller
		// is not yet attached, it falls back to the caller itself.
		setParentCaller(caller);
		// Only a CCGameLayer caller yields a tag; for any other layer actionCallTag_ stays null
		// unless set explicitly.
		setActionCallTag(caller);
	}
	
	// 可定制ZOrder值构造函数
	protected CCDialog(CCLayer callLayer, int zOrder) {
		//默认设置此Dialog触屏事件为关闭状态
		setIsTouchEnabled(false);
		setFrameCache();
		setParentCaller(callLayer);
		// Stored before show, which is the only place zOrder_ is passed to addChild.
		setZOrder(zOrder);
		setActionCallTag(callLayer);
	}
	
	// 创建调用自定义脚本
 	protected void onCreateCall() {
 		
 	}
 	
 	// 可带参创建调用自定义脚本
 	protected void onCreateCall(Object target, Object... data) {
 		
 	}
 	
  	// 创建之前调用
 	protected void onCreateBeforeCall() {
 		
 	}
 	
 	// 创建完成调用
 	protected void onCreateFinishCall() {
 		
 	}
	
	public boolean isSwallowTouch() {
		return isSwallowTouch;
	}

	public void setSwallowTouch(boolean isSwallowTouch) {
		this.isSwallowTouch = isSwallowTouch;
	}
 	
	/**
	 * A dialog without a caller or top node is torn down at once instead of being shown.
	 */
	public void show() {
		try {
			if (parentCaller != null && parentFinalTop != null) {
				// Guards against a repeated show: a second call neither adds the node again nor
				// restarts the animation.
				if (!parentFinalTop.containsChild(this, false)) {
					//关闭父层面的触屏事件
					parentCaller.setIsTouchEnabled(false);
					
					parentFinalTop.addChild(this, zOrder_);
					
					showStartAnimation();
				}
			} else {
				// removeSelf still runs recycleSelf and logs the exit path even though the dialog
				// was never attached.
				removeSelf();
			}
		} catch (Exception e) {
			// On failure the caller's touch is restored and the dialog dismantled, so the screen
			// is not left with input blocked.
			CCGameLog.printStackTrace(e);
			if (parentCaller != null) {
				try {
					parentCaller.setIsTouchEnabled(true);
					removeSelf();
				} catch (Exception ex) {
					CCGameLog.printStackTrace(ex);
				}
			}
		}
	}
	
	public void cancel() {
		// Teardown happens only when the animation callback reaches onEnd, not synchronously here.
		showCancelAnimation();
	}
	
	/**
	 * 取消结束调用
	 */
	protected void onEnd() {
		// Removal comes before touch is restored; nulling the references afterwards means a second
		// onEnd cannot re-enable the caller.
		removeSelf();
		//重新开启父层面的触屏事件
		if (parentCaller != null) {
			parentCaller.setIsTouchEnabled(true);
		}
		//释放资源
		parentCaller = null;
		parentFinalTop = null;
	}
	
	/**
     * Register with the dispatcher
     */
    @Override
    protected void registerWithTouchDispatcher() {
    	//注册为单点点击
    	CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 
    			Integer.MIN_VALUE + 1, 
    			true);
    }
    
    /**
	 * 获取当前Tag值
	 * 
	 */
    public GameConstant.LayerTag layerTag() {
		// The subclass's simple class name must equal a LayerTag constant name, otherwise valueOf
		// throws IllegalArgumentException.
		return GameConstant.LayerTag.valueOf(getClass().getSimpleName());
	}
    
    // 是否激活更新路径动作
    public boolean isDoActionUpdatePath() {
		return isDoActionUpdatePath;
	}

	public void setDoActionUpdatePath(boolean isDoActionUpdatePath) {
		this.isDoActionUpdatePath = isDoActionUpdatePath;
	}
	
	public boolean isSetActionPathMode() {
		return isSetActionPathMode;
	}

	public void setSetActionPathMode(boolean isSetActionPathMode) {
		this.isSetActionPathMode = isSetActionPathMode;
	}
	
	/*
	 * 设置路径的进入/退出值
	 */
	public void setActionInOutPath(String in, String out) {
		actionPathIn = in;
		actionPathOut = out;
	}

	public GameConstant.LayerTag getActionCallTag() {
		return actionCallTag_;
	}
	
	public void setActionCallTag(GameConstant.LayerTag tag) {
		actionCallTag_ = tag;
	}

	protected void setActionCallTag(CCLayer callLayer) {
		if (callLayer instanceof CCGameLayer) {
			CCGameLayer gameLayer = (CCGameLayer) callLayer;
			actionCallTag_ = gameLayer.layerTag();
		}
	}
	
	/**
	 * 激活更新路径--进入
	 */
	protected void activateUpdatePathIn() {
		// On entry the path runs from the caller's tag to this dialog's tag, or from the custom in
		// value to the out value when path mode is set.
		if (isDoActionUpdatePath()) {
			if (!isSetActionPathMode()) {
				activateUpdatePath(getActionCallTag(), layerTag());
			} else {
				activateUpdatePath(actionPathIn, actionPathOut);
			}
		}
	}
	
	/**
	 * 激活更新路径--退出
	 */
	protected void activateUpdatePathOut() {
		// Mirror of the entry path: the same two endpoints in reverse order.
		if (isDoActionUpdatePath()) {
			if (!isSetActionPathMode()) {
				activateUpdatePath(layerTag(), getActionCallTag());
			} else {
				activateUpdatePath(actionPathOut, actionPathIn);
			}
		}
	}
	/**
	 * 激活更新路径
	 * 
	 * @param outTag
	 * 			指回前者
	 * @param inTag
	 * 			指向后者
	 */
	protected void activateUpdatePath(GameConstant.LayerTag outTag, GameConstant.LayerTag inTag) {
		// If either tag has no name the log line is skipped.
		String ContextIDA = GameConstant.LayerTagName(outTag);
		String ContextIDB = GameConstant.LayerTagName(inTag);
		if (ContextIDA != null && ContextIDB != null) {
			//打印显示结果
			CCGameLog.CCLOG("UserAction", "UpdatePath: " + ContextIDA + "→→→" + ContextIDB);
		}
	}
	
	/**
	 * 激活更新路径--字符串参数形式
	 */
	public void activateUpdatePath(String ContextIDA, String ContextIDB) {
		// Logs only when both ends are non-null.
		if (ContextIDA != null && ContextIDB != null) {
			//打印显示结果
			CCGameLog.CCLOG("UserAction", "UpdatePath: " + ContextIDA + "→→→" + ContextIDB);
		}
	}
	
	/**
	 * 激活更新追踪标识
	 * 
	 * @param Name
	 * 			要追踪的名字
	 */
	protected void activateUpdateBanner(String Name) {
		//更新整体路径值
		String Context = getUserDoPathName();
		// This overload tests the path name, whereas the other overloads test Name and may print a
		// null Context.
		if (Context != null) {
			
			//更新Banner打印结果
			CCGameLog.CCLOG("UserAction", "UpdateBanner: " + 
											Context + "_" + 
											Name);
		}
	}
	
	/**
	 * 激活更新追踪标识
	 * 
	 * @param Name
	 * 			要追踪的名字
	 * @param isLogicalHandle
	 * 			是否在逻辑帧中处理
	 */
	protected void activateUpdateBanner(String Name, boolean isLogicalHandle) {
		//更新整体路径值
		final String Context = getUserDoPathName();
		// Context is captured as final so the deferred callback below can still read it after this
		// method returns.
		if (Name != null) {
			if (!isLogicalHandle) {
				//更新Banner打印结果
				CCGameLog.CCLOG("UserAction", "UpdateBanner: " + 
												Context + "_" + 
												Name);
			} else {
				// The callback is posted as a Parcelable, so logging happens only when
				// updateHandle is later invoked on it.
				handleLogicalToMsg(new LogicalHandleCallBack() {

					@Override
					public void updateHandle() {
						//更新Banner打印结果
						CCGameLog.CCLOG("UserAction", "UpdateBanner: " + 
														Context + "_" + 
														Name);
					}
				});
			}
		}
	}
	
	/**
	 * 激活更新追踪标识
	 * 
	 * @param prefix
	 * 			前缀参数
	 * @param Name
	 * 			要追踪的名字
	 */
	protected void activateUpdateBanner(String prefix, String Name) {
		//更新整体路径值
		String Context = getUserDoPathName();
		// The prefix is joined to Name with no separator: for Context "Shop", prefix "btn_" and
		// Name "buy" the line reads "UpdateBanner: Shop_btn_buy".
		if (Name != null) {
			
			//更新Banner打印结果
			CCGameLog.CCLOG("UserAction", "UpdateBanner: " + 
											Context + "_" +
											prefix +
											Name);
		}
	}
	
	/**
	 * 激活更新追踪标识
	 * 
	 * @param prefix
	 * 			前缀参数
	 * @param Name
	 * 			要追踪的名字
	 * @param isLogicalHandle
	 * 			未使用
	 */
	protected void activateUpdateBanner(String prefix, String Name, boolean isLogicalHandle) {
		//更新整体路径值
		String Context = getUserDoPathName();
		// Builds the same string as the two-argument prefix overload.
		if (Name != null) {
			
			//更新Banner打印结果
			CCGameLog.CCLOG("UserAction", "UpdateBanner: " + 
											Context + "_" +
											prefix +
											Name);
		}
	}
	
	/**
	 * 激活PayOK事件
	 * 
	 * @param money
	 * 			金额
	 * @param id
	 * 			编号
	 */
	protected void activateUpdatePayOk(int money, int id) {
		//更新Banner打印结果
		CCGameLog.CCLOG("UserAction", "payOK: " + 
										money + "," +
										id + "," +
										0
										);
	}
	
	public void setShowCallBack(LogicalHandleCallBack showCallBack) {
		this.showCallBack = showCallBack;
	}
	
	/**
	 * No-op when no show callback has been set.
	 */
	protected void onShowCallBack() {
		if (showCallBack != null) {
			showCallBack.updateHandle();
		}
	}
	
	protected void onShowHandleObj(Object... obj) {
		if (showCallBack != null) {
			// Passes this dialog as the source object together with the caller's values.
			showCallBack.updateHandleObject(this, obj);
		}
	}
	
	/**
	 * No-op when no cancel callback has been set.
	 */
	protected void onCancelFinishCallBack() {
		if (cancelFinishCallBack != null) {
			cancelFinishCallBack.updateHandle();
		}
	}
	
	protected void onCancelFinishHandleObj(Object... obj) {
		if (cancelFinishCallBack != null) {
			cancelFinishCallBack.updateHandleObject(this, obj);
		}
	}
	
	public void setCancelCallBack(LogicalHandleCallBack callBack) {
		cancelFinishCallBack = callBack;
	}
	
	/**
	 * Get the ZOrder value.
	 */
	@Override
	public int getZOrder() {
		// Returns the stored request that show passes to addChild, not a value read back from the
		// scene graph.
		return zOrder_;
	}
	
	/**
	 * Set the ZOrder value.
	 */
	public void setZOrder(int zOrder) {
		// Affects only a later show; a dialog that is already attached is not reordered.
		zOrder_ = zOrder;
	}
	
	/**
	 * 设置背景方框
	 * 
	 * @param filePath		设置其背景box的文件路径
	 */
	protected void setBackgroundBox(String filePath) {
		// A cached frame name is tried first; otherwise filePath is loaded as a standalone image.
		CCSpriteFrame frame = cache.getSpriteFrame(filePath);
		if (frame != null) {
			backgroundBox = CCSprite.sprite(frame);
		} else {
			backgroundBox = CCSprite.sprite(filePath);
		}
		// Scale 0 keeps the box invisible until showStartAnimation grows it.
		backgroundBox.setScale(0F);
		addChild(backgroundBox);
		// The dialog takes the box's size and is centred on the screen; for an 800x480 default
		// size the position is (400,240).
		setContentSize(backgroundBox.getContentSize());
		setPosition(CCUtil.ccuMult(DeviceManager.defaultSize_, 0.5F));
	}
	
	/**
	 * 设置背景方框--带滤镜遮罩
	 * 
	 * @param filePath		设置其背景box的文件路径
	 * @param opacityScale	遮罩透明度
	 */
	protected void setBackgroundBoxWidthMaskOff(String filePath, float opacityScale) {
		setBackgroundBox(filePath);
		//游戏中央遮罩层
		CGPoint anchor = CGPoint.ccp(0.5F, 0.5F);
		// Half the dialog's size places the mask at the box's centre in the box's local
		// coordinates, and the full default size lets it cover the screen behind the box.
		CGPoint pos = CCUtil.ccuMult(getContentSize(), 0.5F);
		CGSize size = DeviceManager.defaultSize_;
		maskOff_ = CCUtil.asMaskOffSprite(anchor, 
											pos, 
											size,
											ccColor3B.ccBLACK,
											opacityScale
											);
		maskOff_.setVisible(false);
		// z -1 draws the mask beneath the box's own content.
		backgroundBox.addChild(maskOff_, -1);
	}
	
	public CCSprite getBackgroundBox() {
		return backgroundBox;
	}
	
	/**
	 * 弹出动画可继承实现，默认为用户之前设置的BackgroundBox为准
	 */
	protected void showStartAnimation() {
		if (backgroundBox != null) {
			// Scale goes 0 to 0.5, 1, 1.25, 1, 1.075 and back to 1 over 0.42 s in total; the
			// CCCallFunc then invokes the method named by the string, so that method must stay
			// public and keep its name.
			backgroundBox.runAction(CCSequence.actions(
					CCScaleTo.action(0.075F, 0.5F),
					CCScaleTo.action(0.075F, 1F),
					CCScaleTo.action(0.05F, 1.25F),
					CCScaleTo.action(0.075F, 1F),
					CCScaleTo.action(0.07F, 1.075F),
					CCScaleTo.action(0.075F, 1F),
					CCCallFunc.action(this, "callback_selector_showStartAnimation")
					));
		}
	}
	
	// 动作回调
    public void callback_selector_showStartAnimation() {
    	// Scale is snapped to exactly 1, and touch is enabled only now, so the dialog ignores
    	// input while it animates in.
    	try {
    		if (backgroundBox != null) {
    			backgroundBox.setScale(1F);
    		}
    		if (maskOff_ != null) {
    			maskOff_.setVisible(true);
    		}
    		//重置此Dialog层触屏事件为开启状态
			setIsTouchEnabled(true);
    		activateUpdatePathIn();
		} catch (Exception e) {
    		CCGameLog.printStackTrace(e);
		}
    }
	
    protected void showCancelAnimation() {
    	// The mask is hidden first so it does not stay on screen while the box fades.
    	if (maskOff_ != null) {
			maskOff_.setVisible(false);
		}
    	// Without backgroundBox there is nothing to fade, and onEnd runs at once if the dialog is
    	// still attached (removeSelf also clears the box).
    	if (backgroundBox != null) {
			// 0.15 s fade; the callback, looked up by name, leads to onEnd.
			CCDepthFadeOut depthFadeOut = CCDepthFadeOut.action(0.15F);
			CCCallFunc func = CCCallFunc.action(this, "callback_selector_showCancelAnimation");
			backgroundBox.runAction(CCSequence.actions(
					depthFadeOut,
					func
					));
		} else if (getParent() != null) {
			callback_selector_showCancelAnimation();
		}
    }
    
    /**
     * 自定以动作回调
     */
    public void callback_selector_showCancelAnimation() {
    	try {
    		// Errors during teardown are logged rather than thrown back into the action scheduler.
    		onEnd();
		} catch (Exception e) {
    		CCGameLog.printStackTrace(e);
		}
    }
    
    // 触发移除自身
    @Override
 	public void removeSelf() {
 		// Ordering matters: detach first, log the exit path, remove the box and mask, clear the
 		// references, and call recycleSelf last so subclasses see these fields already null.
 		super.removeSelf();
 		//激活退出路径
		activateUpdatePathOut();
		if (backgroundBox != null) {
			backgroundBox.removeSelf();
		}
		if (maskOff_ != null) {
			maskOff_.removeSelf();
		}
		cache = null;
		backgroundBox = null;
		maskOff_ = null;
		recycleSelf();
	}
    
    /**
     * 读取一个.plist的资源
     * 
     * @param plist
     * 			提供Plist文件名称，eg:menu.plist
     */
    protected Set<String> addSpriteFrames(String plist) {
    	// These loaders go through the shared cache, so frames loaded here are visible to every
    	// other user of that cache.
    	return cache.addSpriteFrames(plist);
    }
    
    /**
     * 读取一个.plist的资源，且其值必须为.jpg压缩图片
     * 
     * @param plist
     * 			提供Plist文件名称，eg:menu.plist
     */
    protected Set<String> addSpriteFramesByJPG(String plist) {
    	return cache.addSpriteFrames(plist, ".jpg");
    }
    
    /**
     * 读取一个.plist的资源
     * 
     * @param plist
     * 			提供Plist文件名称，eg:menu.plist
     * @param imgFormat
     * 			后缀格式，eg: .png/.jpg
     */
    protected Set<String> addSpriteFrames(String plist, String imgFormat) {
    	return cache.addSpriteFrames(plist, imgFormat);
    }
    
    /**
     * 读取多个.plist的资源
     * 
     * @param plistArray
     * 			提供多个Plist文件名称，eg:menu.plist
     */
    protected void addSpriteFrames(String... plistArray) {
    	cache.addSpriteFrames(plistArray);
    }
    
    /**
     * 读取多个.plist的资源
     * 
     * @param plistArray
     * 			提供多个Plist文件名称数组，eg:menu.plist
     */
    protected void addSpriteFrames(List<String> plistArray) {
    	cache.addSpriteFrames(plistArray);
    }
	
	/**
	 * 根据SpriteFrame key名获取其值对象
	 * 
	 * @param key
	 * 		Frame全名，eg: XX/xxx.png
	 */
	protected CCSpriteFrame getSpriteFrame(String key) {
		return cache.getSpriteFrame(key);
	}
	
	// 并行读取一批Frame的列表
    protected ArrayList<CCSpriteFrame> getSpriteFrames(String... keyPattern) {
    	return cache.getSpriteFrames(keyPattern);
    }
    
    // 读取一个plist文件中的Frame列表
    protected ArrayList<CCSpriteFrame> getSpriteFrames(String plist) {
    	return cache.getSpriteFrames(plist);
    }
    
    // 按给定的序号读取一个plist文件中的Frame列表
    protected ArrayList<CCSpriteFrame> getSpriteFrames(String plist, int... sequence) {
    	return cache.getSpriteFrames(plist, sequence);
    }
	
    /**
     * 按前缀/后缀及序号范围读取Frame列表
     * 
     * @param prefix		图片名称前缀
     * @param suffix		图片名称后缀
     * @param startFrameIdx	第一个图片的索引值
     * @param endFrameIdx	最后一个图片的索引值
     */
    protected ArrayList<CCSpriteFrame> getSpriteFrames(String prefix, String suffix, int startFrameIdx, int endFrameIdx) {
    	return cache.getSpriteFrames(prefix, suffix, startFrameIdx, endFrameIdx);
    }
    
    /**
     * 获取一批无序值的图片列表，并进行一次从小到大的数字排序
     * 
     * <M>_0001.png
     * <M>_0002.png
     * 
     * @param keyPattern	plist文件名称，eg hero.plist
     */
    protected ArrayList<CCSpriteFrame> sortSpriteFrames(String keyPattern) {
    	// Uses CCUtil's loader instead of the cache to get the frames in numeric order.
    	return CCUtil.sharedUtil().getSpriteFrames(keyPattern);
    }
    
	// 移除一个Frames
	protected void removeSpriteFrames(String plistName) {
		// Removes the frames loaded from this plist from the shared cache.
		cache.removeSpriteFrames(plistName);
	}
	
	// 移除Texture资源
	protected void releaseTexture(String keyName) {
		// Releases the texture from the global texture cache, not only from this dialog.
		CCTextureCache.sharedTextureCache().releaseTexture(keyName);
	}
	
	// 判断如果已触屏选中MenuItems的其中一个对象--无目标事件执行形式
	protected boolean ccTouchedTargetMenuItems(Collection<? extends CCMenuItem> container, MotionEvent event) {
		// The loop stops at the first item that reports a hit; an empty collection returns false.
		boolean b = false;
		for (CCMenuItem target : container) {
			b = ccTouchedHandle(target, event);
			if (b) break;
		}
		return b;
	}
	
	//无目标事件执行形式--可读性更强
	public static boolean ccTouchedTargetMenuItems(MotionEvent event, CCMenuItem... items) {
		// Same first-hit rule, with the items given as varargs.
		boolean b = false;
		for (CCMenuItem target : items) {
			b = ccTouchedHandle(target, event);
			if (b) break;
		}
		return b;
	}
	
	// 判断如果已触屏Node内部的MenuItems的其中一个对象--无目标事件执行形式
	protected boolean ccTouchedTargetChildrenFromNodes(Collection<? extends CCNode> container, MotionEvent event) {
		boolean b = false;
		for (CCNode target : container) {
			// Each node's direct menu-item children are tested; the first hit ends the scan.
			b = ccTouchedTargetNodeOfChildren(target, event);
			if (b) break;
		}
		return b;
	}
	
	//无目标事件执行形式--可读性更强
	protected boolean ccTouchedTargetChildrenFromNodes(MotionEvent event, CCNode... items) {
		boolean b = false;
		for (CCNode target : items) {
			b = ccTouchedTargetNodeOfChildren(target, event);
			if (b) break;
		}
		return b;
	}
	
	// 判断如果已触屏Node内部的MenuItems的其中一个对象--有目标形式
	public static boolean ccTouchedTargetNodeOfChildren(CCNode target, MotionEvent event) {
		boolean b = false;
		List<CCNode> children = target.getChildren();
		for (CCNode node : children) {
			// Children that are not menu items are skipped, and deeper descendants are never
			// examined.
			if (!(node instanceof CCMenuItem)) continue;
			CCMenuItem menuItem = (CCMenuItem) node;
			b = ccTouchedHandle(menuItem, event);
			if (b) break;
		}
		return b;
	}
	
    private static boolean ccTouchedHandle(CCMenuItem target, MotionEvent event) {
		boolean b = false;
		// Every item passed in must be a CCMenuItemSprite because the cast is unconditional; items
		// in only-selected mode handle the whole event themselves.
		CCMenuItemSprite sprite = (CCMenuItemSprite) target;
		if (sprite != null && sprite.isOnlySelectedMode()) {
			b = sprite.ccTouchSelected(event);
		} else {
			// Otherwise the event is routed by touch phase; ACTION_CANCEL and any other action
			// return false.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				b = CCMenuItem.ccTouchesBegan(target, event);
				break;
				
			case MotionEvent.ACTION_MOVE:
				b = CCMenuItem.ccTouchesMoved(target, event);
				break;
	
			case MotionEvent.ACTION_UP:
				b = CCMenuItem.ccTouchesEnded(target, event);
				break;
	
			case MotionEvent.ACTION_CANCEL:
				break;
			}
		}
		return b;
	}
    
    // 切换场景效果
 	public static void ccFadeTransitionToScene(CCLayer layer) {
 		try {
 			// The layer is wrapped in a fresh scene sized to the device before a 1 s fade replaces
 			// the running scene; on error the current scene is kept.
 			CCScene scene = CCScene.node();
 	 		scene.addChild(layer);
 	 		DeviceManager.setCocos2dViewWinSize(scene);
 			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1f, scene));
 		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
    
    /**
	 * 打印信息
	 * @param text
	 */
	protected void debugToast(String text) {
		// Adds a debug label around the text so debug toasts stand out from normal notifications.
		notifyToast("Debug调试:【" + text + "】");
	}
	
	/**
	 * 弹出通知
	 * @param text
	 */
	protected void notifyToast(String text) {
		CCUtil.notifyToast(text);
	}
	
	//发送逻辑通知
	protected void handleLogicalToMsg(Parcelable pare) {
		// Null is ignored; the running app must be a GameActivityss, and any failure is logged
		// instead of thrown.
		if (pare != null) {
			try {
				((GameActivityss) CCDirector.theApp).handleCallBackToMsg(40092, pare);
			} catch (Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}
	}
	
	// 简化形式根据图片全名获得一张精灵对象
    public CCSprite spriteByFrame(String frameName) {
    	// Looks the frame up by its full name in the shared cache.
    	CCSpriteFrame frame = getSpriteFrame(frameName);
    	return CCSprite.sprite(frame);
    }
    
	/**
	 * 动态反射函数循环回调
	 * 
	 * @param rec
	 * 			回调对象--调用对象
	 * @param cb
	 * 			回调函数--调用方法
	 * @param args
	 * 			回调参数--调用参数
	 */
	protected void invokeCallBack(Object rec, String cb, Object... args) {
		Method invocation = null;
		try {
			if (rec != null && cb != null) {
				Class<?> c = rec.getClass();
				// Finds a public method named cb that takes exactly one Object parameter; any
				// other signature throws NoSuchMethodException, which is logged.
				invocation = c.getMethod(cb, new Class[] { Object.class });
			}
			if (invocation != null & rec != null) {
				// All args are packed into one Object[] passed as that single argument, so
				// invokeCallBack(obj, "pick", 3, "a") calls obj.pick(Object) with {3, "a"}.
				invocation.invoke(rec, new Object[]{ 
						args != null ? Arrays.asList(args).toArray(new Object[0]) : null });
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void setFrameCache() {
		// The cache is shared, not owned: removeSelf only drops this reference to it.
		cache = CCSpriteFrameCache.sharedSpriteFrameCache();
	}
	
	private void setParentCaller(CCLayer parentCaller) {
		this.parentCaller = parentCaller;
		// The top node is resolved once here and is not recomputed if the caller later moves in
		// the tree.
		parentFinalTop = depthSearchParentNode(parentCaller);
	}
	
	/**
     * 深度递归探寻最后父节点
     * 
	 * @param childNode
	 * @return
	 */
	private CCNode depthSearchParentNode(CCNode childNode) {
		// Climbs until the parent is null or a CCScene: for scene, root, caller it returns root,
		// and for a detached caller it returns the caller itself; null input gives null.
		if (childNode != null) {
			CCNode parentNode = childNode.getParent();
			if (parentNode != null && !(parentNode instanceof CCScene)) {
				childNode = depthSearchParentNode(parentNode);
			}
		}
		return childNode;
	}
	
	/**
	 * 深度设置子节点下所有Layer的触屏事件开关
	 * @param parentNode
	 */
	private void setChildLayerIsTouchEnabled(CCNode parentNode, boolean enable) {
		if (parentNode != null) {
			// The node itself is switched only when it is a layer.
			if (parentNode instanceof CCLayer) {
				CCLayer layer = (CCLayer) parentNode;
				layer.setIsTouchEnabled(enable);
			}
			
			List<CCNode> children = parentNode.getChildren();
			for (CCNode childNode : children) {
				// Only layer children are switched and recursed into, so layers nested under a
				// non-layer child are not reached.
				if (childNode instanceof CCLayer) {
					CCLayer layer = (CCLayer) childNode;
					layer.setIsTouchEnabled(enable);
					setChildLayerIsTouchEnabled(layer, enable);
				}
			}
		}
	}

	/**
     * 深度设置父节点及其子节点下所有Layer的触屏事件开关
     * 
	 * @param parentNode
	 * @param enable
	 * @param depthSearch
	 */
	private void setParentLayerIsTouchEnabled(CCNode parentNode, boolean enable, boolean depthSearch) {
		if (parentNode != null) {
			// With depthSearch false the starting layer and its layer subtree are switched before
			// the walk upward begins.
			if (!depthSearch) {
				if (parentNode instanceof CCLayer) {
					CCLayer layer = (CCLayer) parentNode;
					layer.setIsTouchEnabled(enable);
					setChildLayerIsTouchEnabled(layer, enable);
				}
			}
			if (parentNode.getParent() != null) {
				// Each layer ancestor is switched along with its layer subtree; for a non-layer
				// ancestor the current node's subtree is switched instead.
				if (parentNode.getParent() instanceof CCLayer) {
					CCLayer layer = (CCLayer) parentNode.getParent();
					layer.setIsTouchEnabled(enable);
					setChildLayerIsTouchEnabled(layer, enable);
				} else {
					setChildLayerIsTouchEnabled(parentNode, enable);
				}
				// Recursion continues until a node with no parent, so every level up to the root
				// is visited.
				setParentLayerIsTouchEnabled(parentNode.getParent(), enable, depthSearch);
			}
		}
	}
}
