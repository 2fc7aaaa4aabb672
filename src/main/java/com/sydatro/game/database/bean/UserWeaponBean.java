package com.sydatro.game.database.bean;

import com.sydatro.game.util.CCGameLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class UserWeaponBean.
 * 持有 WeaponBean 的复杂化.
 */
public class UserWeaponBean extends Object{

	/* 主键 . */
	private int id_key;

	/* 引用的武器ID . */
	private int quote_id;
	
	/* 持有数量 . */
	private int hold_count;
	
	/* 使用数量 . */
	private int use_count;
	
	/* 当前是否正在使用 . */
	private int now_use;
	
	/* 武器的详情 . */
	private WeaponBean weaponBean;

	/**
	 * Gets the id_key.
	 *
	 * @return the id_key
	 */
	public int getId_key() {
		return id_key;
	}

	/**
	 * Sets the id_key.
	 *
	 * @param id_key the id_key to set
	 */
	public void setId_key(int id_key) {
		this.id_key = id_key;
	}

	/**
	 * Gets the quote_id.
	 *
	 * @return the quote_id
	 */
	public int getQuote_id() {
		return quote_id;
	}

	/**
	 * Sets the quote_id.
	 *
	 * @param quote_id the quote_id to set
	 */
	public void setQuote_id(int quote_id) {
		this.quote_id = quote_id;
	}

	/**
	 * Gets the hold_count.(根据使用数量与子弹数计算，非零时为1，否则为0).
	 *
	 * @return the hold_count
	 */
	public int getHold_count() {
		int count = 0;
		try{
			// The stored hold_count field is ignored. For a positive bullet count this is 1
			// exactly when use_count is non-zero, e.g. 7 uses with 5 bullets gives 1 + 2 = 3, so
			// 1.
			if (use_count/weaponBean.getBullet_count() +
					use_count%weaponBean.getBullet_count() != 0) {
				count = 1;
			}
		}catch (Exception e){
			// A null weaponBean or a zero bullet count throws here, and the result stays 0.
			CCGameLog.printStackTrace(e);
		}
		return count;
	}

	/**
	 * Sets the hold_count.
	 *
	 * @param hold_count the hold_count to set
	 */
	public void setHold_count(int hold_count) {
		this.hold_count = hold_count;
	}	
	
	/**
	 * 根据使用数量刷新持有数量.
	 */
	public void modifyHold_count(){
		// Overwrites the field with the value derived from use_count.
		this.setHold_count(getHold_count());
	}

	/**
	 * Gets the use_count.
	 *
	 * @return the use_count
	 */
	public int getUse_count() {
		return use_count;
	}

	/**
	 * Sets the use_count.
	 *
	 * @param use_count the use_count to set
	 */
	public void setUse_count(int use_count) {
		this.use_count = use_count;
	}
	
	/**
	 * 累加使用数量.
	 * @param count
	 */
	public void modifyUse_count(int count){
		this.use_count += count;
	}

	/**
	 * Gets the now_use.
	 *
	 * @return the now_use
	 */
	public int getNow_use() {
		return now_use;
	}

	/**
	 * Sets the now_use.
	 *
	 * @param now_use the now_use to set
	 */
	public void setNow_use(int now_use) {
		this.now_use = now_use;
	}

	/**
	 * Gets the weaponBean.
	 *
	 * @return the weaponBean
	 */
	public WeaponBean getWeaponBean() {
		return weaponBean;
	}

	/**
	 * Sets the weaponBean.
	 *
	 * @param weaponBean the weaponBean to set
	 */
	public void setWeaponBean(WeaponBean weaponBean) {
		this.weaponBean = weaponBean;
	}

	/**
	 * To string[].
	 *
	 * @return the string[]
	 */
	public String[] toSqlValues() {
		List<String> sqlValues = new ArrayList<String>();
		// The id_key column gets the literal NULL, not the field. The columns that follow are
		// quote, hold, use, now_use.
		sqlValues.add("NULL");
		sqlValues.add(getQuote_id() + "");
		// This is the derived 0 or 1, not the stored field.
		sqlValues.add(getHold_count() + "");
		sqlValues.add(getUse_count() + "");
		sqlValues.add(getNow_use() + "");
		return sqlValues.toArray(new String[0]);
	}

	/**
	 * To update values.
	 *
	 * @return the string[]
	 */
	public String[] toUpdateValues() {
		// The update values exclude the key and quote id, in the order hold, use, now_use.
		List<String> sqlValues = new ArrayList<String>();
		sqlValues.add(getHold_count() + "");
		sqlValues.add(getUse_count() + "");
		sqlValues.add(getNow_use() + "");
		return sqlValues.toArray(new String[0]);
	}
	
	public void removeSelf(){
		// The held WeaponBean is cleared before the reference to it is dropped.
		if(weaponBean != null){
			weaponBean.removeSelf();
		}
		id_key = 0;
		quote_id = 0;
		hold_count = 0;
		use_count = 0;
		now_use = 0;
		weaponBean = null;
	}
}
