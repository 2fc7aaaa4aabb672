/*
 * Manages the player's current weapon in a cocos2d scene. On first creation it loads a
 * capture-rate table for every weapon from the DAOs. The caller attaches the loader to a parent
 * node with createSelf, sets the caller tag, and then calls setUseWeapon, which builds the weapon
 * flagged as in use in the database. openFire checks gold and remaining uses only for
 * CCNewGameLayer, then picks fire or aim from the touch phase and the weapon's shot type. toFire
 * only raises a flag; the next update(dt) tick does the gold, upgrade and usage bookkeeping and
 * sends the results to the parent by reflection. Billing flows disable touch on the running layer
 * and turn it back on in the SDK callbacks.
 */
package com.sydatro.game.object;

import android.view.MotionEvent;

import com.sydatro.game.ccobjects.CCMenuItemSelectedWqk;
import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.CaptureRateBean;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.UserData;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.bean.WeaponBean;
import com.sydatro.game.database.bean.ZombieDataBean;
import com.sydatro.game.database.dao.CaptureRateDao;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.database.dao.WeaponDao;
import com.sydatro.game.dialog.CCPayGoldDialog;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewManSystem;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;
import com.sydatro.game.util.GameConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.extensions.CCRemoveSelf;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Registered as an UpdateCallback so that update(dt) can run the deferred per-shot bookkeeping
 * outside the touch handler.
 */
public class GameWeaponLoader implements UpdateCallback{

	/** 默认武器 */
	public static final int WEAPON_ID_WDP = 10015;
	
	public static final int WEAPON_ID_JGP = 10016;
	
	public static final int WEAPON_ID_XRZC = 10017;
	
	public static final int WEAPON_ID_DMG = 10018;
	
	public static final int WEAPON_ID_XGTS = 10019;
	
	public static final int WEAPON_ID_CGP = 10020;

	public static final String TAG_NAME_GUN = "gun";
	
	public static final String TAG_NAME_SIGHT = "sight";
	
	public static final String TAG_NAME_PLIST = "shot";
	
	public static final String TAG_NAME_BULLET = "bullet";
	
    /**
     * Lazily created singleton instance, shared by sharedLoader and selfLoader.
     */
    private static GameWeaponLoader loader;
    
    private CCSpriteFrameCache cache;
    
    private CCNode parent;
    
    /**
     * Helper sprite added to the parent at z -1; setDefaultUseWeapon runs its polling action on
     * this node.
     */
    private CCNode actionNode;
    
    /**
     * Base z order; both addChild overloads place children relative to this value.
     */
    private int zOrder_;
    
    /**
     * Fixed rectangles in an 800-wide layout: the fire rect covers y 123 to 382 and the box rect
     * covers y 0 to 103.
     */
    public CGRect weaponFireRect;
    public CGRect weaponBoxRect;

    /** 现在正在使用的武器 */
    private GameWeapon useWeapon;
    
    /**
     * Outer key is a weapon attack id, inner key is a zombie id; filled once in the constructor.
     */
    private HashMap<Integer,HashMap<Integer,CaptureRateBean>> captureRates;
    
    /**
     * Decides which layer-specific rules apply; only CCNewGameLayer and CCCJNewLayer are checked.
     */
    GameConstant.LayerTag callerTag;
 
