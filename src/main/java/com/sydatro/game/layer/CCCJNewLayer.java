/*
 * Runs one timed round of this game mode. createSelf builds the background, gold counter, star
 * row, weapon item bar, skill and pause buttons, and the bubble, weapon and zombie loaders;
 * sortChildren then attaches the nodes those builders leave unattached. After creation, touch
 * stays off while an intro banner plays, and the banner's end callback starts the zombies and a
 * 30-step countdown and turns touch on. On touch-down, input goes to the weapon fire area, then to
 * the weapon items, then to the two buttons, and picking an item switches the loader's weapon.
 * When the countdown ends, zombie loading stops and a reward dialog leads on to the next layer.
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
import com.sydatro.game.object.BubbleLoader;
import com.sydatro.game.object.CJGameZombieLoader;
import com.sydatro.game.object.GameWeaponLoader;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.ui.CJRewardDialog;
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

/**
 * 类说明：彩金模式主游戏层 
 */
public class CCCJNewLayer extends CCGameLayer{
	
	//单例本类
	private static CCCJNewLayer mLayer;
	
	/**
	 * 获取本层的实际引用
	 * @return	返回类实例
	 * */
	public static CCCJNewLayer layer() {
		// A new instance is made only when none is held, which happens at first use and again
		// after onExitFinishCall has cleared the field.
		if(mLayer == null) {
			mLayer = new CCCJNewLayer();
		}
		return mLayer;
	}
	
	/**
	 * 返回本层的实际引用
	 * @return	返回类实例
	 * */
	public static CCCJNewLayer oneSelf() {
		// Unlike layer(), this never creates an instance, so it returns null before the first
		// layer() call or after the layer has exited.
		return mLayer;
	}
	
