/*
 * Plain holder for one userlevel row: the level number, its cumulative experience threshold, the
 * gold reward and a float coefficient, all set and read through accessors with no validation.
 */
package com.sydatro.game.database.bean;

/**
 * 等级: userlevel 表的一行. max_exp 为达到该等级所需的累计经验.
 */
public class UserLevelBean {
	private int level;
	private int max_exp;
	private int reward_gold;
	private float coefficient;

	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public int getMax_exp() { return max_exp; }
	public void setMax_exp(int max_exp) { this.max_exp = max_exp; }
	public int getReward_gold() { return reward_gold; }
	public void setReward_gold(int reward_gold) { this.reward_gold = reward_gold; }
	public float getCoefficient() { return coefficient; }
	public void setCoefficient(float coefficient) { this.coefficient = coefficient; }
}
