/*
 * Keeps the single player record of the userdata table in step with a process-wide copy.
 * loadOwnUserData fills the static copy once through ownUserData. ownUserData inserts a starter
 * row when the table is empty; otherwise it reads the row and stamps a new login time. The update
 * statements have no WHERE clause, so each one rewrites every row, while findUserData reads only
 * the first row. Database failures are logged and come back as false or null instead of being
 * thrown.
 */
package com.sydatro.game.database.dao;

import android.database.Cursor;

import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.UserData;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;

import java.util.Date;

public class UserDataDao {

	/**
	 * Created on the first sharedDao call and reused after that.
	 */
	private static UserDataDao dao;
	/**
	 * Filled only by loadOwnUserData; getUserData returns null until that has run.
	 */
	public static UserData userdata;

	private UserDataDao(){
	}

	public static UserDataDao sharedDao() 
	{
		if(dao==null)
		{
			dao=new UserDataDao();
		}
		return dao;
	}

	public static void loadOwnUserData()
	{
		// Only the first successful load queries the database; later calls keep the same object
		// even if the row changes.
		if( userdata==null )
			userdata= (UserDataDao.sharedDao()).ownUserData();
	}
	public static UserData getUserData()
	{
		return userdata;
	}

	public boolean containUserData()
	{
		Cursor cursor = null;
		boolean flag = false;
		try
		{
			cursor = DBTool.getInstance().doQueryCursor("SELECT * FROM userdata;");
			// Any row at all makes this true; no column is read.
			if (cursor.moveToNext()) {
				flag = true;
			}
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}finally
		{
			// Runs even when the query threw, in which case cursor is still null.
			DBTool.getInstance().closeCursor(cursor);
		}
		return flag;
	}

	public UserData findUserData()
	{
		Cursor cursor = null;
		UserData udata = null;
		try
		{
			cursor = DBTool.getInstance().doQueryCursor("SELECT * FROM userdata;");
			if (cursor.moveToNext()) 
			{
				udata = createUserData(cursor);
			}
			// With an empty table udata is still null here; the NullPointerException is caught and
			// logged, so the method returns null.
			if (udata.getGold() == 0)
			{
				// The 200 goes to the in-memory object only; the row keeps 0 until a later update
				// writes gold back.
				udata.modifyGold(200);
			}
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}finally
		{
			DBTool.getInstance().closeCursor(cursor);
		}
		return udata;
	}