    /**
     * The first sharedLoader call reads the database here, because the capture rates are loaded
     * eagerly.
     */
    private GameWeaponLoader(){
    	this.cache = CCSpriteFrameCache.sharedSpriteFrameCache();
    	this.weaponFireRect = CGRect.make(0, 123, 800, 259);
    	this.weaponBoxRect = CGRect.make(0, 0, 800, 103);
        this.captureRates = new HashMap<Integer, HashMap<Integer,CaptureRateBean>>();
        this.addCaptureRates();
    }
    /** 捕捉概率对象 */
    public CaptureRateBean getCaptureRateObj(int wepnId,int zombId){
    	// If the weapon id has no entry, the outer get returns null and this throws
    	// NullPointerException; an unknown zombie id returns null instead.
    	return this.captureRates.get(wepnId).get(zombId);
    }
    /** @Description: 生成每个武器的捕捉概率对象 */
    private void addCaptureRates(){
        List<WeaponBean> weaponBeans;
        int key;
        HashMap<Integer,CaptureRateBean> value;
        weaponBeans = WeaponDao.sharedDao().findWeaponList();
        for(WeaponBean weapon : weaponBeans){
            key = weapon.getAttackId();
            // Keyed by attack id because getWeaponExpect looks rates up with getAttackId.
            value = CaptureRateDao.sharedDao().asCaptureRateMapByWeaponId(key);
            this.captureRates.put(key, value);
        }
    }
    /** @Description: 清空捕捉概率对象 */
    private void purgeCaptureRates(){
    	// Empties each inner map first, then the outer map.
    	Integer[] keys = this.captureRates.keySet().toArray(new Integer[0]);
        for(Integer wkey : keys){
        	HashMap<Integer,CaptureRateBean> value = this.captureRates.get(wkey);
        	value.clear();
        }
        this.captureRates.clear();
    }
    
    public static GameWeaponLoader sharedLoader(){
    	// Lazy creation with no locking, so first use is expected on the game thread.
    	if(loader == null)loader = new GameWeaponLoader();
        return loader;
    }
    
    public static GameWeaponLoader selfLoader(){
    	// Returns null if sharedLoader has not been called yet.
    	return loader;
    }
    
	public void createSelf(CCNode parent,int zOrder){
		// setParent must get a non-null node, because it immediately adds the action node to it.
		this.setParent(parent);
		this.setZorder(zOrder);
	}

	/** @Description: 回收自己实例 */
	public void recycleSelf(){
		// The loader itself and its capture rates survive this call; only the scene links are
		// dropped, so createSelf is needed again before reuse.
		if(this.useWeapon != null){
			this.useWeapon.recycleSelf();
		}	
		if(this.actionNode != null){
			this.actionNode.removeSelf();
		}
		this.parent = null;
		this.actionNode = null;
		this.useWeapon = null;
	}
	
    /** @Description: 设置ZOrder值 */
    public void setZorder(int zOrder){
        this.zOrder_ = zOrder;
    }
    
    public CCNode getParent(){
        return this.parent;
    }

    public void setParent(CCNode parent){
        this.parent = parent;
        this.setActionNode();
    }
    
    public void setActionNode(){
    	// Each call creates and adds a new helper node; a node added earlier is not removed here.
    	this.actionNode = CCSprite.sprite("point.png");
    	this.parent.addChild(this.actionNode,-1);
    }
    
    public void setCallTag(GameConstant.LayerTag callerTag){
    	this.callerTag = callerTag;
    }
    
    
    public GameWeapon getUseWeapon(){
    	return this.useWeapon;
    }
    
    public UserWeaponBean getUseWeaponUserBean(){
    	// Throws NullPointerException when no weapon is loaded.
    	return this.useWeapon.getBean();
    }
    
    public void setUseWeapon(){
        if(this.useWeapon != null){
            this.useWeapon.recycleSelf();
        }
        // loadUseWeapon returns null on failure, so the next line would then throw.
        this.useWeapon = this.loadUseWeapon();
        this.useWeapon.runAction();
        this.showUseWeaponAnim();
    }
    
    public void showUseWeaponAnim(){
    	ArrayList<CCSpriteFrame> frames;
    	try{
    		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
    		cache.addSpriteFrames("effect/effect_7.plist");
    		// Frames 1 to 4 at 0.1 s each give a 0.4 s burst, centred on the weapon sprite; the
    		// node then removes itself.
    		frames = cache.getSpriteFrames("effect_7_", ".png", 1, 4);
    		CGSize weaponSize = this.useWeapon.getWeapon().getContentSize();
    		CCSprite animNode = CCSprite.sprite("point.png");
    		animNode.setAnchorPoint(0.5f, 0.5f);
    		animNode.setPosition(weaponSize.width*0.5f,weaponSize.height*0.5f);
    		this.useWeapon.getWeapon().addChild(animNode);
    		
	    	CCAnimate animate = CCAnimate.action(CCAnimation.animation("", 0.1f, frames),true);
	    	animNode.runAction(CCSequence.actions(animate,CCRemoveSelf.action()));
    	}catch(Exception e){
    		CCGameLog.printStackTrace(e);
    	}
    }
    
