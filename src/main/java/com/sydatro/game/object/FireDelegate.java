/*
 * One call per weapon type: five aim at a single zombie, the CGP call receives only its bullet
 * sprite, and the cluster weapon has both a per-zombie hit and a call over a whole list of
 * zombies.
 */
package com.sydatro.game.object;

import java.util.List;

import org.cocos2d.nodes.CCSprite;

/**
 * 武器开火接口：僵尸每帧按所用武器调用对应的 weaponFire_*，由 GameWeapon 实现。
 */
public interface FireDelegate {
	void weaponFire_WDP(GameBaseZombie zombie);
	void weaponFire_JGP(GameBaseZombie zombie);
	void weaponFire_XRZC(GameBaseZombie zombie);
	void weaponFire_DMG(GameBaseZombie zombie);
	void weaponFire_XGTS(GameBaseZombie zombie);
	void weaponFire_CGP(CCSprite bullet, Object... objs);
	void acceptedWeaponFire_CLUSTER(GameBaseZombie zombie, CCSprite bullet, Object... objs);
	void weaponFire_CLUSTER(List<GameBaseZombie> zombieList, Object... objs);
}
