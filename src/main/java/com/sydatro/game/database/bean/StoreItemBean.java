/*
 * Plain holder for one store row; every column has a setter, but only id, price, gold and
 * item_icon have getters, so record number, item and pay type, name and description icon are kept
 * but not read back through this class. No field is checked.
 */
package com.sydatro.game.database.bean;

/**
 * 商店商品: store 表的一行 (武器、金币卡、金币礼包).
 */
public class StoreItemBean {
	private int recordNo_key;
	private int id;
	private int item_type;
	private int pay_type;
	/* 人民币价格(元) */
	private int price;
	/* 金币礼包得到的金币 */
	private int gold;
	private String name;
	private String item_icon;
	private String desc_icon;

	public void setRecordNo_key(int recordNo_key) { this.recordNo_key = recordNo_key; }
	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public void setItem_type(int item_type) { this.item_type = item_type; }
	public void setPay_type(int pay_type) { this.pay_type = pay_type; }
	public int getPrice() { return price; }
	public void setPrice(int price) { this.price = price; }
	public int getGold() { return gold; }
	public void setGold(int gold) { this.gold = gold; }
	public void setName(String name) { this.name = name; }
	public String getItem_icon() { return item_icon; }
	public void setItem_icon(String item_icon) { this.item_icon = item_icon; }
	public void setDesc_icon(String desc_icon) { this.desc_icon = desc_icon; }
}