    /** @Description: 恢复默认使用的武器 */
    public void setDefaultUseWeapon(){
    	try{
    		// The database switch happens first; the in-scene weapon is rebuilt now, or later once
    		// its bullets are gone.
    		DBTool.PRINTLN("Update data to [userweapons] is " + UserWeaponDao.sharedDao().modifyUserWeaponToNowUse(GameWeaponLoader.WEAPON_ID_WDP));
            if(!this.useWeapon.getBulletSheet().getChildren().isEmpty()){
                // The repeat keeps calling the callback below on every pass until the bullet sheet
                // is empty, so bullets in flight are never orphaned by rebuilding the weapon.
                this.actionNode.runAction(CCRepeatForever.action(CCSequence.actions(CCCallFunc.action(this, "callBack_selector_setDefaultUseWeapon"))));
            }else{
                this.setUseWeapon();
            }
    	}catch(Exception e){
    		CCGameLog.printStackTrace(e);
    	}
    }
    /** @Description: setDefaultUseWeapon的辅助方法，等子弹全部消失后再恢复默认武器 */
    public void callBack_selector_setDefaultUseWeapon(){
    	try{
        	if(this.useWeapon.getBulletSheet().getChildren().isEmpty()){
                this.setUseWeapon();
                // Stopping all actions on the helper node ends the polling repeat started in
                // setDefaultUseWeapon.
                this.actionNode.stopAllActions();
            }
    	}catch(Exception e){
    		CCGameLog.printStackTrace(e);
    	}
    }
    
    
    public void switchWeapon(int weaponId){
        int oldUseId = this.useWeapon.getBean().getQuote_id();
        // Choosing the weapon already in use does nothing.
        if(oldUseId != weaponId){
            // The cached bean is marked not in use before it is written back, so its row does not
            // keep the in-use flag after the switch.
            this.useWeapon.getBean().setNow_use(0);
            DBTool.PRINTLN("Update data to [userweapons] is "+ UserWeaponDao.sharedDao().switchUserWeaponToNowUse(oldUseId,weaponId));
            DBTool.PRINTLN("Update data to [userweapons] is "+ UserWeaponDao.sharedDao().modifyUserWeapon(this.useWeapon.getBean()));
            // Rebuilds from the database, so the new weapon is whichever row the switch marked as
            // in use.
            this.setUseWeapon();
        }
    }

    public void testSetUseWeapon(int weaponId){
        if(this.useWeapon != null){
            this.useWeapon.recycleSelf();
        }
        // Builds the given weapon directly, without changing the in-use flag in the database or
        // playing the switch effect.
        this.useWeapon = new GameWeapon(this);
        this.useWeapon.createSelf(UserWeaponDao.sharedDao().findUserWeaponBean(weaponId));
        this.useWeapon.runAction();
    }


