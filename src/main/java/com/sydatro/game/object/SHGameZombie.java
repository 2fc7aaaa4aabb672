/*
 * Drives one enemy that drops on a rope from above the screen to hover over a flower, is shot at
 * while it hovers, and then either dies or climbs back up carrying the flower. createSelf must run
 * before runAction, because it loads the frame lists, builds the sprite and computes the from and
 * to points and the move time. Progress is chained through cocos2d action callbacks.
 * callBack_selector_moveTo dispatches on an integer tag in its Object[] argument, and the weapon
 * callbacks apply hits. recycleSelf detaches the sprite and unregisters the object from the shared
 * loader and the flower creator.
 */
package com.sydatro.game.object;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class SHGameZombie extends GameBaseZombie{

	

	private CCSprite zombie;
	/**
	 * Health. Each hit in endOwnLife removes between 50 and 100, so a second hit always brings it
	 * to zero or below.
	 */
	private float ownBlood = 100.0f;
	/**
	 * Seconds left hovering. setZombie overwrites it with 3, and the tag-2 callback counts it
	 * down.
	 */
	private float existTime = 5f;
	private float moveDistance;
	private float defaultDistance;
	private float moveTime;
	private int zOrder_;
	
	private CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
	private CCSpriteFrame backFrame;
	private CCSpriteFrame modelFrame;
	private ArrayList<CCSpriteFrame> deadFrames;
	private ArrayList<CCSpriteFrame> comeFrames;

	
	private SHGameZombieLoader zombieLoader;
	private FlowerCreater flowerLoader;
	private CCSprite takeAwarFlower;
	
	

	/**
	 * Current move target, which setEndPoint toggles between to and from. Because it starts at
	 * zero, the first move goes down to to.
	 */
	private CGPoint endPoint = CGPoint.zero();
	private CGPoint from;
	private CGPoint to;
	
	

	
	/**
	 * The flower is taken here because createSelf reads its position, size and z order.
	 */
	public SHGameZombie(SHGameZombieLoader zombieCreater,FlowerCreater flowerCreater) {
		zombieLoader = zombieCreater;
		flowerLoader = flowerCreater;
		takeAwarFlower = flowerCreater.getFlower();
	}

	@Override
	public void createSelf() {
		// The order of these calls matters, since setZombie uses the zOrder_ and modelFrame set by
		// the two calls before it.
		setZorder();
		setFramesToCache();
		setZombie();
	}
	
	
	@Override
	public void recycleSelf() {
		// Runs when the climb-out ends (tag -1) or after the death animation. Removing the entry
		// from the loader's list frees a slot for the loader's next spawn round.
		SHGameZombieLoader.sharedLoader().removeZombie(this);
		FlowerCreater.sharedCreater().removeFlowerIndex(takeAwarFlower);
		if (zombie != null) zombie.removeSelf();
		if (comeFrames != null) comeFrames.clear();
		if (deadFrames != null) deadFrames.clear();
		cache = null;
		zombie = null;
		modelFrame = null;
		backFrame = null;
		comeFrames = null;
		deadFrames = null;
		from = null;
		to = null;
		endPoint = null;
	}

	@Override
	public void callBack_selector_recycleSelf() {
		try {
			recycleSelf();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	@Override
	public void runAction() {
		moveTo();
	}

	@Override
	public void moveTo(){
		if (zombie != null) {
			// setEndPoint flips the target. The first call descends to to and calls back with tag
			// 1 on arrival; the next call ascends to from with the back frame and calls back with
			// tag -1.
			setEndPoint();
			if (CGPoint.equalToPoint(endPoint, to)) {
				zombie.runAction(CCRepeatForever.action(CCAnimate.action(CCAnimation.animation("",0.2f, comeFrames), true)));
				zombie.runAction(CCSequence.actions(CCMoveTo.action(moveTime, endPoint),CCCallFuncND.action(this,"callBack_selector_moveTo",new Object[]{1})));
			}else if (CGPoint.equalToPoint(endPoint, from)) {
				zombie.runAction(CCRepeatForever.action(CCAnimate.action(CCAnimation.animation("",0.2f, backFrame), true)));
				zombie.runAction(CCSequence.actions(CCMoveTo.action(moveTime, endPoint),CCCallFuncND.action(this,"callBack_selector_moveTo",new Object[]{-1})));
				// While the sprite climbs, the flower is moved over the same time to the same end
				// point.
				FlowerCreater.sharedCreater().startFlowerAction(zombie, takeAwarFlower, moveTime, endPoint);
			}
		}
	}

	/**
	 * Loops come frames 0-1-2-3-4-3-2-1-0 at 0.2 s each. Tag-0 callbacks nudge the sprite down 1,
	 * up 1, down 1 and up 1 point, so each loop ends at its starting height.
	 */
	public void runSuspensionAction(){
		if (zombie != null) {
			zombie.runAction(CCRepeatForever.action(CCSequence.actions(
					CCUtil.sharedUtil().spriteAnimate(0.2f, comeFrames.get(0)),
					CCUtil.sharedUtil().spriteAnimate(0.2f, comeFrames.get(1)),
					CCUtil.sharedUtil().spriteAnimate(0.2f, comeFrames.get(2)),
					CCCallFuncND.action(this,"callBack_selector_moveTo",new Object[]{0,-1f}),
					CCUtil.sharedUtil().spriteAnimate(0.2f, comeFrames.get(3)),
					CCCallFuncND.action(this,"callBack_selector_moveTo",new Object[]{0,1f}),
					CCUtil.sharedUtil().spriteAnimate(0.2f, comeFrames.get(4)),
					CCCallFuncND.action(this,"callBack_selector_moveTo",new Object[]{0,-1f}),
					CCUtil.sharedUtil().spriteAnimate(0.2f, comeFrames.get(3)),
					CCCallFuncND.action(this,"callBack_selector_moveTo",new Object[]{0,1f}),
					CCUtil.sharedUtil().spriteAnimate(0.2f, comeFrames.get(2)),
					CCUtil.sharedUtil().spriteAnimate(0.2f, comeFrames.get(1)),
					CCUtil.sharedUtil().spriteAnimate(0.2f, comeFrames.get(0))
					)));
			// Fires one tag-2 callback after existTime seconds and passes existTime itself. With
			// existTime at 3, the countdown reaches 0 and the enemy leaves.
			zombie.runAction(CCSequence.actions(CCDelayTime.action(existTime),CCCallFuncND.action(this,"callBack_selector_moveTo",new Object[]{2,existTime})));
		}
	}
	
	
	
	@Override
	public void callBack_selector_moveTo(Object obj) {
		try {
			// obj is the Object[] given to CCCallFuncND. Element 0 is the tag, and element 1, when
			// present, is a Float.
			Object[] data = (Object[]) obj;
			int tag = (Integer) data[0];
			switch (tag) {
			/*移动到停留点*/
			case 1:
				// Ends the descent before starting the hover loop, the hover timer and the attack
				// polling.
				zombie.stopAllActions();
				runSuspensionAction();
				acceptedAttack();
				break;
			/*停留点行为*/
			case 2:
				float dealy = (Float) data[1];
				existTime -= dealy;
				if (existTime <= 0) {
					// Clears the hover loop and the attack polling, and removes any red hit tint,
					// before the return trip.
					zombie.stopAllActions();
					zombie.setColor(ccColor3B.ccWHITE);
					moveTo();
				}
				break;
			/*移动到行为结束点*/
			case -1:
				// Hides the carried flower before teardown.
				takeAwarFlower.setVisible(false);
				recycleSelf();
				break;
			/*距离执行行为*/
			case 0:
				float byPosY = (Float) data[1];
				zombie.setPosition(zombie.getPosition().x, 
						zombie.getPosition().y + byPosY);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	@Override
	public void acceptedAttack() {
		// The repeat-forever sequence holds a single callback, so callBack_selector_acceptedAttack
		// keeps firing until stopAllActions runs on the sprite.
		zombie.runAction(CCRepeatForever.action(CCSequence.actions(
				CCCallFuncND.action(this,"callBack_selector_acceptedAttack",
				zombie)
				)));
	}

	@Override
	public void callBack_selector_acceptedAttack(Object obj) {
		try {
			GameWeapon useWeapon = GameWeaponLoader.sharedLoader().getUseWeapon();
			if (useWeapon != null) {
				// Only the WDP weapon fires here. Any other attack id, or no selected weapon, does
				// nothing.
				switch (useWeapon.getBean().getWeaponBean().getAttackId()) {
				case GameWeaponLoader.WEAPON_ID_WDP:
					useWeapon.weaponFire_WDP(this);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	@Override
	public void acceptedWeapon_WDP(CCSprite bullet,Object...objs) {
		// Tag 1 tints the sprite red and consumes the bullet at once. Tag 2 restores white and
		// applies the damage 0.09 s later.
		zombie.runAction(CCSequence.actions(CCCallFuncND.action(this,"callBack_selector_Weapon_WDP",new Object[]{1,bullet}),
				CCDelayTime.action(0.09f),
				CCCallFuncND.action(this,"callBack_selector_Weapon_WDP",new Object[]{2})));
	}
	
	@Override
	public void acceptedWeapon_JGP(CCSprite bullet,Object...objs) {
	}
	
	@Override
	public void acceptedWeapon_XRZC(CCSprite bullet, Object... objs) {
	}

	@Override
	public void acceptedWeapon_DMG(CCSprite bullet, Object... objs) {
		
	}

	@Override
	public void acceptedWeapon_XGTS(CCSprite bullet, Object... objs) {
		
	}
	
	@Override
	public void acceptedWeapon_CGP(CCSprite bullet, Object... objs) {
		
	}
	
	
	@Override
	public void callBack_selector_Weapon_WDP(Object obj) {
		GameWeapon useWeapon = GameWeaponLoader.sharedLoader().getUseWeapon();
		try {
			Object[] data = (Object[]) obj;
			int tag = (Integer) data[0];
			switch (tag) {
			case 1:
				zombie.setColor(ccColor3B.ccRED);
				//获取子弹
				CCSprite bullet = (CCSprite) data[1];
				useWeapon.destroyBullet(bullet);
				//受到攻击音效
				useWeapon.playEffectToBeAttacked();
				//产生爆炸特效
				useWeapon.runBombEffectAction(useWeapon.loadBombEffect(bullet));
				break;
			case 2:
				zombie.setColor(ccColor3B.ccWHITE);
				endOwnLife();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	@Override
	public void callBack_selector_Weapon_JGP(Object obj) {
		
	}
	@Override
	public void callBack_selector_Weapon_XRZC(Object obj) {

	}

	@Override
	public void callBack_selector_Weapon_DMG(Object obj) {
		
	}
	
	@Override
	public void callBack_selector_Weapon_XGTS(Object obj) {
		
	}
	@Override
	public void callBack_selector_Weapon_CGP(Object obj) {
		
	}
	
	
	@Override
	public void endOwnLife(Object...objs) {
		int finalBlood = 100;
		// minLoseBlood lies in 50..75 and maxLoaeBlood in 80..100, so loseBlood lies in 50..100.
		// For example, with min 60 and max 90 a roll of 70 leaves 30, and the next hit then takes
		// at least 50.
		float minLoseBlood = MathUtils.random(0.5f * finalBlood, 0.75f * finalBlood);
		float maxLoaeBlood = MathUtils.random(0.8f * finalBlood, 1f * finalBlood);
		float loseBlood = MathUtils.random(minLoseBlood, maxLoaeBlood);
		ownBlood -= loseBlood;
		if (ownBlood <= 0) {
			executiveToKillSelf();
		}
	}
	
	@Override
	protected void executiveToKillSelf() {
		// Stops the hover, polling and timer actions so that no climb-out overlaps the death
		// sequence.
		zombie.setColor(ccColor3B.ccWHITE);
		zombie.stopAllActions();
		runDeadAction();
	}
	
	private void runDeadAction(){
		// Shows dead frames 0 and 1, hides the sprite through callBack_selector_endOwnLife with
		// visible set to false, then plays frames 2 to 5 on the hidden sprite. Recycling comes
		// after 0.6 s in all, and deadFrames needs at least six entries.
		zombie.runAction(CCSequence.actions(
				CCUtil.sharedUtil().spriteAnimate(0.1f, deadFrames.get(0)),
				CCUtil.sharedUtil().spriteAnimate(0.1f, deadFrames.get(1)),
				CCCallFuncND.action(this,"callBack_selector_endOwnLife",new Object[]{zombie,false}),
				CCUtil.sharedUtil().spriteAnimate(0.1f, deadFrames.get(2)),
				CCUtil.sharedUtil().spriteAnimate(0.1f, deadFrames.get(3)),
				CCUtil.sharedUtil().spriteAnimate(0.1f, deadFrames.get(4)),
				CCUtil.sharedUtil().spriteAnimate(0.1f, deadFrames.get(5)),
				CCCallFunc.action(this,"callBack_selector_recycleSelf")
				));
	}
	@Override
	public void callBack_selector_endOwnLife(Object obj) {
		try {
			Object[] data = (Object[]) obj;
			// Works on the sprite passed in the data array rather than on the field.
			CCSprite zombie = (CCSprite) data[0];
			boolean visible = (Boolean) data[1];
			zombie.setVisible(visible);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	
	@Override
	public CGRect getCollisionBoundingBox() {
		// Recomputes the inherited collisionBoundingBox_ from the sprite and modelFrame on every
		// call.
		CCUtil.setBoundingBox(zombie, modelFrame, collisionBoundingBox_);
		return collisionBoundingBox_;
	}

	@Override
	public int getTag() {
		return 0;
	}

	private void setZorder(){
		// Takes the flower's z order, and SHGameZombieLoader.addChild adds its own base z on top
		// of it.
		zOrder_ = takeAwarFlower.getZOrder();
	}
	
	private void setFramesToCache() {
		comeFrames = CCUtil.sharedUtil().getSpriteFrames("zombie/guardian_zombie.plist");
		deadFrames = CCUtil.sharedUtil().getSpriteFrames("zombie/specialmode_zombie_dead.plist");
		modelFrame = comeFrames.get(0);
		// Frame 5 of the come sheet is the pose for the return trip, so that plist must hold at
		// least six frames.
		backFrame = comeFrames.get(5);
	}

	private void setZombie() {
		zombie = CCSprite.sprite("point.png");
		zombie.setAnchorPoint(0.5f, 0.5f);
		// Starts at the flower's x and above the screen height by the frame height plus the flower
		// height.
		zombie.setPosition(takeAwarFlower.getPositionRefX() , 
				DeviceManager.defaultSize_.height + modelFrame.getOriginalSize_().height 
				+ takeAwarFlower.getContentSizeHeight());
		added(zombie,zOrder_);
		CCSprite liftingRope = CCSprite.sprite(zombieLoader.sharedRopeTexture());
		liftingRope.setAnchorPoint(0.5f, 0);
		// The rope is anchored at its bottom and placed at the body's centre with z -1, so it
		// extends upward behind the body.
		liftingRope.setPosition(modelFrame.getOriginalSize_().width * 0.5f 
				, modelFrame.getOriginalSize_().height * 0.5f );
		zombie.addChild(liftingRope,-1);
		from = zombie.getPosition();
		// The hover point is 1.3 flower heights above the flower's reference point.
		to = CGPoint.make(takeAwarFlower.getPositionRefX(), 
				takeAwarFlower.getPositionRefY() + takeAwarFlower.getContentSizeHeight() * 1.3f);
		/**移动长度*/
		moveDistance = calcMoveDistance(from,takeAwarFlower);
		/**基准长度*/
		defaultDistance = CGPoint.ccpDistance(from, flowerLoader.firstPoint());
		// The distance from the start to flowerLoader.firstPoint() takes 1.25 s, and other paths
		// scale from it. For example, a path 1.2 times as long takes 1.5 s, and the return uses
		// the same time.
		moveTime = (moveDistance / defaultDistance) * 1.25f;
		// Replaces the field's initial 5 s hover time.
		existTime = 3;
	}

	

	private CCNode added(CCNode child,int z) {
		return zombieLoader.addChild(child,z);
	}
	
	private void setEndPoint(){
		// If endPoint is not yet to it becomes to, otherwise it becomes from. Starting from zero,
		// the targets therefore alternate to, from, to and so on.
		endPoint.set(!CGPoint.equalToPoint(endPoint, to) ? to : from);
	}
	
	/**
	 * Uses the same formula as the to point, so for the same flower it equals ccpDistance(from,
	 * to).
	 */
	public float calcMoveDistance(CGPoint from,CCSprite flower){
		return CGPoint.ccpDistance(from, 
				CGPoint.make(flower.getPositionRefX(), 
						flower.getPositionRefY() + flower.getContentSizeHeight() * 1.3f));
	}
}
