/*
 * Shows a loading overlay on a given CCLayer: a black background, a text sprite with three dot
 * sprites, and an icon sprite with two child sprites, all built from frames registered from the
 * loading plist. One shared instance is kept in a static field. Callers get it with sharedLoading,
 * call createSelf to load frames and attach the nodes, then call startLoading to run the repeating
 * animations and notify the activity. Both animations go through CCCallFuncND into
 * callBack_selector_loadingAnimate, which reads an Object array. stopLoading detaches the nodes,
 * and recycleSelf drops the frames, the texture and the shared instance.
 */
package com.sydatro.game.layer;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/*掌管游戏Loading的类*/
public class GameLoading {
	/*单例*/
	private static GameLoading loading;
	/*加载动画graphics，Loading IO、Loading文字*/
	private CCSprite loadingIcon,loadingText;
	/*目标Layer*/
	private CCLayer target_;
	/*背景*/
	private CCSprite background;
	/*帧缓存*/
	private CCSpriteFrameCache cache;
	/*Loading动画所需*/
	private ArrayList<CCSpriteFrame> loadingFrames;
	/*目标方法*/
	private String targetSelector;
	/*自身节点ZOrder*/
	public static final int LOADING_ZORDER=100000;
	
	/*构造方法（接收目标Layer）*/
	private GameLoading(CCLayer target)
	{
		// Only stores the layer; no node exists until createSelf runs.
		target_ = target;
	}
	
	/*得到自身*/
	public static GameLoading getSelf()
	{
		return loading;
	}
	
	/*单例模式*/
	public static GameLoading sharedLoading(CCLayer target)
	{
		// The target is used only when the instance is first built; later calls return the
		// existing instance still bound to the first layer until recycleSelf clears the static
		// field.
		if(loading==null)
		{
			loading = new GameLoading(target);
		}
		
		return loading;
	}
	
	/*创建自身*/
	public void createSelf()
	{
		// Must run first, because setLoadingIcon and setLoadingText look frames up by name in the
		// cache set here.
		setFramesToCache();//添加进缓存
		
		setBackground();//创建背景
		setLoadingIcon();//创建Loading IO的节点
		setLoadingText();//创建Loading 文字的节点
		
		// Runs last, since addChild needs all three sprites to exist.
		sortNodes();//管理节点
	}
	
	/*回收自身*/
	public void recycleSelf()
	{
		// loadingFrames is set only by createSelf, so this skips frame removal when recycling an
		// instance that was never created, whose cache is still null.
		if(loadingFrames!=null)
		{
			cache.removeSpriteFrames(getPlistPath());
			
			loadingFrames.clear();
		}
		
		cache = null;
		
		target_ = null;
		
		loadingText = null;
		loadingIcon = null;
		
		background = null;
		
		loadingFrames = null;
		
		targetSelector = null;
		
		// Clearing the static field makes the next sharedLoading build a fresh instance for a new
		// layer.
		loading = null;
		
		CCTextureCache.sharedTextureCache().releaseTexture(getResourcePath());
	}
	
	/*开始加载*/
	public void startLoading()
	{
		String selector = "callBack_selector_loadingAnimate";
		
		runLoadingTextAction(selector);
		runLoadingIconAction(selector);
		
		// Sends code -4 with an empty message to the activity; if CCDirector.theApp is not a
		// GameActivityss, the cast fails and is caught and logged.
		notifyToHandler();//通知上层进行传递
	}
	
