/*
 * Lazily created singleton that keeps a population of CJGameZombie objects inside a rectangle.
 * createSelf binds it to a parent and adds a timer sprite; startZombiesLoader chains delayed
 * batches until maxCount is reached, and reStartZomobiesLoader polls to resume the chain once the
 * count falls to minCount. setLimitPos fixes the area, and a table of row heights cached per frame
 * height maps draw order to Y. recycleSelf stops the timers and destroys the survivors; destroyNum
 * and rewardScore accumulate through the modify methods.
 */
package com.sydatro.game.object;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.database.bean.ZombieDataBean;
import com.sydatro.game.database.dao.ZombieDao;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.DeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGPoint;

/**
 * 彩金模式的僵尸加载器：在活动区内分批创建 CJGameZombie，数量低于下限时重新加载，
 * 并统计本局击杀数量和奖励分数。
 */
public class CJGameZombieLoader {

	private static CJGameZombieLoader loader;

	private CCNode parent;
	private CCSprite actionLoader;
	private int zOrder_;

	// 活动范围
	private float startLimitPosX, endLimitPosX, startLimitPosY, endLimitPosY;

	/**
	 * Read once when the instance is built, so a change of device class takes effect only after
	 * recycleSelf(true) drops the singleton.
	 */
	private int maxCount = DeviceManager.isLowCpu ? 8 : 16;
	private int minCount = DeviceManager.isLowCpu ? 5 : 8;
	private int minCreate = 1;
	private int maxCreate = 4;
	// 垂直方向最多的行数
	private static final int MAX_ROWS = 40;

	/**
	 * actionLoading says loading is switched on; isLoading is true only while a delayed batch is
	 * pending, which keeps the poller from starting a second chain.
	 */
	private boolean actionLoading;
	private boolean isLoading;
	private int destroyNum;
	private int rewardScore;

	private ArrayList<GameBaseZombie> zombieList = new ArrayList<GameBaseZombie>();
	private List<ZombieDataBean> zombieDataBeanList;
	// 按精灵帧高度缓存的可摆放 Y 坐标（升序）
	private HashMap<Float, float[]> yPointsMap = new HashMap<Float, float[]>();

	private CJGameZombieLoader() {}

	public static CJGameZombieLoader sharedLoader() {
		if (loader == null) {
			loader = new CJGameZombieLoader();
		}
		return loader;
	}

	/** 单例跨局使用，每局开始时清空列表和统计 */
	public void createSelf(CCNode parentNode, int zOrder) {
		parent = parentNode;
		zOrder_ = zOrder;
		zombieList.clear();
		destroyNum = 0;
		rewardScore = 0;
		actionLoading = false;
		isLoading = false;
		// The sprite only hosts the timer actions; z -1 puts it behind the parent's other
		// children.
		actionLoader = CCSprite.sprite("point.png");
		parent.addChild(actionLoader, -1);
	}

	public void setLimitPos(float startX, float endX, float startY, float endY) {
		startLimitPosX = startX;
		endLimitPosX = endX;
		startLimitPosY = startY;
		endLimitPosY = endY;
		// The cached rows depend on the limits, so they are rebuilt lazily for the new area.
		yPointsMap.clear();
	}

	/** 停止加载，移除剩下的僵尸（不计入击杀）；release 为 true 时同时释放单例 */
	public void recycleSelf(boolean release) {
		stopZombiesLoader();
		for (GameBaseZombie zombie : zombieList) {
			// Each element is cast to CJGameZombie; only zombies still holding a sprite are
			// destroyed.
			if (((CJGameZombie) zombie).getZombie() != null) ((CJGameZombie) zombie).destroyZombie();
		}
		zombieList.clear();
		if (actionLoader != null) actionLoader.removeSelf();
		actionLoader = null;
		parent = null;
		if (release) loader = null;
	}

	public void startZombiesLoader() {
		actionLoading = true;
		loadZombiesDelayed();
	}

	private void loadZombiesDelayed() {
		if (actionLoader == null) return;
		isLoading = true;
		actionLoader.runAction(CCSequence.actions(
				CCDelayTime.action(MathUtils.random(0.55f, 0.95f)),
				CCCallFunc.action(this, "callBack_selector_startZombiesLoader")));
	}

