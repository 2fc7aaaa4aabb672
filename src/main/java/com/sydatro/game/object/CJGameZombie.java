/*
 * A roaming enemy sprite that patrols left and right, flashes red when a weapon hits it, and rolls
 * a capture chance after each hit. On success it plays a death animation, drops a gold reward and
 * reports the kill to its loader. createSelf must run before runAction: it picks the data bean,
 * loads frames, and derives z-order, facing, patrol ends and the sprite from the first move frame.
 * Hits go through the acceptedWeapon_* methods, which queue two CCCallFuncND callbacks with a tag
 * array: tag 1 paints red and plays effects, and tag 2 restores white and calls endOwnLife.
 * recycleSelf tears down the sprite and frames but keeps bean.
 */
package com.sydatro.game.object;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.database.bean.CaptureRateBean;
import com.sydatro.game.database.bean.WeaponBean;
import com.sydatro.game.database.bean.ZombieDataBean;
import com.sydatro.game.layer.CCCJNewLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;
import com.sydatro.game.util.SoundManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.instant.CCFlipX;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CJGameZombie extends GameBaseZombie {
	/**
	 * Supplies beans, positions, z-order and patrol ends, parents the sprite, and receives destroy
	 * counts and reward score.
	 */
	private CJGameZombieLoader  sharedLoader;
	private CCSpriteFrameCache  cache = null;
	/**
	 * runDeadAction reads indices 0 to 5, so the dead plist must yield at least six frames or get
	 * throws.
	 */
	private ArrayList<CCSpriteFrame>  deadSpriteFrames  = null;
	/**
	 * The first frame becomes displayFrame, which every sizing and placement call passes to the
	 * loader.
	 */
	private ArrayList<CCSpriteFrame>  moveSpriteFrames  = null;
	private CCSpriteFrame       displayFrame = null;
	private float          toGoToPosX = 0;
	private float          toBackPosX = 0;
	private int            zOrder_ = 0;
	private boolean        flipX_  = false;
	private ZombieDataBean bean    = null;
	/**
	 * Null before setZombie and after recycleSelf; some methods check for null, but
	 * acceptedAttack, the acceptedWeapon_* methods and destroyZombie do not.
	 */
	private CCSprite       zombie_ = null;
	
	/**
	 * Only stores collaborators; no bean, frames or sprite exist until createSelf.
	 */
	public CJGameZombie(CJGameZombieLoader loader) {
		sharedLoader = loader;
		cache        = CCSpriteFrameCache.sharedSpriteFrameCache();
	}

	/**
	 * Order matters: frame paths come from the bean, later steps read displayFrame, and
	 * setToEndPosX and setZombie both read flipX_.
	 */
	public void createSelf() {
		setRandomBean();
		setFramesToCache();
		setPoints();
		setZorder();
		setRandomFlipX();
		setToEndPosX();
		setZombie();
	}
	
	/**
	 * End of the death sequence; removes itself from the loader only while it is action-loading,
	 * then credits one destroy and the bean's score if a sprite still exists. bean is left set, so
	 * getTag and getBean still work afterwards.
	 */
	public void recycleSelf() {
		if(sharedLoader.isActionLoading()) {
			sharedLoader.removeZombie(this);
		}
		if(zombie_ != null) {
			destroyZombie();
			sharedLoader.modifyDestroyNum(1);
			sharedLoader.modifyRewardScore(bean.getZombie_score());
		}
		if(deadSpriteFrames != null) {
			deadSpriteFrames.clear();
		}
		if(moveSpriteFrames != null) {
			moveSpriteFrames.clear();
		}
		cache          = null;
		deadSpriteFrames = null;
		displayFrame   = null;
		zombie_        = null;
		moveSpriteFrames = null;
		toBackPosX     = 0;
		toGoToPosX     = 0;
		zOrder_        = 0;
		flipX_         = false;
	}
	
	/**
	 * Target of the final CCCallFunc in runDeadAction; exceptions are logged rather than thrown
	 * out of the action.
	 */
	public void callBack_selector_recycleSelf() {
		try {
			recycleSelf();
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public void runAction() {
		moveTo();
	}
	
	/**
	 * Adds the sprite to the loader at zOrder_ and starts two endless actions: the walk-frame loop
	 * at speed_time per frame and the patrol loop.
	 */
	public void moveTo() {
		if(zombie_ != null) {
			added(zombie_, zOrder_);
			MathUtils.random(0.25f, 0.35f);
			// Both targets reuse the current y, so the patrol is purely horizontal.
			CGPoint toGoToPos = CGPoint.make(toGoToPosX, zombie_.getPositionRefY());
			CGPoint toBackPos = CGPoint.make(toBackPosX, zombie_.getPositionRefY());
			
			zombie_.runAction(CCRepeatForever.action(CCAnimate.action(CCAnimation.animation("CjZombie_moveTo_animate", bean.getSpeed_time(), moveSpriteFrames), 
					true)));
			// Each leg's duration is evaluated once when the sequence is built, so it stays fixed
			// every cycle: move_time 4 with a factor of 0.5 gives a 2-second leg for the zombie's
			// whole life.
			zombie_.runAction(CCRepeatForever.action(CCSequence.actions(
					CCFlipX.action(flipX_), 
					CCCallFuncND.action(this, "callBack_selector_moveTo", flipX_), 
					CCMoveTo.action(bean.getMove_time() * randomSpeed(), toGoToPos), 
					CCFlipX.action(!flipX_),
					CCCallFuncND.action(this, "callBack_selector_moveTo", !flipX_),
					CCMoveTo.action(bean.getMove_time() * randomSpeed(), toBackPos))));
			
			acceptedAttack();
		}
	}
	
	/**
	 * Keeps flipX_ in step with the facing applied by the preceding CCFlipX; obj arrives as a
	 * boxed Boolean.
	 */
	public void callBack_selector_moveTo(Object obj) {
		try {
			setFlipX((Boolean)obj);
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * A forever-repeated single callback, so the current weapon is asked to fire at this zombie on
	 * every repeat until stopAllActions ends it.
	 */
	public void acceptedAttack() {
		zombie_.runAction(CCRepeatForever.action(CCSequence.actions(
				CCCallFuncND.action(this, "callBack_selector_acceptedAttack", zombie_))));
	}
	
	/**
	 * Dispatches on the active weapon's attackId; with no weapon or an id not listed, nothing
	 * happens.
	 */
	public void callBack_selector_acceptedAttack(Object obj) {
		try {
			GameWeapon useWeapon = GameWeaponLoader.sharedLoader().getUseWeapon();
			if(useWeapon != null) {
				int attackId = useWeapon.getBean().getWeaponBean().getAttackId();
				switch(attackId) {
					case GameWeaponLoader.WEAPON_ID_WDP:
						useWeapon.weaponFire_WDP(this);
						break;
					case GameWeaponLoader.WEAPON_ID_JGP:
						useWeapon.weaponFire_JGP(this);
						break;
					case GameWeaponLoader.WEAPON_ID_XRZC:
						useWeapon.weaponFire_XRZC(this);
						break;
					case GameWeaponLoader.WEAPON_ID_DMG:
						useWeapon.weaponFire_DMG(this);
						break;
					case GameWeaponLoader.WEAPON_ID_XGTS:
						useWeapon.weaponFire_XGTS(this);
						break;
				}
			}
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Fills and returns the inherited collisionBoundingBox_ field itself, so callers see it
	 * overwritten on the next call; zero rect when there is no sprite or on error.
	 */
	protected CGRect getCollisionBoundingBox() {
		try {
			if(zombie_ != null) {
				CCUtil.setBoundingBox(zombie_, displayFrame, collisionBoundingBox_);
				return collisionBoundingBox_;
			}
			else {
				return CGRect.zero();
			}
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return CGRect.zero();
	}
	
	/**
	 * Tag 1 fires at once and tag 2 after 0.09 seconds; objs is ignored.
	 */
	public void acceptedWeapon_WDP(final CCSprite bullet, Object ... objs) {
		zombie_.runAction(CCSequence.actions(
				CCCallFuncND.action(this, "callBack_selector_Weapon_WDP", new Object[]{1, bullet}), 
				CCDelayTime.action(0.09f), 
				CCCallFuncND.action(this, "callBack_selector_Weapon_WDP", new Object[]{2}) 
		));
	}
	
	/**
	 * Tag 1 consumes the bullet. Tag 2 calls endOwnLife with no arguments, which only attack type
	 * 1 acts on.
	 */
	public void callBack_selector_Weapon_WDP(Object obj) {
		final GameWeapon useWeapon = GameWeaponLoader.sharedLoader().getUseWeapon();
		try {
			Object []datas = (Object [])obj;
			int tag = (Integer)datas[0];
			switch(tag) {
				case 1:
					zombie_.setColor(ccColor3B.ccRED);
					CCSprite bullet = (CCSprite)datas[1];
					useWeapon.destroyBullet(bullet);
					useWeapon.playEffectToBeAttacked();
					useWeapon.runBombEffectAction(useWeapon.loadBombEffect(bullet));
					break;
				case 2:
					zombie_.setColor(ccColor3B.ccWHITE);
					endOwnLife();
					break;
			}
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}                                                                                        
	}
	
	/**
	 * Unlike WDP, the bullet is carried to tag 2 and handled after the red flash.
	 */
	public void acceptedWeapon_JGP(final CCSprite bullet, Object ... objs) {
		zombie_.runAction(CCSequence.actions(
				CCCallFuncND.action(this, "callBack_selector_Weapon_JGP", new Object[]{1}), 
				CCDelayTime.action(0.09f), 
				CCCallFuncND.action(this, "callBack_selector_Weapon_JGP", new Object[]{2, bullet}) 
		));
	}
	
	public void callBack_selector_Weapon_JGP(Object obj) {
		final GameWeapon useWeapon = GameWeaponLoader.sharedLoader().getUseWeapon();
		try {
			Object []datas = (Object [])obj;
			int tag = (Integer)datas[0];
			switch(tag) {
				case 1:
					zombie_.setColor(ccColor3B.ccRED);
					break;
				case 2:
					zombie_.setColor(ccColor3B.ccWHITE);
					CCSprite bullet = (CCSprite)datas[1];
					// Mirrors the bullet's rotation, then aims it past a screen edge on a
					// 45-degree line. Example: A=(100,200), width 480, bullet width 20, rot>0
					// gives C=(500,200), distance 400, B=(500,600).
					float rot = -bullet.getRotation();
					bullet.setRotation(rot);
					
					CGPoint point_A = CGPoint.ccp(bullet.getPosition().x, bullet.getPosition().y);
					CGPoint point_C = CGPoint.ccp(rot > 0 ? DeviceManager.defaultSize_.width + bullet.getContentSizeWidth() : -bullet.getContentSizeWidth(), point_A.y);
					CGPoint point_B = CGPoint.ccp(point_C.x, point_A.y + CGPoint.ccpDistance(point_A, point_C));
					
					useWeapon.playEffectToBeAttacked();
					useWeapon.runBombEffectAction(useWeapon.loadBombEffect(bullet));
					// The bullet is sent on to point_B instead of being destroyed, so it can hit
					// other zombies.
					useWeapon.shotBullet(bullet, point_B);
					
					endOwnLife();
					break;
			}
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Both tags carry the bullet, and it is neither destroyed nor moved here.
	 */
	public void acceptedWeapon_XRZC(final CCSprite bullet, Object ... objs) {
		zombie_.runAction(CCSequence.actions(
				CCCallFuncND.action(this, "callBack_selector_Weapon_XRZC", new Object[]{1, bullet}), 
				CCDelayTime.action(0.09f), 
				CCCallFuncND.action(this, "callBack_selector_Weapon_XRZC", new Object[]{2, bullet}) 
		));
	}
	
	public void callBack_selector_Weapon_XRZC(Object obj) {
		final GameWeapon useWeapon = GameWeaponLoader.sharedLoader().getUseWeapon();
		try {
			Object []datas = (Object [])obj;
			int tag = (Integer)datas[0];
			switch(tag) {
				case 1:
					zombie_.setColor(ccColor3B.ccRED);
					CCSprite bullet = (CCSprite)datas[1];
					@SuppressWarnings("unchecked")
					HashMap<Integer, Object> mapping = (HashMap<Integer, Object>)bullet.getUserData();
					if(mapping.get(hashCode()) != null) {
						Object []valuesData = (Object [])mapping.get(hashCode());
						boolean isPlayEffect = (Boolean)valuesData[0];
						if(isPlayEffect) {
							valuesData[0] = false;
							useWeapon.playEffectToBeAttacked();
						}
						useWeapon.runBombEffectAction(useWeapon.loadBombEffect(bullet));
					}
					break;
				case 2:
					zombie_.setColor(ccColor3B.ccWHITE);
					endOwnLife();
					break;
			}
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * objs must hold two Floats (cluster sum, then weight sum); otherwise the cast or index throws
	 * here, outside any try.
	 */
	public void acceptedWeapon_DMG(final CCSprite bullet, Object ... objs) {
		float clusterSum = (Float)objs[0];
		float weightSum  = (Float)objs[1];	
		// A 0.15 second flash, then the two sums go to endOwnLife's attack-type-2 branch.
		zombie_.runAction(CCSequence.actions(
				CCCallFuncND.action(this, "callBack_selector_Weapon_DMG", new Object[]{1, bullet}), 
				CCDelayTime.action(0.15f), 
				CCCallFuncND.action(this, "callBack_selector_Weapon_DMG", new Object[]{2, clusterSum, weightSum}) 
		));
	}
	
	public void callBack_selector_Weapon_DMG(Object obj) {
		final GameWeapon useWeapon = GameWeaponLoader.sharedLoader().getUseWeapon();
		try {
			Object []datas = (Object [])obj;
			int tag = (Integer)datas[0];
			switch(tag) {
				case 1:
					zombie_.setColor(ccColor3B.ccRED);
					CCSprite bullet = (CCSprite)datas[1];
					useWeapon.playEffectToBeAttacked();
					useWeapon.runBombEffectAction(useWeapon.loadBombEffect(bullet));
					break;
				case 2:
					float clusterSum = (Float)datas[1];
					float weightSum = (Float)datas[2];
					zombie_.setColor(ccColor3B.ccWHITE);
					endOwnLife(clusterSum, weightSum);
					break;
			}
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}                                                                                        
	}
	
	public void acceptedWeapon_XGTS(final CCSprite bullet, Object ... objs) {
		float clusterSum = (Float)objs[0];
		float weightSum  = (Float)objs[1];	
		// Same flow as DMG with a 0.175 second flash.
		zombie_.runAction(CCSequence.actions(
				CCCallFuncND.action(this, "callBack_selector_Weapon_XGTS", new Object[]{1, bullet}), 
				CCDelayTime.action(0.175f), 
				CCCallFuncND.action(this, "callBack_selector_Weapon_XGTS", new Object[]{2, clusterSum, weightSum}) 
		));
	}
	
	public void callBack_selector_Weapon_XGTS(Object obj) {
		final GameWeapon useWeapon = GameWeaponLoader.sharedLoader().getUseWeapon();
		try {
			Object []datas = (Object [])obj;
			int tag = (Integer)datas[0];
			switch(tag) {
				case 1:
					zombie_.setColor(ccColor3B.ccRED);
					CCSprite bullet = (CCSprite)datas[1];
					useWeapon.playEffectToBeAttacked();
					useWeapon.runBombEffectAction(useWeapon.loadBombEffect(bullet));
					break;
				case 2:
					float clusterSum = (Float)datas[1];
					float weightSum = (Float)datas[2];
					zombie_.setColor(ccColor3B.ccWHITE);
					endOwnLife(clusterSum, weightSum);
					break;
			}
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}                                                                                        
	}
	
	/**
	 * bullet is not used; the flash lasts 0.5 seconds. CGP is not among the ids dispatched by
	 * callBack_selector_acceptedAttack.
	 */
	public void acceptedWeapon_CGP(final CCSprite bullet, Object ... objs) {
		float clusterSum = (Float)objs[0];
		float weightSum  = (Float)objs[1];	
		zombie_.runAction(CCSequence.actions(
				CCCallFuncND.action(this, "callBack_selector_Weapon_CGP", new Object[]{1}), 
				CCDelayTime.action(0.5f),  
				CCCallFuncND.action(this, "callBack_selector_Weapon_CGP", new Object[]{2, clusterSum, weightSum}) 
		));
	}
	
	public void callBack_selector_Weapon_CGP(Object obj) {
		try {
			Object []datas = (Object [])obj;
			int tag = (Integer)datas[0];
			switch(tag) {
				case 1:
					zombie_.setColor(ccColor3B.ccRED);
					break;
				case 2:
					float clusterSum = (Float)datas[1];
					float weightSum = (Float)datas[2];
					zombie_.setColor(ccColor3B.ccWHITE);
					endOwnLife(clusterSum, weightSum);
					break;
			}
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}                                                                                        
	}
	
	/**
	 * Capture roll. Attack type 1 acts only with no arguments, and type 2 only with the two sums;
	 * any other combination does nothing. MathUtils.random() lies in [0,1), so a rate of 0.3
	 * succeeds on about 30% of hits and a rate of 1 or more always succeeds.
	 */
	public void endOwnLife(Object ... objs) {
		GameWeaponLoader  weaponLoader = GameWeaponLoader.sharedLoader();
		GameWeapon        useWeapon    = weaponLoader.getUseWeapon();
		WeaponBean        weaponBean   = useWeapon.getBean().getWeaponBean();
		// Looked up by attack id and zombie id; only the type 1 branch reads it, and a null there
		// would throw.
		CaptureRateBean   captureRateObj = weaponLoader.getCaptureRateObj(useWeapon.getBean().getWeaponBean().getAttackId(), bean.getZombie_id());
		switch(weaponBean.getAttackType()) {
			case 1:
				if(objs.length == 0) {
					float captureRate = weaponLoader.getZombieCaptureRate(captureRateObj.getExpect(), bean.getIntrinsicValue());
					if(MathUtils.random() <= captureRate) {
						executiveToKillSelf();
					}
				}
				break;
			case 2:
				if(objs.length != 0) {
					float clusterSum = (Float)objs[0];
					float weightSum  = (Float)objs[1];
					// Type 2 derives its expectation from the hit's cluster and weight sums
					// instead of the table entry.
					float cofficient = weaponLoader.getWeaponCofficient(clusterSum, weaponBean);
					float expect       = weaponLoader.getWeaponExpect(cofficient, weightSum, weaponBean, bean);
					float intrinsicValue = bean.getIntrinsicValue();
					float captureRate = weaponLoader.getZombieCaptureRate(expect, intrinsicValue);
					if(MathUtils.random() <= captureRate) {
						executiveToKillSelf();
					}
				}
				break;
		}
	}
	
	/**
	 * stopAllActions ends the patrol, the walk loop and the repeated attack callback before the
	 * death sequence starts. Gold drops only while the loader is action-loading.
	 */
	protected void executiveToKillSelf() {                                                                                     
		try {
			if(zombie_ != null) {
				zombie_.setColor(ccColor3B.ccWHITE);
				zombie_.stopAllActions();
				if(sharedLoader.isActionLoading()) {
					dropOut();
				}
				runDeadAction();
			}
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Six frames at 0.1 seconds each; after the second the sprite is hidden, so the rest play
	 * invisibly, and recycleSelf runs after about 0.6 seconds.
	 */
	private void runDeadAction() {
		zombie_.runAction(CCSequence.actions(
				CCAnimate.action(CCAnimation.animation("", 0.1f, deadSpriteFrames.get(0)), true),
				CCAnimate.action(CCAnimation.animation("", 0.1f, deadSpriteFrames.get(1)), true), 
				CCCallFuncND.action(this, "callBack_selector_endOwnLife", new Object[]{zombie_, false}), 
				CCAnimate.action(CCAnimation.animation("", 0.1f, deadSpriteFrames.get(2)), true), 
				CCAnimate.action(CCAnimation.animation("", 0.1f, deadSpriteFrames.get(3)), true), 
				CCAnimate.action(CCAnimation.animation("", 0.1f, deadSpriteFrames.get(4)), true),
				CCAnimate.action(CCAnimation.animation("", 0.1f, deadSpriteFrames.get(5)), true), 
				CCCallFunc.action(this, "callBack_selector_recycleSelf")
				));
	}
	
	/**
	 * Generic visibility setter taking [sprite, Boolean].
	 */
	public void callBack_selector_endOwnLife(Object obj) {
		try {
			Object []datas = (Object [])obj;
			CCSprite zombie = (CCSprite)datas[0];
			boolean visible  = (Boolean)datas[1];
			zombie.setVisible(visible);
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);       	   
		}      
	}
	
	public void dropOut() {                                                                                     
		dropGold();
	}
	
	@SuppressWarnings("unused")
	private void dropGold(Object ... objs) {
		// Gold spawns at half the frame height above the zombie's position.
		CGSize frameSize = displayFrame.getOriginalSize_();
		CGPoint dropStartPos = zombie_.getPosition();
		CGPoint dropStopPos  = CGPoint.make(29.5f, 42);
		
		String goldIconPlist = "zombie/drop_gold.plist";
		ArrayList<CCSpriteFrame> goldIconFrames    = CCUtil.sharedUtil().getSpriteFrames(goldIconPlist);
		int baseGold = bean.getZombie_score();
		int muple    = 1;
		
		CCLabelAtlas goldAtlas = CCLabelAtlas.label("", "UI/New_Num_x_27x33.png", 27, 33, '0');
		// The atlas maps characters from '0', so ':' (the ASCII code after '9') draws the eleventh
		// cell before the amount; the multiplier is fixed at 1.
		goldAtlas.setString(":" + String.valueOf(baseGold * muple));
		goldAtlas.setOpacity(0);
		goldAtlas.setAnchorPoint(0.5f, 0.5f);                                                                              
		// The label is centred half its width right of the drop x, and the icon sits left of it by
		// the label's width plus 16.
		goldAtlas.setPosition(CGPoint.ccp(dropStartPos.x + goldAtlas.getContentSizeWidth() * 0.5f, dropStartPos.y + frameSize.height * 0.5f));
	
		CCSprite goldIcon = CCSprite.sprite("point.png");
		goldIcon.setOpacity(0);
		goldIcon.setAnchorPoint(0.5f, 0.5f);
		goldIcon.setPosition(goldAtlas.getPositionRefX() - goldAtlas.getContentSizeWidth() - 16, dropStartPos.y + frameSize.height * 0.5f);
		
		// Added to the loader's parent at the maximum z-order, so both draw above the zombies.
		sharedLoader.getParent().addChild(goldIcon, Integer.MAX_VALUE);
		sharedLoader.getParent().addChild(goldAtlas, Integer.MAX_VALUE);
		
		SoundManager.playCoinEffect(0.75f, 1);
		
		CCAnimate goldIconAnim = CCAnimate.action(CCAnimation.animation("dropGold_animate", 0.075f, goldIconFrames),true);
		goldIcon.runAction(CCRepeatForever.action(goldIconAnim));
		
		CCFadeIn        fadeIn = CCFadeIn.action(0.25f);
		// Rises 50 while jumping with height -50 over 0.5 seconds, eased; the icon then waits 0.75
		// seconds and eases toward the fixed point (29.5, 42).
		CCJumpBy        jumpBy = CCJumpBy.action(0.5f, CGPoint.ccp(0, 50), -50, 1);
		CCEaseExponentialOut   eeout  = CCEaseExponentialOut.action(jumpBy);
		CCSpawn         spawn  = CCSpawn.actions(fadeIn, eeout);
		CCDelayTime     dyTime = CCDelayTime.action(0.75f);
		// Duration is computed from the travel distance with the given 440 and 0.75 values.
		float           equalTime = CCUtil.ccuCalcMoveEquivalentTime(dropStartPos, dropStopPos, 440.0f, 0.75f);
		CCMoveTo        moveTo = CCMoveTo.action(equalTime, dropStopPos);
		eeout = CCEaseExponentialOut.action(moveTo);
		CCCallFuncND    goldIconFuncNd = CCCallFuncND.action(this, "callBack_selector_dropOut", new Object[]{1, 1, goldIcon});
		CCSequence      goldIconSeq    = CCSequence.actions(spawn, dyTime, eeout, goldIconFuncNd);
		goldIcon.runAction(goldIconSeq);
		
		// Fresh action objects for the label, since one cocos2d action instance cannot run on two
		// nodes.
		fadeIn = CCFadeIn.action(0.25f);
		eeout  = CCEaseExponentialOut.action(CCJumpBy.action(0.5f, CGPoint.ccp(0, 50), -50, 1));
		spawn  = CCSpawn.actions(fadeIn, eeout);
		dyTime = CCDelayTime.action(0.75f);
		CCFadeOut       fadeOut = CCFadeOut.action(0.25f);
		CCCallFuncND    goldAtlasFuncNd = CCCallFuncND.action(this, "callBack_selector_dropOut", new Object[]{1, 2, goldAtlas});
		CCSequence      goldAtlasSeq    = CCSequence.actions(spawn, dyTime, fadeOut, goldAtlasFuncNd);
		goldAtlas.runAction(goldAtlasSeq);
	}
	
	/**
	 * Only tag 1 is handled: smallTag 1 removes the icon and credits gold, and smallTag 2 removes
	 * the label.
	 */
	public void callBack_selector_dropOut(Object obj) {
		try {
			Object []datas = (Object [])obj;
			int tag = (Integer)datas[0];
			switch(tag) {
				case 1:
					int smallTag = (Integer)datas[1];
					if(smallTag == 1) {
						CCSprite goldIcon = (CCSprite)datas[2];
						destroyNode(goldIcon);
						
						// Runs at least 1.25 seconds after the drop, well after the roughly
						// 0.6-second death sequence has recycled this zombie; it works because
						// recycleSelf keeps bean.
						int baseGold = bean.getZombie_score();
						int muple    = 1;
						
						// Gold is credited when the icon lands, and only if that layer exists.
						CCCJNewLayer targetLayer = CCCJNewLayer.oneSelf();
						if(targetLayer != null) {
							targetLayer.updateUserGold(baseGold * muple, false);
						}
					}
					else if(smallTag == 2) {
						CCLabelAtlas goldAtlas = (CCLabelAtlas)datas[2];
						destroyNode(goldAtlas);
					}
					break;
			}
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Returns the zombie id, so zombies of the same type share a tag.
	 */
	public int getTag() {
		return bean.getZombie_id();
	}

	/**
	 * Needs bean set first by setRandomBean or setBean.
	 */
	public void  setFramesToCache() {
		setMoveSpriteFrames();
		setDeadSpriteFrames();
	}
	
	private void setMoveSpriteFrames() {
		String moveRes = bean.getMove_res();
		// Move frames come from the handsel_mode subfolder, while dead frames are read directly
		// from the zombie folder.
		moveSpriteFrames = CCUtil.sharedUtil().getSpriteFrames("zombie/handsel_mode/" + moveRes);
		setDisplayFrame();
	}
	
	private void setDeadSpriteFrames() {
		String deadRes = bean.getDead_res();
		deadSpriteFrames = CCUtil.sharedUtil().getSpriteFrames("zombie/" + deadRes);
	}
	
    public CCSpriteFrame getDisplayFrame() {
		return displayFrame;
	}

	private void setDisplayFrame() {
		// An empty move list throws here, before any placement.
		displayFrame = moveSpriteFrames.get(0);
	}
	
	public void setFlipX(boolean flipX) {
		flipX_ = flipX;
	}
	
	private void setRandomFlipX() {
		flipX_ = MathUtils.randomBoolean();
	}

	/**
	 * Both ends depend on flipX_, so the facing must be chosen first.
	 */
	private void setToEndPosX() {
		toGoToPosX = sharedLoader.toGoToPosX(displayFrame, flipX_);
		toBackPosX = sharedLoader.toBackPosX(displayFrame, flipX_);
	}
	
	/**
	 * Public override; the private overload below derives z-order from the loader.
	 */
	public void setZorder(int zOrder) {
		zOrder_ = zOrder;
	}

	private void setZorder() {
		zOrder_ = sharedLoader.zOrder(displayFrame);
	}
	
	/**
	 * Registers the display frame with the loader; createSelf calls it before z-order and
	 * placement.
	 */
	public void setPoints() {
		sharedLoader.addPoints(displayFrame);
	}
	
	public void setBean(ZombieDataBean dataBean) {
		bean = dataBean;
	}
	
	public void setRandomBean() {
		// The bean drives frames, speeds, score, capture values and the tag.
		bean = sharedLoader.randomZombieDataBean();
	}

	private void setZombie() {
		// Starts from a single image; the visible frames come from the walk animation once moveTo
		// runs.
		zombie_ = CCSprite.sprite("point.png");
		zombie_.setFlipX(flipX_);
		zombie_.setAnchorPoint(0.5f, 0.5f);
		// Position comes from the loader using frame size, z-order and facing.
		zombie_.setPositionToUI(sharedLoader.randomPosition(displayFrame, zOrder_, flipX_));
	}
	
	public void destroyZombie() {
		// Assumes the sprite exists; recycleSelf checks this before calling.
		zombie_.stopAllActions();
		zombie_.removeSelf();
	}

	public ZombieDataBean getBean() {
		return bean;
	}

	public CCSprite getZombie() {
		return zombie_;
	}
	
	private CCNode added(CCNode child, int z) {
		// The zombie goes into the loader node itself, while gold goes into the loader's parent.
		return sharedLoader.addChild(child, z);
	}

	private void destroyNode(CCNode child) {
		// Tolerates null so callbacks can pass whatever they received.
		if(child != null) {
			child.stopAllActions();
			child.removeSelf();
		}
	}
	
	private float randomSpeed() {
		// The leg-duration factor, between 0.25 and 0.75.
		return MathUtils.random(0.25f, 0.75f);
	}

}
