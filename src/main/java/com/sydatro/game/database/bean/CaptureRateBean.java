package com.sydatro.game.database.bean;

/**
 * 捕捉概率: capture_rate 表的一行 (一把武器对一种僵尸).
 * 单体武器: 概率 = expect / intrinsicValue; 群体武器用 cluster 与 weight 分配期望.
 */
public class CaptureRateBean {
	private float expect;
	private float cluster;
	private float weight;

	public float getExpect() { return expect; }
	public void setExpect(float expect) { this.expect = expect; }
	public float getCluster() { return cluster; }
	public void setCluster(float cluster) { this.cluster = cluster; }
	public float getWeight() { return weight; }
	public void setWeight(float weight) { this.weight = weight; }
}