	//构造方法
	private CCCJNewLayer() {super();}
	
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
		// Loads the background frames and builds the background sprite so it can be registered as
		// a preload node; createSelf builds the background again later.
		addSpriteFramesByJPG("background/Bg_GameMode_CJ.plist");
		setBackground(); 
		addPreloadNode(background);	
	}

	@Override
	protected void createSelf() {
		// Most builders here only create their nodes. The gold box, skill button, star box and
		// stars, time box and pause button are attached later in sortChildren, while the
		// background, weapon items, cost box and loaders attach themselves.
		setBackground();
		setMaskOff();
		setTime();
		setUserGoldBox();
		setGameStars();
		setUserWqkItems();
		setBtnSkill();
		setBtnPause();	
		setBubbleLoader();
		setWeaponLoader();
		setZombieLoader();
	}
	
	@Override
	protected void onCreateFinishCall() {
		super.onCreateFinishCall();
		// Touch stays off until callBack_selector_comeTo, so no shots or item picks can happen
		// while the intro banner plays.
		setIsTouchEnabled(false);
		playLayerMusic(true);
		runComeTo();
	}
	
	private void runComeTo() {
		// The banner starts at scale 0, waits 0.5 s, bounces through six scale steps (0.42 s in
		// total), holds 2.5 s and fades for 0.25 s, so the round starts about 3.67 s after
		// creation. The black mask at 0.8 sits one z level below the banner, and both are removed
		// together before the callback fires.
		addSpriteFrames("effect/effect_5.plist");
		
		CCSprite comeTo = spriteByFrame("effect_cometo_cj.png");
		comeTo.setScale(0);
		comeTo.setAnchorPoint(0.5f, 0.5f);
		comeTo.setPosition(400f, 310f);
		addChild(comeTo, Integer.MAX_VALUE);
		
		CCSprite maskOff = CCUtil.sharedUtil().asMaskOffSprite(ccColor3B.ccBLACK, 0.8f);
		maskOff.setAnchorPoint(0.5f, 0.5f);
		maskOff.setPosition(400f, 240f);
		addChild(maskOff, Integer.MAX_VALUE-1);
		
		final float SDtime = 0.075f;
		comeTo.runAction(CCSequence.actions(
				CCDelayTime.action(0.5f),
				CCScaleTo.action(SDtime, 0.5f), CCScaleTo.action(SDtime, 1f),
				CCScaleTo.action(0.05f, 1.25f), CCScaleTo.action(SDtime, 1.0f),
				CCScaleTo.action(0.07f, 1.075f), CCScaleTo.action(SDtime, 1.0f),
				
				CCDelayTime.action(2.5f), 
				CCFadeOut.action(0.25f),
				CCRemoveTargetSequence.action(comeTo, maskOff),
				CCCallFunc.action(this, "callBack_selector_comeTo")
		));
	}	
	
	public void callBack_selector_comeTo() {
		try {
			// Starts zombie loading and the one-second countdown, then re-enables touch; if either
			// of the first two steps throws, the exception is only logged and touch stays
			// disabled.
			activateLoadZombies();
			runTimeAction();
			setIsTouchEnabled(true);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	@Override
	protected void recycleSelf() {
		
		// Each node is detached only if it exists, loaders get their own recycle or exit calls
		// instead of removeSelf, and every field is then nulled and the star counters reset to 3
		// and 0.
		if(null != background) {
			background.removeSelf();
		}
		if(null != btnPause) {
			btnPause.removeSelf();
		}
		if(null != btnSkill) {
			btnSkill.removeSelf();
		}
		if(null != zombieLoader) {
			zombieLoader.recycleSelf(false);
		}
		if(null != wqkHltSp) {
			wqkHltSp.removeSelf();
		}
		if(null != weaponLoader) {
			weaponLoader.recycleSelf();
		}
		if(null != uGoldCounter) {
			uGoldCounter.removeSelf();
		}
		if(null != userGoldBox) {
			userGoldBox.removeSelf();
		}
		if(null != userWqkItems) {
			userWqkItems.clear();
		}
		if(null != timeAtlas) {
			timeAtlas.removeSelf();
		}
		if(null != timeBox) {
			timeBox.removeSelf();
		}
		if(null != maskOffSprite) {
			maskOffSprite.removeSelf();
		}
		if(null != bubbleLoader) {
			bubbleLoader.onExit(false);
		}	
		if(null != gameStarBox) {
			gameStarBox.removeSelf();
		}
		if(null != wpnCostBox) {
			wpnCostBox.removeSelf();
		}	
		if(null != wpnCostAtlas) {
			wpnCostAtlas.removeSelf();
		}
		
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
		maskOffSprite = null;
		bubbleLoader = null;
		gameStarBox = null;
		wpnCostAtlas = null;
		wpnCostBox = null;
		
		starTotal = 3;
		starCount = 0;
		
		// Drops the director's cached data once this layer's nodes are gone.
		CCDirector.sharedDirector().purgeCachedData();
	}
	
	@Override
	protected void sortChildren() {
		// Z orders decide overlap: the gold box and skill button at 100, the star box at 9999, and
		// the stars, time box and pause button at 10000, so each star draws over its box.
		addChild(userGoldBox, 100);
		addChild(btnSkill, 100);
		addChild(gameStarBox, 9999);
		
		addChildren(10_000, gameStars);
		addChild(timeBox, 10_000);
		addChild(btnPause, 10_000);
	}
	
	@Override
	protected void addTexturesToCache() {	
		addSpriteFramesByJPG("background/Bg_GameMode_CJ.plist");
		addSpriteFrames("UI/Game_UI.plist");
		addSpriteFrames("UI/Store_UI.plist");	
	}

	@Override
	protected void onExitFinishCall() {
		// Recycles and forgets the shared instance, so a later layer() call starts a new round
		// with freshly built nodes.
		if(null != mLayer) {
			mLayer.recycleSelf();
			mLayer = null;
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {	
			// The fire area is tested first, but nothing here stops the later checks, so the same
			// touch can also reach a weapon item and the buttons. Any exception is logged and the
			// base handler still runs.
			CGPoint touchPoint = TouchManager.getManager().makeCGPoint(this, event);
			if(CGRect.containsPoint(weaponLoader.weaponFireRect, touchPoint)) {
				weaponLoader.openFire(event, touchPoint);
			}		
			ccTouchedUserWqkItems(event);
			ccTouchedTargetMenuItems(event, btnSkill, btnPause);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {	
			// Dragging keeps firing while inside the fire area, but unlike touch-down it does not
			// test the weapon items.
			CGPoint touchPoint =  TouchManager.getManager().makeCGPoint(this, event);
			if(CGRect.containsPoint(weaponLoader.weaponFireRect, touchPoint)) {
				weaponLoader.openFire(event, touchPoint);
			}
			ccTouchedTargetMenuItems(event, btnSkill, btnPause);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			// Lifting the finger fires once more if still inside the fire area and passes the
			// event to the two buttons only.
			CGPoint touchPoint =  TouchManager.getManager().makeCGPoint(this, event);
			if(CGRect.containsPoint(weaponLoader.weaponFireRect, touchPoint))  {
				weaponLoader.openFire(event, touchPoint);
			}			
			ccTouchedTargetMenuItems(event, btnSkill, btnPause);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	
	///////////////////////////////////////////////////////////////////
	private CCSprite background;
	
	private void setBackground() {
		// Drawn at z order 0 from the bottom-left corner, below every other node of the layer.
		background = spriteByFrame("Bg_GameMode_CJ_Frame.jpg");
		background.setAnchorPoint(0, 0);
		background.setPosition(0, 0);
		addChild(background, 0);
	}
	
	/////////////////////////////////////////////////////////////
	private CCSprite userGoldBox;
	/**
	 * Counter node placed inside userGoldBox; updateUserGoldCounter sets it from the cached user
	 * gold, not from the amount passed in.
	 */
	private CCGoldCounterLayer uGoldCounter;
	
	private void setUserGoldBox() {
		userGoldBox = spriteByFrame("Game_UI_Box_Gold.png");
		userGoldBox.setAnchorPoint(0.5f, 0.5f);
		userGoldBox.setPosition(120f, 40f);
		setUserGoldCounter();
	}
	
	private void setUserGoldCounter() {
		uGoldCounter = CCGoldCounterLayer.create();
		userGoldBox.addChild(uGoldCounter, 0);
		// A zero amount skips the floating number and only shows the current gold.
		updateUserGoldCounter(0);
	}
	
	public void updateUserGoldCounter(int gold) {
		// Only a gain plays the floating number; a loss or zero just refreshes the counter, which
		// is repositioned on every call.
		if(gold > 0) {
			runAddUserGoldNumAcion(gold);
		}
		if(null != uGoldCounter) {
			uGoldCounter.setAnchorPoint(0.5f, 0.5f);
			uGoldCounter.setPosition(68f, 17f);
			uGoldCounter.updateNumbers(UserDataDao.userdata.getGold(), true);
		}
	}
	
	private void runAddUserGoldNumAcion(int gold) {
		CGPoint pos =  userGoldBox.getPosition();
		// The label shows ':' followed by the amount; since the atlas map starts at '0', ':'
		// selects the glyph right after '9'. The fade lasts 0.75 s and the eased one-jump rise of
		// 50 lasts 0.5 s, so the spawn ends after 0.75 s and the label is then removed.
		CCLabelAtlas jumpGoldAtlas = CCLabelAtlas.label("", "UI/New_Num_x_20x39.png", 20, 39, '0');
		jumpGoldAtlas.setAnchorPoint(0.5f, 0.5f);
		jumpGoldAtlas.setPosition(pos);
		jumpGoldAtlas.setString(":" +gold);
		addChild(jumpGoldAtlas, Integer.MAX_VALUE);
		
		CCFadeOut fadeOut = CCFadeOut.action(0.75f);
		CCJumpBy jumpBy = CCJumpBy.action(0.5f, CGPoint.ccp(0,50), -50f, 1); 
		CCSpawn spawn = CCSpawn.actions(fadeOut, CCEaseExponentialOut.action(jumpBy));
		jumpGoldAtlas.runAction(CCSequence.actions(spawn, CCRemove.action()));
	}
	
	public void updateUserGold(int gold, boolean isRealTimeUpdate) {
		try {
			// gold is a signed delta that changes the cached balance. A positive value adds to the
			// earned total; any other value adds its absolute value to the spent total. For
			// example, -20 lowers the balance by 20 and raises the spent total by 20, while 0 adds
			// 0 to the spent total.
			UserDataDao.userdata.modifyGold(gold);
			
			//更新统计数据。
			if(gold > 0) {
				UserDataDao.userdata.modifyGet_total_gold(Math.abs(gold));
			} else {
				UserDataDao.userdata.modifyCost_total_gold(Math.abs(gold));
			}				
			updateUserGoldCounter(gold);
			
			// The gold is written to the database only when isRealTimeUpdate is true; otherwise
			// the change stays in the cached user data.
			if(isRealTimeUpdate) {
				DBTool.PRINTLN("Update data to [userdata] is " + UserDataDao.sharedDao().updateUserGold(UserDataDao.userdata));
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public void updateUserGold_CallBack(Object obj) {
		try {
			// Expects an Object[] of {Integer gold, Boolean isRealTimeUpdate}; a wrong shape
			// throws inside the try and is only logged.
			Object[] data = (Object[])obj;
			int gold = (Integer) data[0];
			boolean isRealTimeUpdate = (Boolean) data[1];
			updateUserGold(gold, isRealTimeUpdate);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	@Override
	public LogicalHandleCallBack sharedCallBack(final Object target, final Object... data) {
		return new LogicalHandleCallBack() {	
			@Override
			public void updateHandle() {
				try {
					int gold = (Integer) data[0];
					boolean isRealTimeUpdate = (Boolean) data[1];
					updateUserGold(gold, isRealTimeUpdate);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	
	public CGPoint getDropUserGoldPos() {
		// A fixed layer coordinate; it is not derived from userGoldBox's position.
		return CGPoint.make(29.5f, 42f);
	}
	
	///////////////////////////////////////////////////////////////
	private CCSprite[] gameStars = new CCSprite[6];
	private CCSprite gameStarBox;
	/**
	 * Number of stars in the row; gameStars holds two sprites per star, so its six slots fit
	 * exactly three stars.
	 */
	int starTotal = 3;
	/**
	 * Stars earned so far, loaded from UserState in setGameStars.
	 */
	int starCount;
	
	private void setGameStars() {	
		//设置初始星星精灵。
		//获取本次星星积累数。
		UserState uState = UserState.sharedState();
		// When the saved count has reached the total, both the field and the saved state are
		// reset, so a full row starts empty this round.
		starCount = uState.getGameStarCount();
		if(starCount == starTotal) {
			starCount = 0;
			uState.setGameStarCount(0);
		}
		
		gameStarBox = spriteByFrame("Game_UI_Box_GameStar.png");
		gameStarBox.setAnchorPoint(0.5f, 0.5f);
		gameStarBox.setPosition(121f, 80f);
		
		float beginPosX = 85;
		float beginPosY = 80;
		
		for(int i=0; i<starTotal; i++) {		
			//星星在数组中的位置
			int indexEnd = i * 2;
			int indexTop = i * 2 + 1;
			
			CGPoint anchor = CGPoint.ccp(0.5f, 0.5f);
			CGPoint starPos = CGPoint.ccp(i * 35 + beginPosX, beginPosY);
			
			CCSprite endStarSp = spriteByFrame("Game_UI_Img_Star_End.png");
			endStarSp.setAnchorPoint(anchor);
			endStarSp.setPosition(starPos);
			
			// The lit star is visible only for indexes below the saved count read after any reset;
			// for example, a count of 2 lights stars 0 and 1 and leaves star 2 dim.
			CCSprite topStarSp = spriteByFrame("Game_UI_Img_Star.png");
			topStarSp.setAnchorPoint(anchor);
			topStarSp.setPosition(starPos);
			//当前星星序列是否大于计数值，如果小于，则显示高亮，否则为隐藏。
			topStarSp.setVisible(i <= (uState.getGameStarCount()-1));
			
			gameStars[indexEnd] = endStarSp;
			gameStars[indexTop] = topStarSp;
		}
	}
	
	//////////////////////////////////////////////////////////
	private ArrayList<CCMenuItemSelectedWqk> userWqkItems = new ArrayList<>();
	
	private void setUserWqkItems() {
		// Items must exist before updateUserWqkItems runs, because it returns at once on an empty
		// list.
		createUserWqkItems(100);
		updateUserWqkItems();
	}
	
	private void createUserWqkItems(int z) {
		StoreItemDao dao = StoreItemDao.sharedDao();
		// Builds one item per store weapon entry, laid out left to right 51 apart from x=509, so
		// the third item (index 2) sits at x=611; all items use z order z.
		List<StoreItemBean> simBeans = dao.findAllWqkItemBeans();
	
		int index = 0;
		CGPoint startPos = CGPoint.ccp(509, 40);
		
		for(StoreItemBean simBean : simBeans) {
			int id = simBean.getId(); //武器id
			boolean isWdp = (id == GameWeaponLoader.WEAPON_ID_WDP);	//是否为孙悟空。
		
			CCSprite wqkSp = spriteByFrame(simBean.getItem_icon());
			CCMenuItemSelectedWqk wqkItem = CCMenuItemSelectedWqk.ccsdWqkItem
					(spriteByFrame("Game_UI_Box_Weapon_Unselect.png"), this, "targetUserWqkItem_CallBack");
			wqkItem.setWqkItemId(id); //武器编号设置
			wqkItem.setStoreItemBean(simBean); //商店物品基本信息对象
			// The WeaponBean comes from WeaponDao's cache by the store item id; updateUserWqkItems
			// and the selection handler both read it without a null check.
			wqkItem.setWeaponBean(WeaponDao.sharedDao().cacheGet(id)); //高级扩展信息对象。
			wqkItem.setAnchorPoint(0.5f, 0.5f);
			wqkItem.setPosition(startPos.x+51*index, startPos.y);
			wqkItem.setPlaySoundEffect(275); //按钮音效
			wqkItem.setWqkImage(wqkSp);
			
			//孙悟空不显示武器支数，默认为无限使用。
			if(isWdp) {wqkItem.updateWqkCountAtlas(false);}		
			// Each item gets its own handler instance, which decides whether a tap counts as a
			// selection.
			wqkItem.setSelectedLogicalHandle(createWqkSdLglHandle(wqkItem));
			addChild(wqkItem, z);
			
			userWqkItems.add(wqkItem);
			index ++;
		}
	}
	
	/**
	 * 更新数据库中的值到缓存层。
	 * */
	public void updateUserWqkItems() {
		
		// The early returns leave the items exactly as created when there are no items or no user
		// weapon rows.
		int useLevel = UserState.sharedState().getLevel();
		
		try {
			if(userWqkItems == null || userWqkItems.isEmpty()) {
				return;
			} 
			
			List<UserWeaponBean> uwBeanList = UserWeaponDao.sharedDao().findUserWeaponList();
			
			if(uwBeanList.isEmpty()) {
				return;
			}
			
			// User rows are keyed by quote id and looked up by each weapon's attack id; if two
			// rows share a quote id, the later one in the list wins.
			HashMap<Integer, UserWeaponBean> compareMap = new HashMap<>();
			
			//添加对象到对比集合。
			for(UserWeaponBean uwBean : uwBeanList) {
				compareMap.put(uwBean.getQuote_id(), uwBean);
			}
			
			for(CCMenuItemSelectedWqk wqkItem : userWqkItems) {
				
				WeaponBean wpnBean = wqkItem.getWeaponBean();
				
				if(compareMap.containsKey(wpnBean.getAttackId())) {
					UserWeaponBean uwBean = compareMap.get(wpnBean.getAttackId()); //提取引用对象
					int nowUse  = uwBean.getNow_use();
					int holdNum = uwBean.getUse_count();
					// A now_use of 1 marks the weapon in use, which gets the shared highlight
					// sprite. Level-limited weapons are disabled but still show their held count.
					boolean isUse = (nowUse == 1 ? true : false);
					
					//过滤条件。
					boolean isLvLmt = wpnBean.isLvLimit(useLevel);
					boolean isWdp = (wpnBean.getAttackId() == GameWeaponLoader.WEAPON_ID_WDP);
					
					//状态更新
					wqkItem.setIsEnabled(!isLvLmt);
					
					if(isUse) {
						wqkItem.addHltImage(getWqkHltSp());
					}					
					
					//悟空只显示无限次使用的霸气标识。
					if(!isWdp) {
						wqkItem.updateWqkCountAtlas(holdNum); 
					}
					
				} else {
					// A weapon with no user row is disabled and shows a count of 0, including the
					// WDP item.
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
			// Switches the loader to the tapped item's id, then refreshes the cost label for the
			// new weapon.
			weaponLoader.switchWeapon(target.getWqkItemId());
			updateWpnCostNodes();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private boolean ccTouchedUserWqkItems(MotionEvent event) {
		// Stops at the first item that reports the touch, so at most one item handles each
		// touch-down; an empty list gives false.
		boolean touched = false;
		for(CCMenuItemSelectedWqk node : userWqkItems) {
			touched = node.ccTouched(event); 
			if(touched) {break;}
		}
		return touched;
	}
	
	private CCMenuItemSprite.OnSelectedLogicalHandle createWqkSdLglHandle(CCMenuItemSprite itemSp) {
		// Returns true only when the item is hold-selected, weaponLoader.isEmptyBulletInWepon()
		// reports true and the user's level passes the weapon's limit; only then is the shared
		// highlight attached. Every other case just flashes the selected frame, and a level limit
		// also shows a toast with the weapon name and required level.
		return itemSp.new OnSelectedLogicalHandle() {	
			@Override
			public boolean handleLogical(CCMenuItemSprite itemSp) {
				boolean isTouched = false;
				CCMenuItemSelectedWqk item = (CCMenuItemSelectedWqk)itemSp;
				if(!item.isHoldSelected()) {					
					item.runHltAction(spriteByFrame("Game_UI_Box_Weapon_Selected.png"));
					item.unselected();
				} else  if(!weaponLoader.isEmptyBulletInWepon()) {
					item.runHltAction(spriteByFrame("Game_UI_Box_Weapon_Selected.png"));
				}
				else {
					WeaponBean wpnBean =  item.getWeaponBean();
					int userLevel = UserState.sharedState().getLevel();
					if(wpnBean.isLvLimit(userLevel)) {
						item.runHltAction(spriteByFrame("Game_UI_Box_Weapon_Selected.png"));
						notifyToast("亲,武器【"+wpnBean.getName()+"】\n需要等级"+wpnBean.getUselevel()+"才能使用哟!!!");
					} else {
						item.addHltImage(getWqkHltSp());
						isTouched = true;
					}
				}
				return isTouched;			
			}
		};
	}
	
	CCSprite wqkHltSp;

	public CCSprite getWqkHltSp() {
		// Created once and reused, so all items share this one highlight sprite; recycleSelf
		// removes and clears it.
		if(null == wqkHltSp) {
			String name = "Game_UI_Box_Weapon_Selected.png";
			wqkHltSp = spriteByFrame(name);
		}
		return wqkHltSp;
	}
	
	///////////////////////////////////////////////////////////////////
	private CCMenuItemSprite btnSkill;
	
	private void setBtnSkill() {
		CCSprite nromalSp = spriteByFrame("Game_UI_Btn_Skill_Enabled.png");
		CCSprite disabledSp = spriteByFrame("Game_UI_Btn_Skill_Disabled.png");
		
		btnSkill = CCMenuItemSprite.item(nromalSp, null, disabledSp, this, "btnSkill_CallBack");
		// The skill button starts disabled, so it shows disabledSp.
		btnSkill.setIsEnabled(false);
		btnSkill.setAnchorPoint(0.5f, 0.5f);
		btnSkill.setPosition(761f, 96f);
		btnSkill.setSafePressMode(true);
		btnSkill.setSafeResponseTime(1.25f);
		btnSkill.setPlaySoundEffect(274);
	}
	
	public void btnSkill_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	///////////////////////////////////////////////////////////////////
	private CCMenuItemSprite btnPause;
	
	private void setBtnPause() {
		btnPause = CCMenuItemSprite.item(spriteByFrame("Game_UI_Btn_Pause.png"), this, "btnPause_CallBack");
		btnPause.setAnchorPoint(0.5f, 0.5f);
		btnPause.setPosition(761f, 449f);
		btnPause.setAnimPressMode(true);
		btnPause.setSafePressMode(true);
		btnPause.setSafeResponseTime(1.25f);
		btnPause.setPlaySoundEffect(274);
	}
	
	public void btnPause_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();
			// Touch is turned off before the dialog opens; the dialog's show callback pauses the
			// layer, and its cancel callback resumes it.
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
		// The pause flag stops a second dialog from opening when this is called while already
		// paused.
		if(!isGamePause()) {
			setGamePause(true);
			btnPause_CallBack(btnPause);
		}
	}
	
	@Override
	public void onGamePause() {
		setGamePause(true);
		// The flag is set first, so touch is switched off; every descendant is then paused, but
		// the layer itself is not.
		setIsTouchEnabled(!isGamePause());
		depthPauseSchedulerAndActions(this);
	}
	
	public void depthPauseSchedulerAndActions(CCNode target) {
		// Depth-first: each child is paused before its own children, and a null target or a node
		// without children ends that branch.
		if(null == target || null == target.getChildren()) {return;}
		List<CCNode> children = target.getChildren();
		for(CCNode child : children) {									
			child.pauseSchedulerAndActions();
			if(null != child.getChildren()) {
				depthPauseSchedulerAndActions(child);
			}
		}
	}
	
	@Override
	public void onGameResume() {
		setGamePause(false);
		// Clearing the flag re-enables touch before all descendants resume.
		setIsTouchEnabled(!isGamePause());
		depthResumeSchedulerAndActions(this);
	}
	
	public void depthResumeSchedulerAndActions(CCNode target) {
		if(null == target || null == target.getChildren()) {return;}
		List<CCNode> children = target.getChildren();
		for(CCNode child : children) {									
			child.resumeSchedulerAndActions();
			if(null != child.getChildren()) {
				depthResumeSchedulerAndActions(child);
			}
		}
	}
	
	LogicalHandleCallBack onPauseCallBack() {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandleObject(Object target, Object... data) {
				// Pauses the whole tree, then resumes the node passed as target, so that one node
				// keeps running.
				onGamePause();
				CCNode targetNode = (CCNode) target;
				targetNode.resumeSchedulerAndActions();
			}
		};
	}
	
	LogicalHandleCallBack onResumeCallBack() {
		return new LogicalHandleCallBack() {		
			@Override
			public void updateHandleObject(Object target, Object... data) {
				onGameResume();
				// data[0] is an Integer tag; only tag 1 leaves touch on, and any other value turns
				// it off again after the resume.
				int btnTag = (Integer) data[0];
				setIsTouchEnabled(btnTag == 1);					
			}
		};
	}
	
	/////////////////////////////////////////////////////////////
	private BubbleLoader bubbleLoader;
	
	private void setBubbleLoader() {
		// The shared loader is attached to this layer at z order 1 and starts right away, before
		// the intro ends.
		bubbleLoader = BubbleLoader.sharedLoader();
		bubbleLoader.onEnter(this, 1);
		bubbleLoader.startLoader();
	}
	
	///////////////////////////////////////////////////////////
	private GameWeaponLoader weaponLoader;
	
	private void setWeaponLoader() {
		weaponLoader = GameWeaponLoader.sharedLoader();
		weaponLoader.setParent(this);
		weaponLoader.setZorder(200);
		weaponLoader.setCallTag(layerTag());
		// setUseWeapon must run before setWpnCostNodes, whose label update reads the loader's
		// current weapon.
		weaponLoader.setUseWeapon();
		setWpnCostNodes();
		// set Weapon CostNodes
		addChild(wpnCostBox, 9999);
	}
	
	////////////////////////////////////////////////////////////////
	private CCSprite wpnCostBox;
	private CCLabelAtlas wpnCostAtlas;
	
	private void setWpnCostNodes() {
		wpnCostBox = spriteByFrame("Game_UI_Box_WpnCost.png");
		wpnCostBox.setAnchorPoint(0.5f, 0.5f);
		wpnCostBox.setPosition(400f, 17f);
		wpnCostAtlas = CCLabelAtlas.label("", "UI/New_Num_x_10x15.png", 10, 15, '0');
		wpnCostBox.addChild(wpnCostAtlas);
		updateWpnCostNodes();
	}
	
	public void updateWpnCostNodes() {
		// Reads the loader's current weapon through a chain of getters; if any link fails, the
		// exception is logged and the label keeps its old text.
		try {
			WeaponBean  weaponBean = weaponLoader.getUseWeapon().getBean().getWeaponBean();	
			int cost = weaponBean.getCostMoney();
			cost = 0;
			wpnCostAtlas.setAnchorPoint(0.5f, 0.5f);
			wpnCostAtlas.setPosition(94f, 14f);
			wpnCostAtlas.setString(String.valueOf(cost));
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	///////////////////////////////////////////////////////////////////////
	private CJGameZombieLoader zombieLoader;
	
	public CJGameZombieLoader getZombieLoader() {return zombieLoader;}
	
	private void setZombieLoader() {
		// Zombies are attached to this layer with the value 2, and setLimitPos gets fixed bounds
		// for this mode.
		zombieLoader = CJGameZombieLoader.sharedLoader();
		zombieLoader.createSelf(this, 2);
		zombieLoader.setLimitPos(0f, 800f, 75f, 318f);
	}
	
	public void activateLoadZombies() {
		// Called only from the intro callback, so zombies start after the banner ends.
		zombieLoader.startZombiesLoader();
		zombieLoader.reStartZomobiesLoader();
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	private CCSprite maskOffSprite;
	
	private void setMaskOff() {
		maskOffSprite = CCUtil.sharedUtil().asMaskOffSprite(ccColor3B.ccBLACK, 0.5f);
	}
	
	public void showMaskOff(int zOrder) {
		// Adds the mask on first use and only reorders it afterwards, so repeated calls do not add
		// it twice.
		if(!containsChild(maskOffSprite, false)) {
			addChild(maskOffSprite, zOrder);
		} else {
			reorderChild(maskOffSprite, zOrder);
		}
	}
	
	public void closeMaskOff() {
		// The field stays set after removal, so showMaskOff can add the same sprite again.
		if(maskOffSprite != null) {
			maskOffSprite.removeSelf();
		}
	}
	
	/////////////////////////////////////////////////////////////
	private CCLabelAtlas timeAtlas;
	private CCSprite timeBox;
	
	private void setTime() {
		timeBox = CCSprite.sprite(getSpriteFrame("Game_UI_Box_TimeMode.png"));
		timeBox.setAnchorPoint(0.5f, 0.5f);
		timeBox.setPosition(400f, 450f);
		timeAtlas = CCLabelAtlas.label("", "UI/New_Num_x_16x22.png", 16, 22, '0');
		// The countdown starts at 30; callBack_selector_timeAction parses this text each tick, so
		// it must stay a plain integer.
		timeAtlas.setString(String.valueOf(30));	
		timeAtlas.setAnchorPoint(0.5f, 0.5f);
		timeAtlas.setPosition(timeBox.getContentSizeWidth() * 0.5f, timeBox.getContentSizeHeight() * 0.5f);
		timeBox.addChild(timeAtlas);
	}
	
	private void runTimeAction() {
		// Each second the callback receives timeAtlas as its data argument; the loop runs until
		// that callback stops all actions on the label.
		timeAtlas.runAction(CCRepeatForever.action(CCSequence.actions(
				CCDelayTime.action(1.0f), 
				CCCallFuncND.action(this, "callBack_selector_timeAction", timeAtlas)
		)));
	}
	
	private void showRewardDialog() {
		//主动获取本次得分和击败数量。
		int count = zombieLoader.getDestroyNum();
		int score = zombieLoader.getRewardScore();
		CJRewardDialog dialog = CJRewardDialog.sharedDialog(this, score, count);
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
	
	LogicalHandleCallBack rewardDialogCallBack() {
		return new LogicalHandleCallBack() {	
			@Override
			public void updateHandle() {
				// Leaves for CCNewGameLayer with a fade, passing this mode's path name.
				CCNewGameLayer toLayer = CCNewGameLayer.layer();
				toLayer.setUserDoCallPath(getUserDoPathName());
				ccFadeTransitionToScene(toLayer);				
			}
		};
	}
	
	public void callBack_selector_timeAction(Object obj) {
		try {
			CCLabelAtlas timeAtlas = (CCLabelAtlas)obj;
			// The text is parsed on every tick and drops by one per second from 30. The tick that
			// reads 1 ends the round instead of showing 0, about 30 s after runTimeAction.
			int time = Integer.valueOf(timeAtlas.getString());
			
			if(time == 1) {
				// Shows 00, stops the repeating tick, turns touch off, stops zombie loading and
				// puts the mask just under the top z order before the reward dialog opens.
				timeAtlas.setString("00"); 
				timeAtlas.stopAllActions();
				
				setIsTouchEnabled(false); 
				//停止加载僵尸
				zombieLoader.stopZombiesLoader();
				
				//遮盖属性
				showMaskOff(Integer.MAX_VALUE-1); 
				
				showRewardDialog();
				
			} else {
				time -= 1;	
				timeAtlas.setString(String.valueOf(time));
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	@Override
	public String getUserDoPathName() {
		// This name is handed to the next layer in rewardDialogCallBack.
		return "主游戏_彩金模式";
	}
}
