/*
 * Abstract base for zombies that holds the collision box, the drop-gold flag and the drop
 * multiple, and declares the lifecycle, movement, attack, per-weapon hit and death hooks that
 * subclasses fill in. Hooks such as moveTo, acceptedAttack, each acceptedWeapon_ method and
 * endOwnLife pair with a callBack_selector_ method taking one Object. The drill-out, drop-out and
 * cannon-hit hooks do nothing by default, so only subclasses that use them override them.
 */
package com.sydatro.game.object;

import com.sydatro.game.database.bean.GameSceneSystem;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;

/**
 * 僵尸基类：GameZombie、CJGameZombie、SHGameZombie 共用的碰撞框、掉落设置，
 * 以及武器（FireDelegate）和动作序列按名字回调的方法。
 */
public abstract class GameBaseZombie {

	/** 碰撞框，子类用 CCUtil.setBoundingBox 写入 */
	protected CGRect collisionBoundingBox_ = CGRect.zero();
	/** 被杀时是否掉落金币 */
	protected boolean isDropGold = true;
	/** 掉落倍数，0 以下表示未指定 */
	private int dropMultiple = 1;

	public abstract void createSelf();
	public abstract void recycleSelf();
	public abstract void callBack_selector_recycleSelf();
	public abstract void runAction();
	public abstract void moveTo();
	public abstract void callBack_selector_moveTo(Object obj);
	public abstract void acceptedAttack();
	public abstract void callBack_selector_acceptedAttack(Object obj);
	protected abstract CGRect getCollisionBoundingBox();

	/**
	 * One hit method per weapon type in FireDelegate, each receiving the bullet sprite and
	 * weapon-specific extras, with its own one-argument callback below.
	 */
	public abstract void acceptedWeapon_WDP(CCSprite bullet, Object... objs);
	public abstract void acceptedWeapon_JGP(CCSprite bullet, Object... objs);
	public abstract void acceptedWeapon_XRZC(CCSprite bullet, Object... objs);
	public abstract void acceptedWeapon_DMG(CCSprite bullet, Object... objs);
	public abstract void acceptedWeapon_XGTS(CCSprite bullet, Object... objs);
	public abstract void acceptedWeapon_CGP(CCSprite bullet, Object... objs);
	public abstract void callBack_selector_Weapon_WDP(Object obj);
	public abstract void callBack_selector_Weapon_JGP(Object obj);
	public abstract void callBack_selector_Weapon_XRZC(Object obj);
	public abstract void callBack_selector_Weapon_DMG(Object obj);
	public abstract void callBack_selector_Weapon_XGTS(Object obj);
	public abstract void callBack_selector_Weapon_CGP(Object obj);

	public abstract void endOwnLife(Object... objs);
	protected abstract void executiveToKillSelf();
	public abstract void callBack_selector_endOwnLife(Object obj);
	/** 僵尸 id */
	public abstract int getTag();

	// 只有部分僵尸有的行为：钻出、掉落、被炮击
	public void drillOut() {}
	public void callBack_selector_drillOut(Object obj) {}
	public void dropOut() {}
	public void callBack_selector_dropOut(Object obj) {}
	protected void runOnAcckPPaoAction() {}

	public void setDropGold(boolean dropGold) {
		isDropGold = dropGold;
	}

	/**
	 * The default is 1; storing 0 or a negative value hands the choice to the scene multiple in
	 * getDropMultiple.
	 */
	public void setDropMultiple(int multiple) {
		dropMultiple = multiple;
	}

	/**
	 * 范围武器不带倍数时传 -1：此时按当前场景倍数掉落，击杀不会扣金币。
	 */
	public int getDropMultiple() {
		// With a stored -1 and a scene multiple of 5 this returns 5, while a stored 3 returns 3
		// whatever the scene.
		return dropMultiple > 0 ? dropMultiple : GameSceneSystem.sharedSystem().getMultiple();
	}
}
