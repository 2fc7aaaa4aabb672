/*
 * Plain holder for one weapons row plus parsing of its two packed point strings. Scalar columns
 * are set and read as-is; the position getters split weapon_complex or bullet_complex on each call
 * and build a fresh CGPoint, so each string must hold at least as many points as the highest index
 * asked for. The static point parser is package visible and is shared with ZombieDataBean for its
 * shadow offsets.
 */
package com.sydatro.game.database.bean;

import org.cocos2d.types.CGPoint;

/**
 * 武器: weapons 表的一行.
 * weapon_complex holds 7 points "x,y;..." (weapon pos, weapon anchor, sight pos, situ pos,
 * situ anchor, light pos, light anchor), bullet_complex 2 (bullet anchor, bomb effect anchor).
 */
public class WeaponBean {
	/**
	 * The key CaptureRateDao matches against capture_rate.weapon_id.
	 */
	private int attackId;
	private String name;
	private int attackType;
	private int uselevel;
	private int shotType;
	private int costMoney;
	private float cofficientA;
	private float cofficientB;
	private float energy;
	private float shootInterval;
	private float shootDistanceMax;
	private float flyTime;
	private int bullet_count;
	private String shotPlist;
	private String weapon_complex;
	private String bombEffect_plist;
	private String bullet_complex;

	public int getAttackId() { return attackId; }
	public void setAttackId(int attackId) { this.attackId = attackId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getAttackType() { return attackType; }
	public void setAttackType(int attackType) { this.attackType = attackType; }
	public int getUselevel() { return uselevel; }
	public void setUselevel(int uselevel) { this.uselevel = uselevel; }
	public int getShotType() { return shotType; }
	public void setShotType(int shotType) { this.shotType = shotType; }
	public int getCostMoney() { return costMoney; }
	public void setCostMoney(int costMoney) { this.costMoney = costMoney; }
	public float getCofficientA() { return cofficientA; }
	public void setCofficientA(float cofficientA) { this.cofficientA = cofficientA; }
	public float getCofficientB() { return cofficientB; }
	public void setCofficientB(float cofficientB) { this.cofficientB = cofficientB; }
	public float getEnergy() { return energy; }
	public void setEnergy(float energy) { this.energy = energy; }
	public float getShootInterval() { return shootInterval; }
	public void setShootInterval(float shootInterval) { this.shootInterval = shootInterval; }
	public void setShootDistanceMax(float shootDistanceMax) { this.shootDistanceMax = shootDistanceMax; }
	public float getFlyTime() { return flyTime; }
	public void setFlyTime(float flyTime) { this.flyTime = flyTime; }
	public int getBullet_count() { return bullet_count; }
	public void setBullet_count(int bullet_count) { this.bullet_count = bullet_count; }
	public String getShotPlist() { return shotPlist; }
	public void setShotPlist(String shotPlist) { this.shotPlist = shotPlist; }
	public void setWeapon_complex(String weapon_complex) { this.weapon_complex = weapon_complex; }
	public String getBombEffect_plist() { return bombEffect_plist; }
	public void setBombEffect_plist(String bombEffect_plist) { this.bombEffect_plist = bombEffect_plist; }
	public void setBullet_complex(String bullet_complex) { this.bullet_complex = bullet_complex; }

	/** The index-th "x,y" of a complex string, a new point each call. */
	static CGPoint point(String complex, int index) {
		// Example: "12,34; 5.5, 6" at index 1 yields (5.5, 6), since each number is trimmed; a
		// null string, a missing index or a non-number throws.
		String[] xy = complex.split(";")[index].split(",");
		return CGPoint.ccp(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
	}

	/**
	 * Each getter reparses its string, so a value read in a loop costs a split and two float
	 * parses per call.
	 */
	public CGPoint getWeaponPos() { return point(weapon_complex, 0); }
	public CGPoint getWeaponAnchor() { return point(weapon_complex, 1); }
	public CGPoint getSightPos() { return point(weapon_complex, 2); }
	public CGPoint getSituPos() { return point(weapon_complex, 3); }
	public CGPoint getSituAnchor() { return point(weapon_complex, 4); }
	public CGPoint getLightPos() { return point(weapon_complex, 5); }
	public CGPoint getLightAnchor() { return point(weapon_complex, 6); }
	public CGPoint getBulletAnchor() { return point(bullet_complex, 0); }
	public CGPoint getBombEffectAnchor() { return point(bullet_complex, 1); }

	/** 等级不足时为 true. */
	public boolean isLvLimit(int playerLevel) {
		// Example: uselevel 5 blocks a level 4 player and allows level 5 and above.
		return playerLevel < uselevel;
	}

	public void removeSelf() {
		// Drops the string fields only; the point getters read weapon_complex and bullet_complex,
		// so call them before this, not after.
		name = shotPlist = weapon_complex = bombEffect_plist = bullet_complex = null;
	}
}
