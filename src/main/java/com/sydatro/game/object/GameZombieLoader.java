/*
 * Keeps one shared zombie spawner that creates zombie game objects under a cocos2d parent node,
 * tracks the live ones and picks the zombie data each new one uses. onLoad must run first: it
 * stores the parent and layer z-order, adds an invisible sprite that carries the timing actions,
 * and builds the spawn X/Y grids from the play rectangle. Until then, the start and stop methods
 * return without doing anything. startLoadZombies runs a delayed callback that adds a random batch
 * and schedules itself again until maxCount is reached; startReLoadZombies checks every 0.95 s and
 * restarts that chain once the count drops to minCount. Zombie data is filtered by player level
 * into a dynamic set, and a pick is then made by missing type, appearance probability or
 * activation state.
 */
package com.sydatro.game.object;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.ZombieDataBean;
import com.sydatro.game.database.dao.ZombieDao;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.DeviceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class GameZombieLoader {
	
	/**
	 * Created on the first sharedLoader call; every later call returns this same instance.
	 */
	private static GameZombieLoader loader;
	
	// 创建截至控制器的地方
	private float startLimitPosX;//上下移动后X点坐标
	private float endLimitPosX;
	private float startLimitPosY;
	private float endLimitPosY;
	
	private CCNode parent;
	private CCSprite actionLoader;
	
	// 整个layer的ZOrder值
	private int zOrder;
	
	/*是否是低性能的CPU*/
	private int maxCount = DeviceManager.isLowCpu ? 8 : 16;
	/**
	 * The reload check restarts spawning only when the live count is at or below this value;
	 * maxCount caps the total a spawn chain fills up to.
	 */
	private int minCount = DeviceManager.isLowCpu ? 5 : 8;
	
	// 最小创建的数量
	private int minCreate = 1;
	// 最大创建的数量
	private int maxCreate = 4;
	
	/**
	 * Every zombie created by the spawn callback is added here; removeZombie, the trample skill
	 * and onDestroy take them out, and the contains and find methods read it.
	 */
	private ArrayList<GameBaseZombie> zombieList = new ArrayList<GameBaseZombie>();
	
	// 水平方向的点的坐标数
	float[] xPoints;
	// 垂直方向的点的坐标数
	Float[]  yPoints = {191f, 194.625f, 198.25f, 201.875f, 205.5f, 209.125f, 212.75f, 216.375f, 220f, 223.625f,
			227.25f, 230.875f, 234.5f, 238.125f, 241.75f, 245.375f, 249f, 252.625f, 256.25f, 
			259.875f, 263.5f, 267.125f, 270.75f, 274.375f, 278f, 281.625f, 285.25f, 288.875f, 
			292.5f, 296.125f, 299.75f, 303.375f, 307f, 310.625f, 314.25f, 317.875f, 321.5f, 
			325.125f, 328.75f, 332.375f,
			370.5f,379.734375f, 388.96875f, 398.203125f
	};
	
	/**
	 * The position of an id in this array is used as the index into zombieDataBeanList, so the
	 * list must come back from the DAO in this same order.
	 */
	private Integer[] idArray = {10001, 10002, 10003, 10004, 10005, 10006,  
			10007, 10008, 10009, 10010, 10011, 10012, 10013, 10014 };
	
	private List<Integer> idList = Arrays.asList(idArray);
	
	/**
	 * Filled from the database in the constructor; the dynamic set and all random picks read from
	 * it.
	 */
	private List<ZombieDataBean> zombieDataBeanList = new ArrayList<ZombieDataBean>();
	
	/**
	 * Only grows: updateDymicZomDataBeans adds beans and nothing in this class removes them.
	 */
	private List<ZombieDataBean> dynamicZmDataBeans = new ArrayList<ZombieDataBean>();
	
	/**
	 * Data must be loaded before the dynamic set is built, because the filter iterates
	 * zombieDataBeanList.
	 */
	private GameZombieLoader() {
		// 加载所有的僵尸数据
		loadZombieDataBeanList();
		// 整理出动态可出现的僵尸数据集
		updateDymicZomDataBeans();
	}

	public static GameZombieLoader sharedLoader() {
		if (loader == null) {
			loader = new GameZombieLoader();
		}
		
		return loader;
	}
	
	public void onLoad(CCNode parentNode, CGRect uiRect, int zOrder) {
		this.zOrder = zOrder;
		parent = parentNode;
		// 创建一个空的精灵用于Action使用
		actionLoader = CCSprite.sprite("point.png");
		// makeRect must come before addPoints, because the X grid is derived from the limits it
		// sets.
		makeRect(uiRect);
		addPoints();
		// Added at z -1 so the action carrier sits behind the other children.
		parentNode.addChild(actionLoader, -1);
	}
	
	public CCNode addChild(CCNode child, int z) {
		// Offsets children above the layer's own value, e.g. layer zOrder 10 and z 3 gives 14.
		return parent.addChild(child, zOrder + z + 1);
	}
	
	public void onDestroy() {
		
		// Only empties the list; actions running on actionLoader keep going.
		zombieList.clear();
	}
	
	
	/* 开始加载僵尸到游戏区   这里牵扯到外层的代码*/
	public void startLoadZombies() {
		if (actionLoader == null) {
			return;
		}
		// One-shot delay of 0.55 to 0.95 s; the callback schedules the next delay itself, which
		// forms the spawn chain.
		actionLoader.runAction(
				CCSequence.actions(
						CCDelayTime.action(MathUtils.random(0.55f, 0.95f)),
						CCCallFunc.action(this, "callBack_selector_startLoadZombies")
				)
		);
	}
	public void startReLoadZombies(){
		if (actionLoader == null) {
			return;
		}
		// Runs forever until stopLoadZombies; each tick only restarts the chain when few zombies
		// remain.
		actionLoader.runAction(
				CCRepeatForever.action(
					CCSequence.actions(
						CCDelayTime.action(0.95f),
						CCCallFunc.action(this, "callBack_selector_startReLoadZombies")
				)));
	}
	public void stopLoadZombies(){
		if (actionLoader == null) {
			return;
		}
		// Stops both the spawn chain and the reload loop, since both run on actionLoader.
		actionLoader.stopAllActions();
	}
	// 踩踏技能：清除所有僵尸并返回获得的分数
	public int removeZombiesByUniqueSkill_TrampleOn(){
		int addScore = 0;
		GameSceneSystem gsSystem = null;
		try {
			
			gsSystem = GameSceneSystem.sharedSystem();
			int currentMultiple = gsSystem.getMultiple();
			
			addScore = 0;
			GameZombie zombie;
			Iterator<GameBaseZombie> iter = zombieList.iterator();
			while(iter.hasNext()){
				// The cast requires every list entry to be a GameZombie; if any step throws, the
				// method returns 0 and zombies already processed stay removed.
				zombie = (GameZombie)iter.next();
				// Each zombie's score is scaled by the scene multiple, e.g. score 20 at multiple 3
				// adds 60.
				addScore += zombie.getBean().getZombie_score() * currentMultiple;
				//设置应得的抽签倍数。
				zombie.setDropGold(true);
				zombie.setDropMultiple(currentMultiple);
				zombie.executiveToKillSelf();//执行自杀。
				// Removing through the iterator lets the list shrink while it is being walked.
				iter.remove();
			}	
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			return 0;
		}

		return addScore;
	}
	
	public void callBack_selector_startLoadZombies() {
		
		// 【1】 检查目前的僵尸数量
		if (zombieList.size() < maxCount) {
			// 【2】计算要创建多少个僵尸
			int create = MathUtils.random(minCreate, maxCreate);
			
			// Trims the batch to the remaining room, e.g. maxCount 16, 14 alive and 4 rolled gives
			// 2.
			if (zombieList.size() + create > maxCount) {// 控制每次中加载的僵尸数量
				create = maxCount - zombieList.size();
			}
			GameZombie[] zombies = new GameZombie[create];
			// 【3】创建僵尸
			for (int i = 0; i < create; i++) {
				GameZombie bean = new GameZombie(this);
				bean.createSelf();
				// 【4】添加到容器
				zombieList.add(bean);
				// Zombies are created and listed first, then started together after the loop.
				zombies[i] = bean;
			}
			// 【5】运行僵尸
			startZombieAction(zombies);
			// 【6】循环加载
			startLoadZombies();
		}
	}
	//重新加载僵尸，仅当数量不多于最小数量时才开始加载
	public void callBack_selector_startReLoadZombies() {
		// 【1】 检查目前的僵尸数量
		if (zombieList.size() <= minCount) {
			// 【2】循环加载
			startLoadZombies();
		}
	}
	
	private void startZombieAction(GameZombie[] zombies) {
		for (GameZombie bean: zombies) {
			bean.runAction();
		}
	}

	public CCNode getParent() {
		
		return parent;
	}
	// 创建两条线的活动范围
	public void makeRect(CGRect uiRect) {
		
		startLimitPosX = uiRect.origin.x;
		// The stored ends are origin plus size, so both axes keep a start/end pair.
		endLimitPosX = startLimitPosX + uiRect.size.width;
		
		startLimitPosY = uiRect.origin.y;
		endLimitPosY = startLimitPosY + uiRect.size.height;
	}
	
	public void makeRect(
		float startLimitPosX, 
		float endLimitPosX, 
		float startLimitPosY,
		float endLimitPosY) {

		this.startLimitPosX = startLimitPosX;
		this.endLimitPosX = endLimitPosX;
		
		this.startLimitPosY = startLimitPosY;
		this.endLimitPosY = endLimitPosY;		
	}
	
	public void addPoints() {
		
		if (xPoints == null) {
			// Built only once: a later onLoad with a different rectangle keeps the first X grid.
			xPoints = createPointsByFrame(109, startLimitPosX, endLimitPosX);
		}
		
		// Runs only when yPoints is null; the field starts with a fixed table.
		if (yPoints == null) {
			// The set merges equal positions produced by the three frame sizes before sorting.
			Set<Float> allYPoints = new HashSet<Float>();
			
			float[] points = createYPointsByFrames(116, startLimitPosY, endLimitPosY);
			for (float f: points) {
				allYPoints.add(f);
			}
			
			points = createYPointsByFrames(188.25f, startLimitPosY, endLimitPosY);
			for (float f: points) {
				allYPoints.add(f);
			}

			points = createYPointsByFrames(295.5f, startLimitPosY, endLimitPosY);
			for (float f: points) {
				allYPoints.add(f);
			}

			// 排序
			Float[] sortedYPoints = allYPoints.toArray(new Float[0]);
			Arrays.sort(sortedYPoints);
			
			yPoints = sortedYPoints;
		}
	}
	
	public int zOrder() {
		// Returns a valid index into yPoints, which makeRandomPostionByFrame takes as its zOrder
		// to choose the Y coordinate.
		return MathUtils.random(0, yPoints.length - 1);
	}
	
	public CGPoint makeRandomPostionByFrame(CCSpriteFrame frame, int zOrder) {
		
		CGPoint point = null;
		
		// The frame argument is not used; an out-of-range index is caught and null is returned.
		try {
			point = CGPoint.make(
					startLimitPosX + xPoints[MathUtils.random(0, xPoints.length - 1)], 
					yPoints[zOrder]
			);
		}
		catch(Exception e) {}
		
		return point;
	}
	
	/**
	 * 根据精灵帧大小来创建精灵在游戏区中允许摆放的Y轴的位置。
	 * @param frameSize
	 * @param startLimitPos
	 * @param endLimitPos
	 * @return float[]
	 */
	private float[] createYPointsByFrames(
		float frameSize,
		float startLimitPos,
		float endLimitPos) {
		
		float needSize = frameSize;
		// 这里是设置每个精灵象素
		float scaleSize = needSize * 0.5f * 0.25f * 0.25f;
		// The step is frameSize/32 and positions start one full frame in from each limit, e.g.
		// frame 116 with limits 0 to 400 gives start 116, end 284, step 3.625 and 46 points from
		// 116 upward.
		float startPos = startLimitPos + needSize;
		float endPos = endLimitPos - needSize;
		
		float distance = Math.abs(startPos - endPos);
		// Truncates, so a range shorter than one step yields an empty array.
		int count = (int) (distance / scaleSize);

		float[] posArray = new float[count];
		
		for (int i = 0; i < count; i++) {
			posArray[i] = startPos + i * scaleSize;
		}

		// 返回之前先进行排序
		Arrays.sort(posArray);
		
		return posArray;
	}
	
	/**
	 * 根据精灵帧大小来创建精灵在游戏区中允许摆放的X轴的位置（相对于起始点）。
	 * @param frameSize
	 * @param startLimitPos
	 * @param endLimitPos
	 * @return float[]
	 */
	private float[] createPointsByFrame(float frameSize,
			float startLimitPos,
			float endLimitPos) {
		
		float needSize = frameSize;
		// 这里是设置每个精灵象素
		needSize *= 0.5f;
		// needSize is half the frame and the step is a quarter of that, e.g. frame 109 gives 54.5
		// and 13.625.
		float scaleSize = needSize * 0.25f; 
		
		float startPos = startLimitPos + needSize;
		float endPos = endLimitPos - needSize;
		
		float distance = endPos - startPos;
		// A rectangle narrower than the frame makes distance negative, and creating the array then
		// throws.
		float[] posArray = new float[(int) (distance / scaleSize)];
		
		// Values are offsets from startLimitPosX: with width 800 and frame 109 there are 50
		// entries, index 0 is 54.5, index 1 is 27.25 and index 49 is 681.25.
		for (int i = 0; i < posArray.length; i++) {
			// 第一个位置为半个精灵宽度，其余按步长递增
			posArray[i] = 
				i == 0 ? (i + 1) * needSize : (i + 1) * scaleSize;
		}

		return posArray;
	}
	/**
	 * 加载数据库中所有的僵尸数据
	 */
	private void loadZombieDataBeanList()
	{
		zombieDataBeanList = ZombieDao.sharedDao().findAllGameZombies();
	}
	
	public ZombieDataBean defaultZombieDataBean() {
		
		// Throws if the database returned no zombies.
		return zombieDataBeanList.get(0);
	}
	
	public ZombieDataBean getZombieDataBeanByID(int id) {
		
		// An id not in idArray gives indexOf -1, and get(-1) throws.
		return zombieDataBeanList.get(idList.indexOf(id));
	}
	
	/**
	 * 加载全部僵尸的动画数据
	 */
	public void loadZombieTextures() {
		
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		
		for (ZombieDataBean bean : zombieDataBeanList) {
			
			// Loads the move and death frame sheets for each zombie into the shared cache, so
			// animations can find their frames by name.
			cache.addSpriteFrames("zombie/"+bean.getMove_res());
			cache.addSpriteFrames("zombie/"+bean.getDead_res());
		}
		
	}
	/**
	 * 整理出动态可出现的僵尸数据集
	 */
	public synchronized void updateDymicZomDataBeans(){
		// Call again after the level rises: a bean qualifies when its appear grade is positive and
		// no higher than the level, and contains keeps duplicates out.
		int playerLevel = UserState.sharedState().getLevel();
		for (ZombieDataBean bean : zombieDataBeanList) {
			boolean checkAperGrade = bean.getAppear_grade() > 0;
			boolean passCheck = playerLevel >= bean.getAppear_grade();
			if (checkAperGrade && passCheck && !(dynamicZmDataBeans.contains(bean))) {
				// dynamicZmDataBeans添加合格的ZombieDataBean。
				dynamicZmDataBeans.add(bean);
			}		
		}
	}
	private ZombieDataBean randomInDymicZomBean(){
		ZombieDataBean targetBean = null;
		try {
			// On an empty set the random or get call throws, and the catch turns that into a null
			// result.
			int searchIdx = MathUtils.random(0, dynamicZmDataBeans.size() -1);
			targetBean = dynamicZmDataBeans.get(searchIdx);			
		} catch (Exception e) {}
		return targetBean;
	}
	/**
	 * 根据当前动态僵尸数据集，搜索可在此刻出现的僵尸数据。
	 * @return
	 */
	public ZombieDataBean searchZombieDataBean(){
		ZombieDataBean targetBean = null;
		try {
			if(!dynamicZmDataBeans.isEmpty())
			{
				int playerLevel = UserState.sharedState().getLevel();
				//如果等级过大，即进入循环 + 随机 的逻辑。
				if (playerLevel >= 5) 
				{
					// At level 5 and above, there are up to size tries: at exactly level 5 a type
					// not on screen wins first; otherwise a random bean is accepted with its
					// appear value as the probability, e.g. 0.3 gives 30%.
					for(int searchCount = dynamicZmDataBeans.size(); searchCount > 0; searchCount--)
					{
						if(playerLevel == 5)
						{
							ZombieDataBean tmpBean = findNoExistZomBean();
							if (tmpBean != null) {
								targetBean = tmpBean;
								return targetBean;
							}
						}
						ZombieDataBean tmpBean = randomInDymicZomBean();
						// A null bean makes this throw; the outer catch then logs it and the
						// method returns null.
						if(Math.random() <= tmpBean.getZombie_appear()){
							targetBean = tmpBean;
							return targetBean;
						}
						
					}		
					// 本轮未找到，重新搜索
					return searchZombieDataBean();
				}
				//直接查找一个不存在的僵尸。
				else{
					// Below level 5, a type not on screen is preferred; failing that, activated
					// games pick randomly and others use the pre-activation rule.
					targetBean = findNoExistZomBean();
					UserState uState = UserState.sharedState();
					if (targetBean == null) 
					{
						//已激活时随机选取，未激活时使用激活前的规则
						targetBean = uState.isActivateGame() ? randomInDymicZomBean() : createZombieWithBeforeActivate();	
						
					}
				}		
				
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		
		return targetBean;
	}
	public ZombieDataBean createZombieWithBeforeActivate(){
		ZombieDataBean targetBean = null;
		// Before activation, zombie 10012 is chosen whenever none of it is alive.
		if(!containsExistZom(10012))
			targetBean = getZombieDataBeanByID(10012);
		else{
			targetBean = randomInDymicZomBean();
		}
		return targetBean;
	}
	public synchronized boolean containsExistZom(int zomId){
		boolean contains = false;
		try {
			GameBaseZombie zomObj;
			Iterator<GameBaseZombie> iter = zombieList.iterator();
			while(iter.hasNext()){
				zomObj =  iter.next();
				// Tags are compared with zombie ids, the same match findNoExistZomBean uses.
				if(zomObj != null && zomObj.getTag() == zomId){
					contains = true;
					break;
				}
 			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return contains;
	}
	private ZombieDataBean findNoExistZomBean(){
		ZombieDataBean targetBean = null;
		try {					
			List<Integer> compare = new ArrayList<Integer>();
			for (GameBaseZombie geBaZom : zombieList) {
				if(geBaZom != null){
					compare.add(geBaZom.getTag());
				}
			}
			// Returns the first bean, in dynamic-set order, whose id has no live zombie.
			for (ZombieDataBean zomBean : dynamicZmDataBeans) 
				if(!compare.contains(zomBean.getZombie_id())){
					targetBean = zomBean;
					break;
				}
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);

		}
		return targetBean;
	}

	/**
	 * 在全部僵尸数据中随机选取一个僵尸数据
	 * @return ZombieDataBean
	 */
	public ZombieDataBean randomZombieDataBean() {
		ZombieDataBean bean = null;
		
		// Picks one of two branches at random: branch 0 redraws until appear is at least 1; branch
		// 1 redraws until appear is at most 1, then applies the checks below. A value of exactly 1
		// passes both.
		int makeTag = MathUtils.random(0, 1);
		
		if (makeTag == 0) {
			
			int index = MathUtils.random(0, zombieDataBeanList.size() - 1);
			
			bean = zombieDataBeanList.get(index);
			
			// 100%出现或者大于100%出现
			while(bean.getZombie_appear() < 1) {
				index = MathUtils.random(0, zombieDataBeanList.size() - 1);

				bean = zombieDataBeanList.get(index);
			}
		}
		else if(makeTag == 1) {
			int index = MathUtils.random(0, zombieDataBeanList.size() - 1);
			bean = zombieDataBeanList.get(index);
			
			while(bean.getZombie_appear() > 1) {
				index = MathUtils.random(0, zombieDataBeanList.size() - 1);
				bean = zombieDataBeanList.get(index);
			}
			
			// 类型为3的僵尸为特殊僵尸，只有倒计时结束才能出现
			if (bean.getZombie_type() == ZombieDao.ZOMBIE_TYPE_HIDEEN) {
				// Each recursive retry starts over, including a new branch choice.
				return randomZombieDataBean();
			}
			else if (Math.random() <= bean.getZombie_appear()) {
				// 如果当前已经存在该种僵尸，则重新创建
				if (containsZombie(bean.getZombie_id())) {
					return randomZombieDataBean();
				}
			}
			else {
				// 未命中出现概率，则重新创建
				return randomZombieDataBean();
			}
		}
		
		return bean;
	}
	
	public synchronized boolean containsZombie(int zombieId){
		try {
			for (int i = 0; i < zombieList.size(); i++) {
				GameBaseZombie zombieObj = zombieList.get(i);
				// A BLJS request also counts as present when an LWJS zombie is alive.
				if (zombieObj.getTag() == zombieId || (zombieId == ZombieDao.ZOMBIE_ID_BLJS && zombieObj.getTag() == ZombieDao.ZOMBIE_ID_LWJS)) {
					return true;
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		
		return false;
	}
	
	public ArrayList<GameBaseZombie> getZombieList() {
		// Returns the live list itself, so changes made by callers affect spawning counts.
		return zombieList;
	}
		
	public boolean isZombieListEmpty() {
		return zombieList.isEmpty();
	}
	
	public boolean removeZombie(GameBaseZombie zombie) {
		
		// Returns false when the zombie was not in the list.
		return zombieList.remove(zombie);
	}
}
