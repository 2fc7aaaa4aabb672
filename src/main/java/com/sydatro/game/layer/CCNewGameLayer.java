/*
 * Runs the main shooting scene as one shared cocos2d layer: a loading layer starts first, and its
 * callback then builds the heads-up display, attaches the weapon and zombie loaders, and starts
 * either a guide stage or zombie spawning. Touches go to the guide while it is active. Otherwise
 * they fire the weapon inside its fire rectangle or press the buttons and weapon slots. Gold,
 * level, stars and gift state live in the UserState, UserDataDao and GameSceneSystem singletons,
 * and many timers read and write them. The special skill plays a chained, 29-state animation that
 * stops spawning, clears every zombie, pays out the dropped gold and restarts spawning. On exit,
 * recycleSelf detaches the nodes and the shared instance is cleared.
 */
package com.sydatro.game.layer;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.actions.CCLogicalCallBack;
import com.sydatro.game.actions.CCRemove;
import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.ccobjects.CCGoldCounterLayer;
import com.sydatro.game.ccobjects.CCMenuItemSelectedWqk;
import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.StoreItemBean;
import com.sydatro.game.database.bean.UserLevelBean;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.bean.WeaponBean;
import com.sydatro.game.database.dao.StoreItemDao;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserLevelDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.database.dao.WeaponDao;
import com.sydatro.game.dialog.CCFunnyGameDialog;
import com.sydatro.game.dialog.CCGiftBagDialog;
import com.sydatro.game.dialog.CCGoldGameToast;
import com.sydatro.game.dialog.CCInGamePauseDialog;
import com.sydatro.game.dialog.CCPayGoldDialog;
import com.sydatro.game.dialog.CCUpGradeDialog;
import com.sydatro.game.dialog.CCZombiePlotDialog;
import com.sydatro.game.object.GameWeapon;
import com.sydatro.game.object.GameWeaponLoader;
import com.sydatro.game.object.GameZombieLoader;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;
import com.sydatro.game.util.TouchManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.instant.CCPlace;
import org.cocos2d.actions.instant.extensions.CCRemoveSelf;
import org.cocos2d.actions.instant.extensions.CCRemoveTargetSequence;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.actions.interval.custom.CCRunTargetAction;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNewGameLayer extends CCGameLayer
{	
	/**
	 * The one live instance. layer() creates it when needed and onExitFinishCall clears it, so the
	 * next layer() call builds a fresh layer with freshly initialised fields.
	 */
	private static CCNewGameLayer mLayer = null;
	
	/**
	 * Returns the existing instance or builds one, so the result is never null. The check and the
	 * assignment are not synchronized.
	 */
	public static CCNewGameLayer layer()
	{
		if(mLayer == null)
			mLayer = new CCNewGameLayer();
		return mLayer;
	}
	
	/**
	 * Unlike layer(), this never creates an instance. It returns null before the first layer()
	 * call and after exit cleanup. The skill effect uses it as the parent for its driver node.
	 */
	public static CCNewGameLayer oneSelf()
	{
		return mLayer;
	}
	
	/**
	 * Private, so instances only come from layer().
	 */
	private CCNewGameLayer()
	{
	}
	
	@Override
	protected boolean isLongTimeToLoad()
	{
		return true;
	}
	
	@Override
	protected void onCreateLoadingCall()
	{
		// The base work runs first. activateLoading does nothing if preloadSelf has not yet set
		// the loading field.
		super.onCreateLoadingCall();
		
		//激活loading图层
		activateLoading();
	}
	
	@Override
	protected void preloadSelf()
	{
		//设置loading图层
		setLoading();
	}
	
	@Override
	protected void createSelf()
	{
		setBackground();
		setUserGoldBox();
		setBtnDouble();
		setGameStars();
		setUserWqkItems();
		setBtnSkill();
		setLevelBar();
		setBtnGetGod();
		setBtnCjms();
		setBtnShms();
		setBtnPause();
		setBtnAddGold();
		setBtnGiftBag();
	}
	
	@Override
	protected void onCreateFinishCall()
	{
		// The last step of the load callback: unpause, accept touches and start the scene music in
		// a loop.
		setGamePause(false);
		setIsTouchEnabled(true);
		
		playLayerMusic(true);
	}

	@Override
	protected void recycleSelf()
	{
		// Each node is checked for null because recycling can run on a layer whose load never
		// finished. After detaching, every reference is nulled and the star counters go back to
		// their starting values of 3 and 0.
		if(background != null)
			background.removeSelf();
		if(btnCjms != null)
			btnCjms.removeSelf();
		if(btnDouble != null)
			btnDouble.removeSelf();
		if(btnGetGod != null)
			btnGetGod.removeSelf();
		if(btnPause != null)
			btnPause.removeSelf();
		if(btnShms != null)
			btnShms.removeSelf();
		if(btnSkill != null)
			btnSkill.removeSelf();
		if(ggAtlas != null)
			ggAtlas.removeSelf();
		if(ggIcon != null)
			ggIcon.removeSelf();
		if(ggOffLine != null)
			ggOffLine.removeSelf();
		// The zombie loader gets onDestroy and the weapon loader gets recycleSelf, rather than a
		// plain detach, so they can tear down their own state.
		if(zombieLoader != null)
			zombieLoader.onDestroy();
		if(jbbzDjsAtlas != null)
			jbbzDjsAtlas.removeSelf();
		if(jbbzDjsBox != null)
			jbbzDjsBox.removeSelf();
		if(levelAtlas != null)
			levelAtlas.removeSelf();
		if(levelBar != null)
			levelBar.removeSelf();
		if(levelEndBarBox != null)
			levelEndBarBox.removeSelf();
		if(muleNumAnim != null)
			muleNumAnim.removeSelf();				
		if(muleNumAtlas != null)
			muleNumAtlas.removeSelf();			
		// muleNumFrames is only filled in the multi-player scene, so it may be null here.
		if(muleNumFrames != null)
			muleNumFrames.clear();			
		if(wqkHltSp != null)
			wqkHltSp.removeSelf();			
		if(weaponLoader != null)
			weaponLoader.recycleSelf();			
		if(uGoldCounter != null)
			uGoldCounter.removeSelf();			
		if(userGoldBox != null)
			userGoldBox.removeSelf();			
		if(userWqkItems != null)
			userWqkItems.clear();			
		if(gameStarBox != null)
			gameStarBox.removeSelf();	
		if(wpnCostBox != null)
			wpnCostBox.removeSelf();
		if(wpnCostAtlas != null)
			wpnCostAtlas.removeSelf();
		
		background = null;
		btnCjms = null;
		btnDouble = null;
		btnGetGod = null;
		btnPause = null;
		btnShms = null;
		btnSkill = null;
		gameStars = null;		
		ggAtlas = null;
		ggIcon = null;
		ggOffLine = null;
		zombieLoader = null;
		jbbzDjsAtlas = null;
		jbbzDjsBox = null;
		levelAtlas = null;
		levelBar = null;
		levelEndBarBox = null;
		loading = null;
		muleNumAnim = null;
		muleNumAtlas = null;
		muleNumFrames = null;
		wqkHltSp = null;
		weaponLoader = null;
		uGoldCounter = null;
		userGoldBox = null;
		userWqkItems = null;
		gameStarBox = null;
		wpnCostAtlas = null;
		wpnCostBox = null;
		// Restores the star total and count to the values the field initialisers give.
		starTotal = 3;
		starCount = 0;
		
		//冷冻随机事件系统
		freezeRandomTaskSystem();
		//newman系统需要特殊处理一下
		CCNewManSystem.sharedSystem().setActivate(false);
		
		//清除缓存的纹理
		CCDirector.sharedDirector().purgeCachedData();
	}
	
	@Override
	protected void sortChildren()
	{
		// Sets draw order: background at 0, the gold box, multiple button and skill button at 100,
		// the star box at 9999, and the stars, level bar and top buttons at 10000. Elsewhere the
		// weapon slots go in at 100, the countdown box at 111, the weapon loader at 200, the cost
		// box at 9999, and floating numbers up to Integer.MAX_VALUE.
		addChild(background,0);
		addChild(userGoldBox,100);
		addChild(btnDouble,100);
		addChild(btnSkill,100);
		addChild(gameStarBox,9999);
		
		// The array holds each base star followed by its lit star at the same position and z, so
		// each lit star is added after its base and draws over it.
		addChildren(10000, gameStars);
		addChildren(10000, levelBar,levelEndBarBox);
		
		addChild(btnGetGod,10000);
		addChild(btnCjms,10000);
		addChild(btnShms,10000);
		addChild(btnPause,10000);
		addChild(btnAddGold,10000);
		addChild(btnGiftBag,10000);
	}
	
	@Override
	protected void addTexturesToCache()
	{
		//获取场合
		GameSceneSystem.GameSceneTag sceneTag = GameSceneSystem.sharedSystem().getSceneTag();
		//当前是否多人
		boolean isMultipleMore = sceneTag == GameSceneSystem.GameSceneTag.MULTIPLE_MORE? true:false;
		//当前玩家的等级
		int userLevel = UserState.sharedState().getLevel();
		
		//添加场景背景
		addSpriteFramesByJPG(sceneTag.getSceneBgPlistName());
		
		//添加游戏UI显示
		addSpriteFrames("UI/Game_UI.plist");
		addSpriteFrames("UI/Store_UI.plist");
		addSpriteFrames("UI/GiftBag_UI.plist");
		addSpriteFrames("UI/FunnyGame_Dialog_UI.plist");
		
		//添加僵尸纹理显示
		addSpriteFrames("zombie/Zombie_Pao.plist");	
		addSpriteFrames("effect/effect_1.plist");
		// The extra effect atlas supplies the "effect_3_" frames that setBtnDouble loads, and only
		// in the multi-player scene.
		if(isMultipleMore)
			addSpriteFrames("effect/effect_3.plist");
		
		//添加僵尸情况预览界面纹理资源
		if(userLevel < 5)
			addSpriteFrames("zombie/ZombiePlot_Dialog_UI.plist");
		
		//必杀技特效				
		addSpriteFrames("effect/effect_boss_trample_on_bomb.plist");				
		addSpriteFrames("effect/effect_boss_trample_on_foot.plist");				
		addSpriteFrames("effect/effect_boss_trample_on_smoke_x1.plist");				
		addSpriteFrames("effect/effect_boss_trample_on_smoke_x2.plist");
	}

	@Override
	protected void onExitFinishCall()
	{
		if(mLayer!=null)
		{
			mLayer.recycleSelf();
			mLayer = null;
		}
	}

	@Override
	protected void playLayerMusic(boolean isLoop)
	{
		// Passes 0 for the single-player tag and 1 for the multi-player tag. Any other scene tag
		// plays no music here.
		GameSceneSystem sceneSystem = GameSceneSystem.sharedSystem();
		GameSceneSystem.GameSceneTag sTag = sceneSystem.getSceneTag();
		if(sTag == GameSceneSystem.GameSceneTag.MULTIPLE_SIGNLE)
		{
			SoundManager.playBackgroundSound(layerTag(), isLoop,0);
		}
		else if(sTag == GameSceneSystem.GameSceneTag.MULTIPLE_MORE)
		{
			SoundManager.playBackgroundSound(layerTag(), isLoop,1);
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		try 
		{
			CGPoint touchPoint = TouchManager.getManager().makeCGPoint(this, event);
			//引导系统还在活动的话拦截其他触摸事件
			if(!CCNewManSystem.sharedSystem().isActivate())
			{	
				if(CGRect.containsPoint(weaponLoader.weaponFireRect, touchPoint))
				{
					boolean isTouchGB = ccTouchedTargetMenuItems(event,btnGiftBag);
					//没有触摸礼包按钮才触发开火事件
					if(!isTouchGB)
						weaponLoader.openFire(event,touchPoint);
				}	
				// Only touch-began checks the weapon slots; moved and ended skip them.
				ccTouchedUserWqkItems(event);
				ccTouchedTargetMenuItems(event, btnDouble,btnSkill,btnGetGod,btnCjms,btnShms,btnPause,btnAddGold);
			}
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		try 
		{
			CGPoint touchPoint = TouchManager.getManager().makeCGPoint(this, event);
			//引导系统还在活动的话拦截其他触摸事件
			if(!CCNewManSystem.sharedSystem().isActivate())
			{
				if(CGRect.containsPoint(weaponLoader.weaponFireRect, touchPoint))
				{
					boolean isTouchGB = ccTouchedTargetMenuItems(event,btnGiftBag);
					//没有触摸礼包按钮才触发开火事件
					if(!isTouchGB)
						weaponLoader.openFire(event,touchPoint);
				}	
				ccTouchedTargetMenuItems(event, btnDouble,btnSkill,btnGetGod,btnCjms,btnShms,btnPause,btnAddGold);
			}
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		try 
		{
			CGPoint touchPoint = TouchManager.getManager().makeCGPoint(this, event);
			//新手指引在活动状态时由指引系统接收触摸事件
			CCNewManSystem newManSystem = CCNewManSystem.sharedSystem();
			if(newManSystem.isActivate())
			{
				newManSystem.touched(event);
			}
			else
			{
				if(CGRect.containsPoint(weaponLoader.weaponFireRect, touchPoint))
				{
					boolean isTouchGB = ccTouchedTargetMenuItems(event,btnGiftBag);
					//没有触摸礼包按钮才触发开火事件
					if(!isTouchGB)
						weaponLoader.openFire(event,touchPoint);
				}
				ccTouchedTargetMenuItems(event, btnDouble,btnSkill,btnGetGod,btnCjms,btnShms,btnPause,btnAddGold);
			}
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}

	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//*******************Loading图层相关*****************//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	private GameLoading loading;
	/**
	 * The selector string is matched against the method name callBack_selector_loadSelf, so
	 * renaming that method breaks the hand-off from the loading layer.
	 */
	private void setLoading()
	{
		loading = GameLoading.sharedLoading(this);
		loading.setTargetSelector("callBack_selector_loadSelf");
	}
	/**
	 * Builds the loading layer and starts it. Nothing happens if setLoading has not run.
	 */
	private void activateLoading()
	{
		if(loading != null)
		{
			loading.createSelf();
			loading.startLoading();
		}
	}
	/**
	 * Nulls the field after recycling, so a second call does nothing.
	 */
	private void freezeLoading()
	{
		if(loading != null)
		{
			loading.stopLoading();
			loading.recycleSelf();
			loading = null;
		}
	}
	
	/**
	 * Drives the whole build in a fixed order: frames, display nodes, child order, weapon loader,
	 * zombie loader, random tasks, guide, then drop the loading layer. Any exception is logged,
	 * and the rest of the build is skipped.
	 */
	public void callBack_selector_loadSelf(Object obj)
	{
		try 
		{
			addTexturesToCache();
			createSelf();
			sortChildren();
			// Must follow sortChildren: it adds the countdown box and the cost box itself, and the
			// cost box reads the weapon this loader selects.
			setWeaponLoader();
			setZombieLoader();
			setRandomTaskSystem();
			
			CCNewManSystem newManSystem = CCNewManSystem.sharedSystem();
			//加载新手引导系统
			newManSystem.loadSystem(this);
			//冰封Loading图层
			freezeLoading();
			// Starts the once-per-second low-gold check on the gold box.
			runAddGoldAction();
			//激活更新路径
			activateUpdatePath(getUserDoCallPath(), getUserDoPathName());
			// Guide stage 1 runs first, otherwise stage 5. Only when both are done does this start
			// zombie spawning and the random task system here.
			if(!newManSystem.isDone(1))
			{
				newManSystem.activate(1,this);
			}
			else if(!newManSystem.isDone(5))
			{
				newManSystem.activate(5,this);
			}
			else
			{
				activateLoadZombies();
				//开启随机任务系统
				activateRandomTaskSystem();
			}
			onCreateFinishCall();
			//异步更新金币
			UserState.sharedState().activateToAnwtThread(true, this, "callBack_selector_updateGold", 0);
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//*******************主菜单图层背景相关**************//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	private CCSprite background;
	/**
	 * The background is anchored at its bottom-left corner and placed at the origin, so it is
	 * drawn from the screen's lower-left corner.
	 */
	private void setBackground()
	{
		GameSceneSystem sceneSystem = GameSceneSystem.sharedSystem();
		GameSceneSystem.GameSceneTag sceneTag = sceneSystem.getSceneTag();
		
		String bgName = sceneTag.getSceneBgImgName();
		background = spriteByFrame(bgName);
		background.setAnchorPoint(0, 0);
		background.setPosition(0, 0);
	}
	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//**************用户金币数量显示相关***************//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	private CCSprite userGoldBox;
	private CCGoldCounterLayer uGoldCounter;
	
	/**
	 * The box is centred at (120, 40). The gold counter becomes its child, so it moves with the
	 * box.
	 */
	private void setUserGoldBox()
	{
		userGoldBox = spriteByFrame("Game_UI_Box_Gold.png");
		userGoldBox.setAnchorPoint(0.5f, 0.5f);
		userGoldBox.setPosition(120f, 40f);
		setUserGoldCounter();
	}	
	
	/**
	 * Calling with 0 refreshes the counter without the floating number.
	 */
	private void setUserGoldCounter()
	{
		uGoldCounter = CCGoldCounterLayer.create();
		userGoldBox.addChild(uGoldCounter,0);
		updateUserGoldCounter(0);
	}
	
	/**
	 * The argument is the change in gold, not the total. A positive change floats a ":N" label.
	 * The counter always shows the stored total: for a change of +50 with a stored total of 300,
	 * the label shows ":50" and the counter shows 300.
	 */
	public void updateUserGoldCounter(int userRealGold)
	{
		if(userRealGold > 0 ? true:false)
		{
			runAddUserGoldNumAcion(userRealGold);
		}
		
		if(uGoldCounter != null)
		{
			// Anchor and position are set again on every update, which keeps the counter at (68,
			// 17) inside the box.
			uGoldCounter.setAnchorPoint(0.5f,0.5f);
			uGoldCounter.setPosition(68f, 17f);
			int userGold = UserDataDao.userdata.getGold();
			uGoldCounter.updateNumbers(userGold, true);
		}
	}
	
	/**
	 * 运行一个用户金币变化时候的数量变化动作,它将浮动在当前用户金币的上方
	 * @param userRealGold
	 */
	private void runAddUserGoldNumAcion(int userRealGold)
	{
		// The label starts on the gold box and is drawn above everything. It jumps 50 points up
		// over 0.5 s with an exponential ease-out while fading over 0.75 s. CCRemove runs after
		// the longer of the two, so the label is gone after about 0.75 s.
		CGPoint pos = userGoldBox.getPosition();
		CCLabelAtlas jumpGoldAtlas = CCLabelAtlas.label("", "UI/New_Num_x_20x39.png", 20, 39, '0');
		jumpGoldAtlas.setAnchorPoint(0.5f,0.5f);
		jumpGoldAtlas.setPosition(pos);
		jumpGoldAtlas.setString(":"+userRealGold);
		addChild(jumpGoldAtlas, Integer.MAX_VALUE);
		
		CCFadeOut fadeOut = CCFadeOut.action(0.75f);
		CCJumpBy jumpBy = CCJumpBy.action(0.5f, CGPoint.ccp(0, 50), -50, 1);
		CCSpawn spawn = CCSpawn.actions(fadeOut,CCEaseExponentialOut.action(jumpBy));
		jumpGoldAtlas.runAction(CCSequence.actions(spawn,CCRemove.action()));
	}
	
	/**
	 * 更新数据域-玩家金币-数据
	 * @param userGold  玩家金额，有可能是负数，那么要注意减法
	 * @param isRealTimeSql 是否时时保存到数据库
	 */
	public void updateUserGold(int userGold, boolean isRealTimeSql)
	{
		try 
		{
			UserDataDao.userdata.modifyGold(userGold);
			if(userGold > 0)
				UserDataDao.userdata.modifyGet_total_gold(Math.abs(userGold));
			else 
				UserDataDao.userdata.modifyCost_total_gold(Math.abs(userGold));
			
			updateUserGoldCounter(userGold);
			
			if(isRealTimeSql)
				DBTool.PRINTLN("Update data to [userdata] is " + UserDataDao.sharedDao().updateUserGold(UserDataDao.userdata));
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 回调-更新数据域玩家的金币数据
	 * @param obj
	 */
	public void updateUserGold_CallBack(Object obj)
	{
		try 
		{
			Object[] objs = (Object[]) obj;
			int userGold = (Integer) objs[0];
			boolean isRealTimeSql = (Boolean) objs[1];
			
			updateUserGold(userGold, isRealTimeSql);
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	/**
	 * Handed to the pay-gold dialog. It reads the change and the save flag from the first two
	 * varargs values and applies them through updateUserGold.
	 */
	public LogicalHandleCallBack updateUgLglCallBackWithObj()
	{
		return new LogicalHandleCallBack()
		{
			@Override
			public void updateHandleObject(Object target, Object... obj)
			{
				try {
					int userGold = (Integer) obj[0];
					boolean isRealTimeSql = (Boolean) obj[1];
					
					updateUserGold(userGold, isRealTimeSql);
				} 
				catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}

	@Override
	public LogicalHandleCallBack sharedCallBack(Object target, final Object... obj)
	{
		return new LogicalHandleCallBack()
		{
			public void updateHandle()
			{
				try {
					int userGold = (Integer) obj[0];
					boolean isRealTimeSql = (Boolean) obj[1];
					
					updateUserGold(userGold, isRealTimeSql);
				}
				catch(Exception e)
				{
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	
	/**
	 * 获取掉落用户金币的坐标位置
	 * @return CCPoint
	 */
	public CGPoint getDropUserGoldPos()
	{
		// A fixed point near the gold box, returned as a new object on each call.
		return CGPoint.make(29.5f, 42f);
	}
	
	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//***************金币补助倒计时BOX相关************//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	private CCSprite jbbzDjsBox;
	private CCLabelAtlas jbbzDjsAtlas;
	
	/**
	 * 
	 * 开启计时器运行
	 */
	private void runAddGoldAction()
	{
		// Repeats forever on the gold box, so the check ends when the box is detached. The box
		// must exist, which is why this runs after createSelf.
		if(userGoldBox != null)
		{
			//每隔1秒检查一次用户金币,金币不足时启动补助倒计时
			CCDelayTime jbDelay = CCDelayTime.action(1f);
			CCCallFunc callBack = CCCallFunc.action(this, "callBack_selector_addGold");
			CCSequence seqAction = CCSequence.actions(jbDelay,callBack);
			CCRepeatForever forever = CCRepeatForever.action(seqAction);
			userGoldBox.runAction(forever);
		}
	}
	
	/**
	 * With 200 gold or less the countdown is started, and above 200 it is stopped and reset. At
	 * exactly 200 it runs; at 201 it stops.
	 */
	public void callBack_selector_addGold()
	{
		try 
		{
			int userGold = UserDataDao.userdata.getGold();
			if(userGold <= 200)
			{
				runDjsAction();
			}
			else
			{
				stopDjsAction();
			}
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 
	 * 设置对金币补助盒子
	 */
	private void setJbbzDjsBox()
	{
		// The box is built hidden, with its label preset to 60. It is added to the layer in
		// setWeaponLoader, not in sortChildren.
		jbbzDjsBox = spriteByFrame("Game_UI_Box_Djs.png");
		jbbzDjsBox.setAnchorPoint(0f, 0f);
		jbbzDjsBox.setPosition(136f, 41f);
		updateJbbzDjsBox(false);
		setJbbzDjsAtlas();
	}
	
	/**
	 * 
	 * 更新对金币补助盒子的显示状态
	 * @param visible 布尔值
	 */
	public void updateJbbzDjsBox(boolean visible)
	{
		if(jbbzDjsBox != null)
			jbbzDjsBox.setVisible(visible);
	}
	
	/**
	 * 
	 * 设置对金币补助的时间图集
	 */
	private void setJbbzDjsAtlas()
	{
		// Anchored at the bottom centre. The label's text doubles as the countdown state.
		jbbzDjsAtlas = CCLabelAtlas.label("", "UI/New_Num_x_20x26.png", 20, 26, '0');
		jbbzDjsAtlas.setAnchorPoint(0.5f, 0f);
		jbbzDjsBox.addChild(jbbzDjsAtlas);
		updateJbbzDjsAtlas(60);
	}
	
	public void updateJbbzDjsAtlas(int second)
	{
		if(jbbzDjsAtlas != null)
		{
			jbbzDjsAtlas.setAnchorPoint(0.5f, 0f);
			jbbzDjsAtlas.setPosition(20f, 55f);
			jbbzDjsAtlas.setString(String.valueOf(second));
		}
	}
	
	/**
	 * 
	 * 运行补助金币DJS动作
	 */
	public void runDjsAction()
	{
		// Box visibility serves as the "running" flag. The once-per-second check calls this
		// repeatedly, but only the first call while the box is hidden starts the tick, which
		// avoids stacking several timers on the label.
		try 
		{
			boolean isVisible = jbbzDjsBox.getVisible();
			if(!isVisible)
			{
				updateJbbzDjsBox(true);
				CCDelayTime delay = CCDelayTime.action(1f);
				CCCallFunc callBack = CCCallFunc.action(this, "callBack_selector_updateDjsAtlas");
				CCSequence seque = CCSequence.actions(delay,callBack);
				CCRepeatForever forever = CCRepeatForever.action(CCSequence.actions(seque));
				jbbzDjsAtlas.runAction(forever);
			}
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 
	 * 停止补助金币演算动作
	 */
	public void stopDjsAction()
	{
		// Stops the tick only if the box is visible, then hides the box and resets the label to
		// 60, so the next low-gold period starts a full count.
		try 
		{
			boolean isVisible = jbbzDjsBox.getVisible();
			if(isVisible)
			{
				jbbzDjsAtlas.stopAllActions();
				updateJbbzDjsBox(false);
				updateJbbzDjsAtlas(60);
			}
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	public void callBack_selector_updateDjsAtlas()
	{
		try 
		{
			int second = Integer.valueOf(jbbzDjsAtlas.getString());
			second --;
			updateJbbzDjsAtlas(second);
			if(second == 0)
			{
				stopDjsAction();
				updateUserGold(10, true);
			}
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//**************Double按钮muleNum显示相关**********//
	//**************************************************//
	//////////////////////////////////////////////////////////////

	private CCMenuItemSprite btnDouble;
	CCSprite muleNumAnim;
	CCLabelAtlas muleNumAtlas;
	ArrayList<CCSpriteFrame> muleNumFrames;
	/**
	 * In other scenes the button is built hidden and disabled, so it never responds there. The
	 * safe response time of 0.5 s blocks repeat presses inside that window.
	 */
	private void setBtnDouble()
	{
		//场景tag
		GameSceneSystem sceneSystem = GameSceneSystem.sharedSystem();
		GameSceneSystem.GameSceneTag sceneTag = sceneSystem.getSceneTag();
		//当前是多人场景
		boolean isMultipleMore = sceneTag == GameSceneSystem.GameSceneTag.MULTIPLE_MORE? true:false;
		
		btnDouble = CCMenuItemSprite.item(spriteByFrame("Game_UI_Btn_Double.png"), this,"btnDouble_CallBack");
		btnDouble.setAnchorPoint(0.5f, 0.5f);
		btnDouble.setPosition(288f, 39f);
		btnDouble.setVisible(isMultipleMore);
		btnDouble.setIsEnabled(isMultipleMore);
		btnDouble.setAnimPressMode(true);
		btnDouble.setSafePressMode(true);
		btnDouble.setSafeResponseTime(0.5f);
		btnDouble.setPlaySoundEffect(274);
		CGSize doubleSize = btnDouble.getContentSizeRef();
		
		//muteNum
		muleNumAtlas = CCLabelAtlas.label("", "UI/New_Num_x_22x21.png", 22, 21,'0');		
		// The label is built in every scene, but the button is only shown in the multi-player
		// scene.
		updateMuleNumAtlas();		
		btnDouble.addChild(muleNumAtlas,0);
		if(isMultipleMore)
		{
			//多人场景加载muleNumAnim
			muleNumFrames = getSpriteFrames("effect_3_",".png",1,6);
			muleNumAnim = CCSprite.sprite("point.png");	
			muleNumAnim.setAnchorPoint(0.5f, 0.5f);
			muleNumAnim.setPosition(doubleSize.width *0.5f, doubleSize.height * 0.5f);
			btnDouble.addChild(muleNumAnim,1);
		}
	}
	
	//更新muleNum Atlas显示
	void updateMuleNumAtlas()
	{
		// Pads single digits with a leading zero: a multiple of 5 shows "05" and 12 shows "12".
		// Position and anchor are reapplied on each update.
		if(muleNumAtlas != null)
		{
			int muleNum = GameSceneSystem.sharedSystem().getMultiple();
			muleNumAtlas.setString(muleNum<10 ? "0"+muleNum:""+muleNum);
			muleNumAtlas.setAnchorPoint(0f, 0.5f);
			muleNumAtlas.setPosition(10f, 31f);
		}
	}
	
	//btnDouble回调
	public void btnDouble_CallBack(Object obj)
	{
		try 
		{
			CCMenuItemSprite item = (CCMenuItemSprite) obj;
			item.getZOrder();
			//弹药为空的话才可以使用
			if(weaponLoader.isEmptyBulletInWepon())
			{
				//按钮点击以后设置全局禁止触摸
				setIsTouchEnabled(false);	
				
				GameSceneSystem.sharedSystem().updateMultiple();
			}
		}
		catch(Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	//muleNumAnim的回调
	public void muleNumAnim_CallBack(Object obj)
	{
		try 
		{
			CCScaleTo scaleTo = CCScaleTo.action(0.05f, 0.88f);
			CCCallFuncND funcND = CCCallFuncND.action(this, "updateMuleNum_CallBack", new Object[]{1});
			muleNumAnim.runAction(CCSequence.actions(scaleTo,funcND));
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	//muleNum动画各阶段的回调
	public void updateMuleNum_CallBack(Object obj)
	{
		// Runs as a small state machine keyed by data[0]. Step 1 plays the six frames, 0.05 s
		// each. Steps 2 and 3 fire together after the third frame, about 0.15 s in: step 2 scales
		// the sprite back to 1 and step 3 refreshes the label, skill bar and cost. Step 4 fires
		// after the sixth frame, about 0.3 s in, and turns touch back on.
		try 
		{
			Object[] data = (Object[]) obj;
			int indexTag = (Integer) data[0];
			switch (indexTag) {
			case 1:
				// Stopping the sprite's actions first cancels the shrink in case it has not
				// finished.
				muleNumAnim.stopAllActions();
				muleNumAnim.runAction(CCSequence.actions(CCAnimate.action(CCAnimation.animation("", 0.05f, muleNumFrames.get(0)), true),
						CCAnimate.action(CCAnimation.animation("", 0.05f, muleNumFrames.get(1)), true),
						CCAnimate.action(CCAnimation.animation("", 0.05f, muleNumFrames.get(2)), true),						
						CCCallFuncND.action(this, "updateMuleNum_CallBack", new Object[]{2}),
						CCCallFuncND.action(this, "updateMuleNum_CallBack", new Object[]{3}),
						CCAnimate.action(CCAnimation.animation("", 0.05f, muleNumFrames.get(3)), true),
						CCAnimate.action(CCAnimation.animation("", 0.05f, muleNumFrames.get(4)), true),
						CCAnimate.action(CCAnimation.animation("", 0.05f, muleNumFrames.get(5)), true),
						CCCallFuncND.action(this, "updateMuleNum_CallBack", new Object[]{4})));
				break;
			case 2:
				muleNumAnim.runAction(CCScaleTo.action(0.1f, 1f));
				break;
			case 3:
				updateMuleNumAtlas();					
				// Passes whether the skill experience is full, wrapped in the Object[] shape that
				// callback expects.
				updateSkillBarByWeapon_CallBack(new Object[]{GameSceneSystem.sharedSystem().isCurrFullExp()});

				WeaponBean wbean = weaponLoader.getUseWeapon().getBean().getWeaponBean();
				// The weapon cost is multiplied by the scene multiple, so it is recalculated after
				// the multiple changes.
				updateWpnCostNodes(wbean);
				break;
			case 4:
				setIsTouchEnabled(true);
				break;
			}			
		} catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	////////////////////////////////////////////////////////
	//******************************************************//
	//*********************游戏之星相关********************//
	//******************************************************//
	////////////////////////////////////////////////////////
	
	private CCSprite[] gameStars = new CCSprite[6];
	/**
	 * Holds the number of lit stars, or -1 once all are lit. -1 locks updateGameStars until
	 * hiddenGameStars resets it to 0.
	 */
	int starCount ;
	private CCSprite gameStarBox;
	/**
	 * How many stars are shown. The array holds two sprites per star, so it is sized 6 for 3
	 * stars.
	 */
	int starTotal = 3;
	private void setGameStars()
	{
		// A stored count already at the total is reset to 0 and saved, so a full set left over
		// from before starts empty.
		UserState uSate = UserState.sharedState();
		starCount = uSate.getGameStarCount();
		if(starCount == starTotal)
		{
			starCount = 0;
			UserState.sharedState().setGameStarCount(starCount);
		}
		
		gameStarBox = spriteByFrame("Game_UI_Box_GameStar.png");
		gameStarBox.setAnchorPoint(0.5f,0.5f);
		gameStarBox.setPosition(121f, 80f);
		
		// Stars are placed at x = 85 + 35*i on y = 80: the three stars sit at 85, 120 and 155.
		float beginPosX = 85f;
		float beginPosY = 80f;
		for (int i = 0; i < starTotal; i++) 
		{
			// Even slots hold the base images and odd slots the lit images: star 2 uses slots 4
			// and 5.
			int indexE = i*2;
			int indexT = i*2+1;
			CGPoint gameStarPoint = CGPoint.ccp(0.5f, 0.5f);
			CGPoint gameStartStartPos = CGPoint.ccp(i*35+beginPosX, beginPosY);
			//星星底图
			CCSprite endStar = spriteByFrame("Game_UI_Img_Star_End.png");
			endStar.setAnchorPoint(gameStarPoint);
			endStar.setPosition(gameStartStartPos);
			//点亮的星星
			CCSprite topStar = spriteByFrame("Game_UI_Img_Star.png");
			topStar.setAnchorPoint(gameStarPoint);
			topStar.setPosition(gameStartStartPos);
			// Star i is lit when i is at most the stored count minus 1: with a count of 2, stars 0
			// and 1 are lit and star 2 is not.
			topStar.setVisible(i<=(uSate.getGameStarCount()-1) ? true:false);
			
			gameStars[indexE] = endStar;
			gameStars[indexT] = topStar;
		}
	}
	
	//更新GameStar显示
	public synchronized void updateGameStars()
	{
		//必须是在star没集满的情况下才能点亮一颗新的星
		if(starCount != -1)
		{
			for (int i = 0; i < starTotal; i++) 
			{
				int indexT = i*2+1;
				CCSprite topStar = gameStars[indexT];
				boolean isV = topStar.getVisible();
				//找到第一个显示状态为flase的star点亮
				if(!isV)
				{
					topStar.setVisible(true);
					starCount += 1;
					break;
				}
			}
			// Saved even when every star was already lit and no star changed.
			UserState uSate = UserState.sharedState();
			uSate.setGameStarCount(starCount);
			
			if(starCount == starTotal)
			{
				//需要锁定goldstart，不然积攒金币的时候会一直调用updateGameStars(...)function
				starCount = -1;
				UserState.sharedState().setGameStarCount(0);
				//禁止屏幕点击
				setIsTouchEnabled(false);
				//实现一个toast
				notifyToast("您已集齐3颗小星星,即将进入幸运大抽奖!");
				//运行星星满了以后的效果
				runOnGameStarFullAction();
			}
		}
	}
	
	//星星满了以后的效果
	public void runOnGameStarFullAction()
	{
		//运行动作
		for (int i = 0; i < starTotal; i++) 
		{
			int indexT = i*2+1;
			CCBlink blink = CCBlink.action(3, 9);
			gameStars[indexT].runAction(blink);
		}
		
		CCDelayTime delay = CCDelayTime.action(3.75f);
		CCCallFuncND callND = CCCallFuncND.action(this, "onGameStarFull_CallBack", null);
		CCSequence funnySequ  = CCSequence.actions(delay,callND);
		gameStarBox.runAction(funnySequ);
	}
	
	//星星积满动作结束以后的回调
	public void onGameStarFull_CallBack(Object obj)
	{
		try 
		{
			CCFunnyGameDialog fgf = CCFunnyGameDialog.dialog(this);
			fgf.setCancelCallBack(fgdCancelCallBack());
			fgf.show();
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Resets the count to 0, which also releases the -1 lock, and hides every lit star while the
	 * bases stay.
	 */
	private void hiddenGameStars()
	{
		starCount = 0;
		UserState.sharedState().setGameStarCount(starCount);
		for (int i = 0; i < starTotal; i++) 
		{
			int indexT = i*2+1;
			CCSprite topStar = gameStars[indexT];
			topStar.setVisible(false);
		}
	}
	
	//幸运转盘回调启动该回调
	LogicalHandleCallBack fgdCancelCallBack()
	{
		return new LogicalHandleCallBack()
		{
			//幸运转盘回调
			@Override
			public void updateHandleObject(Object target,Object... obj)
			{
				try 
				{
					hiddenGameStars();
					
					CCFunnyGameDialog fgf = (CCFunnyGameDialog) target;
					fgf.dropItem(obj);
				} 
				catch (Exception e)
				{
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	
	//获取下一个gamestar的显示位置
	public CGPoint nextGameStarPos()
	{
		for (int i = 0; i < starTotal; i++) 
		{
			int indexT = i*2+1;
			CCSprite topStar = gameStars[indexT];
			boolean isV = topStar.getVisible();
			//找到第一个显示状态为flase的star
			if(!isV)
			{
				return topStar.getPosition();
			}
		}
		return gameStars[0].getPosition();
	}
	
	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//**************用户武器数量列表显示相关***********//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	private ArrayList<CCMenuItemSelectedWqk> userWqkItems = new ArrayList<CCMenuItemSelectedWqk>();
	/**
	 * One highlight sprite, created lazily and handed to whichever slot is being highlighted.
	 */
	CCSprite wqkHltSp;
	
	private void setUserWqkItems()
	{
		// The slots go in at z 100 as they are built, then their counts and enabled states are
		// loaded.
		createUserWqkItems(100);
		updateUserWqkItems();
	}
	
	
	private void createUserWqkItems(int z)
	{
		StoreItemDao SID = StoreItemDao.sharedDao();
		List<StoreItemBean> simBeans = SID.findAllWqkItemBeans();
		int index = 0;
		CGPoint beginP = CGPoint.ccp(509f, 40f);
		for (StoreItemBean simBean : simBeans)
		{
			//当前武器id
		    int wepId = simBean.getId();
		    //是否是wpd武器
		    boolean isWpd = (wepId == GameWeaponLoader.WEAPON_ID_WDP) ? true:false;
		    //武器图片
			CCSprite itemImage = spriteByFrame(simBean.getItem_icon());
			//创建用户的武器item
		    CCMenuItemSelectedWqk userWPNItem = CCMenuItemSelectedWqk.ccsdWqkItem(spriteByFrame("Game_UI_Box_Weapon_Unselect.png"), this,"targetUserWqkItem_CallBack");
		    userWPNItem.setWqkItemId(wepId);
		    userWPNItem.setStoreItemBean(simBean);
		    userWPNItem.setWeaponBean(WeaponDao.sharedDao().cacheGet(wepId));	     
		    userWPNItem.setAnchorPoint(0.5f, 0.5f);
		    userWPNItem.setPosition(beginP.x+51*index, beginP.y);
		    userWPNItem.setPlaySoundEffect(275);
		    userWPNItem.setWqkImage(itemImage);    
			if(isWpd)
			{
				userWPNItem.updateWqkCountAtlas(false);
			}
			userWPNItem.setSelectedLogicalHandle(createWqkSdLglHandle(userWPNItem));
				
			this.addChild(userWPNItem,z);
			this.userWqkItems.add(userWPNItem);
			index++;
		}
	}
	
	/**
	 * 更新用户的持有武器数量列表
	 */
	@SuppressLint("UseSparseArrays")
	public void updateUserWqkItems()
	{
		//用户的等级
		int userLevel = UserState.sharedState().getLevel();
		try 
		{
			if(userWqkItems != null && !userWqkItems.isEmpty())
			{
				//获得用户所有的武器列表
				List<UserWeaponBean> uwBeanList = UserWeaponDao.sharedDao().findUserWeaponList();
				if(!uwBeanList.isEmpty())
				{
					// Indexed by quote id. If two records share an id, the later one wins.
					HashMap<Integer, UserWeaponBean> uwBeanMap = new HashMap<Integer, UserWeaponBean>();
					//遍历转存
					for (UserWeaponBean uwb : uwBeanList)
					{
						uwBeanMap.put(uwb.getQuote_id(), uwb);
					}
					for (CCMenuItemSelectedWqk wqkItem : userWqkItems) 
					{
						WeaponBean wpnb = wqkItem.getWeaponBean();
						//是否有这把武器
						if(uwBeanMap.containsKey(wpnb.getAttackId()))
						{
							UserWeaponBean uwBean = uwBeanMap.get(wpnb.getAttackId());
							int nowUse = uwBean.getNow_use();
							int holdNum = uwBean.getUse_count();
							boolean isUse = (nowUse == 1) ? true:false;
							//是否受等级限制
							boolean isLvLmt = wpnb.isLvLimit(userLevel);
							//是否是wdp武器
							boolean isWdp = (wpnb.getAttackId() == GameWeaponLoader.WEAPON_ID_WDP);
							//改变武器动画的状态
							wqkItem.setIsEnabled(!isLvLmt);
							if(isUse)
								wqkItem.addHltImage(getWqkHltSp());
							if(!isWdp)
								wqkItem.updateWqkCountAtlas(holdNum);
						}
						else
						{
							//是否受等级限制
							boolean isLvLmt = wpnb.isLvLimit(userLevel);
							wqkItem.setIsEnabled(!isLvLmt);
							wqkItem.updateWqkCountAtlas(0);
						}
					}
				}
			}
		}
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 更新用户的持有武器数量列表-回调
	 * @param obj
	 */
	public void updateUserWqkItems_CallBack(Object obj)
	{
		try 
		{
			updateUserWqkItems();
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 如果用户武器数量列表中有该武器，更新该武器的数量显示并通告
	 * @param gameWeapon 当前使用的武器
	 */
	public void updateUserWqkItemsByWeapon(GameWeapon gameWeapon)
	{
		try 
		{
			if(gameWeapon != null)
			{
				if(userWqkItems != null && !userWqkItems.isEmpty())
				{
					//获得当前使用武器的数据bean
					UserWeaponBean uWeaopnBean = gameWeapon.getBean();
					//获得当前武器
					WeaponBean wpnBean = uWeaopnBean.getWeaponBean();
					for (CCMenuItemSelectedWqk wqkItem : userWqkItems)
					{
						//找到对应的武器item
						if(wqkItem.getWqkItemId() == wpnBean.getAttackId())
						{
							//剩余是否>=0
							if(uWeaopnBean.getUse_count() >= 0)
							{
								// When the remaining count is 0 or more, posts message 3 to the
								// activity's handler with the weapon's quote id.
								GameActivityss gsApp = (GameActivityss) CCDirector.theApp;
								gsApp.notifyHandler(3, Integer.valueOf(uWeaopnBean.getQuote_id()));
							}
							wqkItem.updateWqkCountAtlas(uWeaopnBean.getUse_count());
							break;
						}
					}
				}
			}
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}
	public void updateUserWqkItemsByWeapon_CallBack(Object obj)
	{
		try 
		{
			Object[] objs = (Object[]) obj;
			GameWeapon gameWeapon = (GameWeapon) objs[0];
			
			updateUserWqkItemsByWeapon(gameWeapon);
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	
	/**
	 * 
	 * 用户点击武器选择的callback
	 * @param obj
	 */
	public void targetUserWqkItem_CallBack(Object obj)
	{
		// Switches the loaded weapon to the tapped slot's id, then refreshes the cost label from
		// whichever weapon the loader now reports.
		try 
		{
			CCMenuItemSelectedWqk itemSelf = (CCMenuItemSelectedWqk) obj;
			weaponLoader.switchWeapon(itemSelf.getWqkItemId());
			
			WeaponBean wbean = weaponLoader.getUseWeapon().getBean().getWeaponBean();
			updateWpnCostNodes(wbean);
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 
	 * 用户点击武器item内部处理
	 * @param event 事件
	 * @return boolean
	 */
	private boolean ccTouchedUserWqkItems(MotionEvent event)
	{
		// Offers the event to the slots in order and stops at the first one that reports a touch,
		// so overlapping slots never both respond.
		boolean isTouch = false;
		for (CCMenuItemSelectedWqk node : userWqkItems) 
		{
			boolean fTouch = node.ccTouched(event);
			if(fTouch)
			{
				isTouch = true;
				break;
			}
		}
		return isTouch;
	}
	
	private CCMenuItemSprite.OnSelectedLogicalHandle createWqkSdLglHandle(CCMenuItemSprite itemSp)
	{
		return itemSp.new OnSelectedLogicalHandle()
		{
			@Override
			public boolean handleLogical(CCMenuItemSprite itemSp)
			{
				boolean isTouched = false;
				CCMenuItemSelectedWqk wqkItem = (CCMenuItemSelectedWqk) itemSp;
				
				//高亮触摸处理逻辑
				if(!wqkItem.isHoldSelected())
				{
					wqkItem.runHltAction(spriteByFrame("Game_UI_Box_Weapon_Selected.png"));
					wqkItem.unselected();
					
					int wepnId = wqkItem.getWeaponBean().getAttackId();
					weaponLoader.activateBilling2PayWeapon(wepnId);
				}
				else
				{
					if(!weaponLoader.isEmptyBulletInWepon())
					{
						wqkItem.runHltAction(spriteByFrame("Game_UI_Box_Weapon_Selected.png"));
					}
					else
					{
						//添加等级限制
						WeaponBean wpnBean = wqkItem.getWeaponBean();
						int userLevel = UserState.sharedState().getLevel();
						//未达到等级，弹出提示框
						if(wpnBean.isLvLimit(userLevel))
						{
							
							wqkItem.runHltAction(spriteByFrame("Game_UI_Box_Weapon_Selected.png"));
							String name = wpnBean.getName();
							Log.e("=======ZQY=======debug=======", name);
							// Three stored weapon names are replaced with different display names
							// before the toast is built; any other name is shown as stored.
							if(name.equals("毒磨菇"))
								name="迫击炮";
							if(name.equals("西瓜投手"))
								name="雷光炮";
							if(name.equals("春哥炮"))
								name="光速离子炮";
							Log.e("===", name);
							notifyToast("亲,武器【"+name + "】\n需要等级"+wpnBean.getUselevel()+"才能使用哟!!!");
						}
						else
						{
							wqkItem.addHltImage(getWqkHltSp());
							
							removeTeachArrowInWpnItem(wqkItem);
							
							isTouched = true;
						}
					}	
				}
				return isTouched;
			}
		};
	}
	
	/**
	 * 遍历用户的武器列表，查找武器Item
	 * @param wqkItemId
	 * @return CCMenuItemSelectedWqk
	 */
	public CCMenuItemSelectedWqk findWqkItem(int wqkItemId)
	{
		try 
		{
			for (CCMenuItemSelectedWqk node : userWqkItems) 
			{
				if(node.getWqkItemId() == wqkItemId)
				{
					return node;
				}
			}
		} catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
		return null;
	}
	
	/**
	 * 随机抽取wqkItem
	 * @return CCMenuItemSelectedWqk
	 */
	public CCMenuItemSelectedWqk randomDropWqkItem()
	{
		CCMenuItemSelectedWqk resultWqkItem = null;
		try 
		{
			//从除第一把以外的武器中随机选择一把
			int randomIdx = MathUtils.random(1, userWqkItems.size()-1);
			
			resultWqkItem = userWqkItems.get(randomIdx);
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
			resultWqkItem = null;
		}
		return resultWqkItem;
	}
	
	/**
	 * 遍历用户的武器列表，查找武器Item
	 * @param lv
	 * @return CCMenuItemSelectedWqk
	 */
	public CCMenuItemSelectedWqk findWqkItemByUseLevel(int lv)
	{
		try 
		{
			for (CCMenuItemSelectedWqk node : userWqkItems) 
			{
				if(node.getWeaponBean().getUselevel() == lv)
				{
					return node;
				}
			}
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
		return null;
	}
	
	/**
	 * 
	 * 找到目标武器并且添加一个提醒箭头
	 * @param weaponLv 
	 */
	public void addTeachArrow2WpnItem(int weaponLv)
	{
		// Adds a blinking arrow above the weapon unlocked at this level. Child tag 3073 marks the
		// arrow, so calling again while it exists adds no second one. The arrow blinks twice per
		// 0.8 s, forever.
		CCMenuItemSelectedWqk targetWqk = findWqkItemByUseLevel(weaponLv);
		if(targetWqk != null)
		{	
			CCNode existNode = targetWqk.getChildByTag(3073);
			if(existNode == null)
			{
				CCSprite newSp = CCSprite.sprite("UI/arrow_weapon.png");
				targetWqk.addChild(newSp);
				newSp.setTag(3073);
				newSp.setAnchorPoint(0.5f, 0f);
				newSp.setPositionWithCcso(0, 29f);
				
				//运行一个Blink
				CCBlink blink = CCBlink.action(0.8f, 2);
				newSp.runAction(CCRepeatForever.action(blink));
			}
		}
	}
	
	/**
	 * 移除指定wqkItem的箭头
	 * @param targetNode 目标wqkItem节点
	 */
	public void removeTeachArrowInWpnItem(CCMenuItemSelectedWqk targetNode)
	{
		// Removes the arrow found by tag 3073, if any. Null slots and slots without an arrow are
		// ignored.
		if(targetNode != null)
		{
			CCNode ptrC = targetNode.getChildByTag(3073);
			if(ptrC != null)
				ptrC.removeSelf();
		}
	}
	
	/**
	 * 获取武器高亮显示
	 * @return CCSprite
	 */
	public CCSprite getWqkHltSp()
	{
		// Built once and reused. The same instance is handed to every slot that takes the
		// highlight.
		if(wqkHltSp == null)
		{
			String name = "Game_UI_Box_Weapon_Selected.png";
			wqkHltSp = spriteByFrame(name);
		}
		return wqkHltSp;
	}
	
	/**
	 * 高亮第一个武器
	 */
	public void hltWqkItemToDefault()
	{
		// Highlights slot 0. With no slots, the index exception is caught and logged.
		try 
		{
			CCMenuItemSelectedWqk targetItem = userWqkItems.get(0);
			targetItem.addHltImage(getWqkHltSp());
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}	
	}
	
	/**
	 * 根据武器Id高亮对应的武器
	 * @param wpnId
	 */
	public void hltWqkItemById(int wpnId)
	{
		// Highlights only the first slot with a matching id.
		try 
		{
			for (CCMenuItemSelectedWqk node : userWqkItems) 
			{
				if(node.getWqkItemId() == wpnId)
				{
					node.addHltImage(getWqkHltSp());
					break;
				}
			}
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 对用户持武器数量显示层批量播放数量增加动作
	 * @param addWqkNum 新增数量
	 * @param ccZOrder CC节点z值
	 */
	public void batchRunAddWqkNumAction(int addWqkNum,int ccZOrder)
	{
		// Plays the same "+N" float above every non-null slot.
		if(userWqkItems != null)
		{
			for (CCMenuItemSelectedWqk wqkItem : userWqkItems)
			{
				if(wqkItem != null)
					runAddWqkNumAction(wqkItem, addWqkNum,ccZOrder);
			}
		}	
	}
	
	/**
	 * 为指定武器运行数量添加动画
	 * @param targetWqkItem 目标武器
	 * @param addWqkNum 额外增加的量
	 * @param ccZOrder zOrde
	 */
	public void runAddWqkNumAction(CCMenuItemSelectedWqk targetWqkItem,int addWqkNum,int ccZOrder)
	{
		// Uses the same jump-and-fade as the gold float, with a different number atlas and a
		// caller-chosen z order.
		CCLabelAtlas jumpGoldAtlas = CCLabelAtlas.label("", "UI/New_Num_x1_20x39.png", 20, 39, '0');
		jumpGoldAtlas.setAnchorPoint(0.5f,0.5f);
		jumpGoldAtlas.setPosition(targetWqkItem.getPosition());
		jumpGoldAtlas.setString(":"+addWqkNum);
		addChild(jumpGoldAtlas, ccZOrder);
		
		CCFadeOut fadeOut = CCFadeOut.action(0.75f);
		CCJumpBy jumpBy = CCJumpBy.action(0.5f, CGPoint.ccp(0, 50), -50, 1);
		CCSpawn spawn = CCSpawn.actions(fadeOut,CCEaseExponentialOut.action(jumpBy));
		jumpGoldAtlas.runAction(CCSequence.actions(spawn,CCRemove.action()));
	}
	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//****************必杀技相关**********************//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	private CCMenuItemSprite btnSkill;
	
	private void setBtnSkill()
	{
        // Uses separate normal and disabled images. The safe response time of 1.25 s blocks repeat
        // presses.
        CCSprite nromal = spriteByFrame("Game_UI_Btn_Skill_Enabled.png");
        CCSprite disabled = spriteByFrame("Game_UI_Btn_Skill_Disabled.png");
        btnSkill = CCMenuItemSprite.item(nromal,null,disabled,this, "btnSkill_CallBack");
        btnSkill.setAnchorPoint(0.5f, 0.5f);
        btnSkill.setPosition(761f, 96f);
        btnSkill.setSafePressMode(true);
        btnSkill.setSafeResponseTime(1.25f);
        btnSkill.setPlaySoundEffect(274);
        updateBtnSkill(true);
	}
	
	/**
	 * 
	 * 更新btnSkill的显示状态
	 * @param enabled 布尔值
	 */
	public void updateBtnSkill(boolean enabled)
	{
		// Always stops the button's actions first, so the tag-40092 lookup normally finds nothing
		// and the pulse restarts: 1.25x and back over 0.2 s, repeating. The pulse starts whether
		// the button is enabled or disabled.
		if(btnSkill != null)
		{
			btnSkill.stopAllActions();
			btnSkill.setIsEnabled(enabled);
			
			CCAction sAction = btnSkill.getAction(40092);
			if(sAction == null)
			{
				CCScaleTo scaleTo_1 = CCScaleTo.action(0.1f, 1.25f);
				CCScaleTo scaleTo_2 = CCScaleTo.action(0.1f, 1f);
				CCSequence seque = CCSequence.actions(scaleTo_1,scaleTo_2);
				CCRepeatForever forever = CCRepeatForever.action(seque);
				forever.setTag(40092);
				btnSkill.runAction(forever);
			}
		}
	}
	
	public void btnSkill_CallBack(Object obj)
	{
		try 
		{
			CCMenuItemSprite item = (CCMenuItemSprite) obj;
			item.getVisible();
			UserState uState = UserState.sharedState();
			if(uState.isLimitPPFeeUseWithZHJL())
			{
				uState.saveppFeeUseNumWithZHJL();
				onBtnSkillLogical();
			}
			else
			{
				ThirdSdkDelegate TDD = ThirdSdkDelegate.delegate();
				ThirdSdkDelegate.BillingResultCallBack delegateCallBack = TDD.ccWithItemSpriteCallBack(this, item, onBtnSkillLglWithCallBack());
				TDD.startPay(11, delegateCallBack);
			}
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void onBtnSkillLogical()
	{
		GameSceneSystem sceneSystem = GameSceneSystem.sharedSystem();
		if(sceneSystem.isCurrFullExp())
		{
			sceneSystem.setCurrSkillExp(0);
		}
		setIsTouchEnabled(false);
		
		btnSkill.stopAllActions();
		btnSkill.setIsEnabled(false);
		
		releaseTrampleOn(oneSelf(), 80);		
	}
	
	private LogicalHandleCallBack onBtnSkillLglWithCallBack()
	{
		return new LogicalHandleCallBack()
		{
			public void updateHandle()
			{
				onBtnSkillLogical();
			};
		};
	}
	
	/**
	 * 
	 * 更新必杀计时器-经验盒子
	 * @param obj
	 */	
	public void updateSkillBarByWeapon_CallBack(Object obj)
	{
		// Only reads the Boolean at objs[0] and logs it. A wrong shape is caught and logged.
		try 
		{
			Object[] objs = (Object[]) obj;
			boolean updateTag = (Boolean) objs[0];
			
			CCGameLog.CCLOG("Test", "updateSkillBar:"+updateTag);
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		} 
	}
	
	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//****************等级进度条相关****************//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	private CCSprite levelBar,levelEndBarBox;
	private CCLabelAtlas levelAtlas;
	
	/**
	 * 
	 * 设置等级进度条
	 */	
	private void setLevelBar()
	{
		// The frame box sits at (144, 448). Setting the bar's user data to true lets the first
		// updateLevelBar call draw; scheduling it then runs it every frame.
		levelEndBarBox = spriteByFrame("Game_UI_Box_Level.png");
		levelEndBarBox.setAnchorPoint(0.5f, 0.5f);
		levelEndBarBox.setPosition(144,448);
		
		//添加等级的图集
		setLevelAtlas();
		
		levelBar = spriteByFrame("Game_UI_Bar_Level.png");
		levelBar.setUserData(true);
		updateLevelBar(-1f);
		schedule("updateLevelBar");
	}
	
	/**
	 * 
	 * 设置等级进度条更新锁
	 * @param isCanUpdate 当前是否可更新
	 */
	public synchronized void setLevelBarUpdateLock(boolean isCanUpdate)
	{
		// The bar's user data is the lock. True allows one redraw, which sets it back to false.
		if(levelBar != null)
			levelBar.setUserData(isCanUpdate);
	}
	
	/**
	 * 
	 * 更新等级进度条
	 * @param arg
	 */
	public synchronized void updateLevelBar(float arg)
	{	
		// Runs every frame but redraws only when the lock is true, and clears the lock at once.
		// The fill is (current - level start) / (next level - level start): 150 experience between
		// 100 and 300 gives 0.25. At the maximum level the fill is 1. The bar shows that fraction
		// of the frame width minus 90, so a 290-wide frame draws 50 points.
		try 
		{
			if(levelBar != null)
			{
				boolean isUpdate = (Boolean)levelBar.getUserData();
				if(isUpdate)
				{
					levelBar.setUserData(false);
					
					int level = UserState.sharedState().getLevel();
					
					float currentExp = UserState.sharedState().getCurrentExp();
					float currFullExp = UserLevelDao.sharedDao().getCurrentFullExp(level);
					float nextFullExp = UserLevelDao.sharedDao().getNextFullExp(level);
					float calcScale = (currentExp - currFullExp)/(nextFullExp - currFullExp);
					float perc = level == UserLevelDao.MAX_LEVEL ? 1:calcScale;
					
					CCSpriteFrame barFrame = getSpriteFrame("Game_UI_Bar_Level.png");
					CGRect barFrameRect = barFrame.getRect();
					float rx = barFrameRect.origin.x;					
					float ry = barFrameRect.origin.y;					
					float rw = barFrameRect.size.width - 90;					
					float rh = barFrameRect.size.height;					
					levelBar.setAnchorPoint(0f, 1f);
					levelBar.setPosition(96,460);
					// Crops the texture rectangle instead of scaling, so the bar's art is not
					// stretched. The anchor at the top-left corner keeps the left end fixed at
					// (96, 460).
					levelBar.setTextureRect(CGRect.make(rx,ry,rw*perc,rh),barFrame.getRotated());
				}
			}
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 
	 * 设置等级图集
	 */
	private void setLevelAtlas()
	{
		// The label is a child of the level box and shows the current level.
		levelAtlas = CCLabelAtlas.label("", "UI/New_Num_x_19x20.png", 19, 20, '0');
		levelEndBarBox.addChild(levelAtlas);
		updateLevelAtlas();
	}
	
	public void updateLevelAtlas()
	{
		if(levelAtlas != null)
		{
			levelAtlas.setAnchorPoint(0f, 0.5f);
			levelAtlas.setPosition(60f,27f);
			levelAtlas.setString(String.valueOf(UserState.sharedState().getLevel()));
		}
	}

	
	/**
	 * 处理用户等级等级提升的逻辑
	 * @param bean 等级数据
	 */
	public void activateUpGrade(UserLevelBean bean)
	{
		// Opens the level-up dialog and activates the banner "LEVELUP_" plus the new level. Any
		// exception is caught and logged.
		try 
		{
			showUpGardeDialog(bean);
			activateUpdateBanner("LEVELUP_", bean.getLevel()+"");
		}
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 显示升级奖励Dialog
	 * @param bean
	 */
	private void showUpGardeDialog(UserLevelBean bean)
	{
		// The show callback pays the reward; the cancel callback reloads zombie data and may
		// request activation.
		CCUpGradeDialog cugDlg = CCUpGradeDialog.dialog(this, bean);
		cugDlg.setShowCallBack(upGradeDialogOnShowCallBack());
		cugDlg.setCancelCallBack(upGradeDialogOnCancelCallBack());
		cugDlg.show();
	}
	
	LogicalHandleCallBack upGradeDialogOnShowCallBack()
	{
		return new LogicalHandleCallBack()
		{
			public void updateHandleObject(Object target,Object... obj)
			{
				UserLevelBean bean = (UserLevelBean) obj[0];
				//金币到账
				updateUserGold(bean.getReward_gold(), false);
				//重新加载用户武器数据
				updateUserWqkItems();
				addTeachArrow2WpnItem(bean.getLevel());
			}
		};
	}
	
	LogicalHandleCallBack upGradeDialogOnCancelCallBack()
	{
		return new LogicalHandleCallBack()
		{
			public void updateHandleObject(Object target,Object... obj)
			{
				UserLevelBean bean = (UserLevelBean) obj[0];
				LogicalHandleCallBack lglCallBack = zomPlotDialogOnCancelCallBack();
				lglCallBack.updateHandleObject(target, bean.getLevel());
			};
		};
	}
	
	private void showZomPlotDialog(UserLevelBean bean)
	{
		CCZombiePlotDialog plotDlg = CCZombiePlotDialog.dialog(this, bean.getLevel());
		plotDlg.setCancelCallBack(zomPlotDialogOnCancelCallBack());
		plotDlg.show();
	}
	
	LogicalHandleCallBack zomPlotDialogOnCancelCallBack()
	{
		return new LogicalHandleCallBack()
		{
			//升级回调
			@Override
			public void updateHandleObject(Object target,Object... obj)
			{
				int level = (Integer) obj[0];
				//重新加载僵尸数据
				if(zombieLoader != null)
					zombieLoader.updateDymicZomDataBeans();
				UserState uState = UserState.sharedState();
				if(!uState.isActivateGame() && level >= 3)
				{
					CCGameLog.CCLOG("Test", "通知激活游戏");
					GameActivityss gSsApp = (GameActivityss) CCDirector.theApp;
					gSsApp.activateGame(level, agSuccessLglCallBack(), agCancelLglCallBack());
				}
			}
		};
	}
	
	/**
	 * 激活游戏成功的回调
	 * @return LogicalHandleCallBack
	 */
	LogicalHandleCallBack agSuccessLglCallBack()
	{
		return  new LogicalHandleCallBack()
		{
			@Override
			public void updateHandleObject(Object target, Object... obj)
			{
				int addBulletNum = (Integer) obj[0];
				//更新用户当前使用武器的
				weaponLoader.updateNowUseWeaponCacheData();
				//更新用户武器列表
				updateUserWqkItems();
				//批量播放武器数量更新动画
				batchRunAddWqkNumAction(addBulletNum,Integer.MAX_VALUE);
				//通告到成功处理-重置用户触摸
				setIsTouchEnabled(true);
			}
		};
	}
	
	/**
	 * 激活游戏取消的回调
	 * @return LogicalHandleCallBack
	 */
	LogicalHandleCallBack agCancelLglCallBack()
	{
		return new LogicalHandleCallBack()
		{
			@Override
			public void updateHandle()
			{
				//通告到失败处理
				setIsTouchEnabled(false);
				CCGameLayer toLayer = CCNewMenuMainLayer.ccLayer();
				toLayer.setUserDoCallPath(getUserDoPathName());
				toLayer.setTargetCallTag(layerTag());
				ccFadeTransitionToScene(toLayer);
			}
		};
	}
	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//****************收取金币相关********************//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	private CCMenuItemSprite btnGetGod;
	CCSprite ggIcon,ggOffLine;
	CCLabelAtlas ggAtlas;
	private void setBtnGetGod()
	{
		//btnGetGod
		btnGetGod = CCMenuItemSprite.item(spriteByFrame("Game_UI_Btn_TakeGold.png"), this, "callBack_selector_getGold");
		btnGetGod.setAnchorPoint(0.5f, 0.5f);
		btnGetGod.setPosition(228f, 402f);
		btnGetGod.setSafePressMode(true);
		btnGetGod.setOnlySelectedMode(true);	//只在onSelect状态下才能被有效触摸
		btnGetGod.setSafeResponseTime(1.25f);
		btnGetGod.setPlaySoundEffect(273);
		
		//设置更改被选择时候的逻辑处理
		btnGetGod.setSelectedLogicalHandle(onSelectedLogicalHandleByBtnGG());

		
		setGGIcon();
		setGGOffline();
		setGGAtlas();
	}
	
	CCMenuItemSprite.OnSelectedLogicalHandle onSelectedLogicalHandleByBtnGG()
	{
		return btnGetGod.new OnSelectedLogicalHandle()
		{
			@Override
			public boolean handleLogical(CCMenuItemSprite itemSp)
			{
				boolean isTouched = false;
				
				//只有金币箱子点开以后才能被触摸
				if(ggIcon != null)
				{
					if(ggIcon.getVisible())
					{
						isTouched = true;						
						//被选中以后运行一个大小扩张动画
						CCScaleTo zoomToBig = CCScaleTo.action(0.1f,1.2f);
						CCScaleTo zoomToSml = CCScaleTo.action(0.1f,1.0f);
						CCSequence zoomSeq = CCSequence.actions(zoomToBig,zoomToSml);
						itemSp.runAction(zoomSeq);
					}
				}
				
				return isTouched;
			}	
		};
	}

	
	//更新箱子icon显示
	private void setGGIcon()
	{
		// Placed at (65.5, 19.5) inside the button, the same spot as the offline image; their
		// visibility depends on different flag values.
		ggIcon = spriteByFrame("Game_UI_Img_TakeGold.png");
		ggIcon.setAnchorPoint(0.5f, 0.5f);
		ggIcon.setPosition(65.5f, 19.5f);
		btnGetGod.addChild(ggIcon);
		updateGGIcon();
	}
	public void updateGGIcon()
	{
		try {
			if(ggIcon != null)
			{
				int tag = UserState.sharedState().getGGTag();
				ggIcon.setVisible(tag == 0);
			}
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
			if(ggIcon != null)
				ggIcon.setVisible(false);
		}
	}
	
	private void setGGOffline()
	{
		ggOffLine = spriteByFrame("Game_UI_Img_Offline.png");
		ggOffLine.setAnchorPoint(0.5f, 0.5f);
		ggOffLine.setPosition(65.5f, 19.5f);
		btnGetGod.addChild(ggOffLine);
		updateGGOffline();
	}
	public void updateGGOffline()
	{
		try {
			if(ggOffLine != null)
			{
				int tag = UserState.sharedState().getGGTag();
				ggOffLine.setVisible(tag == -1);
			}
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
			if(ggOffLine != null)
				ggOffLine.setVisible(true);
		}
	}

	//更新箱子AtlasTime显示
	public void setGGAtlas()
	{
		// Starts with -1 and hidden, which gives "00:00:00" and user data -1.
		ggAtlas = CCLabelAtlas.label("", "UI/New_Num_x_14x17.png", 14, 17, '0');
		btnGetGod.addChild(ggAtlas);
		updateGGAtlas(-1, false);
	}
	String formatGGTime(int second)
	{
		int hours = second / 3600; 
		int minutes = (second % 3600) / 60; 
		int seconds = (second % 3600) % 60;
		
		String hh = hours < 10 ? ("0"+(hours >= 0 ? hours:0)):(hours+"");
		String mm = minutes < 10 ? ("0"+(minutes >= 0 ? minutes:0)):(minutes+"");
		String ss = seconds < 10 ? ("0"+(seconds >= 0 ? seconds:0)):(seconds+"");
		return hh+":"+mm+":"+ss;
	}
	public void updateGGAtlas(int second,boolean isVisible)
	{
		if(ggAtlas != null)
		{
			int keyT = UserState.sharedState().getKeyGetGoldTag();
			ggAtlas.setVisible(isVisible && keyT == 1 ? true:false);
			ggAtlas.setAnchorPoint(0.5f, 0.5f);
			ggAtlas.setPosition(65f, 21f);
			String formatTime = formatGGTime(second);
			if(!"00:00:00".equals(formatTime))
			{
				ggAtlas.setUserData(second);
				ggAtlas.setString(formatTime);
			}
			else
			{
				ggAtlas.setUserData(-1);
				ggAtlas.setString("00:00:00");
			}
		}
	}
	public void startDjsGGTimeAction(int second)
	{
		if(ggAtlas != null)
		{
			CCAction timeAn = ggAtlas.getAction(3);
			if(second > 0 && timeAn == null)
			{
				updateGGAtlas(second, true);
				CCDelayTime delay = CCDelayTime.action(1f);	
				//更新回调
				CCCallFunc callBack = CCCallFunc.action(this, "callBack_selector_updateDjsGGTime");
				//组合动作
				CCSequence seque = CCSequence.actions(delay,callBack);
				//每秒回调一次
				timeAn = CCRepeatForever.action(seque);
				timeAn.setTag(3);
				ggAtlas.runAction(timeAn);
			}
		}
	}
	
	public void callBack_selector_updateDjsGGTime()
	{
		try 
		{
			int second = ((Integer)ggAtlas.getUserData()) - 1;
			if(second > 0)
				updateGGAtlas(second, true);
			else
			{
				ggAtlas.stopAllActions();
				updateGGAtlas(-1, false);
				
				UserState.sharedState().setKeyGetGoldTag(0);
				UserState.sharedState().activateToAnwtThread(true, this, "callBack_selector_updateGold", 0);
			}
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 
	 * 更新用户网络时间金币
	 * @param obj
	 */
	public void callBack_selector_updateGold(Object obj)
	{
		// Handles the network-time result. obj[0] = 1 means a claim just happened, so the network
		// time is saved as the last claim time. Without a network time the timer is cleared. With
		// no claim time on record nothing else happens.
		try 
		{
			Object[] objs = (Object[]) obj;
			int keyGetGoldTag = (Integer) objs[0];
			
			//更新gg显示
			updateGGIcon();
			updateGGOffline();
			
			String beforeGetTime = UserState.sharedState().getGetGoldTime();
			String nowNetTime = UserState.sharedState().getNetDateTime();
			if(nowNetTime == null)
			{
				ggAtlas.stopAllActions();
				updateGGAtlas(-1, false);
			}
			else
			{
				//如果是更新标记的逻辑处理
				if(keyGetGoldTag == 1)
				{
					beforeGetTime = nowNetTime;
					UserState.sharedState().setGetGoldTime(nowNetTime);
				}
				//没有领取时间则不处理
				if(beforeGetTime == null)
					return;
				//下一次收集金币的时间
				String nextGetTime = UserState.sharedState().getNextGetGoldTime(beforeGetTime);
				Date nextGTDate = CCUtil.parseDateTime(nextGetTime);
				Date nowNetDate = CCUtil.parseDateTime(nowNetTime);
				// The millisecond difference divided by 1000: a next claim at 12:00:00 with the
				// network clock at 11:58:30 gives 90 seconds. Zero or less re-arms the chest;
				// otherwise the countdown starts.
				int second = (int) ((nextGTDate.getTime() - nowNetDate.getTime())/1000);
				
				CCGameLog.CCLOG("Test", "下次领取时间 = "+nextGetTime);
				CCGameLog.CCLOG("Test", "现在网络时间 = "+nowNetTime);
				CCGameLog.CCLOG("Test", "间隔时间秒数 = "+second);
				
				if(second <= 0)
				{
					UserState uState = UserState.sharedState();
					uState.setKeyGetGoldTag(0);
					uState.modifyGGTag();
					//更新gg显示
					updateGGIcon();
					updateGGOffline();
					updateGGAtlas(-1, uState.getKeyGetGoldTag() == 1);
				}
				else
					startDjsGGTimeAction(second);
			}
			UserState.sharedState().stopAnwtThread();
		}
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	public void callBack_selector_getGold(Object obj)
	{
		try
		{
			//得到离线金币标记
			int ggTag = UserState.sharedState().getGGTag();
			//得到网络时间标记
			int keyTag = UserState.sharedState().getKeyGetGoldTag();
			if(ggTag != (-1) && keyTag == 0)
			{
				int userLevel = UserState.sharedState().getLevel();
				//得到对应等级奖励的金币量
				int getGoldNum = UserLevelDao.sharedDao().getRewardGold(userLevel);
				//更新用户金币和箱子标记
				updateUserGold(getGoldNum, true);
				UserState.sharedState().setKeyGetGoldTag(1);
				//1.标记位
				//2.是否需要通告箱子显示更新
				UserState.sharedState().activateToAnwtThread(true, this, "callBack_selector_updateGold", 1);
				
				CCUtil.notifyToast("已领取金币 "+getGoldNum);
			}
		}
		catch(Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//*****************Cjms模式相关*******************//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	private CCMenuItemSprite btnCjms;
	
	private void setBtnCjms()
	{
		String name = "Game_UI_Btn_Cjms.png";
		CGPoint appearPnt = CGPoint.ccp(401f, 448f);
		btnCjms = CCUtil.ccCreateMenuItmSp(name, this, "btnCjms_CallBack", appearPnt, -1);
		btnCjms.setPlaySoundEffect(274);
		//更新按钮动画
		updateButtonByMode(btnCjms, name);
	}
	
	public void btnCjms_CallBack(Object obj)
	{
		try 
		{
			CCMenuItemSprite item = (CCMenuItemSprite) obj;
			
			item.setIsEnabled(false);
			setIsTouchEnabled(false);
			
			UserState uState = UserState.sharedState();
			if(uState.isLimitPPFeeUseWithCJMS())
			{
				uState.saveppFeeUseNumWithCJMS();
				intoCjmsLogical();
			}
			else
			{
				ThirdSdkDelegate TDD = ThirdSdkDelegate.delegate();
				ThirdSdkDelegate.BillingResultCallBack delegateCallBack = TDD.ccWithItemSpriteCallBack(this, item, intoCjmsLglWithCallBack());
				TDD.startPay(9, delegateCallBack);
			}
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void intoCjmsLogical()
	{
		CCCJNewLayer nextLayer = CCCJNewLayer.layer();
		nextLayer.setUserDoCallPath(getUserDoPathName());
		ccFadeTransitionToScene(nextLayer);
	}
	
	private LogicalHandleCallBack intoCjmsLglWithCallBack()
	{
		return new LogicalHandleCallBack()
		{
			public void updateHandle()
			{
				intoCjmsLogical();
			}
		};
	}
	
	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//*****************Shms模式相关*******************//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	private CCMenuItemSprite btnShms;
	private void setBtnShms()
	{
		String name = "Game_UI_Btn_Shms.png";
		CGPoint appearPnt = CGPoint.ccp(551f, 448f);
		btnShms = CCUtil.ccCreateMenuItmSp(name, this, "btnShms_CallBack", appearPnt, -1);
		btnShms.setPlaySoundEffect(274);
		//更新按钮动画
		updateButtonByMode(btnShms, name);
	}
	
	public void btnShms_CallBack(Object obj)
	{
		try 
		{
			CCMenuItemSprite item = (CCMenuItemSprite) obj;
			
			item.setIsEnabled(false);
			setIsTouchEnabled(false);
			
			UserState uState = UserState.sharedState();
			if(uState.isLimitPPFeeUseWithSHMS())
			{
				uState.saveppFeeUseNumWithSHMS();
				intoShmsLogical();
			}
			else
			{
				ThirdSdkDelegate.BillingResultCallBack delegateCallBack = ThirdSdkDelegate.delegate().ccWithItemSpriteCallBack(this, item, intoShmsLglWithCallBack());
				ThirdSdkDelegate.delegate().startPay(10, delegateCallBack);
			}
		} 
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * The next layer receives this scene's action path.
	 */
	private void intoShmsLogical()
	{
		CCSHNewLayer nextLayer = CCSHNewLayer.layer();
		nextLayer.setUserDoCallPath(getUserDoPathName());
		ccFadeTransitionToScene(nextLayer);
	}
	
	private LogicalHandleCallBack intoShmsLglWithCallBack()
	{
		return new LogicalHandleCallBack()
		{
			public void updateHandle()
			{
				intoShmsLogical();
			}
		};
	}
	
	
	/**
	 * 
	 * 更新cjms和shms按钮show的动画
	 * @param target CCNode	
	 * @param name String
	 */
	private void updateButtonByMode(CCMenuItemSprite target,final String name)
	{
		// Adds a centred copy of the button's image as a child. The copy grows 1.25x over 0.75 s
		// while fading over 1.5 s, all eased. The callback then restores scale 1 and full opacity,
		// and the cycle repeats.
		try 
		{
			CCNode existNode = target.getChildByTag(78159);
			if(existNode == null)
			{
				CGSize tsize = target.getContentSizeRef();
				final CCSprite animChild = spriteByFrame(name);
				animChild.setAnchorPoint(0.5f, 0.5f);
				animChild.setPosition(CCUtil.ccuMult(tsize, 0.5f));
				target.addChild(animChild);
				
				CCScaleBy scaleBy = CCScaleBy.action(0.75f, 1.25f);
				CCFadeOut fadeOut = CCFadeOut.action(1.5f);
				CCSpawn spawn = CCSpawn.actions(scaleBy,fadeOut);
				CCEaseExponentialOut eeout = CCEaseExponentialOut.action(spawn);
				//重置
				CCLogicalCallBack lglCallBack = CCLogicalCallBack.action(new LogicalHandleCallBack()
				{
					// Without this reset the copy would stay faded and grow larger on every cycle,
					// because the scale-by step multiplies.
					public void updateHandle()
					{
						animChild.setScale(1f);
						animChild.setOpacity(255);
					}
				});
				CCSequence seque = CCSequence.actions(eeout,lglCallBack);
				
				animChild.runAction(CCRepeatForever.action(seque));
			}
		}
		catch(Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//******************暂停按钮***********************//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	private CCMenuItemSprite btnPause;
	private CCInGamePauseDialog inPauseDialog;
	
	private void setBtnPause()
	{
		// Placed top right at (761, 449). Repeat presses are blocked for 1.25 s.
		btnPause = CCMenuItemSprite.item(spriteByFrame("Game_UI_Btn_Pause.png"), this, "btnPause_CallBack");
		btnPause.setAnchorPoint(0.5f, 0.5f);
		btnPause.setPosition(761f, 449f);
		btnPause.setAnimPressMode(true);
		btnPause.setSafePressMode(true);
		btnPause.setSafeResponseTime(1.25f);
		btnPause.setPlaySoundEffect(274);
	}
	
	public void btnPause_CallBack(Object obj)
	{
		try 
		{
			CCMenuItemSprite item = (CCMenuItemSprite) obj;
			item.getVisible();
			setIsTouchEnabled(false);
			inPauseDialog = CCInGamePauseDialog.dialog(this);
			inPauseDialog.setShowCallBack(onPauseCallBack());
			inPauseDialog.setCancelCallBack(onResumeCallBack());
			inPauseDialog.show();
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//*******************加金币按钮********************//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	private CCMenuItemSprite btnAddGold;
	
	private void setBtnAddGold()
	{
		String name = "UI/addGold.png";
		btnAddGold = CCUtil.ccCreateMenuItmSp(name, this, "btnAddGold_CallBack", CGPoint.zero(), -1);
		btnAddGold.setPosition(207.5f, 40f);
		btnAddGold.setPlaySoundEffect(274);
	}
	
	public void btnAddGold_CallBack(Object obj)
	{
		try
		{
			CCMenuItemSprite item = (CCMenuItemSprite) obj;
			item.getVisible();
			setIsTouchEnabled(false);
			CCPayGoldDialog ccDialog = CCPayGoldDialog.ccDialog(this);
			ccDialog.setOnGetGoldCallBack(updateUgLglCallBackWithObj());
			ccDialog.show();
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//***************礼包mrlq按钮*********************//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	private CCMenuItemSprite btnGiftBag;
	
	private void setBtnGiftBag()
	{
		String name = "GiftBag_UI_Icon.png";
		btnGiftBag = CCUtil.ccCreateMenuItmSp(name, this, "btnGiftBag_CallBack", CGPoint.zero(), -1);
		btnGiftBag.setAnimPressMode(false);
		btnGiftBag.setPosition(741.25f, 370f);
		btnGiftBag.setPlaySoundEffect(274);
		
		//运行一个持续的缩放动画
		runAnimWithGiftBag();
	}
	
	public void btnGiftBag_CallBack(Object obj)
	{
		try
		{
			CCMenuItemSprite item = (CCMenuItemSprite) obj;
			item.setIsEnabled(false);
			setIsTouchEnabled(false);
			item.stopAllActions();
			
			takeGiftMrlq(item);
		}
		catch(Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void showGiftBagDialog(CCMenuItemSprite item)
	{
		CCGiftBagDialog ccDialog = CCGiftBagDialog.ccDialog(this);
		ccDialog.setTakeGiftCallBack(takeGiftLglCallBack(item));
		ccDialog.setCancelCallBack(restoreBgbAnimLglCallBack(item));
		ccDialog.show();
	}
	
	private void takeGiftMrlq(CCMenuItemSprite item)
	{
		try 
		{
			//当前时间是否是默认时间
			boolean isDefaultDate = false;
			//当前用户一些通用属性
			UserState uState = UserState.sharedState();
			//得到设置的Mrlq的日期
			if(uState.getMrlqDate() == null)
				isDefaultDate = true;
			//得到玩家当前的网络时间日期
			String netWorkTime = uState.getLoginNetWorkTime();
			// Local dates are formatted as "yyyy-MM-dd" to match the stored format.
			String compareTime = netWorkTime == null ? CCUtil.formatDateTime(new Date(),"yyyy-MM-dd") : netWorkTime ;
			/*
			 * notes: 差2天及以上重置，差1天可领取，差0天即今天已经领取
			 */
			if(!isDefaultDate && CCUtil.daysBetween(uState.getMrlqDate(), compareTime) != 0)
			{
				//时间差1天的情况，领取逻辑照旧判断
				//时间差大于1天，那么就重置全部逻辑
				if(!isDefaultDate && CCUtil.daysBetween(uState.getMrlqDate(), compareTime) == 1)
				{
					//重置标志
					uState.setMrlqTag(0);
				}
				else
				{	
					//重置到默认
					uState.setMrlqTag(0);
					uState.setMrlqDay(0);
					uState.setMrlqDate(null);
				}
				
				//未领取才显示礼包
				if(uState.getMrlqTag() == 0)
				{	
					showGiftBagDialog(item);
				}
				else
				{
					CCUtil.notifyToast("超值礼包每天限领一次");
					//通告控件复原
					item.setScale(1f);
					item.setIsEnabled(true);
					//恢复用户触摸
					setIsTouchEnabled(true);
					//禁止领取
					return;
				}
			}
			else
			{
				//未领取才显示礼包
				if(uState.getMrlqTag() == 0)
				{	
					showGiftBagDialog(item);
				}
				else
				{
					CCUtil.notifyToast("超值礼包每天限领一次");
					//通告控件复原
					item.setScale(1f);
					item.setIsEnabled(true);
					//恢复用户触摸
					setIsTouchEnabled(true);
					//禁止领取
					return;
				}
			}
		}
		catch(Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	public LogicalHandleCallBack takeGiftLglCallBack(final CCMenuItemSprite item)
	{
		return new LogicalHandleCallBack()
		{
			@Override
			public void updateHandle()
			{
				try 
				{
					//更新金币数据
					updateUserGold(10000, true);
					//得到用户武器盒子
					UserWeaponDao uWpnDao = UserWeaponDao.sharedDao();
					//更新用户武器数据
					DBTool.PRINTLN("Insert data to [userweapons] is "+uWpnDao.addUserWeapons(-1, 50, UserWeaponDao.SET_OF_WEAPON_IDS));
					//更新主界面当前主用武器-缓存
					weaponLoader.updateNowUseWeaponCacheData();
					//更新主界面武器数量
					updateUserWqkItems();
					//批量播放武器数量更新动画
					batchRunAddWqkNumAction(50, Integer.MAX_VALUE);
					//网络时间为空时使用本地日期
					UserState uState = UserState.sharedState();
					String netWorkTime = uState.getLoginNetWorkTime();
					String compareTime = netWorkTime == null ? CCUtil.formatDateTime(new Date(),"yyyy-MM-dd") : netWorkTime ;
					//设置内容
					uState.setMrlqTag(1);
					uState.modifyMrlqDay();
					uState.setMrlqDate(compareTime);
				}
				catch(Exception e)
				{
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	
	private LogicalHandleCallBack restoreBgbAnimLglCallBack(final CCMenuItemSprite item)
	{
		return new LogicalHandleCallBack()
		{
			@Override
			public void updateHandle()
			{
				try
				{
					//通告控件复原
					item.setIsEnabled(true);
					//恢复用户触摸
					setIsTouchEnabled(true);
					
					runAnimWithGiftBag();				
				}
				catch(Exception e)
				{
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	
	/**
	 * 
	 * 运行超值礼包按钮的持续缩放动画
	 */
	public void runAnimWithGiftBag()
	{
		// The actions are stopped just before the count is checked, so the check normally passes.
		// The scale factor 2 doubles every step: the 12 shrink steps and 3 pop steps take 3.75 s,
		// and the 0.25 s delay makes each cycle 4 s. One ease-out spans the whole sequence, so it
		// shapes the cycle's overall timing rather than each step.
		btnGiftBag.stopAllActions();
		if(btnGiftBag.numberOfRunningActions() == 0)
		{
			float scale = 2f;
			
			CCScaleTo scaleTo_1 = CCScaleTo.action(0.1f * scale, 0.85f);
		    CCScaleTo scaleTo_2 = CCScaleTo.action(0.125f * scale, 0.825f);
		    CCScaleTo scaleTo_3 = CCScaleTo.action(0.135f * scale, 0.8f);
		    CCScaleTo scaleTo_4 = CCScaleTo.action(0.145f * scale, 0.62f); 
		    CCScaleTo scaleTo_5 = CCScaleTo.action(0.135f * scale, 0.8f); 
		    CCScaleTo scaleTo_6 = CCScaleTo.action(0.145f * scale, 0.62f);
		    CCScaleTo scaleTo_7 = CCScaleTo.action(0.135f * scale, 0.8f); 
		    CCScaleTo scaleTo_8 = CCScaleTo.action(0.145f * scale, 0.62f); 
		    CCScaleTo scaleTo_9 = CCScaleTo.action(0.135f * scale, 0.8f); 
		    CCScaleTo scaleTo_10 = CCScaleTo.action(0.145f * scale, 0.62f); 
		    CCScaleTo scaleTo_11 = CCScaleTo.action(0.135f * scale, 0.8f); 
		    CCScaleTo scaleTo_12 = CCScaleTo.action(0.145f * scale, 0.62f);

		    CCScaleTo scaleTo_x_1 = CCScaleTo.action(0.075f * scale, 1.75f);
		    CCScaleTo scaleTo_x_2 = CCScaleTo.action(0.075f * scale, 1.5f);
		    CCScaleTo scaleTo_x_3 = CCScaleTo.action(0.1f * scale, 1f);
		    
		    CCDelayTime delay = CCDelayTime.action(0.25f);
		    CCSequence seque = CCSequence.actions(scaleTo_1,
		    									  scaleTo_2,
		    									  scaleTo_3,
		    									  scaleTo_4,
		    									  scaleTo_5,
		    									  scaleTo_6,
		    									  scaleTo_7,
		    									  scaleTo_8,
		    									  scaleTo_9,
		    									  scaleTo_10,
		    									  scaleTo_11,
		    									  scaleTo_12,
		    									  scaleTo_x_1,	//二级缩放
		    									  scaleTo_x_2,
		    									  scaleTo_x_3,
		    									  delay);	
		    
		    CCEaseExponentialOut easeOut = CCEaseExponentialOut.action(seque);
		    CCRepeatForever forever = CCRepeatForever.action(easeOut);	    	
		    btnGiftBag.runAction(forever);
		}
	}

	//////////////////////////////////////////////////////////////
	//****************************************************//
	//**************GamePause相关处理逻辑*************//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	@Override
	public void onGamePauseWithOut()
	{
		// For a pause that comes from outside the scene: only when not already paused and no guide
		// is running. It marks the game paused, then acts as a pause-button press.
		if(!isGamePause())
		{
			CCNewManSystem newManSystem = CCNewManSystem.sharedSystem();
			if(!newManSystem.isActivate())
			{
				setGamePause(true);
				//通知点击暂停按钮
				btnPause_CallBack(btnPause);
			}
		}
	}
	
	@Override
	public void onGameResumeWithOut()
	{
		// Only acts while the pause dialog is open. It pauses everything again, wakes the dialog,
		// then acts as a tap on the dialog's resume button.
		if(isGamePause() && inPauseDialog != null)
		{
			onGamePause();
			
			inPauseDialog.resumeSchedulerAndActions();
			inPauseDialog.btn_CallBack(inPauseDialog.btnResume);
		}	
	}
	
	@Override
	public void onGamePause()
	{
		// Touch is set to the opposite of the pause flag, which is now true, so touch goes off.
		setGamePause(true);
		setIsTouchEnabled(!isGamePause());
		//暂停各种调度和动作
		depthPauseSchedulerAndActions(this);		
	}
	
	public void depthPauseSchedulerAndActions(CCNode target)
	{
		if(target != null)
		{
			if(target.getChildren() != null)
			{
				List<CCNode> children = target.getChildren();
				for (CCNode child : children) 
				{
					child.pauseSchedulerAndActions();
					if(child.getChildren() != null)
					{
						depthPauseSchedulerAndActions(child);
					}
				}
			}
		}
	}
	
	@Override
	public void onGameResume()
	{
		// Clears the pause flag, turns touch back on and resumes every descendant.
		setGamePause(false);
		setIsTouchEnabled(!isGamePause());
		//恢复各种调度和动作
		depthResumeSchedulerAndActions(this);		
	}
	
	public void depthResumeSchedulerAndActions(CCNode target)
	{
		if(target != null)
		{
			if(target.getChildren() != null)
			{
				List<CCNode> children = target.getChildren();
				for (CCNode child : children) 
				{
					child.resumeSchedulerAndActions();
					if(child.getChildren() != null)
					{
						depthResumeSchedulerAndActions(child);
					}
				}
			}
		}
	}
	
	/**
	 * 通知点击暂停按钮以后的回调
	 * @return LogicalHandleCallBack
	 */
	LogicalHandleCallBack onPauseCallBack()
	{
		// target is the pause dialog. The deep pause also stops it, as a child of the layer, so it
		// is resumed afterwards and stays usable.
		return new LogicalHandleCallBack()
		{
			@Override
			public void updateHandleObject(Object target,Object... obj)
			{
				onGamePause();
				//暂停对话框自身需要继续运行
				CCNode targetNode = (CCNode) target;
				targetNode.resumeSchedulerAndActions();
			}
		};
	}
	/**
	 * 游戏暂停图层后resume回调
	 * 1.继续游戏
	 * 2.根据按钮标记设置用户触摸
	 * @return LogicalHandleCallBack
	 */
	LogicalHandleCallBack onResumeCallBack()
	{
		// obj[0] is the tag of the button that closed the dialog. Touch comes back only for tag 1.
		// The dialog reference is cleared so outside resume events stop acting.
		return new LogicalHandleCallBack()
		{
			@Override
			public void updateHandleObject(Object target,Object... obj)
			{
				onGameResume();
				
				int btnTag = (Integer) obj[0];
				setIsTouchEnabled(btnTag == 1);
				
				inPauseDialog = null;
			}
		};
	}
	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//*******************武器加载器*******************//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	//武器加载器
	private GameWeaponLoader weaponLoader;
	private CCLabelAtlas wpnCostAtlas;
	private CCSprite wpnCostBox;
	
	private void setWeaponLoader()
	{
		weaponLoader = GameWeaponLoader.sharedLoader();
		weaponLoader.setParent(this);
		weaponLoader.setZorder(200);
		weaponLoader.setCallTag(layerTag());
		weaponLoader.setUseWeapon();
		schedule(weaponLoader);
		//金币补助倒计时盒子
		setJbbzDjsBox();
		this.addChild(jbbzDjsBox, 111);
		//武器花费金额
		setWpnCostNodes();		
		this.addChild(wpnCostBox, 9999);
	}
	
	private void setWpnCostNodes()
	{
		wpnCostBox = spriteByFrame("Game_UI_Box_WpnCost.png");
        wpnCostBox.setAnchorPoint(0.5f, 0.5f);
        wpnCostBox.setPosition(400f, 17f);
        
        
        WeaponBean wbean = weaponLoader.getUseWeapon().getBean().getWeaponBean();
        wpnCostAtlas = CCLabelAtlas.label("", "UI/New_Num_x_10x15.png", 10, 15, '0');
        wpnCostBox.addChild(wpnCostAtlas);
        updateWpnCostNodes(wbean);
	}
	
	/**
	 * 更新武器消费节点
	 * @param wpnbean 当前武器数据bean
	 */
	public void updateWpnCostNodes(WeaponBean wpnbean)
	{
		// Shows the weapon's cost times the scene multiple: a cost of 3 at multiple 5 shows 15. A
		// null bean leaves the label unchanged.
		if(wpnbean != null)
		{
			try 
			{
				int mul = GameSceneSystem.sharedSystem().getMultiple();
				wpnCostAtlas.setAnchorPoint(0f, 0.5f);
		        wpnCostAtlas.setPosition(88f, 14f);
		        wpnCostAtlas.setString(String.valueOf(wpnbean.getCostMoney()*mul));
			} 
			catch (Exception e) 
			{
				CCGameLog.printStackTrace(e);
			}			
		}
	}
	
	
	//僵尸加载器
	private GameZombieLoader zombieLoader;
	
	public GameZombieLoader getZombieLoader()
	{
		return zombieLoader;
	}
	private void setZombieLoader()
	{		
		// Spawning is limited to the rectangle from (0, 75), 800 wide and 318 high. Textures and
		// level-dependent data are loaded now, but spawning waits for activateLoadZombies.
		zombieLoader = GameZombieLoader.sharedLoader();
		zombieLoader.onLoad(this, CGRect.make(0, 75, 800, 318), 2);
		zombieLoader.loadZombieTextures();
		//更新僵尸数据Beans
		zombieLoader.updateDymicZomDataBeans();
	}
	
	public void activateLoadZombies()
	{
		zombieLoader.startLoadZombies();
		zombieLoader.startReLoadZombies();
	}
	
	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//******************随机事件系统*******************//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	private RandomTaskSystem rdomSystem;
	public RandomTaskSystem getRdomSystem()
	{
		return rdomSystem;
	}
	
	public void setRandomTaskSystem()
	{
		// Tied to this layer.
		rdomSystem = RandomTaskSystem.sharedSystem(this);
	}
	public void activateRandomTaskSystem()
	{
		if(rdomSystem != null)
			rdomSystem.activate();
	}
	public void freezeRandomTaskSystem()
	{
		if(rdomSystem != null)
			rdomSystem.removeSelf();
		rdomSystem = null;
	}
	
	
	
	//////////////////////////////////////////////////////////////
	//****************************************************//
	//*****************必杀特效相关*******************//
	//**************************************************//
	//////////////////////////////////////////////////////////////
	
	private void releaseTrampleOn(CCLayer target,int toZorder)
	{
		//用于驱动特效流程的空节点
		CCSprite actionNode = CCSprite.sprite("point.png");
		// The driver sprite only carries the call chain and sits behind everything at z -1. It
		// first stops spawning, then starts stomp state 1 with the driver and the z order for the
		// effect.
		target.addChild(actionNode, -1);
		actionNode.runAction(CCSequence.actions(CCCallFuncND.action(this,"callBack_selector_killZombie",new Object[]{1}),
												CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{1,actionNode,toZorder})));
	}
	//杀掉所有僵尸
	public void callBack_selector_killZombie(Object obj)
	{
		try 
		{
			Object[] data = (Object[]) obj;
			int status = (Integer) data[0];
			// Step 1 stops spawning. Step 2 removes every zombie and shows a toast with the total
			// dropped gold. Step 3 restarts spawning, re-enables the skill button and turns touch
			// back on.
			switch (status) 
			{
			//停止加载
			case 1:
				zombieLoader.stopLoadZombies();
				break;
			//开始删除所有出现过的僵尸
			case 2:
				final int totalDropGold = zombieLoader.removeZombiesByUniqueSkill_TrampleOn();
				// The toast's z order is 100 below Integer.MAX_VALUE, so it draws above nearly
				// every other node. The gold is paid, with a database write, when the toast shows.
				CCGoldGameToast toast = CCGoldGameToast.toast(this,totalDropGold,2147483547);
				toast.setShowCallBack(new LogicalHandleCallBack()
				{
					public void updateHandle()
					{
						updateUserGold(totalDropGold, true);
					};
				});
				toast.show();
				break;
			//开始加载
			case 3:
				zombieLoader.startLoadZombies();
				zombieLoader.startReLoadZombies();
				updateBtnSkill(true);
				setIsTouchEnabled(true);
				break;
			}
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		} 	
	}
	
	public void callBack_selector_playTrampleOnEffect()
	{
		// Plays trigger sound 281 on each foot landing.
		SoundManager.playTriggerEffect(281);
	}
	/**
	 * A chain of states 1 to 29. Each state starts actions that end by calling this method with
	 * the next state and the sprites still in use. Most frames last 0.1 s. Four stomps each go:
	 * place a foot, land it with a bomb, a sound and a 10-point shake of the layer, drop the old
	 * foot, start smoke, then drift the smoke 776 or 803 points left over 8 s and remove it. State
	 * 28 clears the zombies; state 29 ends the chain.
	 */
	public void callBack_selector_trampleOn(Object obj)
	{
		try 
		{
			//得到状态要素
			Object[] data = (Object[]) obj;
			int status = (Integer) data[0];
			
			switch(status)
			{
			case 1:
				//初始状态
				CCSprite actionNode = (CCSprite) data[1];
				// Waits 0.1 s, then moves to state 2 with the z order, and removes the driver
				// sprite.
				actionNode.runAction(CCSequence.actions(CCDelayTime.action(0.1f),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{2,data[2]}),
						CCRemoveSelf.action()));
				break;
			case 2:
				//状态二
				int zOrder = (Integer) data[1];
				// The first foot starts at (314, 96) on the z order passed in from
				// onBtnSkillLogical.
				CCSprite foot = CCSprite.sprite("point.png"); 
				foot.setAnchorPoint(0f, 0f);
				foot.setPosition(314f,96f);
				addChild(foot, zOrder);
				foot.runAction(CCSequence.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_1.png")), false),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{3,foot})));
				break;
			case 3:
				//状态三
				CCSprite oldFoot = (CCSprite) data[1];
				// The bomb is a child of the foot, offset by (122, -55), so it moves with the
				// foot.
				CCSprite oldBomb = CCSprite.sprite("point.png"); 
				oldBomb.setAnchorPoint(0f, 0f);
				oldBomb.setPosition(122f, -55f);
				oldFoot.addChild(oldBomb);
				oldFoot.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),
						CCRunTargetAction.action(oldBomb,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_bomb_1.png")), false)),
						CCRunTargetAction.action(this, CCMoveBy.action(0.1f, CGPoint.ccp(0, -10))),
						CCRunTargetAction.action(this, CCCallFunc.action(this,"callBack_selector_playTrampleOnEffect"))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{4,oldFoot,oldBomb})));
				break;
			case 4:
				//状态四
				CCSprite oldFoot_status4 = (CCSprite) data[1];
				CCSprite oldBomb_status4 = (CCSprite) data[2];
				oldFoot_status4.runAction(CCSequence.actions(CCSpawn.actions(CCRunTargetAction.action(this, CCMoveBy.action(0.1f, CGPoint.ccp(0, 10))),
						CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),
						CCRunTargetAction.action(oldBomb_status4,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_bomb_2.png")), false))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{5,oldFoot_status4,oldBomb_status4})));
				break;
			case 5:
				//状态五
				CCSprite oldFoot_status5 = (CCSprite) data[1];
				CCSprite oldBomb_status5 = (CCSprite) data[2];
				// The first smoke puff is placed at (390, 174), one z step above the foot so it
				// draws over it.
				CCSprite newWz_status5 = CCSprite.sprite("point.png");
				newWz_status5.setAnchorPoint(0f, 0.5f);
				newWz_status5.setPosition(390f, 174f);
				addChild(newWz_status5, oldFoot_status5.getZOrder()+1);
				oldFoot_status5.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),
						CCRunTargetAction.action(oldBomb_status5,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_bomb_3.png")), false)),
						CCRunTargetAction.action(newWz_status5,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_1.png")), false))),//新打击点动画
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{6,oldFoot_status5,oldBomb_status5,newWz_status5})));
				break;
			case 6:
				//状态六
				CCSprite oldFoot_status6 = (CCSprite) data[1];
				CCSprite oldBomb_status6 = (CCSprite) data[2];
				CCSprite oldWz_status6 = (CCSprite) data[3];
				oldFoot_status6.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),
						CCRunTargetAction.action(oldBomb_status6,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_bomb_4.png")), false)),
						CCRunTargetAction.action(oldWz_status6,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_2.png")), false))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{7,oldFoot_status6,oldWz_status6})));
				break;
			case 7:
				//状态七
				CCSprite oldFoot_status7 = (CCSprite) data[1];
				CCSprite oldWz_status7 = (CCSprite) data[2];
				oldFoot_status7.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),
						CCRunTargetAction.action(oldWz_status7,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_3.png")), false))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{8,oldFoot_status7,oldWz_status7})));
				break;
			case 8:
				//状态八
				CCSprite oldFoot_status8 = (CCSprite) data[1];
				CCSprite oldWz_status8 = (CCSprite) data[2];
				CCSprite newWz_s1_status8 = CCSprite.sprite("point.png");
				newWz_s1_status8.setAnchorPoint(0f, 0f);
				newWz_s1_status8.setPosition(674f, 144f);
				// The second strike's smoke goes just under the first smoke, and the new foot sits
				// 10 z steps under the old foot.
				addChild(newWz_s1_status8, oldWz_status8.getZOrder()-1);
				CCSprite newFoot_status8 = CCSprite.sprite("point.png");
				newFoot_status8.setAnchorPoint(0f, 0f);
				newFoot_status8.setPosition(36f, 206f);			
				addChild(newFoot_status8, oldFoot_status8.getZOrder()-10);
				newFoot_status8.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_1.png")), false),
						CCRunTargetAction.action(oldFoot_status8,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_3.png")), false)),
						CCRunTargetAction.action(oldWz_status8,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_4.png")), false)),
						CCRunTargetAction.action(newWz_s1_status8,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_3.png")), false))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{9,oldFoot_status8,oldWz_status8,newWz_s1_status8,newFoot_status8})));
				break;
			case 9:
				//状态九
				CCSprite oldFoot_status9 = (CCSprite) data[1];
				CCSprite oldWz_status9 = (CCSprite) data[2];
				CCSprite newWz_s1_status9 = (CCSprite) data[3];
				CCSprite newFoot_status9 = (CCSprite) data[4];
				CCSprite newBomb_status9 = CCSprite.sprite("point.png");
				newBomb_status9.setAnchorPoint(0f, 0f);
				newBomb_status9.setPosition(122f, -55f);
				newFoot_status9.addChild(newBomb_status9);
				newFoot_status9.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),//显动画
						CCRunTargetAction.action(newBomb_status9,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_bomb_1.png")), false)),//bomb动画
						CCRunTargetAction.action(oldFoot_status9, CCSpawn.actions(CCMoveBy.action(0.1f, CGPoint.ccp(0, 10)),CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_4.png")), false))),//oldFoot破坏动画
						CCRunTargetAction.action(oldWz_status9,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_5.png")), false)),
						CCRunTargetAction.action(newWz_s1_status9,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_4.png")), false)),
						CCRunTargetAction.action(this, CCRunTargetAction.action(this, CCMoveBy.action(0.1f, CGPoint.ccp(0, -10)))),
						CCRunTargetAction.action(this,CCCallFunc.action(this,"callBack_selector_playTrampleOnEffect"))),//屏幕震动
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{10,oldFoot_status9,oldWz_status9,newWz_s1_status9,newFoot_status9,newBomb_status9})));
				break;
			case 10:
				//状态十
				CCSprite oldFoot_status10 = (CCSprite) data[1];
				CCSprite oldWz_status10 = (CCSprite) data[2];
				CCSprite newWz_s1_status10 = (CCSprite) data[3];
				CCSprite newFoot_status10 = (CCSprite) data[4];
				CCSprite newBomb_status10 = (CCSprite) data[5];
				newFoot_status10.runAction(CCSequence.actions(CCSpawn.actions(CCRunTargetAction.action(this, CCRunTargetAction.action(this, CCMoveBy.action(0.1f, CGPoint.ccp(0, 10)))),
						CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),
						CCRunTargetAction.action(newBomb_status10, CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_bomb_2.png")), false)),
						CCRunTargetAction.action(oldFoot_status10, CCSpawn.actions(CCPlace.action(CGPoint.ccp(174, 198)),CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_4.png")), false))),
						CCRunTargetAction.action(oldWz_status10,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_6.png")), false)),
						CCRunTargetAction.action(newWz_s1_status10,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_5.png")), false))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{11,oldFoot_status10,oldWz_status10,newWz_s1_status10,newFoot_status10,newBomb_status10})));
				break;
			case 11:
				//状态十一
				CCSprite oldFoot_status11 = (CCSprite) data[1];
				CCSprite oldWz_status11 = (CCSprite) data[2];
				CCSprite newWz_s1_status11 = (CCSprite) data[3];
				CCSprite newFoot_status11 = (CCSprite) data[4];
				CCSprite newBomb_status11 = (CCSprite) data[5];
				CCSprite newWz_s2_status11 = CCSprite.sprite("point.png");
				newWz_s2_status11.setAnchorPoint(0f, 0.5f);
				newWz_s2_status11.setPosition(112f, 284f);
				addChild(newWz_s2_status11, newFoot_status11.getZOrder()+1);
				newFoot_status11.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),
						CCRunTargetAction.action(newBomb_status11,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_bomb_3.png")), false)),
						CCRunTargetAction.action(newWz_s2_status11,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_1.png")), false)),//新打击点动画
						CCRunTargetAction.action(oldFoot_status11,CCRemoveSelf.action()),//移除上一个大Foot
						CCRunTargetAction.action(oldWz_status11,CCRepeatForever.action(CCSequence.actions(CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_3.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_4.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_5.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_6.png")), true))),
								CCSequence.actions(CCMoveBy.action(8f, CGPoint.ccp(-803, 0)),CCFadeOut.action(0.4f),CCRemoveSelf.action())),
						CCRunTargetAction.action(newWz_s1_status11,CCRepeatForever.action(CCSequence.actions(CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_6.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_3.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_4.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_5.png")), true))),
								CCSequence.actions(CCMoveBy.action(8f, CGPoint.ccp(-776, 0)),CCFadeOut.action(0.4f),CCRemoveSelf.action()))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{12,newFoot_status11,newBomb_status11,newWz_s2_status11})));
				break;
			case 12:
				//状态十二
				CCSprite newFoot_status12 = (CCSprite) data[1];
				CCSprite newBomb_status12 = (CCSprite) data[2];
				CCSprite newWz_s2_status12 = (CCSprite) data[3];
				newFoot_status12.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),//显动画
						CCRunTargetAction.action(newBomb_status12,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_bomb_4.png")), false)),//bomb动画
						CCRunTargetAction.action(newWz_s2_status12, CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_2.png")), false))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{13,newFoot_status12,newWz_s2_status12})));
				break;
			case 13:
				//状态十三
				CCSprite newFoot_status13 = (CCSprite) data[1];
				CCSprite newWz_s2_status13 = (CCSprite) data[2];
				newFoot_status13.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),//显动画
						CCRunTargetAction.action(newWz_s2_status13,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_3.png")), false))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{14,newFoot_status13,newWz_s2_status13})));
				break;
			case 14:
				//状态十四  		
				CCSprite oldFoot_status14 = (CCSprite) data[1];
				CCSprite oldWz_status14 = (CCSprite) data[2];
				CCSprite newWz_status14 = CCSprite.sprite("point.png");
				newWz_status14.setAnchorPoint(0f, 0f);
				// The third strike's smoke is placed at (396, 254), one z step under the previous
				// smoke.
				newWz_status14.setPosition(396, 254);
				addChild(newWz_status14, oldWz_status14.getZOrder()-1);
				//新打击点
				CCSprite newFoot_status14 = CCSprite.sprite("point.png");
				newFoot_status14.setAnchorPoint(0f, 0f);
				newFoot_status14.setPosition(-206, 96);			
				addChild(newFoot_status14, oldFoot_status14.getZOrder()+10);
				newFoot_status14.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_1.png")), false),
						CCRunTargetAction.action(oldFoot_status14,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_3.png")), false)),
						CCRunTargetAction.action(oldWz_status14,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_4.png")), false)),//oldWz
						CCRunTargetAction.action(newWz_status14,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_3.png")), false))),//newWz
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{15,oldFoot_status14,oldWz_status14,newWz_status14,newFoot_status14})));
				break;
			case 15:
				//状态十五  		
				CCSprite oldFoot_status15 = (CCSprite) data[1];
				CCSprite oldWz_status15 = (CCSprite) data[2];
				CCSprite newWz_status15 = (CCSprite) data[3];
				CCSprite newFoot_status15 = (CCSprite) data[4];
				CCSprite newBomb_status15 = CCSprite.sprite("point.png");
				newBomb_status15.setAnchorPoint(0f, 0f);
				newBomb_status15.setPosition(122f, -55f);
				newFoot_status15.addChild(newBomb_status15);
				newFoot_status15.runAction(CCSequence.actions(CCSpawn.actions(CCMoveBy.action(0.1f, CGPoint.ccp(0, 10)),
						CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),
						CCRunTargetAction.action(newBomb_status15,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_bomb_1.png")), false)),//bomb动画
						CCRunTargetAction.action(oldFoot_status15, CCSpawn.actions(CCMoveBy.action(0.1f, CGPoint.ccp(0, 10)),CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_4.png")), false))),//oldFoot破坏动画
						CCRunTargetAction.action(oldWz_status15,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_5.png")), false)),
						CCRunTargetAction.action(newWz_status15,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_4.png")), false)),
						CCRunTargetAction.action(this, CCRunTargetAction.action(this, CCMoveBy.action(0.1f, CGPoint.ccp(0, -10)))),
						CCRunTargetAction.action(this,CCCallFunc.action(this,"callBack_selector_playTrampleOnEffect"))),//屏幕震动
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{16,oldFoot_status15,oldWz_status15,newWz_status15,newFoot_status15,newBomb_status15})));
				break;	  
			case 16:
				//状态十六
				CCSprite oldFoot_status16 = (CCSprite) data[1];
				CCSprite oldWz_status16 = (CCSprite) data[2];
				CCSprite newWz_status16 = (CCSprite) data[3];
				CCSprite newFoot_status16 = (CCSprite) data[4];
				CCSprite newBomb_status16 = (CCSprite) data[5];
				newFoot_status16.runAction(CCSequence.actions(CCSpawn.actions(CCRunTargetAction.action(this, CCRunTargetAction.action(this, CCMoveBy.action(0.1f, CGPoint.ccp(0, 10)))),
						CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),
						CCRunTargetAction.action(newBomb_status16, CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_bomb_2.png")), false)),
						CCRunTargetAction.action(oldFoot_status16, CCSpawn.actions(CCPlace.action(CGPoint.ccp(-104, 308)),CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_4.png")), false))),
						CCRunTargetAction.action(oldWz_status16,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_6.png")), false)),
						CCRunTargetAction.action(newWz_status16,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_5.png")), false))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{17,oldFoot_status16,oldWz_status16,newWz_status16,newFoot_status16,newBomb_status16})));
				break;
			case 17:
				//状态十七
				CCSprite oldFoot_status17 = (CCSprite) data[1];
				CCSprite oldWz_status17 = (CCSprite) data[2];
				CCSprite newWz_status17 = (CCSprite) data[3];
				CCSprite newFoot_status17 = (CCSprite) data[4];
				CCSprite newBomb_status17 = (CCSprite) data[5];
				CCSprite newWz_s2_status17 = CCSprite.sprite("point.png");
				newWz_s2_status17.setAnchorPoint(0f, 0.5f);
				// Positioned relative to the current foot: 76 points right and 78 points up.
				newWz_s2_status17.setPosition(newFoot_status17.getPosition().x + 76, newFoot_status17.getPosition().y + 78);
				addChild(newWz_s2_status17, newFoot_status17.getZOrder()+1);
				newFoot_status17.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),
						CCRunTargetAction.action(newBomb_status17,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_bomb_3.png")), false)),
						CCRunTargetAction.action(newWz_s2_status17,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_1.png")), false)),//新打击点动画
						CCRunTargetAction.action(oldFoot_status17,CCRemoveSelf.action()),//移除上一个大Foot
						CCRunTargetAction.action(oldWz_status17,CCRepeatForever.action(CCSequence.actions(CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_3.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_4.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_5.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_6.png")), true))),
								CCSequence.actions(CCMoveBy.action(8f, CGPoint.ccp(-803, 0)),CCFadeOut.action(0.4f),CCRemoveSelf.action())),
						CCRunTargetAction.action(newWz_status17,CCRepeatForever.action(CCSequence.actions(CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_6.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_3.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_4.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_5.png")), true))),
								CCSequence.actions(CCMoveBy.action(8f, CGPoint.ccp(-776, 0)),CCFadeOut.action(0.4f),CCRemoveSelf.action()))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{18,newFoot_status17,newBomb_status17,newWz_s2_status17})));
				break;
			case 18:
				//状态十八
				CCSprite newFoot_status18 = (CCSprite) data[1];
				CCSprite newBomb_status18 = (CCSprite) data[2];
				CCSprite newWz_s2_status18 = (CCSprite) data[3];
				newFoot_status18.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),//显动画
						CCRunTargetAction.action(newBomb_status18,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_bomb_4.png")), false)),//bomb动画
						CCRunTargetAction.action(newWz_s2_status18, CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_2.png")), false))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{19,newFoot_status18,newWz_s2_status18})));
				break;
			case 19:
				//状态十九
				CCSprite newFoot_status19 = (CCSprite) data[1];
				CCSprite newWz_s2_status19 = (CCSprite) data[2];
				newFoot_status19.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),//显动画
						CCRunTargetAction.action(newWz_s2_status19,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_3.png")), false))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{20,newFoot_status19,newWz_s2_status19})));
				break;
			case 20:
				//状态二十  		
				CCSprite oldFoot_status20 = (CCSprite) data[1];
				CCSprite oldWz_status20 = (CCSprite) data[2];
				CCSprite newWz_status20 = CCSprite.sprite("point.png");
				newWz_status20.setAnchorPoint(0f, 0f);
				// This smoke is placed relative to the old foot: 360 points right and 48 points
				// up.
				newWz_status20.setPosition(oldFoot_status20.getPosition().x + 360, oldFoot_status20.getPosition().y + 48);
				addChild(newWz_status20, oldWz_status20.getZOrder()-1);
				//新打击点
				CCSprite newFoot_status20 = CCSprite.sprite("point.png");
				newFoot_status20.setAnchorPoint(0f, 0f);
				newFoot_status20.setPosition(-484, 206);			
				addChild(newFoot_status20, oldFoot_status20.getZOrder()-10);
				newFoot_status20.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_1.png")), false),
						CCRunTargetAction.action(oldFoot_status20,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_3.png")), false)),
						CCRunTargetAction.action(oldWz_status20,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_4.png")), false)),//oldWz
						CCRunTargetAction.action(newWz_status20,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_3.png")), false))),//newWz
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{21,oldFoot_status20,oldWz_status20,newWz_status20,newFoot_status20})));
				break;
			case 21:
				//状态二十一  		
				CCSprite oldFoot_status21 = (CCSprite) data[1];
				CCSprite oldWz_status21 = (CCSprite) data[2];
				CCSprite newWz_status21 = (CCSprite) data[3];
				CCSprite newFoot_status21 = (CCSprite) data[4];
				CCSprite newBomb_status21 = CCSprite.sprite("point.png");
				newBomb_status21.setAnchorPoint(0f, 0f);
				newBomb_status21.setPosition(122f, -55f);
				newFoot_status21.addChild(newBomb_status21);
				newFoot_status21.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),//显动画
						CCRunTargetAction.action(newBomb_status21,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_bomb_1.png")), false)),//bomb动画
						CCRunTargetAction.action(oldFoot_status21, CCSpawn.actions(CCMoveBy.action(0.1f, CGPoint.ccp(0, 10)),CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_4.png")), false))),//oldFoot破坏动画
						CCRunTargetAction.action(oldWz_status21,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_5.png")), false)),
						CCRunTargetAction.action(newWz_status21,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_4.png")), false)),
						CCRunTargetAction.action(this, CCRunTargetAction.action(this, CCMoveBy.action(0.1f, CGPoint.ccp(0, -10)))),
						CCRunTargetAction.action(this,CCCallFunc.action(this,"callBack_selector_playTrampleOnEffect"))),//屏幕震动
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{22,oldFoot_status21,oldWz_status21,newWz_status21,newFoot_status21,newBomb_status21})));
				break;	  
			case 22:
				//状态二十二
				CCSprite oldFoot_status22 = (CCSprite) data[1];
				CCSprite oldWz_status22 = (CCSprite) data[2];
				CCSprite newWz_status22 = (CCSprite) data[3];
				CCSprite newFoot_status22 = (CCSprite) data[4];
				CCSprite newBomb_status22 = (CCSprite) data[5];
				newFoot_status22.runAction(CCSequence.actions(CCSpawn.actions(CCRunTargetAction.action(this, CCRunTargetAction.action(this, CCMoveBy.action(0.1f, CGPoint.ccp(0, 10)))),
						CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),
						CCRunTargetAction.action(newBomb_status22, CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_bomb_2.png")), false)),
						CCRunTargetAction.action(oldFoot_status22, CCSpawn.actions(CCPlace.action(CGPoint.ccp(-346, 198)),CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_4.png")), false))),
						CCRunTargetAction.action(oldWz_status22,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_6.png")), false)),
						CCRunTargetAction.action(newWz_status22,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_5.png")), false))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{23,oldFoot_status22,oldWz_status22,newWz_status22,newFoot_status22,newBomb_status22})));
				break;
			case 23:
				//状态二十三
				CCSprite oldFoot_status23 = (CCSprite) data[1];
				CCSprite oldWz_status23 = (CCSprite) data[2];
				CCSprite newWz_status23 = (CCSprite) data[3];
				CCSprite newFoot_status23 = (CCSprite) data[4];
				CCSprite newBomb_status23 = (CCSprite) data[5];
				CCSprite newWz_s2_status23 = CCSprite.sprite("point.png");
				newWz_s2_status23.setAnchorPoint(0f, 0.5f);
				newWz_s2_status23.setPosition(newFoot_status23.getPosition().x + 76, newFoot_status23.getPosition().y + 78);
				addChild(newWz_s2_status23, newFoot_status23.getZOrder()+1);
				newFoot_status23.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),
						CCRunTargetAction.action(newBomb_status23,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_bomb_3.png")), false)),
						CCRunTargetAction.action(newWz_s2_status23,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_1.png")), false)),//新打击点动画
						CCRunTargetAction.action(oldFoot_status23,CCRemoveSelf.action()),//移除上一个大Foot
						CCRunTargetAction.action(oldWz_status23,CCRepeatForever.action(CCSequence.actions(CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_3.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_4.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_5.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_6.png")), true))),
								CCSequence.actions(CCMoveBy.action(8f, CGPoint.ccp(-803, 0)),CCFadeOut.action(0.4f),CCRemoveSelf.action())),
						CCRunTargetAction.action(newWz_status23,CCRepeatForever.action(CCSequence.actions(CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_6.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_3.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_4.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_5.png")), true))),
								CCSequence.actions(CCMoveBy.action(8f, CGPoint.ccp(-776, 0)),CCFadeOut.action(0.4f),CCRemoveSelf.action()))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{24,newFoot_status23,newBomb_status23,newWz_s2_status23})));
				break;
			case 24:
				//状态二十四
				CCSprite newFoot_status24 = (CCSprite) data[1];
				CCSprite newBomb_status24 = (CCSprite) data[2];
				CCSprite newWz_s2_status24 = (CCSprite) data[3];
				newFoot_status24.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),//显动画
						CCRunTargetAction.action(newBomb_status24,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_bomb_4.png")), false)),//bomb动画
						CCRunTargetAction.action(newWz_s2_status24, CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_2.png")), false))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{25,newFoot_status24,newWz_s2_status24})));
				break;
			case 25:
				//状态二十五
				CCSprite newFoot_status25 = (CCSprite) data[1];
				CCSprite newWz_s2_status25 = (CCSprite) data[2];
				newFoot_status25.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_2.png")), false),//显动画
						CCRunTargetAction.action(newWz_s2_status25,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_3.png")), false))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{26,newFoot_status25,newWz_s2_status25})));
				break;
			case 26:
				//状态二十六  		
				CCSprite oldFoot_status26 = (CCSprite) data[1];
				CCSprite oldWz_status26 = (CCSprite) data[2];
				CCSprite newWz_status26 = CCSprite.sprite("point.png");
				newWz_status26.setAnchorPoint(0f, 0f);
				newWz_status26.setPosition(oldFoot_status26.getPosition().x + 360, oldFoot_status26.getPosition().y + 48);
				addChild(newWz_status26, oldWz_status26.getZOrder()-1);
				//新打击点
				CCSprite newFoot_status26 = CCSprite.sprite("point.png");
				newFoot_status26.setAnchorPoint(0f, 0f);
				// The final foot is placed at the origin and uses the "point" frame throughout.
				newFoot_status26.setPosition(0, 0);		
				addChild(newFoot_status26, oldFoot_status26.getZOrder()+10);
				newFoot_status26.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_point.png")), false),
						CCRunTargetAction.action(oldFoot_status26,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_3.png")), false)),
						CCRunTargetAction.action(oldWz_status26,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_4.png")), false)),//oldWz
						CCRunTargetAction.action(newWz_status26,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_3.png")), false))),//newWz
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{27,oldFoot_status26,oldWz_status26,newWz_status26,newFoot_status26})));
				break;
			case 27:
				//状态二十七  		
				CCSprite oldFoot_status27 = (CCSprite) data[1];
				CCSprite oldWz_status27 = (CCSprite) data[2];
				CCSprite newWz_status27 = (CCSprite) data[3];
				CCSprite newFoot_status27 = (CCSprite) data[4];
				CCSprite newBomb_status27 = CCSprite.sprite("point.png");
				newBomb_status27.setAnchorPoint(0f, 0f);
				newBomb_status27.setPosition(0f, 0f);
				newFoot_status27.addChild(newBomb_status27);
				newFoot_status27.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_point.png")), false),
						CCRunTargetAction.action(newBomb_status27,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_point.png")), false)),//bomb动画
						CCRunTargetAction.action(oldFoot_status27, CCSpawn.actions(CCMoveBy.action(0.1f, CGPoint.ccp(0, 10)),CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_4.png")), false))),//oldFoot破坏动画
						CCRunTargetAction.action(oldWz_status27,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_5.png")), false)),
						CCRunTargetAction.action(newWz_status27,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_4.png")), false)),
						CCRunTargetAction.action(this, CCRunTargetAction.action(this, CCMoveBy.action(0.1f, CGPoint.ccp(0, 0))))),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{28,oldFoot_status27,oldWz_status27,newWz_status27,newFoot_status27,newBomb_status27})));
				break;	  
			case 28:
				//状态二十八
				CCSprite oldFoot_status28 = (CCSprite) data[1];
				CCSprite oldWz_status28 = (CCSprite) data[2];
				CCSprite newWz_status28 = (CCSprite) data[3];
				CCSprite newFoot_status28 = (CCSprite) data[4];
				CCSprite newBomb_status28 = (CCSprite) data[5];
				newFoot_status28.runAction(CCSequence.actions(CCSpawn.actions(CCRunTargetAction.action(this, CCRunTargetAction.action(this, CCMoveBy.action(0.1f, CGPoint.ccp(0, 0)))),
						CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_point.png")), false),
						CCRunTargetAction.action(newBomb_status28, CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_point.png")), false)),
						CCRunTargetAction.action(oldFoot_status28, CCSpawn.actions(CCPlace.action(CGPoint.ccp(oldFoot_status28.getPosition().x-140,oldFoot_status28.getPosition().y+102)),CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_foot_4.png")), false))),
						CCRunTargetAction.action(oldWz_status28,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_6.png")), false)),
						CCRunTargetAction.action(newWz_status28,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_smoke_5.png")), false))),
						CCCallFuncND.action(this,"callBack_selector_killZombie",new Object[]{2}),
						CCCallFuncND.action(this,"callBack_selector_trampleOn",new Object[]{29,oldFoot_status28,oldWz_status28,newWz_status28,newFoot_status28,newBomb_status28})));
				break;	  
			case 29:
				//状态二十九 
				setPosition(0, 0);
				CCSprite oldFoot_status29 = (CCSprite) data[1];
				CCSprite oldWz_status29 = (CCSprite) data[2];
				CCSprite newWz_status29 = (CCSprite) data[3];
				CCSprite newFoot_status29 = (CCSprite) data[4];
				CCSprite newBomb_status29 = (CCSprite) data[5];
				CCSprite newWz_s2_status29 = CCSprite.sprite("point.png");
				newWz_s2_status29.setAnchorPoint(0f, 0.5f);
				newWz_s2_status29.setPosition(112f, 284f);
				addChild(newWz_s2_status29, newFoot_status29.getZOrder()+1);
				newFoot_status29.runAction(CCSequence.actions(CCSpawn.actions(CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_point.png")), false),//显动画
						CCRunTargetAction.action(newBomb_status29,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_point.png")), false)),//bomb动画
						CCRunTargetAction.action(newWz_s2_status29,CCAnimate.action(CCAnimation.animation("", 0.1f, getSpriteFrame("effect_boss_trample_on_point.png")), false)),//新打击点动画
						CCRunTargetAction.action(oldFoot_status29,CCRemoveSelf.action()),//移除上一个大Foot
						CCRunTargetAction.action(oldWz_status29,CCRepeatForever.action(CCSequence.actions(CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_3.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_4.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_5.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_6.png")), true))),
								CCSequence.actions(CCMoveBy.action(8f, CGPoint.ccp(-803, 0)),CCFadeOut.action(0.4f),CCRemoveSelf.action())),
						CCRunTargetAction.action(newWz_status29,CCRepeatForever.action(CCSequence.actions(CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_6.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_3.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_4.png")), true),
								CCAnimate.action(CCAnimation.animation("", 0.25f, getSpriteFrame("effect_boss_trample_on_smoke_5.png")), true))),
								CCSequence.actions(CCMoveBy.action(8f, CGPoint.ccp(-776, 0)),CCFadeOut.action(0.4f),
										CCCallFuncND.action(this,"callBack_selector_killZombie",new Object[]{3}),
										CCRemoveSelf.action()))),
						CCRemoveTargetSequence.action(newBomb_status29, newWz_s2_status29),
						CCRemoveSelf.action()));
				break;
			}
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
		
	}

	@Override
	public String getUserDoPathName()
	{
		// The action path name comes from the current scene tag, so the single-player and
		// multi-player scenes report different paths.
		GameSceneSystem sceneSystem = GameSceneSystem.sharedSystem();
		GameSceneSystem.GameSceneTag sTag = sceneSystem.getSceneTag();
		return sTag.getActionGameingName();
	}
}
