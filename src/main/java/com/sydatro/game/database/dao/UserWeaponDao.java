/*
 * Reads and writes the player's owned weapons in the userweapons table through DBTool. Each row
 * becomes a UserWeaponBean through the private cursor reader, which also attaches the weapon's
 * static data fetched from WeaponDao by quote_id. Lookups return null, false or an empty list when
 * a query fails, and writes return DBTool's boolean. The add path first reads the rows already
 * held for the given ids. It then turns each id into an UPDATE or an INSERT string and runs them
 * all in one DBTool batch. The now_use flag, 0 or 1, marks the weapon in use.
 */
package com.sydatro.game.database.dao;

import android.database.Cursor;

import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.util.CCGameLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserWeaponDao {
	
	/**
	 * Five weapon ids taken from WeaponDao's constants; WEAPON_ID_WDP is not among them.
	 */
	public final static int[] SET_OF_WEAPON_IDS = {WeaponDao.WEAPON_ID_JGP,WeaponDao.WEAPON_ID_XRZC,WeaponDao.WEAPON_ID_DMG,WeaponDao.WEAPON_ID_XGTS,WeaponDao.WEAPON_ID_CGP};
	
	private static UserWeaponDao dao;
	
    /**
     * Values written to the now_use column: 0 for a held weapon not in use, 1 for the weapon in
     * use.
     */
    public final static int WEAPON_NOTUSE = 0;
    public final static int WEAPON_NOWUSE = 1;
	
	private UserWeaponDao(){
		
	}
	
	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static UserWeaponDao sharedDao(){
		if(null == dao){
        	dao = new UserWeaponDao();
        }
		return dao;
	}
	
	
	
    //******************************  操作类  **********************************
	
	
	/*查找用户在使用的武器*/
    public UserWeaponBean findUsingUserWeapon(){
    	Cursor cursor = null;
    	UserWeaponBean uw = null;
    	try {
			String sql = "SELECT * FROM  userweapons WHERE now_use  = 1;";
			cursor = DBTool.getInstance().doQueryCursor(sql);
			 // Only the first matching row is mapped, so if several rows have now_use = 1 the rest
			 // are ignored; null when none match.
			 if(cursor.moveToNext()){
				uw = createUserWeapon(cursor);
			 }
		} catch (Exception e) {
			// A failed query or mapping also gives null, the same result as no match.
			uw = null;
			CCGameLog.printStackTrace(e);
		}finally{
			DBTool.getInstance().closeCursor(cursor);
		}
    	return uw;
    }
    
    /*根据武器ID查询武器条目*/
    public UserWeaponBean findUserWeaponBean(int quote_id){
       	Cursor cursor = null;
    	UserWeaponBean uw = null;
    	try {
			String sql = "select userweapons.* from userweapons where userweapons.quote_id = " + quote_id + ";";
			cursor = DBTool.getInstance().doQueryCursor(sql);
			 if(cursor.moveToNext()){
				uw = createUserWeapon(cursor);
			 }
		} catch (Exception e) {
			uw = null;
			CCGameLog.printStackTrace(e);
		}finally{
			DBTool.getInstance().closeCursor(cursor);
		}
    	return uw;
    }
	
    /*查找用户拥有的所有武器*/
    public List<UserWeaponBean> findUserWeaponList(){
       	Cursor cursor = null;
    	List<UserWeaponBean> uws = null;
    	try {
    		 // The list exists before the query runs, so any failure returns an empty list rather
    		 // than null.
    		 uws = new ArrayList<UserWeaponBean>();
    		 String sql = "select * from userweapons order by quote_id;";
    		 cursor = DBTool.getInstance().doQueryCursor(sql);
    		 while(cursor.moveToNext()){
    			 UserWeaponBean uw = createUserWeapon(cursor);
    			 // Rows the mapper fails on come back null and are skipped instead of ending the
    			 // loop.
    			 if(null != uw) uws.add(uw);
    		 }
		} catch (Exception e) {
			if(null != uws) uws.clear();
			CCGameLog.printStackTrace(e);
		}finally{
			DBTool.getInstance().closeCursor(cursor);
		}
    	return uws;
    }
    
    /*查看是否存在*/
    public boolean containUserWeapon(int quote_id){
       	Cursor cursor = null;
    	boolean contain = false;
       	try {
       		String sql = "select userweapons.quote_id from userweapons where userweapons.quote_id = " + quote_id + ";";
       		cursor = DBTool.getInstance().doQueryCursor(sql);
       		// moveToNext is true only if at least one row matched; the row's columns are never
       		// read.
       		contain = cursor.moveToNext();
		} catch (Exception e) {
			contain = false;
			CCGameLog.printStackTrace(e);
		}finally{
			DBTool.getInstance().closeCursor(cursor);
		}
		return contain;
    }
    
    /*用户增加新武器  回收时设置*/
    public boolean addUserWeapons(int...quote_ids){
    	// Adds one weapon's worth per id: hold_count 1 with bulletcount -1. Held rows gain one
    	// full load of bullets, and missing ids are inserted with hold_count 1.
    	return addUserWeapons(1,-1,quote_ids);
    }
    
    /**
     * 增加武器信息
     * hold_count  != -1  按个数加入武器
     * bulletcount  != -1 加入子弹
     * 其他， 没有拥有的  不放入数据库
     */
    public boolean addUserWeapons(int hold_count,int bulletcount,int...quote_ids){
    	Cursor cursor = null;
    	boolean doBatch = false;
    	try {
			List<String> batchs = new ArrayList<String>();
			// asSelectFields turns the ids into the list inside IN (...), so one query fetches
			// every row already held among them.
			String fileds = DBTool.getInstance().asSelectFields(quote_ids);
			String containSql = "select userweapons.* from userweapons where userweapons.quote_id in (" + fileds + ");";
			cursor = DBTool.getInstance().doQueryCursor(containSql);
			HashMap<Integer,UserWeaponBean> compareMap = new HashMap<Integer, UserWeaponBean>();
			while(cursor.moveToNext()){
				UserWeaponBean userWBean = createUserWeapon(cursor);
				if(null != userWBean) compareMap.put(userWBean.getQuote_id(), userWBean);
			}
			// hold_count wins over bulletcount. When both are -1, held rows are rewritten
			// unchanged and missing ids get no row. Example: a held weapon with bullet_count 50
			// and hold_count 2 passes 100 to modifyUse_count.
			for (int quote_id : quote_ids) {
				if(compareMap.containsKey(quote_id)){
		        	   UserWeaponBean userWeapon = compareMap.get(quote_id);
		        	   if(hold_count != -1){
		        		   userWeapon.modifyUse_count(userWeapon.getWeaponBean().getBullet_count() * hold_count);
		        	   }else if(bulletcount != -1){
		        		   userWeapon.modifyUse_count(bulletcount);
		        	   }
		        	   batchs.add(asUpdateUserWeapon(userWeapon));
				}else{
					if(hold_count != -1) { //个数
						// createUserWeapon sets the new row's use_count to bullet_count times
						// hold_count.
						UserWeaponBean userWeapon = createUserWeapon(quote_id,hold_count);
						batchs.add(asInsertUserWeapon(userWeapon));
					}else if(bulletcount != -1){//子弹个数
						UserWeaponBean userWeapon = createUWpnByBulletCount(quote_id,bulletcount);
						batchs.add(asInsertUserWeapon(userWeapon));
					}
				}
			}
			// Every collected statement goes to a single DBTool batch, even when the list is
			// empty.
			doBatch = DBTool.getInstance().doBatch(batchs);		
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			doBatch = false;
		}finally{
			DBTool.getInstance().closeCursor(cursor);
		}
    	return doBatch;
    }
    
    /*单个玩家拥有的加入*/
    public boolean addUserWeapon(UserWeaponBean uweapon){
    	boolean isSuc = false;
    	try {
    		// The INSERT is built from toSqlValues and run at once, unlike asInsertUserWeapon,
    		// which only returns the string.
    		String sql = DBTool.getInstance().asINSERTSQL("userweapons", uweapon.toSqlValues());
    	    isSuc = DBTool.getInstance().doInsert(sql);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			isSuc = false;
		}	
    	return isSuc;
    }
    
    /**
     * Builds the same INSERT as addUserWeapon but returns it for addUserWeapons' batch; null if
     * building throws.
     */
    public String asInsertUserWeapon(UserWeaponBean uweapon){
    	String sql = null;
    	try {
    		sql = DBTool.getInstance().asINSERTSQL("userweapons", uweapon.toSqlValues());
		} catch (Exception e) {
			sql = null;
			CCGameLog.printStackTrace(e);
		}	
    	return sql;
    }
    
    //将现在使用的武器改为未使用  使用改为使用
    public boolean switchUserWeaponToNowUse(int oldQuote_id,int newQuote_id){
    	boolean isSuc = false;
    	try {
			// The clear statement comes before the set statement in the same doUpdate call. So
			// when both ids are equal, the weapon ends up in use.
			String sql  = "update userweapons set now_use = '" + WEAPON_NOTUSE + "' where quote_id = '" + oldQuote_id + "';";
			String sql2  = "update userweapons set now_use = '" + WEAPON_NOWUSE + "' where quote_id = '" + newQuote_id + "';";
			isSuc = DBTool.getInstance().doUpdate(sql,sql2);
		} catch (Exception e) {
			isSuc = false;
			CCGameLog.printStackTrace(e);
		}
    	return isSuc;
    }
    
    /*修改用户武器 now_use */
    public boolean modifyUserWeaponToNowUse(int quote_id){
    	boolean isUpdate = false;
    	try {
			// No other row is cleared, so several weapons can hold now_use = 1;
			// findUsingUserWeapon then returns only the first.
			String nowUse  = "update userweapons set now_use = '" + WEAPON_NOWUSE + "' where quote_id = '" + quote_id + "';";
			isUpdate = DBTool.getInstance().doUpdate(nowUse);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			isUpdate = false;
		}
    	return isUpdate;
    }
    
    /*修改用户武器*/
    public boolean modifyUserWeapon(UserWeaponBean uweapon){
    	boolean update = false;
    	try {
    		 StringBuilder builder = new StringBuilder();
    		 builder.append("UPDATE userweapons SET hold_count = ").append(uweapon.getHold_count());
    		 builder.append(", use_count = ").append(uweapon.getUse_count());
    		 builder.append(", now_use = ").append(uweapon.getNow_use());
    		 // The row must match both id_key and quote_id, so a bean without the stored id_key
    		 // matches no row.
    		 builder.append(" WHERE id_key = ").append(uweapon.getId_key());
    		 builder.append(" AND quote_id = ").append(uweapon.getQuote_id());
    		 builder.append(";");
    		 update = DBTool.getInstance().doUpdate(builder.toString());
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			update = false;
		}
    	return update;
    }
    
    /**
     * Same UPDATE text as modifyUserWeapon, returned instead of run so addUserWeapons can batch
     * it.
     */
    public String asUpdateUserWeapon(UserWeaponBean uweapon){
    	String sql = null;
    	try {
    		 StringBuilder builder = new StringBuilder();
    		 builder.append("UPDATE userweapons SET hold_count = ").append(uweapon.getHold_count());
    		 builder.append(", use_count = ").append(uweapon.getUse_count());
    		 builder.append(", now_use = ").append(uweapon.getNow_use());
    		 builder.append(" WHERE id_key = ").append(uweapon.getId_key());
    		 builder.append(" AND quote_id = ").append(uweapon.getQuote_id());
    		 builder.append(";");
    		 sql = builder.toString();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			sql = null;
		}
    	return sql;
    }
    
    /*移除用户的武器*/
    public boolean removeUserWeapon(UserWeaponBean uweapon){
    	boolean isDel = false;
    	try {
			StringBuilder builder = new StringBuilder();
			builder.append("DELETE FROM userweapons WHERE ");
			// Matches on quote_id alone, so every row for that weapon id is deleted, whatever its
			// id_key.
			builder.append(" quote_id = ").append(uweapon.getQuote_id());
			builder.append(";");
			isDel = DBTool.getInstance().doDelete(builder.toString());
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			isDel = false;
		}
    	return isDel;
    }
    
    
    /**
     * 创建玩家拥有的武器
     */
    public UserWeaponBean createUserWeapon(int quote_id,int hold_count){
    	UserWeaponBean userWeapon = null;
        try {
        	userWeapon = new UserWeaponBean();
			userWeapon.setQuote_id(quote_id);
			userWeapon.setHold_count(hold_count);
			userWeapon.setUse_count(0);
			userWeapon.setNow_use(WEAPON_NOTUSE);
			// findWeapon queries the weapons table each time. If it returns null, the next line
			// throws and the bean comes back with use_count still 0. Example: hold_count 3 and
			// bullet_count 20 give use_count 60.
			userWeapon.setWeaponBean(WeaponDao.sharedDao().findWeapon(userWeapon.getQuote_id()));
			userWeapon.setUse_count(userWeapon.getWeaponBean().getBullet_count() * hold_count);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
        return userWeapon;
    }
    
    /**
     * 以子弹数添加武器
     */
    public UserWeaponBean createUWpnByBulletCount(int quote_id,int bulletCount){
    	UserWeaponBean userWeapon = null;
        try {
        	userWeapon = new UserWeaponBean();
			userWeapon.setQuote_id(quote_id);
			userWeapon.setUse_count(0);
			userWeapon.setNow_use(WEAPON_NOTUSE);
			userWeapon.setWeaponBean(WeaponDao.sharedDao().findWeapon(userWeapon.getQuote_id()));
			// The bullet total is stored, and the weapon data attached, before modifyHold_count is
			// called on the bean.
			userWeapon.setUse_count(bulletCount);
			userWeapon.modifyHold_count();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
        return userWeapon;
    } 
 
    
    /**
     * Reads the current cursor row column by column; any exception while reading yields null,
     * which the callers skip or return.
     */
    private UserWeaponBean createUserWeapon(Cursor cursor){
    	DBTool tool = DBTool.getInstance();
    	UserWeaponBean item = null;
    	try {
    		item = new UserWeaponBean();
    		item.setId_key(tool.getCursorInt(cursor, "id_key"));
    		item.setQuote_id(tool.getCursorInt(cursor, "quote_id"));
    		item.setHold_count(tool.getCursorInt(cursor, "hold_count"));
    		item.setUse_count(tool.getCursorInt(cursor, "use_count"));
    		item.setNow_use(tool.getCursorInt(cursor, "now_use"));
    		item.setWeaponBean(WeaponDao.sharedDao().findWeapon(item.getQuote_id()));
		} catch (Exception e) {
			item = null;
			CCGameLog.printStackTrace(e);
		}
    	return item;
    }
    
}
