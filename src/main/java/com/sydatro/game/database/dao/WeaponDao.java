/*
 * Reads static weapon definitions from the weapons table through DBTool and maps each row to a
 * WeaponBean. The single instance is built when the class loads. Its constructor fills an
 * in-memory map keyed by attackId from a full table read. cacheGet reads that map, while
 * findWeapon and findWeaponList query the table again on every call. clear empties the map and
 * sets the field to null.
 */
package com.sydatro.game.database.dao;

import android.database.Cursor;

import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.WeaponBean;
import com.sydatro.game.util.CCGameLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeaponDao {

	
    /**
     * Created with the class, so the cache query runs the first time WeaponDao is used, for
     * example from UserWeaponDao's bean builders.
     */
    private static WeaponDao dao = new WeaponDao();
    
    public final static int WEAPON_SINGLE_ATTACKTYPE = 1;  //单体攻击类型
    public final static int WEAPON_CLUSTER_ATTACKTYPE = 2; //群体攻击类型
    
    public final static int WEAPON_DEFAULT_SHOTTYPE = 1;        //默认发射
    public final static int WEAPON_ANCHORPOINT_SHOTTYPE = 2;  //定点发射
    
    
    /**
     * Weapon ids, compared against the attackId column.
     */
    public final static int WEAPON_ID_WDP   = 10015;
    public final static int WEAPON_ID_JGP   = 10016;
    public final static int WEAPON_ID_XRZC  = 10017;
    public final static int WEAPON_ID_DMG   = 10018;
    public final static int WEAPON_ID_XGTS  = 10019;
    public final static int WEAPON_ID_CGP   = 10020;
    
    private HashMap<Integer, WeaponBean> cacheMap;
    
    
    private WeaponDao() {
    	cacheMap = new HashMap<Integer, WeaponBean>();
    	initCacheData();
    }
	
	public static WeaponDao sharedDao() {
        return dao;
    } 
	
	public void clear(){
		if(cacheMap != null){
			cacheMap.clear();
			cacheMap = null;
		}
	}

	/////缓存武器
    private void initCacheData(){
    	Cursor cursor = null;
    	 try {
			 String sql = "select * from weapons order by weapons.[attackId];";
			 cursor = DBTool.getInstance().doQueryCursor(sql);
			 // Keyed by attackId, so a later row with the same id replaces the earlier one. A row
			 // that fails to map is left out.
			 while(cursor.moveToNext()){
				WeaponBean item = createWeapon(cursor);
				if(null != item) cacheMap.put(item.getAttackId(), item);
			 }
		} catch (Exception e) {
			// A failure part way through empties the map, so the cache holds either every mapped
			// row or none.
			cacheMap.clear();
			CCGameLog.printStackTrace(e);
		}finally{
			DBTool.getInstance().closeCursor(cursor);
		}
    }
    
    public WeaponBean cacheGet(int attackId){
    	// Null for an id that is not in the table, or after a failed load.
    	return cacheMap.get(attackId);
    }
	
    /*查找单个武器*/
    public WeaponBean findWeapon(int attackId){
    	Cursor cursor = null;
    	WeaponBean item = null;
    	try {
			// Queries the table directly instead of using the cache; null if no row matches or the
			// mapping fails.
			String sql = "SELECT * FROM  weapons WHERE attackId  = " + attackId + ";";
			cursor = DBTool.getInstance().doQueryCursor(sql);
			 if(cursor.moveToNext()){
				item = createWeapon(cursor);
			 }
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}finally{
			DBTool.getInstance().closeCursor(cursor);
		}
    	return item;
    }

    /*查找所有武器*/
    public List<WeaponBean> findWeaponList(){
    	Cursor cursor = null;
    	List<WeaponBean> weaponBeanList = null;
    	try {
			String sql = "SELECT * FROM  weapons;";
			cursor = DBTool.getInstance().doQueryCursor(sql);
			// Created only after the query succeeds. A query failure returns null, while a failure
			// while reading rows returns an empty list.
			weaponBeanList = new ArrayList<WeaponBean>();
			 while(cursor.moveToNext()){
				 WeaponBean weaponBean = createWeapon(cursor);
				 if(null != weaponBean) weaponBeanList.add(weaponBean);
			 }
		} catch (Exception e) {
			if(null != weaponBeanList) weaponBeanList.clear();
			CCGameLog.printStackTrace(e);
		}finally{
			DBTool.getInstance().closeCursor(cursor);
		}
    	return weaponBeanList;
    }
	
	/**
	 * Reads every column by name through DBTool; an exception on any column turns the whole row
	 * into null.
	 */
	private WeaponBean createWeapon(Cursor cursor){
    	DBTool tool = DBTool.getInstance();
    	WeaponBean item = null;
    	try {
    		item = new WeaponBean();
    		item.setAttackId(tool.getCursorInt(cursor, "attackId"));
    		item.setName(tool.getCursorString(cursor, "name"));
    		item.setAttackType(tool.getCursorInt(cursor, "attackType"));
    		item.setUselevel(tool.getCursorInt(cursor, "uselevel"));
    		item.setShotType(tool.getCursorInt(cursor, "shotType"));
    		item.setCostMoney(tool.getCursorInt(cursor, "costMoney"));
    		item.setCofficientA(tool.getCursorFloat(cursor, "cofficientA"));
    		item.setCofficientB(tool.getCursorFloat(cursor, "cofficientB"));
    		item.setEnergy(tool.getCursorFloat(cursor, "energy"));
    		item.setShootInterval(tool.getCursorFloat(cursor, "shootInterval"));
    		item.setShootDistanceMax(tool.getCursorFloat(cursor, "shootDistanceMax"));
    		item.setFlyTime(tool.getCursorFloat(cursor, "flyTime"));
    		item.setBullet_count(tool.getCursorInt(cursor, "bullet_count"));
    		item.setShotPlist(tool.getCursorString(cursor, "shotPlist"));
    		item.setWeapon_complex(tool.getCursorString(cursor, "weapon_complex"));
    		item.setBombEffect_plist(tool.getCursorString(cursor, "bombEffect_plist"));
    		item.setBullet_complex(tool.getCursorString(cursor, "bullet_complex"));
		} catch (Exception e) {
			item = null;
			CCGameLog.printStackTrace(e);
		}
    	return item;
	}
}
