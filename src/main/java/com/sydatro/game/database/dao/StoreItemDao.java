/*
 * Turns rows of the store table into StoreItemBean objects, either from a copy cached at startup
 * or by querying again on each call. The single instance is built when the class loads, and its
 * constructor fills the cache in id order, so the database must be reachable by then. get4Cache
 * reads that cache by position. The other finders build SQL, walk the cursor, and close it in
 * finally. On a failure they log it and return an empty list or null.
 */
package com.sydatro.game.database.dao;

import android.database.Cursor;

import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.StoreItemBean;
import com.sydatro.game.util.CCGameLog;

import java.util.ArrayList;
import java.util.List;

public class StoreItemDao {
	
	private static StoreItemDao itemDao = new StoreItemDao();
	private List<StoreItemBean> cacheList;
	
	/**
	 * Codes stored in store.item_type; findAllWqkItemBeans selects the first two.
	 */
	public static final int ITEM_TYPE_DEFAULT = 0;
	public static final int ITEM_TYPE_WEAPON = 1;
	public static final int ITEM_TYPE_NORMAL_JBK = 3;
	public static final int ITEM_TYPE_GIFT_JBK = 4;
	public static final int ITEM_TYPE_XSJBLB = -1;
	
	/**
	 * Codes stored in store.pay_type, of the kind passed to findStoreItemListByPayType.
	 */
	public static final int ITEM_PAYTYPE_FREE = 0;
	public static final int ITEM_PAYTYPE_GOLD = 1;
	public static final int ITEM_PAYTYPE_MONEY = 2;
	public static final int SELLGOLD_ID_10029 = 10029;
	public static final int SELLGOLD_ID_10030 = 10030;
	public static final int SELLGOLD_ID_10031 = 10031;
	public static final int SELLGOLD_ID_10032 = 10032;
	
	public static final int ITEM_JBK_ID_PRICE_2 = 10021;
	public static final int ITEM_JBK_ID_PRICE_5 = 10022;
	public static final int ITEM_JBK_ID_PRICE_8 = 10023;
	public static final int ITEM_JBK_ID_PRICE_10 = 10024;
	
	private StoreItemDao(){
		cacheList = new ArrayList<StoreItemBean>();
		initCacheList();
	}
	
	public static StoreItemDao sharedDao(){
		return itemDao;
	}
	
	/**
	 * Nothing in this class refills the cache, so a later get4Cache logs an exception and returns
	 * null.
	 */
	public void cleareCache(){
		if(cacheList != null){
			cacheList.clear();
			cacheList = null;
		}
	}
	
	/**
	 * A row that fails to convert is still added as null, so each position keeps the row's place
	 * in id order. A failed query leaves the cache empty.
	 */
	private void initCacheList(){
		Cursor cursor = null;
		try{
			String sql = "select * from store order by store.[id];";
			cursor = DBTool.getInstance().doQueryCursor(sql);
			while(cursor.moveToNext()){
				StoreItemBean itemBean = createStoreItemBean(cursor);
				cacheList.add(itemBean);
			}
		}catch(Exception e){
			cacheList.clear();
			CCGameLog.printStackTrace(e);
		}finally{
			DBTool.getInstance().closeCursor(cursor);
		}
	}
	
	/**
	 * Returns null when position is outside 0..size-1, when the slot holds a null row, or when the
	 * cache was dropped.
	 */
	public StoreItemBean get4Cache(int position){
		StoreItemBean itemBean = null;
		try {
			itemBean = cacheList.get(position);
		} catch (Exception e) {
			itemBean = null;
			CCGameLog.printStackTrace(e);
		}
		return itemBean;
	}
	
	public List<StoreItemBean> findAllWqkItemBeans(){
		Cursor cursor = null;
		List<StoreItemBean> itemBeanList = null;
		try {
			// The constants give "in (0, 1)", so default and weapon items come back in id order,
			// with unreadable rows added as null.
			String sql = "select * from store where store.[item_type] in (" + ITEM_TYPE_DEFAULT + ", " + ITEM_TYPE_WEAPON + ") order by store.[id];";
			itemBeanList = new ArrayList<StoreItemBean>();
			cursor = DBTool.getInstance().doQueryCursor(sql);
			while (cursor.moveToNext()) {
				StoreItemBean itemBean = createStoreItemBean(cursor);
				itemBeanList.add(itemBean);
			}
		} catch (Exception e) {
			itemBeanList.clear();
			CCGameLog.printStackTrace(e);
		} finally {
			DBTool.getInstance().closeCursor(cursor);
		}
		return itemBeanList;
	}
	
	/**
	 * Sorts by item_type rather than by id as the cache does, and leaves out unreadable rows.
	 */
	public List<StoreItemBean> finsAllStoreItemList() {
		List<StoreItemBean> itemBeanList = null;
		Cursor cursor = null;
		try {
			itemBeanList = new ArrayList<StoreItemBean>();
			String sql = "select * from store order by store.item_type;";
			cursor = DBTool.getInstance().doQueryCursor(sql);
			while (cursor.moveToNext()) {
				StoreItemBean itemBean = createStoreItemBean(cursor);
				if (itemBean != null) {
					itemBeanList.add(itemBean);
				}
			}
		} catch (Exception e) {
			itemBeanList.clear();
			CCGameLog.printStackTrace(e);
		} finally {
			DBTool.getInstance().closeCursor(cursor);
		}
		return itemBeanList;
	}
	
