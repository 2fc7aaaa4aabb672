/*
 * Runs a timed guard round. The layer first plays an intro banner, then starts the zombie loader
 * and a once-per-second countdown from 30. The round ends when the countdown reaches 1 or the
 * flower loader reports every flower stolen; it then dims the screen and opens a reward dialog,
 * whose close moves to CCNewGameLayer. One instance sits in a static field: layer() builds it and
 * onExitFinishCall recycles and clears it. During play, touches fire the current weapon and drive
 * the weapon items and buttons, gold changes update UserDataDao.userdata, and pausing walks the
 * whole node tree.
 */
package com.sydatro.game.layer;

import android.view.MotionEvent;

import com.sydatro.game.actions.CCRemove;
import com.sydatro.game.ccobjects.CCGoldCounterLayer;
import com.sydatro.game.ccobjects.CCMenuItemSelectedWqk;
import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.StoreItemBean;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.bean.WeaponBean;
import com.sydatro.game.database.dao.StoreItemDao;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.database.dao.WeaponDao;
import com.sydatro.game.dialog.CCInGamePauseDialog;
import com.sydatro.game.object.FlowerCreater;
import com.sydatro.game.object.GameWeaponLoader;
import com.sydatro.game.object.SHGameZombieLoader;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.ui.SHRewardDialog;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.TouchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.instant.extensions.CCRemoveTargetSequence;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class CCSHNewLayer extends CCGameLayer {
	/**
	 * The one shared instance. layer() creates it on demand and onExitFinishCall recycles and
	 * clears it, so the next layer() call builds a fresh layer.
	 */
	private static CCSHNewLayer mLayer;

	private CCSprite background;
	private CCMenuItemSprite btnPause, btnSkill;
	/**
	 * Six sprites for three stars: index 2i is the empty star and 2i+1 the filled star drawn at
	 * the same spot.
	 */
	private CCSprite[] gameStars = new CCSprite[6];
	private SHGameZombieLoader zombieLoader;
	private FlowerCreater flowerLoader;
	
	CCSprite wqkHltSp;
	private GameWeaponLoader weaponLoader;
	private CCGoldCounterLayer uGoldCounter;
	private CCSprite userGoldBox;
	private ArrayList<CCMenuItemSelectedWqk> userWqkItems = new ArrayList<CCMenuItemSelectedWqk>();
	private CCLabelAtlas timeAtlas;
	private CCSprite timeBox;
	private CCSprite maskOff_;
	private CCSprite gameStarBox;
	private CCSprite wpnCostBox;
	private CCLabelAtlas wpnCostAtlas;
	
	/**
	 * starTotal is the number of star slots. starCount is read from UserState and wraps to zero
	 * once it reaches starTotal; recycleSelf restores 3 and 0.
	 */
	int starTotal = 3, starCount;

	public static CCSHNewLayer layer() {
		if (mLayer == null)
			mLayer = new CCSHNewLayer();
		return mLayer;
	}
	/**
	 * Unlike layer(), this returns null when no instance exists, such as after onExitFinishCall.
	 */
	public static CCSHNewLayer oneSelf() { return mLayer; }
	private CCSHNewLayer() {
	}

	@Override
	protected boolean isLongTimeToLoad() {
		return false;
	}

	@Override
	protected void onCreateLoadingCall() {
		super.onCreateLoadingCall();
	}

	@Override
	protected void preloadSelf() {
		// The background frames must be in the sprite frame cache before setBackground looks up
		// its frame by name.
		addSpriteFramesByJPG("background/Bg_GameMode_SH.plist");
		setBackground();
		addPreloadNode(background);
	}

	@Override 
	protected void createSelf() {
		// The set* calls create and position nodes. The background, weapon cost box and weapon
		// items are added to the layer here, while the gold box, skill and pause buttons, star
		// box, stars and time box are added in sortChildren.
		setBackground();
		setMaskOff();
		setTime();
		setUserGoldBox();
		setGameStars();
		setBtnSkill();
		setBtnPause();
		setFlowerLoader();
		setWeaponLoader();
		setZombieLoader();
	}
	@Override
	protected void onCreateFinishCall() {
		super.onCreateFinishCall();
		// Touch stays off during the intro banner; callBack_selector_comeTo turns it back on.
		setIsTouchEnabled(false);
		playLayerMusic(true);
		runComeTo();
	}

	private void runComeTo() {
		addSpriteFrames("effect/effect_6.plist");
		CCSprite comeTo = spriteByFrame("effect_cometo_sh.png");
		comeTo.setScale(0f);
		comeTo.setAnchorPoint(0.5f, 0.5f);
		comeTo.setPosition(400, 310);
		addChild(comeTo, Integer.MAX_VALUE);
		// This 80 percent black mask sits one z-level under the banner's MAX_VALUE, so the banner
		// shows over the dimmed screen.
		CCSprite maskOff = CCUtil.sharedUtil().asMaskOffSprite(ccColor3B.ccBLACK, 0.8f);
		maskOff.setAnchorPoint(0.5f, 0.5f);
		maskOff.setPosition(400, 240);
		addChild(maskOff, Integer.MAX_VALUE-1);
		// The banner starts at scale 0, waits 0.5 s, bounces through scales 0.5, 1, 1.25, 1, 1.075
		// and 1, holds 2.5 s and fades over 0.25 s, about 3.67 s in all. Then the banner and the
		// mask are removed and the round callback runs.
		comeTo.runAction(CCSequence.actions(
				CCDelayTime.action(0.5f),
				CCScaleTo.action(0.075f, 0.5f),
				CCScaleTo.action(0.075f, 1f),
				CCScaleTo.action(0.05f, 1.25f),
				CCScaleTo.action(0.075f, 1f),
				CCScaleTo.action(0.07f, 1.075f),
				CCScaleTo.action(0.075f, 1f),
				CCDelayTime.action(2.5f),
				CCFadeOut.action(0.25f),
				CCRemoveTargetSequence.action(comeTo, maskOff),
				CCCallFunc.action(this, "callBack_selector_comeTo")
				));
	}
	/**
	 * Starts the round only after the intro ends: zombie loading, the countdown, then touch. An
	 * exception is logged and skips the remaining steps.
	 */
	public void callBack_selector_comeTo() {
		try {
			activateLoadZombies();
			runTimeAction();
			setIsTouchEnabled(true);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	@Override
	protected void recycleSelf() {
		// Detaches each node that exists, then drops every reference. The star counters return to
		// their defaults and the director's cached data is purged.
		if(background != null) background.removeSelf();
		if(btnPause != null) btnPause.removeSelf();
		if(btnSkill != null) btnSkill.removeSelf();
		if(zombieLoader != null) zombieLoader.recycleSelf();
		if(wqkHltSp != null) wqkHltSp.removeSelf();
		if(weaponLoader != null) weaponLoader.recycleSelf();
		if(uGoldCounter != null) uGoldCounter.removeSelf();
		if(userGoldBox != null) userGoldBox.removeSelf();
		if(userWqkItems != null) userWqkItems.clear();
		if(timeAtlas != null) timeAtlas.removeSelf();
		if(timeBox != null) timeBox.removeSelf();
		if(maskOff_ != null) maskOff_.removeSelf();
		if(gameStarBox != null) gameStarBox.removeSelf();
		if(wpnCostBox != null) wpnCostBox.removeSelf();
		if(wpnCostAtlas != null) wpnCostAtlas.removeSelf();
		background = null;
		btnPause = null;
		btnSkill = null;
		gameStars = null;
		zombieLoader = null;
		wqkHltSp = null;
		weaponLoader = null;
		uGoldCounter = null;
		userGoldBox = null;
		userWqkItems = null;
		timeAtlas = null;
		timeBox = null;
		maskOff_ = null;
		gameStarBox = null;
		wpnCostAtlas = null;
		wpnCostBox = null;
		starTotal = 3;
		starCount = 0;
		CCDirector.sharedDirector().purgeCachedData();
	}
	
	@Override
	protected void sortChildren() {
		// Gold box and skill button sit at z 100, the star box at 9999 just under the stars, and
		// the time box and pause button at 10000. Flowers go at z 2, above the background at 0.
		addChild(userGoldBox, 100);
		addChild(btnSkill, 100);
		addChild(gameStarBox, 9999);
		addChildren(10000, gameStars);
		addChild(timeBox, 10000);
		addChild(btnPause, 10000);
		flowerLoader.addFlowersTo(this, 2);
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFramesByJPG("background/Bg_GameMode_SH.plist");
		addSpriteFrames("UI/Game_UI.plist");
		addSpriteFrames("UI/Store_UI.plist");
	}
	@Override
	protected void onExitFinishCall() {
		if(mLayer != null) {
			mLayer.recycleSelf();
			mLayer = null;
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			CGPoint touchPoint = TouchManager.getManager().makeCGPoint(this, event);
			// A touch inside the weapon's fire rectangle fires at that point. The same touch is
			// then also offered to the weapon items and the buttons, so one touch can trigger
			// several of these.
			if(CGRect.containsPoint(weaponLoader.weaponFireRect, touchPoint)) weaponLoader.openFire(event, touchPoint);
			// Only touch-began checks the weapon selection items; moved and ended events check
			// just the fire rectangle and the buttons.
			ccTouchedUserWqkItems(event);
			ccTouchedTargetMenuItems(event, btnSkill, btnPause);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		// Exceptions are logged and swallowed so the base class still receives the event.
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			CGPoint touchPoint = TouchManager.getManager().makeCGPoint(this, event);
			if(CGRect.containsPoint(weaponLoader.weaponFireRect, touchPoint)) weaponLoader.openFire(event, touchPoint);
			ccTouchedTargetMenuItems(event, btnSkill, btnPause);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			CGPoint touchPoint = TouchManager.getManager().makeCGPoint(this, event);
			if(CGRect.containsPoint(weaponLoader.weaponFireRect, touchPoint)) weaponLoader.openFire(event, touchPoint);
			ccTouchedTargetMenuItems(event, btnSkill, btnPause);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}

	private void setBackground() {
		background = spriteByFrame("Bg_GameMode_SH_Frame.jpg");
		background.setAnchorPoint(0, 0);
		background.setPosition(0, 0);
		addChild(background, 0);
	}
	private void setUserGoldBox() {
		userGoldBox = spriteByFrame("Game_UI_Box_Gold.png");
		userGoldBox.setAnchorPoint(0.5f, 0.5f);
		userGoldBox.setPosition(120, 40);
		// The counter is a child of the box, so its position (68, 17) is relative to the box.
		setUserGoldCounter();
	}
	private void setUserGoldCounter() {
		uGoldCounter = CCGoldCounterLayer.create();
		userGoldBox.addChild(uGoldCounter, 0);
		// With 0, no floating label runs; the counter just shows the stored gold.
		updateUserGoldCounter(0);
	}
	/**
	 * Shows the floating label only for positive amounts. It then redraws the counter from
	 * UserDataDao.userdata, not from the argument, so the argument only drives the animation.
	 */
	public void updateUserGoldCounter(int gold) {
		if(gold>0?true:false) runAddUserGoldNumAcion(gold);
		if(uGoldCounter != null) {
			uGoldCounter.setAnchorPoint(0.5f, 0.5f);
			uGoldCounter.setPosition(68, 17);
			uGoldCounter.updateNumbers(UserDataDao.userdata.getGold(), true);
		}
	}
	private void runAddUserGoldNumAcion(int gold) {
		CGPoint pos = userGoldBox.getPosition();
		// The label starts at the gold box's position. It moves up 50 in one eased jump over 0.5 s
		// while fading over 0.75 s, then CCRemove detaches it, so each call leaves no node behind.
		CCLabelAtlas jumpGoldAtlas = CCLabelAtlas.label("", "UI/New_Num_x_20x39.png", 20, 39, '0');
		jumpGoldAtlas.setAnchorPoint(0.5f, 0.5f);
		jumpGoldAtlas.setPosition(pos);
		jumpGoldAtlas.setString(":"+gold);
		addChild(jumpGoldAtlas, Integer.MAX_VALUE);
		CCFadeOut fadeOut = CCFadeOut.action(0.75f);
		CCJumpBy jumpBy = CCJumpBy.action(0.5f, CGPoint.ccp(0, 50), -50, 1);
		CCSpawn spawn = CCSpawn.actions(fadeOut, CCEaseExponentialOut.action(jumpBy));
		jumpGoldAtlas.runAction(CCSequence.actions(spawn, CCRemove.action()));
	}
	
	/**
	 * 增减用户的金币
	 * @param gold 要增减的数量
	 * @param isRealTimeUpdate 是否马上更新到库
	 */
	public void updateUserGold(int gold, boolean isRealTimeUpdate) {
		try {
			// Positive amounts add to the earned total; anything else, zero included, adds to the
			// spent total, both as absolute values. For example, updateUserGold(-30, false) lowers
			// gold by 30 and raises the spent total by 30.
			UserDataDao.userdata.modifyGold(gold);
			if(gold>0) UserDataDao.userdata.modifyGet_total_gold(Math.abs(gold));
			else UserDataDao.userdata.modifyCost_total_gold(Math.abs(gold));
			updateUserGoldCounter(gold);
			// Without isRealTimeUpdate the change stays only in the in-memory userdata.
			if(isRealTimeUpdate) {
				DBTool.PRINTLN("Update data to [userdata] is "+UserDataDao.sharedDao().updateUserGold(UserDataDao.userdata));
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	public void updateUserGold_CallBack(Object obj) {
		try {
			// Expects obj to be an Object[] of {Integer gold, Boolean isRealTimeUpdate}. Any other
			// shape throws, is logged and changes nothing.
			Object dataObj[] = (Object[])obj;
			int gold = (Integer)dataObj[0];
			boolean isRealTimeUpdate = (Boolean)dataObj[1];
			updateUserGold(gold, isRealTimeUpdate);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	@Override
	public LogicalHandleCallBack sharedCallBack(Object target, final Object...data) {
		// The callback reads the {Integer, Boolean} pair from data when updateHandle runs; target
		// is not used.
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				try {
					int gold = (Integer)data[0];
					boolean isRealTimeUpdate = (Boolean)data[1];
					updateUserGold(gold, isRealTimeUpdate);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}

	public CGPoint getDropUserGoldPos() {
		return CGPoint.make(29.5f, 42f);
	}

	private void setGameStars() {
		UserState uState = UserState.sharedState();
		starCount = uState.getGameStarCount();
		// A count that has reached all three stars wraps back to zero, both here and in UserState,
		// before the stars are drawn.
		if(starCount == starTotal) {
			starCount = 0;
			uState.setGameStarCount(0);
		}
		gameStarBox = spriteByFrame("Game_UI_Box_GameStar.png");
		gameStarBox.setAnchorPoint(0.5f, 0.5f);
		gameStarBox.setPosition(121, 80);
		float beginPosX = 85.0f, beginPosY = 80.0f;
		// even slots hold the empty star, odd slots the filled star drawn over it
		for(int i=0;i<starTotal;i++) {
			int indexEnd = i*2, indexTop = i*2+1;
			CGPoint anchor = CGPoint.ccp(.5f, .5f);
			// x = 85 + 35i places the three stars at 85, 120 and 155.
			CGPoint starPos = CGPoint.ccp(beginPosX+i*35, beginPosY);
			CCSprite endStarSp = spriteByFrame("Game_UI_Img_Star_End.png");
			endStarSp.setAnchorPoint(anchor);
			endStarSp.setPosition(starPos);
			CCSprite topStarSp = spriteByFrame("Game_UI_Img_Star.png");
			topStarSp.setAnchorPoint(anchor);
			topStarSp.setPosition(starPos);
			// Slot i is filled when i is below the stored count: with a count of 2, slots 0 and 1
			// show the filled star and slot 2 only the empty one.
			topStarSp.setVisible(i<=uState.getGameStarCount()-1);
			gameStars[indexEnd] = endStarSp;
			gameStars[indexTop] = topStarSp;
		}
	}

	private void setUserWqkItems() {
		// Items must exist before the update, which returns early when the list is empty.
		createUserWqkItems(100);
		updateUserWqkItems();
	}
	/**
	 * 创建用户的武器
	 * @param z zorder
	 */
	private void createUserWqkItems(int z) {
		StoreItemDao dao = StoreItemDao.sharedDao();
		// One item is made per store weapon bean, laid out left to right from x 509 in steps of
		// 51, so the third sits at 611.
		List<StoreItemBean> simBeans = dao.findAllWqkItemBeans();
		int index = 0;
		CGPoint startPos = CGPoint.ccp(509, 40);
		for(StoreItemBean simBean : simBeans) {
			int id = simBean.getId();
			boolean isWdp = id==GameWeaponLoader.WEAPON_ID_WDP?true:false;
			CCSprite wqkSp = spriteByFrame(simBean.getItem_icon());
			CCMenuItemSelectedWqk wqkItem = CCMenuItemSelectedWqk.ccsdWqkItem(spriteByFrame("Game_UI_Box_Weapon_Unselect.png"), this, "targetUserWqkItem_CallBack");
			wqkItem.setWqkItemId(id);
			wqkItem.setStoreItemBean(simBean);
			wqkItem.setWeaponBean(WeaponDao.sharedDao().cacheGet(id));
			wqkItem.setAnchorPoint(0.5f, 0.5f);
			wqkItem.setPosition(startPos.x+index*51, startPos.y);
			wqkItem.setPlaySoundEffect(275);
			wqkItem.setWqkImage(wqkSp);
			// The WDP item is told not to show a count; updateUserWqkItems sets counts for the
			// others.
			if(isWdp) wqkItem.updateWqkCountAtlas(false);
			// On selection, the handle plays the highlight with a fresh selected-frame sprite,
			// unselects the item at once and returns false.
			wqkItem.setSelectedLogicalHandle(createWqkSdLglHandle(wqkItem));
			addChild(wqkItem, z);
			userWqkItems.add(wqkItem);
			index++;
		}
	}
	/**
	 * 更新用户的武器
	 */
	public void updateUserWqkItems() {
		// Each item is matched to the user's weapon record by comparing the item's attack id with
		// the record's quote_id. With a record, an item is enabled unless it is level-limited and
		// is highlighted when now_use is 1; non-WDP items are then disabled and show their held
		// count. Items with no record are disabled with a count of 0.
		int useLevel = UserState.sharedState().getLevel();
		try {
			if(userWqkItems == null || userWqkItems.isEmpty()) return;
			List<UserWeaponBean> uwBeanList = UserWeaponDao.sharedDao().findUserWeaponList();
			if(uwBeanList.isEmpty()) return;
			HashMap<Integer, UserWeaponBean> compareMap = new HashMap<Integer, UserWeaponBean>();
			for(UserWeaponBean uwBean : uwBeanList)
				compareMap.put(uwBean.getQuote_id(), uwBean);
			for(CCMenuItemSelectedWqk wqkItem : userWqkItems) {
				WeaponBean wpnBean = wqkItem.getWeaponBean();
				if(compareMap.containsKey(wpnBean.getAttackId())) {
					UserWeaponBean uwBean = compareMap.get(wpnBean.getAttackId());
					int nowUse = uwBean.getNow_use();
					int holdNum = uwBean.getUse_count();
					boolean isUse = nowUse==1?true:false;
					boolean isLvLmt = wpnBean.isLvLimit(useLevel);
					boolean isWdp = wpnBean.getAttackId()==GameWeaponLoader.WEAPON_ID_WDP?true:false;
					wqkItem.setIsEnabled(!isLvLmt);
					// getWqkHltSp hands the same sprite object to every call.
					if(isUse) wqkItem.addHltImage(getWqkHltSp());
					if(!isWdp) {
						wqkItem.setIsEnabled(false);
						wqkItem.updateWqkCountAtlas(holdNum);
					}
					continue;
				} else {
					wqkItem.setIsEnabled(false);
					wqkItem.updateWqkCountAtlas(0);
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	public void targetUserWqkItem_CallBack(Object obj) {
		try {
			CCMenuItemSelectedWqk target = (CCMenuItemSelectedWqk)obj;
			// Switches the loader to the tapped item's weapon, then refreshes every item from the
			// stored user weapon records.
			weaponLoader.switchWeapon(target.getWqkItemId());
			updateUserWqkItems();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	private boolean ccTouchedUserWqkItems(MotionEvent event) {
		// Stops at the first item that reports the touch, so at most one item handles it; an empty
		// list returns false.
		boolean touched = false;
		for(CCMenuItemSelectedWqk node : userWqkItems) {
			touched = node.ccTouched(event);
			if(touched) break;
		}
		return touched;
	}

	private CCMenuItemSprite.OnSelectedLogicalHandle createWqkSdLglHandle(CCMenuItemSprite itemSp) {
		return itemSp.new OnSelectedLogicalHandle() {
			@Override
			public boolean handleLogical(CCMenuItemSprite itemSp) {
				CCMenuItemSelectedWqk item = (CCMenuItemSelectedWqk)itemSp;
				item.runHltAction(spriteByFrame("Game_UI_Box_Weapon_Selected.png"));
				item.unselected();
				return false;
			}
		};
	}
	public CCSprite getWqkHltSp() {
		// Created once on first use and reused afterwards.
		if(wqkHltSp == null) {
			String name = "Game_UI_Box_Weapon_Selected.png";
			wqkHltSp = spriteByFrame(name);
		}
		return wqkHltSp;
	}

	private void setBtnSkill() {
		CCSprite nromalSp = spriteByFrame("Game_UI_Btn_Skill_Enabled.png");
		CCSprite disabledSp = spriteByFrame("Game_UI_Btn_Skill_Disabled.png");
		btnSkill = CCMenuItemSprite.item(nromalSp, null, disabledSp, this, "btnSkill_CallBack");
		// The skill button starts disabled and shows the disabled frame.
		btnSkill.setIsEnabled(false);
		btnSkill.setAnchorPoint(0.5f, 0.5f);
		btnSkill.setPosition(761, 96);
		btnSkill.setSafePressMode(true);
		btnSkill.setSafeResponseTime(1.25f);
		btnSkill.setPlaySoundEffect(274);
	}
	public void btnSkill_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			target.getVisible();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	private void setBtnPause() {
		btnPause = CCMenuItemSprite.item(spriteByFrame("Game_UI_Btn_Pause.png"), this, "btnPause_CallBack");
		btnPause.setAnchorPoint(.5f, .5f);
		btnPause.setPosition(761, 449);
		btnPause.setAnimPressMode(true);
		btnPause.setSafePressMode(true);
		btnPause.setSafeResponseTime(1.25f);
		btnPause.setPlaySoundEffect(274);
	}
	public void btnPause_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			target.getVisible();
			// Touch goes off before the dialog opens. The dialog's show callback pauses the layer
			// and its cancel callback resumes it, so the pause follows the dialog rather than the
			// button.
			setIsTouchEnabled(false);
			CCInGamePauseDialog dialog = CCInGamePauseDialog.dialog(this);
			dialog.setShowCallBack(onPauseCallBack());
			dialog.setCancelCallBack(onResumeCallBack());
			dialog.show();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	@Override
	public void onGamePauseWithOut() {
		if(!isGamePause()) {
			// the game itself is stopped once the pause dialog shows
			setGamePause(true);
			btnPause_CallBack(btnPause);
		}
	}
	@Override
	public void onGamePause() {
		// The pause walks the whole node tree, so the dialog stops too if it is a descendant;
		// onPauseCallBack resumes the dialog node afterwards.
		setGamePause(true);
		// isGamePause was just set, so this call turns touch off.
		setIsTouchEnabled(!isGamePause());
		depthPauseSchedulerAndActions(this);
	}
	/**
	 * Pauses every descendant depth-first; a node whose children are null ends its branch.
	 */
	public void depthPauseSchedulerAndActions(CCNode target) {
		if(target == null || target.getChildren() == null) return;
		List<CCNode> children = target.getChildren();
		for(CCNode child : children) {
			child.pauseSchedulerAndActions();
			if(child.getChildren() != null) depthPauseSchedulerAndActions(child);
		}
	}
	@Override
	public void onGameResume() {
		setGamePause(false);
		// The pause flag was just cleared, so this call turns touch on.
		setIsTouchEnabled(!isGamePause());
		depthResumeSchedulerAndActions(this);
	}
	/**
	 * Mirrors depthPauseSchedulerAndActions, resuming every descendant depth-first.
	 */
	public void depthResumeSchedulerAndActions(CCNode target) {
		if(target == null || target.getChildren() == null) return;
		List<CCNode> children = target.getChildren();
		for(CCNode child : children) {
			child.resumeSchedulerAndActions();
			if(child.getChildren() != null) depthResumeSchedulerAndActions(child);
		}
	}
	LogicalHandleCallBack onPauseCallBack() {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandleObject(Object target, Object ... data) {
				onGamePause();
				final CCNode targetNode = (CCNode)target; 
				// keep the dialog itself running while the rest of the layer is paused
				targetNode.resumeSchedulerAndActions();
			}
		};
	}
	LogicalHandleCallBack onResumeCallBack() {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandleObject(Object target, final Object ... data) {
				onGameResume();
				final int btnTag = (Integer)data[0]; 
				// After resuming, touch stays on only when the dialog passes button tag 1; any
				// other tag turns it back off.
				setIsTouchEnabled(btnTag==1);
			}
		};
	}

	private void setFlowerLoader() {
		flowerLoader = FlowerCreater.sharedCreater();
		flowerLoader.setParent(this);
		flowerLoader.createSelf();
		flowerLoader.loadFlowers();
	}
	
	private void setWeaponLoader() {
		weaponLoader = GameWeaponLoader.sharedLoader();
		weaponLoader.setParent(this);
		weaponLoader.setZorder(200);
		weaponLoader.setCallTag(layerTag());
		// The loader is set to WDP before setWpnCostNodes, because updateWpnCostNodes reads the
		// loader's current weapon.
		weaponLoader.setUseWeapon();
		weaponLoader.switchWeapon(GameWeaponLoader.WEAPON_ID_WDP);
		setWpnCostNodes();
		addChild(wpnCostBox, 9999);
		setUserWqkItems();
	}
	private void setWpnCostNodes() {
		wpnCostBox = spriteByFrame("Game_UI_Box_WpnCost.png");
		wpnCostBox.setAnchorPoint(0.5f, 0.5f);
		wpnCostBox.setPosition(400, 17);
		wpnCostAtlas = CCLabelAtlas.label("", "UI/New_Num_x_10x15.png", 10, 15, '0');
		// The label is a child of the cost box; updateWpnCostNodes positions it inside the box.
		wpnCostBox.addChild(wpnCostAtlas);
		updateWpnCostNodes();
	}
	public void updateWpnCostNodes() {
		try {
			int cost = weaponLoader.getUseWeapon().getBean().getWeaponBean().getCostMoney();
			cost = 0;
			wpnCostAtlas.setAnchorPoint(0.5f, 0.5f);
			wpnCostAtlas.setPosition(94, 14);
			wpnCostAtlas.setString(String.valueOf(cost));
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	public SHGameZombieLoader getZombieLoader() { return zombieLoader; }
	private void setZombieLoader() {
		zombieLoader = SHGameZombieLoader.sharedLoader();
		zombieLoader.creatSelf(this, 3);
	}
	private void activateLoadZombies() {
		// This runs only from the intro callback, so no zombies are loaded before the intro ends.
		zombieLoader.startLoader(0.5f);
	}
	
	private void setMaskOff() {
		maskOff_ = CCUtil.sharedUtil().asMaskOffSprite(ccColor3B.ccBLACK, 0.5f);
	}
	public void showMaskOff(int zOrder) {
		// maskOff_ is created once and reused. If it is already a child it is only moved to the
		// new z-order, which avoids adding the same node twice.
		if(!containsChild(maskOff_, false)) addChild(maskOff_, zOrder);
		else reorderChild(maskOff_, zOrder);
	}
	public void closeMaskOff() {
		// Removing the sprite keeps the object, so showMaskOff can add it again later.
		if(maskOff_ != null) maskOff_.removeSelf();
	}
	private void setTime() {
		timeBox = CCSprite.sprite(getSpriteFrame("Game_UI_Box_TimeMode.png"));
		timeBox.setAnchorPoint(0.5f, 0.5f);
		timeBox.setPosition(400, 450);
		timeAtlas = CCLabelAtlas.label("", "UI/New_Num_x_16x22.png", 16, 22, '0');
		// The countdown starts at 30; each tick of runTimeAction lowers it.
		timeAtlas.setString(String.valueOf(30));
		timeAtlas.setAnchorPoint(0.5f, 0.5f);
		timeAtlas.setPosition(timeBox.getContentSizeWidth()*0.5f, timeBox.getContentSizeHeight()*0.5f);
		timeBox.addChild(timeAtlas);
	}
	private void runTimeAction() {
		// Passes the label to callBack_selector_timeAction every second; the repeat ends only when
		// that callback calls stopAllActions.
		timeAtlas.runAction(CCRepeatForever.action(CCSequence.actions(
				CCDelayTime.action(1f),
				CCCallFuncND.action(this, "callBack_selector_timeAction", timeAtlas)
				)));
	}

	private void showRewardDialog() {
		int count = flowerLoader.getFlowerCount();
		// The score is 100 per flower counted by flowerLoader, so 12 flowers give 1200.
		int score = flowerLoader.getFlowerCount()*100;
		SHRewardDialog dialog = SHRewardDialog.sharedDialog(this, score, count);
		dialog.setCancelCallBack(rewardDialogCallBack());
		dialog.show();
	}
	
	LogicalHandleCallBack achDialogCancelCallBack() {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				showRewardDialog();
			}
		};
	}
	/**
	 * 奖励弹出框关闭后的回调函数。
	 */
	LogicalHandleCallBack rewardDialogCallBack() {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				// Closing the reward dialog fades to CCNewGameLayer and passes on this mode's path
				// name.
				CCNewGameLayer toLayer = CCNewGameLayer.layer();
				toLayer.setUserDoCallPath(getUserDoPathName());
				ccFadeTransitionToScene(toLayer);
			}
		};
	}
	
	public void callBack_selector_timeAction(Object obj) {
		try {
			CCLabelAtlas timeAtlas = (CCLabelAtlas)obj;
			// The label text is the remaining time, which drops by one while it is not 1 and
			// flowers remain. From 30 it shows 29 down to 1; the tick that finds 1, or finds every
			// flower stolen, ends the round.
			int time = Integer.valueOf(timeAtlas.getString());
			if(time != 1 && !flowerLoader.isStolenAll()) {
				time--;
				timeAtlas.setString(String.valueOf(time));
			}
			else {
				// Ending steps: show 00, stop the repeat, block touch, stop zombies, dim the
				// screen at MAX_VALUE-1, then open the reward dialog.
				timeAtlas.setString("00");
				timeAtlas.stopAllActions();
				setIsTouchEnabled(false);
				zombieLoader.stopLoader();
				showMaskOff(Integer.MAX_VALUE-1);
				showRewardDialog();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	@Override
	public String getUserDoPathName() {
		// This name is what rewardDialogCallBack hands to CCNewGameLayer.
		return "主游戏_守护模式";
	}
}