    public void updateNowUseWeaponCacheData(){
        try {
            GameWeapon gameWpn = this.getUseWeapon();
            if (gameWpn != null) {
                UserWeaponBean cacheUwBean = gameWpn.getBean();
                if (cacheUwBean != null) {
                    UserWeaponDao dao = UserWeaponDao.sharedDao();
                    UserWeaponBean storeUwBean = dao.findUserWeaponBean(cacheUwBean.getQuote_id());
                    // Copies only the hold and use counts from the stored row into the live bean;
                    // a missing row throws and is logged.
                    cacheUwBean.setHold_count(storeUwBean.getHold_count());
                    cacheUwBean.setUse_count(storeUwBean.getUse_count());
                }
            }
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }
    
    
    public void openFire(MotionEvent event,CGPoint touch){
        if (this.useWeapon != null) {
            WeaponBean weaponBean = this.useWeapon.getBean().getWeaponBean();
            // Gold and usage limits apply only when called from CCNewGameLayer. Example: cost 2
            // and multiple 5 need 10 gold, so 9 gold opens the pay-gold dialog.
            if(this.callerTag == GameConstant.LayerTag.CCNewGameLayer){
                if(UserDataDao.userdata.getGold() <= 0){
                    this.activateBilling2PayGold();
                    return;
                }
                if(UserDataDao.userdata.getGold() < weaponBean.getCostMoney()*GameSceneSystem.sharedSystem().getMultiple()){
                    this.activateBilling2PayGold();
                    return;
                }
                // The default weapon never runs out of uses; other weapons need a use count above
                // zero.
                if (weaponBean.getAttackId() != WEAPON_ID_WDP && this.useWeapon.getBean().getUse_count() <= 0) {
                    this.activateBilling2PayWeapon(weaponBean.getAttackId());
                    return;
                }
            }
            int shotType = weaponBean.getShotType();
            // Touches on the weapon sprite itself are ignored, so tapping the gun never fires.
            if (!CGRect.containsPoint(this.useWeapon.getWeapon().getBoundingBoxRef() , touch)) {
                // Shot type 1 fires on touch down. Shot type 2 moves the sight on down and move
                // and fires on release. The default weapon also fires on every move.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (shotType == 1) toFire(touch);
                        else this.useWeapon.getSight().setPosition(touch);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (shotType == 2) toFire(touch);
                        break;
                    case MotionEvent.ACTION_MOVE :
                        if (weaponBean.getAttackId() == WEAPON_ID_WDP) toFire(touch);
                        else if (shotType == 2) this.useWeapon.getSight().setPosition(touch);
                }
            }
        }
    }