	public void callBack_selector_startZombiesLoader() {
		isLoading = false;
		try {
			if (!actionLoading || zombieList.size() >= maxCount) return;
			// Batch size is 1 to 4, capped by free room: with maxCount 16 and 14 alive, a roll of
			// 4 makes 2.
			int create = Math.min(MathUtils.random(minCreate, maxCreate), maxCount - zombieList.size());
			CJGameZombie[] zombies = new CJGameZombie[create];
			for (int i = 0; i < create; i++) {
				zombies[i] = new CJGameZombie(this);
				zombies[i].createSelf();
				zombieList.add(zombies[i]);
			}
			// All zombies of the batch are created and listed before any starts moving.
			for (CJGameZombie zombie : zombies) {
				zombie.runAction();
			}
			// Chains the next batch; the chain ends once the list is full, leaving the poller to
			// resume it. An exception also ends it, with isLoading already cleared so the poller
			// can restart it.
			loadZombiesDelayed();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/** 每 0.95 秒检查一次，数量不多于下限时重新开始加载 */
	public void reStartZomobiesLoader() {
		if (actionLoader == null) return;
		actionLoader.runAction(CCRepeatForever.action(CCSequence.actions(
				CCDelayTime.action(0.95f),
				CCCallFunc.action(this, "callBack_selector_reStartZomobiesLoader"))));
	}

	public void callBack_selector_reStartZomobiesLoader() {
		// With the low-CPU minimum of 5, a drop to 5 zombies restarts loading; at 6 it waits.
		if (actionLoading && !isLoading && zombieList.size() <= minCount) {
			loadZombiesDelayed();
		}
	}

	public void stopZombiesLoader() {
		if (actionLoader != null) actionLoader.stopAllActions();
		actionLoading = false;
		isLoading = false;
	}

	public boolean isActionLoading() {
		return actionLoading;
	}

	public ArrayList<GameBaseZombie> getZombieList() {
		return zombieList;
	}

	public boolean removeZombie(GameBaseZombie zombie) {
		return zombieList.remove(zombie);
	}

	public void modifyDestroyNum(int num) {
		destroyNum += num;
	}

	public int getDestroyNum() {
		return destroyNum;
	}

	public void modifyRewardScore(int score) {
		rewardScore += score;
	}

	public int getRewardScore() {
		return rewardScore;
	}

	public CCNode getParent() {
		return parent;
	}

	public CCNode addChild(CCNode child, int z) {
		return parent.addChild(child, zOrder_ + z);
	}

	/** flipX 为 true 时面向右：先走到右边界，再回到左边界 */
	public float toGoToPosX(CCSpriteFrame frame, boolean flipX) {
		float half = frame.getOriginalSize_().width * 0.5f;
		// Example: X limits 0 to 800 and a frame 100 wide give 750 when flipX is true and 50
		// otherwise, keeping the whole sprite inside.
		return flipX ? endLimitPosX - half : startLimitPosX + half;
	}

	public float toBackPosX(CCSpriteFrame frame, boolean flipX) {
		return toGoToPosX(frame, !flipX);
	}

	/** 行号即绘制层级：层级越大位置越靠下，显示在前面 */
	public int zOrder(CCSpriteFrame frame) {
		addPoints(frame);
		// The index is a row of this frame height's table, later passed to randomPosition as
		// zOrder.
		return MathUtils.random(0, yPointsMap.get(frame.getOriginalSize_().height).length - 1);
	}

	/** 根据精灵帧高度计算活动区内可摆放的 Y 坐标（精灵中心） */
	public void addPoints(CCSpriteFrame frame) {
		float height = frame.getOriginalSize_().height;
		if (yPointsMap.containsKey(height)) return;
		float start = startLimitPosY + height * 0.5f;
		float end = Math.max(start, endLimitPosY - height * 0.5f);
		// 步长与 GameZombieLoader 相同：帧高的 1/32
		int count = Math.max(1, Math.min(MAX_ROWS, (int) ((end - start) / Math.max(1f, height / 32f)) + 1));
		float[] points = new float[count];
		for (int i = 0; i < count; i++) {
			points[i] = count == 1 ? start : start + (end - start) * i / (count - 1);
		}
		yPointsMap.put(height, points);
	}

	/** X 随机取在背对行走方向的半边活动区内，Y 取该层级对应的行 */
	public CGPoint randomPosition(CCSpriteFrame frame, int zOrder, boolean flipX) {
		addPoints(frame);
		float[] points = yPointsMap.get(frame.getOriginalSize_().height);
		float back = toBackPosX(frame, flipX);
		// x lies between the back edge and the midpoint: with the X example above and flipX true,
		// from 50 to 400.
		float x = MathUtils.random(back, (back + toGoToPosX(frame, flipX)) * 0.5f);
		// Rows ascend, so zOrder 0 takes the top row and the largest zOrder the bottom one; a
		// zOrder past the end clamps to the bottom.
		return CGPoint.make(x, points[points.length - 1 - Math.min(zOrder, points.length - 1)]);
	}

	/** 从彩金模式专属僵尸中按出现概率随机选取 */
	public ZombieDataBean randomZombieDataBean() {
		if (zombieDataBeanList == null || zombieDataBeanList.isEmpty()) {
			zombieDataBeanList = ZombieDao.sharedDao().findZombiesByType(ZombieDao.ZOMBIE_TYPE_HANDSEL);
		}
		float sum = 0;
		for (ZombieDataBean bean : zombieDataBeanList) sum += Math.max(0, bean.getZombie_appear());
		// Weighted pick: weights 0.2, 0.3 and 0.5 with a roll of 0.6 leave 0.4, then 0.1, then
		// -0.4, choosing the third.
		float weight = MathUtils.random() * sum;
		for (ZombieDataBean bean : zombieDataBeanList) {
			weight -= Math.max(0, bean.getZombie_appear());
			if (weight < 0) return bean;
		}
		// Reached when no weight brings the roll below 0, e.g. when all weights are 0, and then
		// the pick is uniform.
		return zombieDataBeanList.get(MathUtils.random(0, zombieDataBeanList.size() - 1));
	}
}
