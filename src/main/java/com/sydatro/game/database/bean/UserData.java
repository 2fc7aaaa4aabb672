/*
 * Mutable in-memory copy of the single userdata row. Loaded values go in through the set methods,
 * gameplay changes go through the modify methods, which add a signed delta, and toSqlValues turns
 * the state back into values for a full-row INSERT. Play time is kept apart: the first
 * cost_game_time set becomes a base, and getTotalCostGameTime adds the seconds elapsed since
 * login_time to it.
 */
package com.sydatro.game.database.bean;

import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;

/**
 * 玩家数据: userdata 表的唯一一行.
 */
public class UserData {
	private int gold;
	private String hold_weapons;
	private String hold_items;
	private String finish_achievements;
	private int get_total_gold;
	private int cost_total_gold;
	private int kill_total_zombie;
	private int get_total_card;
	private String login_time;
	private String exit_time;
	/* 累计游戏时间(秒) */
	private long cost_game_time;
	/* cost_game_time as first set (when loaded), the base for getTotalCostGameTime */
	private long base_cost_game_time = -1;
	private int use_total_weapon_wdss;
	private int use_total_weapon_jgp;
	private int use_total_weapon_xrzc;
	private int use_total_weapon_dmg;
	private int use_total_weapon_xgts;
	private int use_total_weapon_cgp;

	public int getGold() { return gold; }
	public void setGold(int gold) { this.gold = gold; }
	/**
	 * Deltas are signed: with 100 gold, modifyGold(-30) leaves 70; no clamping is applied here or
	 * in the other modify methods.
	 */
	public void modifyGold(int gold) { this.gold += gold; }

	/**
	 * The weapon, item and achievement strings are stored and returned exactly as given; the _data
	 * setters and the plain setters write the same field.
	 */
	public String getHold_weapons_data() { return hold_weapons; }
	public void setHold_weapons_data(String data) { hold_weapons = data; }
	public void setHold_weapons(String data) { hold_weapons = data; }

	public String getHold_items_data() { return hold_items; }
	public void setHold_items_data(String data) { hold_items = data; }
	public void setHold_items(String data) { hold_items = data; }

	public String getFinish_achievements_data() { return finish_achievements; }
	public void setFinish_achievements_data(String data) { finish_achievements = data; }

	public int getGet_total_gold() { return get_total_gold; }
	public void setGet_total_gold(int value) { get_total_gold = value; }
	public void modifyGet_total_gold(int value) { get_total_gold += value; }

	public int getCost_total_gold() { return cost_total_gold; }
	public void setCost_total_gold(int value) { cost_total_gold = value; }
	public void modifyCost_total_gold(int value) { cost_total_gold += value; }

	public int getKill_total_zombie() { return kill_total_zombie; }
	public void setKill_total_zombie(int value) { kill_total_zombie = value; }
	public void modifyKill_total_zombie(int value) { kill_total_zombie += value; }

	public int getGet_total_card() { return get_total_card; }
	public void setGet_total_card(int value) { get_total_card = value; }
	public void modifyGet_total_card(int value) { get_total_card += value; }

	public String getLogin_time() { return login_time; }
	/**
	 * Must be in the form CCUtil.parseDateTime reads; otherwise the total play time falls back to
	 * the stored base alone.
	 */
	public void setLogin_time(String time) { login_time = time; }

	public String getExit_time() { return exit_time; }
	public void setExit_time(String time) { exit_time = time; }

	public long getCost_game_time() { return cost_game_time; }
	/**
	 * Only the first call fixes the base. Example: loaded 3600, logged in ten minutes ago, the
	 * total is 4200; writing 4200 back here leaves the base at 3600, so five minutes later the
	 * total is 4500, not 5100.
	 */
	public void setCost_game_time(long time) {
		cost_game_time = time;
		if (base_cost_game_time < 0) base_cost_game_time = time;
	}

	/**
	 * Play time before this run plus the seconds since login_time: the DAO replaces
	 * cost_game_time with it, so calling it again does not count twice.
	 */
	public long getTotalCostGameTime() {
		// A base never set is -1 and counts as 0.
		long total = Math.max(base_cost_game_time, 0);
		try {
			// Milliseconds divide down to whole seconds; a login_time later than the clock gives a
			// negative span, floored to 0.
			total += Math.max(0, (System.currentTimeMillis() - CCUtil.parseDateTime(login_time).getTime()) / 1000);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return total;
	}

	public int getUse_total_weapon_wdss() { return use_total_weapon_wdss; }
	public void setUse_total_weapon_wdss(int value) { use_total_weapon_wdss = value; }
	public void modifyUse_total_weapon_wdss(int value) { use_total_weapon_wdss += value; }

	public int getUse_total_weapon_jgp() { return use_total_weapon_jgp; }
	public void setUse_total_weapon_jgp(int value) { use_total_weapon_jgp = value; }
	public void modifyUse_total_weapon_jgp(int value) { use_total_weapon_jgp += value; }

	public int getUse_total_weapon_xrzc() { return use_total_weapon_xrzc; }
	public void setUse_total_weapon_xrzc(int value) { use_total_weapon_xrzc = value; }
	public void modifyUse_total_weapon_xrzc(int value) { use_total_weapon_xrzc += value; }

	public int getUse_total_weapon_dmg() { return use_total_weapon_dmg; }
	public void setUse_total_weapon_dmg(int value) { use_total_weapon_dmg = value; }
	public void modifyUse_total_weapon_dmg(int value) { use_total_weapon_dmg += value; }

	public int getUse_total_weapon_xgts() { return use_total_weapon_xgts; }
	public void setUse_total_weapon_xgts(int value) { use_total_weapon_xgts = value; }
	public void modifyUse_total_weapon_xgts(int value) { use_total_weapon_xgts += value; }

	public int getUse_total_weapon_cgp() { return use_total_weapon_cgp; }
	public void setUse_total_weapon_cgp(int value) { use_total_weapon_cgp = value; }
	public void modifyUse_total_weapon_cgp(int value) { use_total_weapon_cgp += value; }

	/** 分析用的简短摘要: gold_kills_seconds. */
	public String getUserActionData() {
		// E.g. 500 gold, 12 kills and 4200 seconds give "500_12_4200"; the time part is recomputed
		// on each call.
		return gold + "_" + kill_total_zombie + "_" + getTotalCostGameTime();
	}

	/** The 17 values in the column order of userdata. */
	public String[] toSqlValues() {
		// The order must match the table's columns because asINSERTSQL writes positional VALUES;
		// numbers become text and a null string stays null, which asINSERTSQL writes as NULL.
		// cost_game_time is written as stored, not as the live total.
		return new String[] { "" + gold, hold_weapons, hold_items, finish_achievements, "" + get_total_gold,
				"" + cost_total_gold, "" + kill_total_zombie, "" + get_total_card, login_time, exit_time,
				"" + cost_game_time, "" + use_total_weapon_wdss, "" + use_total_weapon_jgp, "" + use_total_weapon_xrzc,
				"" + use_total_weapon_dmg, "" + use_total_weapon_xgts, "" + use_total_weapon_cgp };
	}
}