    public void activateBilling2PayGold(){
        try {
            if (this.callerTag == GameConstant.LayerTag.CCNewGameLayer) {
                CCGameLayer runningLayer = CCUtil.sharedUtil().findRunningGameLayer();
                // Touch is disabled here and is not re-enabled in this method; the dialog's gold
                // callback comes from the game layer.
                if (runningLayer != null) runningLayer.setIsTouchEnabled(false);
                CCNewGameLayer tagLayer = CCNewGameLayer.oneSelf();
                CCPayGoldDialog dialog = CCPayGoldDialog.ccDialog(tagLayer);
                dialog.setOnGetGoldCallBack(tagLayer.updateUgLglCallBackWithObj());
                dialog.show();
            }
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }

    public void activateBilling2PayWeapon(int wepnId){
    	try{
    		CCGameLayer runningLayer = CCUtil.sharedUtil().findRunningGameLayer();
    		if(runningLayer != null) runningLayer.setIsTouchEnabled(false);
    		ThirdSdkDelegate.BillingResultCallBack delegateCallBack = new ThirdSdkDelegate.BillingResultCallBack(){
				@Override
				public void onBillingSuccess() {
					// On success the purchase is saved, then the layer refreshes its items, finds
					// the bought weapon's item, triggers it and animates the added bullet count.
					UserWeaponBean uwpnBean = toBuyWeapon(wepnId);
					if(GameWeaponLoader.this.callerTag == GameConstant.LayerTag.CCNewGameLayer){
						CCNewGameLayer layer = CCNewGameLayer.oneSelf();
						layer.updateUserWqkItems();
						int quoteId = uwpnBean.getQuote_id();
						uwpnBean.getWeaponBean().getBullet_count();
						CCMenuItemSelectedWqk wqkItem = layer.findWqkItem(quoteId);
						wqkItem.ccCopyCallTouched();
						int bulletCount = bulletCountForWeapon(quoteId);
						layer.runAddWqkNumAction(wqkItem, bulletCount, 101);
					}
					// Success falls through to the cancel handler so that touch on the running
					// layer is re-enabled on every outcome.
					this.onBillingCancel();
				}
				@Override
				public void onBillingFailed() {
					this.onBillingCancel();
				}

				@Override
				public void onBillingCancel() {
					if(runningLayer != null) runningLayer.setIsTouchEnabled(true);
				}
    		};
    		ThirdSdkDelegate.delegate().notifyBilling2PayItem(wepnId, delegateCallBack);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}

    final UserWeaponBean toBuyWeapon(int wepnId){
		try{
			UserWeaponBean bean;
			UserWeaponDao userWpnDao = UserWeaponDao.sharedDao();
			// A new row is created with an argument of 1. For an existing row the use count grows
			// by the per-weapon bullet count and the hold count is updated.
			if(!userWpnDao.containUserWeapon(wepnId)){
				bean = userWpnDao.createUserWeapon(wepnId, 1);
				DBTool.PRINTLN("Insert data to [userweapons] is "+ userWpnDao.addUserWeapon(bean));
			}else{
				bean = userWpnDao.findUserWeaponBean(wepnId);
				WeaponBean weaponBean = bean.getWeaponBean();
				int quote_id = bean.getQuote_id();
				weaponBean.getBullet_count();
				bean.modifyUse_count(bulletCountForWeapon(quote_id)*1);
				bean.modifyHold_count();
				DBTool.PRINTLN("Update [userweapons] data is "+ userWpnDao.modifyUserWeapon(bean));
			}
			if(this.useWeapon != null){
				UserWeaponBean nowUWpnBean = this.getUseWeaponUserBean();
				// Keeps the live bean in step when the weapon bought is the one in use. Returns
				// null if any step throws.
				if(nowUWpnBean.getQuote_id() == bean.getQuote_id()){
					nowUWpnBean.setHold_count(bean.getHold_count());
					nowUWpnBean.setUse_count(bean.getUse_count());
				}
			}
			return bean;
	    }catch(Exception e){
	    	CCGameLog.printStackTrace(e);
	    }
	    return null;
	}

    /** 购买武器时增加的子弹数 */
    private static int bulletCountForWeapon(int weaponId){
		int bulletCount = 40;
		// Example: DMG, CGP or XGTS add 60 bullets; any other id, including the default weapon,
		// adds 40.
		switch(weaponId){
		case GameWeaponLoader.WEAPON_ID_DMG:
		case GameWeaponLoader.WEAPON_ID_CGP:
		case GameWeaponLoader.WEAPON_ID_XGTS:
			bulletCount = 60;
		}
		return bulletCount;
	}
    
    /**
     * Set by toFire and cleared by update; several shots between two ticks give a single
     * bookkeeping pass.
     */
    boolean toFileUpdateLock = false;
    
    @Override
    public void update(float dt) {
    	if(this.toFileUpdateLock){
    		// Cleared before the logic runs, so an exception in the logic does not make it repeat
    		// every tick.
    		this.toFileUpdateLock = false;
    		this.toFileUpdateLogic();
    	}
    }

    private void toFileUpdateLogic(){
        if(this.callerTag == GameConstant.LayerTag.CCNewGameLayer){
            int defWeaponCostGold = this.useWeapon.getBean().getWeaponBean().getCostMoney();
        	// Example: cost 3 and multiple 10 give 30; 30 goes to the upgrade counter, the raw 3
        	// to the skill counter, and -30 to the parent's gold callback.
        	int multipleCostCold = defWeaponCostGold*GameSceneSystem.sharedSystem().getMultiple();
            UserState.sharedState().activateToUpgrade(multipleCostCold);
            GameSceneSystem.sharedSystem().activateToSkill(defWeaponCostGold);
            this.invokeCallBack(this.parent, "updateUserGold_CallBack",-Math.abs(multipleCostCold),false);
            if(this.useWeapon.getBean().getWeaponBean().getAttackId() != WEAPON_ID_WDP){
                // Only non-default weapons spend a use per shot; the parent is then told to
                // refresh its item counts.
                this.useWeapon.getBean().modifyUse_count(-1);
                this.invokeCallBack(this.parent, "updateUserWqkItemsByWeapon_CallBack",this.useWeapon,false);
            }
			UserData uData = UserDataDao.userdata;
			UserState uState = UserState.sharedState();
			// When gold hits 0 or experience goes above 50, step 2 of CCNewManSystem is activated
			// once; the parent must be a CCNewGameLayer for the cast.
			if(uData.getGold() == 0 || uState.getCurrentExp() > 50){
                CCNewGameLayer layer = (CCNewGameLayer) this.parent;
                CCNewManSystem system = CCNewManSystem.sharedSystem();
                if(!system.isDone(2)){
                    system.activate(2, layer);
                }
            }

        }
    }
    
    /** @Description: 通过当前发射武器属性对象根据触屏点进行响应的开枪计算 */
    public void toFire(CGPoint touch){
    	// The shot and the flag are both skipped when the weapon reports it cannot fire yet.
    	if(this.useWeapon.isSafeToOpenFire()){
    		this.useWeapon.shotBullet(touch);
        	this.toFileUpdateLock = true;
    	}
    }
    
    public CCNode addChild(CCNode child){
        return this.parent.addChild(child, this.zOrder_);
    }

    public CCNode addChild(CCNode child, int zOrder){
        // The z value given is an offset added to the base z order.
        return this.parent.addChild(child, this.zOrder_+zOrder);
    }
    
	/**
	 * @Description: 获取武器伤害系数
	 * @param clusterSum
	 * @param bean 武器属性对象
	 * @return 武器伤害系数
	 */
	public float getWeaponCofficient(float clusterSum,WeaponBean bean){
		float energy = bean.getEnergy();
		float cofficientA = bean.getCofficientA();
		float cofficientB = bean.getCofficientB();
		// Linear in clusterSum up to energy, then capped at A+B. Example: clusterSum 150, energy
		// 100, A 0.5, B 1 gives 100/100*0.5+1 = 1.5.
		return Math.min(clusterSum, energy)/energy*cofficientA + cofficientB;
	}
	
    /**
     * @Description: 计算武器对僵尸的期望
	 * @param cofficient 伤害系数
	 * @param weightSum 对应僵尸的总权重值
	 * @param weaponBean 武器属性对象
	 * @param zombieBean 僵尸属性对象
	 * @return
	 */
	public float getWeaponExpect(float cofficient,float weightSum,WeaponBean weaponBean,ZombieDataBean zombieBean){
		float energy = weaponBean.getEnergy();
		float weight = this.getCaptureRateObj(weaponBean.getAttackId(), zombieBean.getZombie_id()).getWeight();
		// Example: coefficient 1.5, energy 100, weight 2, weightSum 10 gives 1.5*100*2/10 = 30.
		return cofficient*energy*weight/weightSum;
	}
	
	/**
	 * @Description: 获取僵尸对武器捕捉机率
	 * @param expect 武器对僵尸期望
	 * @param intrinsicValue 僵尸对应武器的固有值
	 * @return
	 */
	public float getZombieCaptureRate(float expect,float intrinsicValue){
		// Float division, so a zero intrinsic value gives Infinity or NaN rather than an
		// exception.
		return expect/intrinsicValue;
	}
    
    private GameWeapon loadUseWeapon(){
        GameWeapon weapon = null;
        try{
            weapon = new GameWeapon(this);
            // Builds from the row the DAO marks as in use; any failure is logged and null is
            // returned.
            weapon.createSelf(UserWeaponDao.sharedDao().findUsingUserWeapon());
        }catch(Exception e){
            CCGameLog.printStackTrace(e);
            weapon = null;
        }
        return weapon;
    }

	public CCSpriteFrame getGunFrame(String plist){
		return this.createInPlistFrame(plist, TAG_NAME_GUN);
	}
	
	public CCSpriteFrame getSightFrame(String plist){
		return this.createInPlistFrame(plist, TAG_NAME_SIGHT);
	}
	
	public CCSpriteFrame getBulletFrame(String plist){
		return this.createInPlistFrame(plist, TAG_NAME_BULLET);
	}

	private CCSpriteFrame createInPlistFrame(String plist,String tagName){
        // Keeps the file name after the last '/', converts it through the frame cache, and
        // replaces every "shot" with the tag. A missing frame is logged and null is returned.
        String subPlist = plist.substring(plist.lastIndexOf("/")+1);
        String name = this.cache.converToImagePath(subPlist).replaceAll(TAG_NAME_PLIST, tagName);
        CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(name);
        if(frame == null){
            CCGameLog.CCLOGERROR(getClass().getSimpleName(), "[Log] Frame not found: "+name);
        }
        return frame;
	}


	/**
	 * 通过发射点、触屏点及旋转角获得触屏点延长线上位于屏幕外的对应点
	 */
	public CGPoint endPoint(CCSprite bullet,CGPoint from,CGPoint tempTo,float rotation){
		if(from == null ||  tempTo == null) return null;
		CGPoint point_A = CGPoint.ccp(from.x, from.y);
		CGPoint point_B = CGPoint.ccp(tempTo.x, tempTo.y);
		// C shares B's x and A's y, so side_b is the horizontal leg and side_a the vertical leg,
		// both non-negative.
		CGPoint point_C = CGPoint.ccp(point_B.x, point_A.y);
		CGPoint.ccpDistance(point_A, point_B);
		float side_b = CGPoint.ccpDistance(point_A, point_C);
		float side_a = CGPoint.ccpDistance(point_C, point_B);

		// A negative rotation sends the path left; side_a stays positive, so the point always
		// moves upward.
		if(!(rotation >= 0)){
			side_b = -side_b;
		}
		
		CGPoint nextPoint = CGPoint.zero();
		CGPoint retPoint = CGPoint.ccp(point_B.x, point_B.y);
		CGSize deviceSize = DeviceManager.defaultSize_;
		// Steps from the touch point by (side_b, side_a) until it passes the left, right or top
		// edge by the bullet's size. Example: from (400,0) to (500,100) steps by (100,100). The
		// bottom edge is not checked because y only grows.
		while(!(retPoint.x <= DeviceManager.posZero_.x - bullet.getContentSizeWidth()
				||  retPoint.x >= deviceSize.width + bullet.getContentSizeWidth()
				||  retPoint.y >= deviceSize.height + bullet.getContentSizeHeight())){
			nextPoint.set(retPoint.x+side_b,retPoint.y+side_a);
			retPoint.set(nextPoint.x,nextPoint.y);
		}

		return retPoint;
	}
	
	/**
	 * 反射回调接口
	 */
	private void invokeCallBack(Object rec,String cb,Object... args){
		Method invocation = null;
		Object targetCallback = rec;
		String selector = cb;
		try{
			if(rec != null && cb != null){
				// Needs a public method with a single Object parameter; a missing method throws
				// NoSuchMethodException, which is logged.
				invocation = rec.getClass().getMethod(selector,Object.class);
			}
			if((invocation != null) & (targetCallback != null)){
				Object[] passObj = Arrays.asList(args).toArray(new Object[0]);
				// All arguments travel as one Object[] passed as that single parameter.
				invocation.invoke(targetCallback, new Object[]{passObj});
			}
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	
	
	public ArrayList<GameBaseZombie> getZombieList(){
		if(this.callerTag == GameConstant.LayerTag.CCNewGameLayer){
			// Returns null for any other caller tag.
			return GameZombieLoader.sharedLoader().getZombieList();
		}else if(this.callerTag == GameConstant.LayerTag.CCCJNewLayer){
			return CJGameZombieLoader.sharedLoader().getZombieList();
		}
		return null;
	}
	
	/** 使用的武器弹药是否用完 */
	public boolean isEmptyBulletInWepon(){
		try {
			// Returns true only when the bullet sheet has no children; returns false when the
			// check throws, for example with no weapon loaded.
			CCSpriteSheet sheet = this.useWeapon.getBulletSheet();
			return sheet.getChildren().isEmpty();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return false;
	}
}
