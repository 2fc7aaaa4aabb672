/*
 * Reads the userlevel table once into a map keyed by level, then answers experience, reward and
 * coefficient lookups from memory. The private constructor builds the map, so the first sharedDao
 * call runs the query. clear empties the map and sets it to null. Nothing rebuilds it after that,
 * and the singleton stays the same, so later lookups throw NullPointerException. Looking up a
 * level with no row returns null from the bean getters and throws from the int and float getters.
 */
package com.sydatro.game.database.dao;

import android.database.Cursor;

import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.UserLevelBean;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.util.CCGameLog;

import java.util.HashMap;

public class UserLevelDao {

	/**
	 * Fixed top level used by maxLevelBean and getMaxLevelFullExp; a table without row 80 makes
	 * those return null or throw.
	 */
	public static final int MAX_LEVEL=80;
	private static UserLevelDao dao;
	private HashMap<Integer,UserLevelBean> cacheMap;
	
	private UserLevelDao(){
		setCacheMap();
	}

	public static UserLevelDao sharedDao()
	{
		if(dao==null)
		{
			dao=new UserLevelDao();
		}
		return dao;
	}

	private void setCacheMap(){
		cacheMap=levelCacheMap();
	}
	public void clear(){
		if(cacheMap!=null){
			cacheMap.clear();
			cacheMap=null;
		}
	}
	
	/*********************************************************
	 * 以下方法为该类提供的便利方法
	 ********************************************************/
	public UserLevelBean getLevelBean(int level){
		return cacheMap.get(level);
	}
	public UserLevelBean nextLevelBean(int level){
		// At MAX_LEVEL this asks for level 81, which is null unless the table has that row.
		return cacheMap.get(level+1);
	}
	public UserLevelBean maxLevelBean(){
		return cacheMap.get(MAX_LEVEL);
	}
	public int getCurrentFullExp(int currentLevel){
		return cacheMap.get(currentLevel).getMax_exp();
	}
	public int getNextFullExp(int currentLevel){
		return cacheMap.get(currentLevel+1).getMax_exp();
	}
	public int getMaxLevelFullExp(){
		return cacheMap.get(MAX_LEVEL).getMax_exp();
	}
	public int getRewardGold(int level){
		// Level 1 reports level 2's reward, so getRewardGold(1) and getRewardGold(2) return the
		// same value.
		if(level==1)
			return cacheMap.get(level+1).getReward_gold();
		else
			return cacheMap.get(level).getReward_gold();
	}
	public float getCoefficient(int currentLevel) {
		return cacheMap.get(currentLevel).getCoefficient();
	}
	public float getCurrentLevelCoefficient() {
		// Takes the level from the shared UserState, so this reflects whatever level that state
		// holds at call time.
		int level=UserState.sharedState().getLevel();
		return cacheMap.get(level).getCoefficient();
	}
	/*********************************************************
	 * 以上方法为该类提供的便利方法
	 ********************************************************/
	
	private HashMap<Integer,UserLevelBean> levelCacheMap()
	{
		Cursor cursor = null;
		
		HashMap<Integer,UserLevelBean> resultmap=null;
		try {
			resultmap=new HashMap<Integer,UserLevelBean>();

			cursor = DBTool.getInstance().doQueryCursor("SELECT * FROM userlevel;");
			while (cursor.moveToNext())
			{
				UserLevelBean ubean = createUserLevel(cursor);
				if (ubean != null) {
					// If two rows share a level, the later one replaces the earlier; rows that
					// failed to map are skipped.
					resultmap.put(ubean.getLevel(), ubean);
				}
			}
		} catch (Exception e) {
			// A failure during the scan empties the map, so the cache is left empty rather than
			// half filled.
			resultmap.clear();
			CCGameLog.printStackTrace(e);
		} finally {
			DBTool.getInstance().closeCursor(cursor);
		}

		return resultmap;
	}

	private UserLevelBean createUserLevel(Cursor cursor)
	{
		UserLevelBean ulevel = null;
		DBTool dbtool=DBTool.getInstance();
		try 
		{
			ulevel = new UserLevelBean();
			ulevel.setLevel(dbtool.getCursorInt(cursor, "level"));
			ulevel.setMax_exp(dbtool.getCursorInt(cursor, "max_exp"));
			ulevel.setReward_gold(dbtool.getCursorInt(cursor, "reward_gold"));
			ulevel.setCoefficient(dbtool.getCursorFloat(cursor, "coefficient"));
		}
		catch (Exception e) 
		{
			// Null tells levelCacheMap to skip this row.
			ulevel = null;
			CCGameLog.printStackTrace(e);
		}
		return ulevel;
	}
	
}
