/*
 * Plain holder for one zombie table row, plus per-appearance state and derived resource paths.
 * Columns are set as-is; changedMoveType is not a column but is set for each appearance. The
 * shadow offset is parsed from shadow_pos on demand through WeaponBean's point parser, and the
 * shadow, gift box and soil resources are fixed names under ZombieDao.RES_ROOTPATH, the same for
 * every zombie.
 */
package com.sydatro.game.database.bean;

import com.sydatro.game.database.dao.ZombieDao;

import org.cocos2d.types.CGPoint;

/**
 * 僵尸: zombie 表的一行. shadow_pos is "x,y;x,y": the shadow in the zombie sprite's own
 * coordinates, facing left, then flipped.
 */
public class ZombieDataBean {
	/**
	 * The key that CaptureRateDao maps capture rates by.
	 */
	private int zombie_id;
	private String zombie_name;
	private int zombie_score;
	private float intrinsicValue;
	private int zombie_type;
	private int move_type;
	private int variation_zombie_id;
	private int appear_grade;
	/**
	 * Used as a relative weight by CJGameZombieLoader.randomZombieDataBean, where a negative value
	 * counts as 0.
	 */
	private float zombie_appear;
	private float zombie_card_drop;
	private float weapon_card_drop;
	private float gift_appear;
	private float speed_time;
	/* 横穿整个屏幕的秒数 */
	private float move_time;
	private String display_res;
	private String move_res;
	private String dead_res;
	private String shadow_pos;
	/* 本次出场方式: 1 钻出, 2 从两侧走入 */
	private int changedMoveType;

	public int getZombie_id() { return zombie_id; }
	public void setZombie_id(int zombie_id) { this.zombie_id = zombie_id; }
	public void setZombie_name(String zombie_name) { this.zombie_name = zombie_name; }
	public int getZombie_score() { return zombie_score; }
	public void setZombie_score(int zombie_score) { this.zombie_score = zombie_score; }
	public float getIntrinsicValue() { return intrinsicValue; }
	public void setIntrinsicValue(float intrinsicValue) { this.intrinsicValue = intrinsicValue; }
	public int getZombie_type() { return zombie_type; }
	public void setZombie_type(int zombie_type) { this.zombie_type = zombie_type; }
	public int getMove_type() { return move_type; }
	public void setMove_type(int move_type) { this.move_type = move_type; }
	public int getVariation_zombie_id() { return variation_zombie_id; }
	public void setVariation_zombie_id(int variation_zombie_id) { this.variation_zombie_id = variation_zombie_id; }
	public int getAppear_grade() { return appear_grade; }
	public void setAppear_grade(int appear_grade) { this.appear_grade = appear_grade; }
	public float getZombie_appear() { return zombie_appear; }
	public void setZombie_appear(float zombie_appear) { this.zombie_appear = zombie_appear; }
	public void setZombie_card_drop(float zombie_card_drop) { this.zombie_card_drop = zombie_card_drop; }
	public float getWeapon_card_drop() { return weapon_card_drop; }
	public void setWeapon_card_drop(float weapon_card_drop) { this.weapon_card_drop = weapon_card_drop; }
	public float getGift_appear() { return gift_appear; }
	public void setGift_appear(float gift_appear) { this.gift_appear = gift_appear; }
	public float getSpeed_time() { return speed_time; }
	public void setSpeed_time(float speed_time) { this.speed_time = speed_time; }
	public float getMove_time() { return move_time; }
	public void setMove_time(float move_time) { this.move_time = move_time; }
	public void setDisplay_res(String display_res) { this.display_res = display_res; }
	public String getMove_res() { return move_res; }
	public void setMove_res(String move_res) { this.move_res = move_res; }
	public String getDead_res() { return dead_res; }
	public void setDead_res(String dead_res) { this.dead_res = dead_res; }
	public void setShadow_pos(String shadow_pos) { this.shadow_pos = shadow_pos; }
	public int getChangedMoveType() { return changedMoveType; }
	public void setChangedMoveType(int changedMoveType) { this.changedMoveType = changedMoveType; }

	public CGPoint getShadowPos(boolean flipX) {
		// flipX picks the second point, otherwise the first: "-20,4;20,4" gives (20,4) when
		// flipped. A null shadow_pos throws either way, and a one-point string throws when flipX
		// is true.
		return WeaponBean.point(shadow_pos, flipX ? 1 : 0);
	}

	public String getShadowResPath() {
		// Independent of the row, so every zombie shares the same shadow, gift box and soil files.
		return ZombieDao.RES_ROOTPATH + "zombie_shadow.png";
	}

	public String getGiftBoxResPath() {
		return ZombieDao.RES_ROOTPATH + "zombie_gift_box.png";
	}

	/** 钻出地面时的泥土动画 */
	public String getSoilRes() {
		return ZombieDao.RES_ROOTPATH + "zombie_soil.plist";
	}
}
