/*
 * Keeps one shared set of seven flower sprites for the guardian mode, hands each new zombie a
 * target flower, moves a flower along with the zombie that lifts it, and puts it back once that
 * carrier has been hidden. Per-flower state lives in parallel structures indexed by list position:
 * the sprites, their home points, a count of zombies aiming at each, and the current carrier.
 * createSelf must run before loadFlowers each round, since loadFlowers only appends to the lists.
 */
package com.sydatro.game.object;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * 守护模式的花：一排花立在底部，SHGameZombie 从上方吊下来把花偷走。
 * 花被带到顶端后隐藏，即算被偷；偷花的僵尸中途被打死，花回到原位。
 */
public class FlowerCreater {

	private static FlowerCreater creater;

	private static final int FLOWER_COUNT = 7;

	private CCNode parent;
	private ArrayList<CCSprite> flowers = new ArrayList<CCSprite>();
	private ArrayList<CGPoint> homes = new ArrayList<CGPoint>();
	// 每朵花被多少只僵尸盯上
	private int[] targeted = new int[FLOWER_COUNT];
	// 正在把花带走的僵尸
	private CCSprite[] carriers = new CCSprite[FLOWER_COUNT];

	private FlowerCreater() {}

	public static FlowerCreater sharedCreater() {
		if (creater == null) {
			creater = new FlowerCreater();
		}
		return creater;
	}

	public void setParent(CCNode parent) {
		this.parent = parent;
	}

	/** 单例跨局使用，每局开始时重置 */
	public void createSelf() {
		flowers.clear();
		homes.clear();
		targeted = new int[FLOWER_COUNT];
		carriers = new CCSprite[FLOWER_COUNT];
	}

	public void loadFlowers() {
		for (int i = 0; i < FLOWER_COUNT; i++) {
			CCSprite flower = CCSprite.sprite("zombie/guardian_flower.png");
			flower.setAnchorPoint(0.5f, 0.5f);
			// Flowers sit in one row at y 100, with x running from 100 to 700 in steps of 100.
			flower.setPosition(100 + i * 100, 100);
			flowers.add(flower);
			homes.add(flower.getPosition());
		}
	}

	public void addFlowersTo(CCNode parent, int z) {
		for (CCSprite flower : flowers) {
			parent.addChild(flower, z);
		}
	}

	/** 给新僵尸一朵目标花：优先未被偷、未被盯上的，其次任一未被偷的；不返回 null */
	public CCSprite getFlower() {
		ArrayList<Integer> free = new ArrayList<Integer>();
		ArrayList<Integer> present = new ArrayList<Integer>();
		for (int i = 0; i < flowers.size(); i++) {
			if (!flowers.get(i).getVisible()) continue;
			present.add(i);
			if (targeted[i] == 0) free.add(i);
		}
		ArrayList<Integer> from = !free.isEmpty() ? free : present;
		// When every flower is hidden both candidate lists are empty, so any index is picked, a
		// stolen flower included.
		int index = from.isEmpty() ? MathUtils.random(0, flowers.size() - 1) : from.get(MathUtils.random(0, from.size() - 1));
		targeted[index]++;
		return flowers.get(index);
	}

	/** 僵尸回收时调用：取消盯梢；若带花的僵尸已死（精灵已隐藏），花回原位 */
	public void removeFlowerIndex(CCSprite flower) {
		int index = flowers.indexOf(flower);
		if (index < 0) return;
		if (targeted[index] > 0) targeted[index]--;
		CCSprite carrier = carriers[index];
		// The flower returns home only when its recorded carrier is hidden and the flower itself
		// is still shown; a hidden flower counts as stolen and stays where it is.
		if (carrier != null && !carrier.getVisible() && flower.getVisible()) {
			flower.stopAllActions();
			flower.setPosition(homes.get(index));
			carriers[index] = null;
		}
	}

	/** 花随僵尸一起上升：同样的时间，同样的位移 */
	public void startFlowerAction(CCSprite zombie, CCSprite flower, float time, CGPoint endPoint) {
		int index = flowers.indexOf(flower);
		if (index < 0 || !flower.getVisible()) return;
		carriers[index] = zombie;
		CGPoint from = zombie.getPosition();
		CGPoint pos = flower.getPosition();
		flower.stopAllActions();
		// The flower keeps its offset from the zombie: zombie at (300, 400), flower at (320, 100)
		// and end point (300, 480) give a target of (320, 180).
		flower.runAction(CCMoveTo.action(time, CGPoint.ccp(endPoint.x + pos.x - from.x, endPoint.y + pos.y - from.y)));
	}

	public CGPoint firstPoint() {
		return homes.isEmpty() ? CGPoint.zero() : CGPoint.make(homes.get(0).x, homes.get(0).y);
	}

	/** 还没被偷走的花的数量 */
	public int getFlowerCount() {
		int count = 0;
		for (CCSprite flower : flowers) {
			if (flower.getVisible()) count++;
		}
		return count;
	}

	public boolean isStolenAll() {
		return getFlowerCount() == 0;
	}
}