	public boolean addUserData()
	{
		boolean flag=false;
		try
		{
			// 获取插入对象的所有字段
			String sql = DBTool.getInstance().asINSERTSQL("userdata", firstLoadUserData().toSqlValues());
			// Returns doInsert's result; an exception while building the SQL leaves flag false.
			flag = DBTool.getInstance().doInsert(sql);
		}
		catch(Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
		return flag;
	}

	public boolean updateUserGold(UserData updata)
	{
		boolean flag=false;
		try
		{
			// Sets gold on every row of userdata, using whatever value the object holds now.
			flag = DBTool.getInstance().doUpdate(
					"UPDATE userdata SET gold = "
					+ updata.getGold()
							+ ";");
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
		return flag;
	}
	public boolean updateUserLoginTime(UserData updata)
	{
		boolean flag=false;
		try
		{
			// The object is stamped before the write, so it keeps the new time even if the update
			// fails.
			updata.setLogin_time(CCUtil.formatDateTime(new Date()));
			flag = DBTool.getInstance().doUpdate(
					"UPDATE userdata SET login_time = "
							+ "'" + updata.getLogin_time() + "'"
							+ ";");
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
		return flag;
	}
	
	public boolean updateUserExitTime(UserData updata)
	{
		boolean flag=false;
		try
		{
			// As with login time, the object gets the new exit time before the database does.
			updata.setExit_time(CCUtil.formatDateTime(new Date()));
			flag = DBTool.getInstance().doUpdate(
					"UPDATE userdata SET exit_time = "
							+ "'" + updata.getExit_time() + "'"
							+ ";");
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
		return flag;
	}
	public boolean updateUserCostGameTime(UserData updata)
	{
		boolean flag=false;
		try
		{
			// Folds the running total from getTotalCostGameTime into the stored field first, then
			// writes that same value.
			updata.setCost_game_time(updata.getTotalCostGameTime());
			flag = DBTool.getInstance().doUpdate(
					"UPDATE userdata SET cost_game_time = "
							+ updata.getCost_game_time()
							+ ";");
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
		return flag;
	}
	
	public boolean updateAllUserData( UserData updata )
	{
		boolean flag = false;
		try {
			// A full save also refreshes exit time and total play time on the object, so it can
			// stand in for updateUserExitTime plus updateUserCostGameTime.
			updata.setExit_time(CCUtil.formatDateTime(new Date()));
			updata.setCost_game_time(updata.getTotalCostGameTime());
			
			// The three data strings and both times go into single-quoted literals; numbers go in
			// bare.
			flag = DBTool.getInstance().doUpdate(
					"UPDATE userdata SET "
							+ "gold = " + updata.getGold()
							+ ", hold_weapons = '" + updata.getHold_weapons_data()
							+ "', hold_items = '" + updata.getHold_items_data()
							+ "', finish_achievements = '" + updata.getFinish_achievements_data()
							+ "', get_total_gold = " + updata.getGet_total_gold()
							+ ", cost_total_gold = " + updata.getCost_total_gold()
							+ ", kill_total_zombie = " + updata.getKill_total_zombie()
							+ ", get_total_card = " + updata.getGet_total_card()
							+ ", login_time = '" + updata.getLogin_time() + "'"
							+ ", exit_time = '" + updata.getExit_time() + "'"
							+ ", cost_game_time = " + updata.getCost_game_time()
							+ ", use_total_weapon_wdss = " + updata.getUse_total_weapon_wdss()
							+ ", use_total_weapon_jgp = " + updata.getUse_total_weapon_jgp()
							+ ", use_total_weapon_xrzc = " + updata.getUse_total_weapon_xrzc()
							+ ", use_total_weapon_dmg = " + updata.getUse_total_weapon_dmg()
							+ ", use_total_weapon_xgts = " + updata.getUse_total_weapon_xgts()
							+ ", use_total_weapon_cgp = " + updata.getUse_total_weapon_cgp()
							+ ";"
			);
		}catch(Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
		return flag;
	}
	
	/**
	 * On the first run this inserts firstLoadUserData's row and reads it back. On later runs it
	 * reads the row, then updates login_time, which also changes the returned object.
	 */
	public UserData ownUserData(){
		UserData user = null;
		if (!containUserData()) {
			DBTool.PRINTLN("Insert data to [userdata] is "+addUserData());
			user = findUserData();
		} else {
			user = findUserData();
			DBTool.PRINTLN("Update data to [userdata.login_time] is "+updateUserLoginTime(user));
		}
		return user;
	}
	
	/**
	 * Builds the same fields as firstLoadUserData, but with gold and get_total_gold both set to
	 * 100000000.
	 */
	private UserData debugUserData(){
		UserData user = null;
		try {
			user=new UserData();
			user.setGold(100000000);
			user.setHold_weapons(null);
			user.setHold_items(null);
			user.setFinish_achievements_data(null);
			user.setGet_total_gold(user.getGold());
			user.setCost_total_gold(0);
			user.setKill_total_zombie(0);
			user.setGet_total_card(0);
			user.setLogin_time(CCUtil.formatDateTime(new Date()));
			user.setExit_time(CCUtil.formatDateTime(new Date()));
			user.setCost_game_time(0L);
			user.setUse_total_weapon_wdss(0);
			user.setUse_total_weapon_jgp(0);
			user.setUse_total_weapon_xrzc(0);
			user.setUse_total_weapon_dmg(0);
			user.setUse_total_weapon_xgts(0);
			user.setUse_total_weapon_cgp(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * Starter record for a new player: 500 gold, get_total_gold equal to that gold, all counters
	 * zero, and login and exit both set to now.
	 */
	private UserData firstLoadUserData() {
		UserData user = null;
		try {
			user = new UserData();
			user.setGold(500);
			user.setHold_weapons(null);
			user.setHold_items(null);
			user.setFinish_achievements_data(null);
			user.setGet_total_gold(user.getGold());
			user.setCost_total_gold(0);
			user.setKill_total_zombie(0);
			user.setGet_total_card(0);
			user.setLogin_time(CCUtil.formatDateTime(new Date()));
			user.setExit_time(CCUtil.formatDateTime(new Date()));
			user.setCost_game_time(0L);
			user.setUse_total_weapon_wdss(0);
			user.setUse_total_weapon_jgp(0);
			user.setUse_total_weapon_xrzc(0);
			user.setUse_total_weapon_dmg(0);
			user.setUse_total_weapon_xgts(0);
			user.setUse_total_weapon_cgp(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Fills the object column by column. Any read error throws away the partly filled object and
	 * returns null; findUserData then reaches its gold check with null.
	 */
	public UserData createUserData(Cursor cursor)
	{
		UserData user = null;
		DBTool dbtool = DBTool.getInstance();
		try
		{
			user = new UserData();
			user.setGold(dbtool .getCursorInt(cursor, "gold"));
			user.setHold_weapons_data(dbtool .getCursorString(cursor, "hold_weapons"));
			user.setHold_items_data(dbtool .getCursorString(cursor, "hold_items"));
			user.setFinish_achievements_data(dbtool .getCursorString(cursor,
					"finish_achievements"));
			user.setGet_total_gold(dbtool .getCursorInt(cursor, "get_total_gold"));
			user.setCost_total_gold(dbtool .getCursorInt(cursor, "cost_total_gold"));
			user.setKill_total_zombie(dbtool .getCursorInt(cursor, "kill_total_zombie"));
			user.setGet_total_card(dbtool .getCursorInt(cursor, "get_total_card"));
			user.setLogin_time(dbtool .getCursorString(cursor, "login_time"));
			user.setExit_time(dbtool .getCursorString(cursor, "exit_time"));
			user.setCost_game_time(dbtool.getCursorLong(cursor, "cost_game_time"));
			user.setUse_total_weapon_wdss(dbtool .getCursorInt(cursor, "use_total_weapon_wdss"));
			user.setUse_total_weapon_jgp(dbtool .getCursorInt(cursor, "use_total_weapon_jgp"));
			user.setUse_total_weapon_xrzc(dbtool .getCursorInt(cursor, "use_total_weapon_xrzc"));
			user.setUse_total_weapon_dmg(dbtool .getCursorInt(cursor, "use_total_weapon_dmg"));
			user.setUse_total_weapon_xgts(dbtool .getCursorInt(cursor, "use_total_weapon_xgts"));
			user.setUse_total_weapon_cgp(dbtool .getCursorInt(cursor, "use_total_weapon_cgp"));
		}
		catch (Exception e)
		{
			user = null;
			CCGameLog.printStackTrace(e);
		}
		return user;
	}

}