	public List<StoreItemBean> findStoreItemListByPayType(int payType) {
		Cursor cursor = null;

		List<StoreItemBean> itemBeanList = null;
		try {
			itemBeanList = new ArrayList<StoreItemBean>();

			// The int is concatenated into the SQL, so 2 gives "where store.pay_type = 2".
			String sql = "select * from store where store.pay_type = " + payType + " order by store.item_type;";

			cursor = DBTool.getInstance().doQueryCursor(sql);
			while (cursor.moveToNext()) {
				StoreItemBean itemBean = createStoreItemBean(cursor);
				if (itemBean != null) {
					itemBeanList.add(itemBean);
				}
			}
		} catch (Exception e) {
			itemBeanList.clear();
			CCGameLog.printStackTrace(e);
		} finally {
			DBTool.getInstance().closeCursor(cursor);
		}
		return itemBeanList;
	}
	
	public List<StoreItemBean> findStoreItemListToWeaponCard(){
		Cursor cursor = null;
		List<StoreItemBean> list = null;
		DBTool tool = DBTool.getInstance();
		try {
			// AND binds tighter than OR, so this matches weapon items with pay_type 1 plus every
			// item_type 0 row at any pay_type. Only id and item_icon are read into each bean.
			String sql = "select store.id, store.item_icon from store where pay_type = 1 and item_type = 1 or item_type = 0 order by id;";
			cursor = DBTool.getInstance().doQueryCursor(sql);
			// The list is created only after the query returns, so if the query throws, the method
			// returns null instead of an empty list.
			list = new ArrayList<StoreItemBean>(cursor.getCount());
			
			while (cursor.moveToNext()) {
				StoreItemBean item = new StoreItemBean();
				item.setId(tool.getCursorInt(cursor, "id"));
				item.setItem_icon(tool.getCursorString(cursor, "item_icon"));
				list.add(item);
			}
		} catch (Exception e) {
			if(null != list) list.clear();
			CCGameLog.printStackTrace(e);
		} finally {
			DBTool.getInstance().closeCursor(cursor);
		}
		return list;
	}
	
	public List<StoreItemBean> findStoreItemListToZombieCard(){
		Cursor cursor = null;
		List<StoreItemBean> list = null;
		DBTool tool = DBTool.getInstance();
		try {
			// Uses the same two-column read as the weapon-card query, here for item_type 2 rows
			// with pay_type 1.
			String sql = "select store.id, store.item_icon from store where pay_type = 1 and item_type = 2 order by id;";
			cursor = DBTool.getInstance().doQueryCursor(sql);
			list = new ArrayList<StoreItemBean>(cursor.getCount());
			
			while (cursor.moveToNext()) {
				StoreItemBean item = new StoreItemBean();
				item.setId(tool.getCursorInt(cursor, "id"));
				item.setItem_icon(tool.getCursorString(cursor, "item_icon"));
				list.add(item);
			}
		} catch (Exception e) {
			if(null != list) list.clear();
			CCGameLog.printStackTrace(e);
		} finally {
			DBTool.getInstance().closeCursor(cursor);
		}
		return list;
	}
	
	public StoreItemBean findStoreItem(int id){
		StoreItemBean itemBean = null; 
		Cursor cursor = null;
		
		try {
			String sql = "select * from store where store.id = " + id + ";";

			cursor = DBTool.getInstance().doQueryCursor(sql);

			// Only the first matching row is read; no match gives null.
			if (cursor.moveToNext()) {
				itemBean = createStoreItemBean(cursor);
			}
		} catch (Exception e) {
			itemBean = null;
			CCGameLog.printStackTrace(e);
		} finally {
			DBTool.getInstance().closeCursor(cursor);
		}

		return itemBean;
	}
	
	/**
	 * Maps one row by column name, and any read error gives null. Some callers skip such nulls and
	 * others store them.
	 */
	public StoreItemBean createStoreItemBean(Cursor cursor){
		StoreItemBean _bean = null;
		DBTool mTool = DBTool.getInstance();
		try {
			_bean = new StoreItemBean();
			_bean.setRecordNo_key(mTool.getCursorInt(cursor, "recordNo_key"));
			_bean.setId(mTool.getCursorInt(cursor, "id"));
			_bean.setItem_type(mTool.getCursorInt(cursor, "item_type"));
			_bean.setPay_type(mTool.getCursorInt(cursor, "pay_type"));
			_bean.setPrice(mTool.getCursorInt(cursor, "price"));
			_bean.setGold(mTool.getCursorInt(cursor, "gold"));
			_bean.setName(mTool.getCursorString(cursor, "name"));
			_bean.setItem_icon(mTool.getCursorString(cursor, "item_icon"));
			_bean.setDesc_icon(mTool.getCursorString(cursor, "desc_icon"));
		} catch (Exception e) {
			_bean = null;
			CCGameLog.printStackTrace(e);
		}
		return _bean;
	}
	
}
