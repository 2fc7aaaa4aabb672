/*
 * Plain data holder for one random_tasks row, filled field by field through setters with no
 * validation, so a kill target, time limit or reward is whatever the row held. The task
 * description can be set but has no getter here, while the icons, target zombie, difficulty and
 * reward are readable.
 */
package com.sydatro.game.database.bean;

/**
 * 随机任务: random_tasks 表的一行. 在 task_time 秒内消灭 kill_count 个 zombie_id 僵尸.
 */
public class RandomTaskBean {
	private int recordNo_key;
	private int difficulty;
	private String task_desc;
	private int zombie_id;
	private int kill_count;
	private int task_time;
	private int reward;
	private String icon_head;
	private String desc_icon;

	public int getRecordNo_key() { return recordNo_key; }
	public void setRecordNo_key(int recordNo_key) { this.recordNo_key = recordNo_key; }
	public int getDifficulty() { return difficulty; }
	public void setDifficulty(int difficulty) { this.difficulty = difficulty; }
	public void setTask_desc(String task_desc) { this.task_desc = task_desc; }
	public int getZombie_id() { return zombie_id; }
	public void setZombie_id(int zombie_id) { this.zombie_id = zombie_id; }
	public int getKill_count() { return kill_count; }
	public void setKill_count(int kill_count) { this.kill_count = kill_count; }
	public int getTask_time() { return task_time; }
	public void setTask_time(int task_time) { this.task_time = task_time; }
	public int getReward() { return reward; }
	public void setReward(int reward) { this.reward = reward; }
	public String getIcon_head() { return icon_head; }
	public void setIcon_head(String icon_head) { this.icon_head = icon_head; }
	public String getDesc_icon() { return desc_icon; }
	public void setDesc_icon(String desc_icon) { this.desc_icon = desc_icon; }
}