	/*停止加载*/
	public void stopLoading()
	{
		// Called before createSelf or after recycleSelf, the sprites are null and the
		// NullPointerException is caught and logged; only text and icon run actions, so the
		// background is just removed.
		try{
			loadingText.setVisible(false);
			loadingText.stopAllActions();
			
			loadingIcon.setVisible(false);
			loadingIcon.stopAllActions();
			
			loadingText.removeSelf();
			
			loadingIcon.removeSelf();
			
			background.removeSelf();
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	
	/*管理节点*/
	private void sortNodes()
	{
		// The z order 100000 draws the background over ordinary children, and text and icon one
		// level higher so they draw over the background.
		target_.addChild(background,LOADING_ZORDER);
		
		target_.addChild(loadingText,LOADING_ZORDER+1);
		
		target_.addChild(loadingIcon,LOADING_ZORDER+1);
	}
	
	/*显示目标方法*/
	public String getTargetSelector()
	{
		return targetSelector;
	}
	
	/*设置目标方法*/
	public void setTargetSelector(String selector)
	{
		targetSelector = selector;
	}
	
	/*运行目标方法*/
	public void invokeTargetLoadSelf()
	{
		try{
			// The layer and selector are read when the thread runs, not when it starts; if
			// recycleSelf runs first, both are null and invokeSelector calls nothing.
			new Thread(new Runnable(){
				public void run()
				{
					// With no extra arguments the varargs array is empty, not null, so the target
					// method receives an empty Object array.
					GameLoading.invokeSelector(target_,getTargetSelector());
				}
			}).start();
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	
	/*由上层处理操作*/
	public void notifyToHandler()
	{
		try{
			((GameActivityss)CCDirector.theApp).notifyHandler(-4,"");
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	
	/*将平面图推进缓存*/
	private void setFramesToCache()
	{
		cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		// runLoadingIconAction reads indexes 0 and 1 of this list, so the plist must yield at
		// least two frames.
		loadingFrames = CCUtil.sharedUtil().getSpriteFrames(getPlistPath());
	}
	
	/*创建背景*/
	private void setBackground()
	{
		/*一个CCSprite类的背景*/
		background = CCUtil.sharedUtil().asMaskOffSprite(ccColor3B.ccBLACK,1.0f);
		
		// With the top-left anchor at (0,480), the sprite's top edge sits at y=480 and it extends
		// down and right.
		background.setAnchorPoint(0,1.0f);
		background.setPosition(0,480.0f);
	}
	
	/*设置LoadingIcon*/
	private void setLoadingIcon()
	{
		loadingIcon = CCSprite.sprite("point.png");
		loadingIcon.setAnchorPoint(0.5f,0.5f);
		loadingIcon.setPosition(693.0f,142.0f);
		
		// Both children start fully transparent and the icon animation fades and moves them; node1
		// becomes child 0 and node2 child 1, the indexes the animation uses. With the top-right
		// anchor at x=0, they sit left of the icon's origin at y=197 and y=209.
		CCSprite node1 = CCSprite.sprite(cache.getSpriteFrame("loading_5.png"));
		node1.setOpacity(0);
		node1.setAnchorPoint(1.0f,1.0f);
		node1.setPosition(0,14f+183f);
		
		CCSprite node2 = CCSprite.sprite(cache.getSpriteFrame("loading_6.png"));
		node2.setOpacity(0);
		node2.setAnchorPoint(1.0f,1.0f);
		node2.setPosition(0,26f+183f);
		
		loadingIcon.addChild(node1);
		loadingIcon.addChild(node2);
	}
	
	/*设置Loading文字*/
	private void setLoadingText()
	{
		loadingText = CCSprite.sprite(cache.getSpriteFrame("loading_3.png"));
		
		loadingText.setAnchorPoint(0.5f,0.5f);
		loadingText.setPosition(400.0f,240.0f);
		
		CCSprite[] points = new CCSprite[3];
		for(int i=0;i<points.length;i++)
		{
			// The dots are hidden until the text animation shows them; with i from 0 to 2 they sit
			// at x=131, 140 and 149, as children 0 to 2.
			points[i] = CCSprite.sprite(cache.getSpriteFrame("loading_4.png"));
			points[i].setVisible(false);
			points[i].setAnchorPoint(0,1.0f);
			points[i].setPosition(131.0f+9.0f*i,6.0f);
			loadingText.addChild(points[i]);
		}
	}
	
	/*运行Loading动画*/
	private void runLoadingIconAction(String animateSelector)
	{
		if(loadingIcon!=null)
		{
			// One cycle: show frame 0, put child 0 at (0,197) fully opaque, then every 0.1s set
			// its opacity to 0.7, 0.5, 0.3 and 0 while moving it by (-2,2), ending at (-8,205).
			// After a 0.25s pause it flicks frames 1 and 0, then does the same to child 1 from
			// (0,209), showing frame 1 midway; CCRepeatForever then restarts from the absolute
			// positions.
			loadingIcon.runAction(
					CCRepeatForever.action(
							CCSequence.actions(
									CCAnimate.action(CCAnimation.animation("",0.1f,loadingFrames.get(0)),false),
									CCCallFuncND.action(this,animateSelector,new Object[]{
											2,
											loadingIcon.getChildren().get(0),
											1.0f,
											1,
											CGPoint.ccp(0,183+14),
									}),
									CCDelayTime.action(0.10f),
									CCCallFuncND.action(this,animateSelector,new Object[]{
											2,
											loadingIcon.getChildren().get(0),
											0.7f,
											2,
											CGPoint.ccp(-2.0f,2.0f),
									}),
									CCDelayTime.action(0.1f),
									CCCallFuncND.action(this,animateSelector,new Object[]{
											2,
											loadingIcon.getChildren().get(0),
											0.5f,
											2,
											CGPoint.ccp(-2.0f,2.0f),
									}),
									CCDelayTime.action(0.1f),
									CCCallFuncND.action(this,animateSelector,new Object[]{
											2,
											loadingIcon.getChildren().get(0),
											0.3f,
											2,
											CGPoint.ccp(-2.0f,2.0f),
									}),
									CCDelayTime.action(0.1f),
									CCCallFuncND.action(this,animateSelector,new Object[]{
											2,
											loadingIcon.getChildren().get(0),
											0.0f,
											2,
											CGPoint.ccp(-2.0f,2.0f),
									}),
									CCDelayTime.action(0.25f),
									CCAnimate.action(CCAnimation.animation("",0.1f,loadingFrames.get(1)),false),
									CCAnimate.action(CCAnimation.animation("",0.1f,loadingFrames.get(0)),false),
									CCCallFuncND.action(this,animateSelector,new Object[]{
											2,
											loadingIcon.getChildren().get(1),
											1.0f,
											1,
											CGPoint.ccp(0,183+26),
									}),
									CCDelayTime.action(0.10f),
									CCCallFuncND.action(this,animateSelector,new Object[]{
											2,
											loadingIcon.getChildren().get(1),
											0.7f,
											2,
											CGPoint.ccp(-2.0f,2.0f),
									}),
									CCDelayTime.action(0.1f),
									CCCallFuncND.action(this,animateSelector,new Object[]{
											2,
											loadingIcon.getChildren().get(1),
											0.5f,
											2,
											CGPoint.ccp(-2.0f,2.0f),
									}),
									CCDelayTime.action(0.1f),
									CCAnimate.action(CCAnimation.animation("",0.1f,loadingFrames.get(1)),false),
									CCCallFuncND.action(this,animateSelector,new Object[]{
											2,
											loadingIcon.getChildren().get(1),
											0.3f,
											2,
											CGPoint.ccp(-2.0f,2.0f),
									}),
									CCDelayTime.action(0.1f),
									CCCallFuncND.action(this,animateSelector,new Object[]{
											2,
											loadingIcon.getChildren().get(1),
											0.0f,
											2,
											CGPoint.ccp(-2.0f,2.0f),
									})
							)
					)
			);
		}
	}
	
	/*运行Loading文字动画*/
	private void runLoadingTextAction(String animateSelector)
	{
		if(loadingText!=null)
		{
			// Every 0.15s one more dot becomes visible, in child order 0, 1, 2; 0.1s after the
			// third, all children are hidden again, giving a 0.55s cycle.
			loadingText.runAction(
					CCRepeatForever.action(
							CCSequence.actions(
									CCDelayTime.action(0.15f),
									CCCallFuncND.action(
											this,animateSelector,new Object[]{1,
											1,loadingText.getChildren().get(0),true}),
									CCDelayTime.action(0.15f),
									CCCallFuncND.action(
											this,animateSelector,new Object[]{1,
											1,loadingText.getChildren().get(1),true}),
									CCDelayTime.action(0.15f),
									CCCallFuncND.action(
											this,animateSelector,new Object[]{1,
											1,loadingText.getChildren().get(2),true}),
									CCDelayTime.action(0.10f),
									CCCallFuncND.action(
											this,animateSelector,new Object[]{1,
											2,loadingText,false}))
							));
		}
	}
	
	/*回调Loading动画*/
	public void callBack_selector_loadingAnimate(Object obj)
	{
		// The casts rely on autoboxing in the callers' arrays: int literals become Integer, float
		// literals Float and true Boolean. A wrong type or a short array throws, and that step is
		// only logged.
		try{
			Object[] objs = (Object[])obj;
			
			int type = (Integer)objs[0];
			int smallType = 0;
			
			// Type 1 changes visibility: subtype 1 sets one node, subtype 2 sets all children of a
			// node. Type 2 lays out a sprite from a 0 to 1 opacity factor, a mode and a point.
			switch(type)
			{
			case 1:
				smallType = (Integer)objs[1];
				CCNode node = null;
				boolean flag = false;
				switch(smallType)
				{
				case 1:
					/*直接设置节点的可见性*/
					node = (CCNode)objs[2];
					flag = (Boolean)objs[3];
					node.setVisible(flag);
					break;
				case 2:
					/*设置所有子节点的可见性*/
					node = (CCNode)objs[2];
					flag = (Boolean)objs[3];
					List<CCNode> children = node.getChildren();
					for(CCNode child:children)
					{
						child.setVisible(flag);
					}
					break;
				}
				break;
			case 2:
				CCSprite sprite = (CCSprite)objs[1];
				float opacity = (Float)objs[2];
				int moveSize = (Integer)objs[3];
				CGPoint moveTo = (CGPoint)objs[4];
				// The factor is scaled to 0 to 255 and truncated, for example 0.7 gives 178.
				sprite.setOpacity((int)(255f*opacity));
				// Mode 1 sets the point as an absolute position; any other value adds it to the
				// current position.
				if(moveSize==1)
				{
					sprite.setPosition(moveTo);
				}else{
					sprite.setPosition(sprite.getPosition().x+moveTo.x,sprite.getPosition().y+moveTo.y);
				}
				break;
			}
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	
	public static String getPlistPath()
	{
		return "loading/loading.plist";
	}
	
	public static String getResourcePath()
	{
		return "loading/loading.png";
	}
	
	/**
	 * 方法调用器
	 * @param obj 目标对象 
	 * @param mthName 方法
	 * @param arrayOfObject 参数
	 */
	public static void invokeSelector(Object obj, String mthName, Object... arrayOfObject){
		// Finds a public method named mthName that takes one Object parameter. The varargs are
		// copied into a new Object array and passed as that single argument. If obj or mthName is
		// null nothing is called; lookup or invocation errors are caught and logged.
		Method mth = null;
		Object[] targetObjArr = null;
		try {
			//获取指定的方法
			if (obj != null && mthName != null) {
				Class<?>[] paramType = new Class[]{Object.class};
				mth = obj.getClass().getMethod(mthName,paramType);
			}
			//调用方法
			if (mth != null & obj != null) {
				if(arrayOfObject != null){
					targetObjArr = Arrays.asList(arrayOfObject).toArray(new Object[0]);
				}
				// Wrapping in an outer array makes invoke pass targetObjArr as the one argument
				// instead of spreading it over the parameter list.
				mth.invoke(obj, new Object[]{targetObjArr});
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
}
