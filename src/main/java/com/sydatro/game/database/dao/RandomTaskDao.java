/*
 * Keeps every row of the random_tasks table in memory and hands out tasks from it at random. The
 * single instance loads the list once, through findRandomTaskList, when sharedDao first creates
 * it. randomTask, findRandomTask and indexOf all read that shared list. randomTask reshuffles the
 * list in place, so a position from indexOf holds only until the next pick.
 */
package com.sydatro.game.database.dao;

import android.database.Cursor;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.RandomTaskBean;
import com.sydatro.game.util.CCGameLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RandomTaskDao {
	
	private static RandomTaskDao dao;
	private List<RandomTaskBean> taskList;
	
	private RandomTaskDao(){
		setTaskList();
	}
	
	/**
	 * Builds the instance, and so queries the database, on the first call only.
	 */
	public static RandomTaskDao sharedDao(){
		if(dao == null){
			dao = new RandomTaskDao();
		}
		return dao;
	}
	
	public List<RandomTaskBean> getTaskList() {
		return taskList;
	}

	private void setTaskList() {
		taskList = findRandomTaskList();
	}
	
	public void clear(){
		if(taskList != null){
			taskList.clear();
			taskList = null;
		}
	}
	
	/**
	 * -1 matches no position, so the first draw is always kept.
	 */
	public RandomTaskBean randomTask(){
		return randomTask(-1);
	}
	
	/**
	 * excludedIndex is a position in the list as getTaskList returns it before this call. The list is
	 * shuffled on every call, after the pick, so the list returned by getTaskList is reordered too.
	 */
	public RandomTaskBean randomTask(int excludedIndex){
		// Both ends are included, so any index from 0 to size-1 can come out; with 5 tasks and
		// excludedIndex 2, a draw of 2 is redrawn until it lands on 0, 1, 3 or 4.
		int index = MathUtils.random(0, taskList.size() - 1);
		while(index == excludedIndex){
			index = MathUtils.random(0, taskList.size() - 1);
		}
		RandomTaskBean task = taskList.get(index);
		Collections.shuffle(taskList);
		return task;
	}
	
	/**
	 * Returns the first task with this recordNo_key, or null when none matches or the scan throws,
	 * such as after clear.
	 */
	public RandomTaskBean findRandomTask(int recordNo_key){
		try {
			RandomTaskBean randomTaskBean = null;
			for (RandomTaskBean item : taskList) {
				if (item.getRecordNo_key() == recordNo_key) {
					randomTaskBean = item;
					break;
				}
			}
			return randomTaskBean;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return null;
	}
	
	/**
	 * Gives the current position of the task sharing target's recordNo_key, or -1 when none
	 * matches or the scan throws.
	 */
	public int indexOf(RandomTaskBean target){
		int index = -1;
		try {
			for (RandomTaskBean item : taskList) {
				if (item.getRecordNo_key() == target.getRecordNo_key()) {
					index = taskList.indexOf(item);
					break;
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			index = -1;
		}
		return index;
	}
	
	/**
	 * Runs a fresh query on each call and skips rows that fail to convert. A failed query yields
	 * an empty list rather than null.
	 */
	public List<RandomTaskBean> findRandomTaskList(){
		Cursor cursor = null;
		List<RandomTaskBean> beanList = null;
		try{
			beanList = new ArrayList<RandomTaskBean>();
			String sql = "SELECT * FROM random_tasks;";
			cursor = DBTool.getInstance().doQueryCursor(sql);
			while(cursor.moveToNext()){
				RandomTaskBean item = createRandomTaskBean(cursor);
				if(item != null){
					beanList.add(item);
				}
			}
		}catch(Exception e){
			beanList.clear();
			CCGameLog.printStackTrace(e);
		}finally{
			DBTool.getInstance().closeCursor(cursor);
		}
		return beanList;
	}
	
	/**
	 * Reads the cursor's current row by column name; any read error gives null.
	 */
	private RandomTaskBean createRandomTaskBean(Cursor cursor){
		RandomTaskBean _bean = null;
		DBTool dbTool = DBTool.getInstance();
		try{
			_bean = new RandomTaskBean();
			_bean.setRecordNo_key(dbTool.getCursorInt(cursor, "recordNo_key"));
			_bean.setDifficulty(dbTool.getCursorInt(cursor, "difficulty"));
			_bean.setTask_desc(dbTool.getCursorString(cursor, "task_desc"));
			_bean.setZombie_id(dbTool.getCursorInt(cursor, "zombie_id"));
			_bean.setKill_count(dbTool.getCursorInt(cursor, "kill_count"));
			_bean.setTask_time(dbTool.getCursorInt(cursor, "task_time"));
			_bean.setReward(dbTool.getCursorInt(cursor, "reward"));
			_bean.setIcon_head(dbTool.getCursorString(cursor, "icon_head"));
			_bean.setDesc_icon(dbTool.getCursorString(cursor, "desc_icon"));
		}catch(Exception e){
			_bean = null;
			CCGameLog.printStackTrace(e);
		}
		return _bean;
	}
	
}
