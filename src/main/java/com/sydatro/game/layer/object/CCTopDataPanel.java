/*
 * Builds a scrollable leaderboard panel for a dialog. Ranking JSON keyed by rank number is parsed
 * into UserTop rows and sorted by rank, then turned into one CCTopBar node per row, which a
 * CCTableView shows one per cell. updateTopListView drives the flow: updateRankListData refills
 * listTops, then updateTableView drops the old table and rebuilds uiNodes and a new table from
 * listTops. rankTag decides whether rank and score come from the gold fields or the kill fields.
 * When the current user's server id appears in the data, the shared UserState entry is updated and
 * saved as a side effect.
 */
package com.sydatro.game.layer.object;

import android.view.MotionEvent;

import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserTop;
import com.sydatro.game.dialog.CCGameTopDialog;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.util.CCGameLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2d.extensions.scroll.CCTableView;
import org.cocos2d.extensions.scroll.CCTableViewCell;
import org.cocos2d.extensions.scroll.CCTableViewDataSource;
import org.cocos2d.extensions.scroll.CCTableViewDelegate;
import org.cocos2d.extensions.scroll.util.CCTableViewUtil;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.json.JSONArray;
import org.json.JSONObject;

public class CCTopDataPanel extends CCNode {
	
	private CCDialog dialogParent_;
	/*排行榜列表数据*/
	private List<UserTop> listTops = new ArrayList<UserTop>();
	private CCTableView tableView;

	private CGSize visibleSize = CGSize.make(730 , 273);
	private CGSize cellInterval = CGSize.make(0 , 2);
	/**
	 * Each row is the 66-unit bar plus the 2-unit gap, so 68 units tall; the same size is given to
	 * every CCTopBar.
	 */
	private CGSize cellSize = CGSize.make(730 , 66 + cellInterval.height);
	
	private CGPoint tableViewPos = CGPoint.ccp(0, 0);
	/**
	 * setContainerPos copies into this instance instead of replacing it, so the object returned by
	 * getInTvContainerPos keeps tracking the latest value.
	 */
	private CGPoint containerPos = CGPoint.zero();
	
	private float slideStep;
	private int rowCount;
	private int colCount;
	
	/**
	 * Holds one bar per cell slot, built in setTableViewCells; addCellToTableView reattaches them
	 * by index, so the list must be rebuilt whenever listTops changes.
	 */
	private List<CCNode> uiNodes = new ArrayList<CCNode>();
	
	public static CCTopDataPanel ccPanel(CCDialog parent) {
		return new CCTopDataPanel(parent);
	}
	
	private CCTopDataPanel(CCDialog parent) {
		dialogParent_ = parent;
		setContentSize(CGSize.make(730 , 273));	
		setAnchorPoint(0 , 0);
		setPosition(0 , 68);
	}
	
	/**
	 * Touches are forwarded only when a table exists and accepts touches; otherwise, or if the
	 * table throws, the touch is still claimed by returning true.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			if(tableView != null && tableView.isTouchEnabled()) {
				return tableView.ccTouchesBegan(event);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return true;
	}


	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}


	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			if(tableView != null && tableView.isTouchEnabled()) {
				return tableView.ccTouchesEnded(event);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return false;
	}
	
	@Override
	public void removeSelf() {
		super.removeSelf();
		recycleSelf();
	}
	
	
	/**
	 * A JSON parse failure is logged and leaves the panel unchanged.
	 */
	public void debugCreateSelf(String data , int rankTag) {
		try {
			JSONObject jObject = new JSONObject(data);
			updateTopListView(jObject , rankTag);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Passing null makes updateRankListData leave listTops empty, so the table is built with no
	 * data rows.
	 */
	public void createSelf(int rankTag) {
		updateTopListView(null , rankTag);
	}
	
	private void recycleSelf() {
		
	}
	
	@SuppressWarnings("unchecked")
	public void updateRankListData(JSONObject jObject , int rankTag) {
		try {
			// Cleared before the null check, so null or empty input gives an empty leaderboard
			// instead of stale rows.
			listTops.clear();
			if(jObject == null || jObject.length() == 0) return;
			
			int selfRank = 0;
			Iterator jobjIt = jObject.keys();
			Integer rankNum;
			UserTop uTop;
			HashMap<Integer, UserTop> map = new HashMap<Integer, UserTop>();
			UserState uState = UserState.sharedState();
			// Each key is a rank as a string, and its array holds server id, nickname and score at
			// positions 0, 1 and 2. A non-numeric key or a short array throws and aborts the whole
			// parse, leaving listTops empty, because the list is filled only after the loop.
			while(jobjIt.hasNext()) {
				String key = (String)jobjIt.next();
				JSONArray jArray = jObject.getJSONArray(key);
				rankNum = Integer.parseInt(key);
				uTop = new UserTop();
				uTop.setServerId(jArray.getInt(0));
				uTop.setNickName(jArray.getString(1));
				if(rankTag == CCGameTopDialog.FOCUS_GOLD) {
					uTop.setgRankNum(rankNum);
					uTop.setGoldNum(jArray.getInt(2));
				}
				if(rankTag == CCGameTopDialog.FOCUS_KILL) {
					uTop.setkRankNum(rankNum);
					uTop.setKillNum(jArray.getInt(2));
				}
				// Keys such as "1" and "01" both parse to 1, so the one iterated later replaces
				// the earlier.
				map.put(rankNum, uTop);
				// A row whose server id matches the current user also updates and saves the user's
				// own record right away.
				if(uTop.getServerId() == uState.uTop.getServerId()) {
					selfRank = rankNum;
					if(rankTag == CCGameTopDialog.FOCUS_GOLD) {
						uState.uTop.setgRankNum(rankNum);
						uState.uTop.setGoldNum(jArray.getInt(2));
					}
					if(rankTag == CCGameTopDialog.FOCUS_KILL) {
						uState.uTop.setkRankNum(rankNum);
						uState.uTop.setKillNum(jArray.getInt(2));
					}
					uState.saveSelfUserTop();
				}
			}
			/*移除超过2位数的个人排名*/
			String numStr = selfRank + "";
			// A self rank with three or more digits drops the user's row: 100 gives "100", length
			// 3, so it is removed, while 99 stays. If the user is absent, selfRank stays 0 and
			// nothing is removed.
			if(numStr.length() >= 3) map.remove(selfRank);
			
			Integer[] rankNumArray = map.keySet().toArray(new Integer[0]);
			// Ascending order puts rank 1 first; the keys are unique Integers, so no ties arise.
			Arrays.sort(rankNumArray , new Comparator<Integer>() {
				public int compare(Integer num1 , Integer num2) {
					return (num1 > num2 ? 1 : (num1 < num2 ? -1 : 0));
				}
			});
			
			for(Integer rankNum_ : rankNumArray) {
				UserTop valueObj = map.get(rankNum_);
				listTops.add(valueObj);
			}

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	public void updateTopListView(JSONObject jObject , int rankTag) {
		updateRankListData(jObject , rankTag);
		updateTableView(rankTag);
	}
	
	/**
	 * colCount must be set first, since building cells and counting rows both use it, and the row
	 * count comes from uiNodes, so cells are built before it. Container y is visible height minus
	 * content height: with 4 rows, 273 - 4*68 = 1, which places the first row at the top. The
	 * slide step is two rows, 136.
	 */
	public void setTableView(CCNode parent , int z , int rankTag) {
		setColCount(1);
		setTableViewCells(rankTag);
		setRowCount(CCTableViewUtil.getTableRowCount(uiNodes.size() , getColCount()));
		setContainerPos(CGPoint.ccp(0, this.visibleSize.height - this.rowCount * this.cellSize.height));
		setSlideStep(this.cellSize.height * 2);
		
		CCTableViewDelegate delegate = getDelegate();
		CCTableViewDataSource dataSource = getDataSource();
		tableView = CCTableView.view(dataSource, this.visibleSize);
		tableView.tDelegate = delegate;
		tableView.dataSource = dataSource;
		tableView.setAnchorPoint(0 , 0);
		tableView.setPosition(tableViewPos);
		tableView.direction = 2;
		tableView.setVerticalFillOrder(1);
		tableView.getContainer().setPosition(containerPos);
		tableView.reloadData();
		/*添加到父容器*/
		parent.addChild(tableView , z);
	}
	
	/**
	 * uiNodes is cleared and the old table removed before rebuilding, so bars from earlier data
	 * are never reattached by index.
	 */
	public void updateTableView(int rankTag) {
		uiNodes.clear();
		if(tableView != null) tableView.removeSelf();
		tableView = null;
		setTableView(this , 1 , rankTag);
	}
	
	/**
	 * Must be called only after setTableView has created the table.
	 */
	public void updateInTabTableView(boolean v , CGPoint offsetPos) {
		tableView.setVisible(v);
		tableView.setContentOffset(offsetPos);
	}
	
	public CCTableView getTableView() {
		return tableView;
	}
	
	public CGPoint getInTvContainerPos() {
		return containerPos;
	}
	
	public CCTableViewDelegate getDelegate() {
		return new CCTableViewDelegate() {
			
			public void tableCellTouched(CCTableView table, CCTableViewCell cell) {
				
			}
		};
	}
	
	public CCTableViewDataSource getDataSource() {
		return new CCTableViewDataSource() {
			
			// A dequeued cell is reused when available; addCellToTableView clears it before adding
			// the bars for row idx.
			public CCTableViewCell tableCellAtIndex(CCTableView table, int idx) {
				CCTableViewCell cell = table.dequeueCell();
				if(cell == null) {
					cell = new CCTableViewCell();
				}
				
				CCTopDataPanel.this.addCellToTableView(cell, idx);
				return cell;
			}
			
			public int numberOfCellsInTableView(CCTableView table) {
				return CCTopDataPanel.this.getRowCount();
			}
			
			public CGSize cellSizeForTable(CCTableView table) {
				return CCTopDataPanel.this.cellSize;
			}
		};
	}
	
	/**
	 * Slots past the data count get a null UserTop, which yields an invisible bar that pads the
	 * last row.
	 */
	private void setTableViewCells(int rankTag) {
		try {
			int dataCount = listTops.size();
			int cellFullCount = CCTableViewUtil.converToCellFullCount(dataCount , getColCount());
			for(int cellIndex = 0; cellIndex < cellFullCount; cellIndex++) {
				boolean empty;
				if(cellIndex < dataCount) {
					empty = false;
				}else {
					empty = true;
				}

				UserTop top = empty ? null : listTops.get(cellIndex);
				CCTopBar uListBar = new CCTopBar(top , rankTag);
				uListBar.setAnchorPoint(0 , 0);
				uListBar.setPosition(0, 0);
				uiNodes.add(uListBar);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * The util derives the slice of uiNodes that belongs to row rowIdx; with one column, each row
	 * gets at most one bar. Removing children first clears what a recycled cell showed before.
	 */
	private void addCellToTableView(CCTableViewCell cell , int rowIdx) {
		int dsSize = uiNodes.size();
		
		int startIndex = CCTableViewUtil.asDataSourceStartIndexByCell(dsSize , rowIdx, getColCount());
		int cellCount = CCTableViewUtil.asDataSourceCountByCell(dsSize, rowIdx, getColCount());
		
		cell.removeAllChildren(true);
		for(int i = 0; i < cellCount; i++) {
			cell.addChild(uiNodes.get(startIndex + i));
		}		
	}
	
	public int getRowCount() {
		return rowCount;
	}
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getColCount() {
		return colCount;
	}
	public void setColCount(int colCount) {
		this.colCount = colCount;
	}

	public void setContainerPos(CGPoint containerPos) {
		this.containerPos.set(containerPos);
	}

	public float getSlideStep() {
		return slideStep;
	}
	public void setSlideStep(float slideStep) {
		this.slideStep = slideStep;
	}
	
	/**
	 * One leaderboard row. It stays invisible and empty for a null UserTop; otherwise rank label,
	 * bar sprite with score, and nickname are layered at z 1, 2 and 3.
	 */
	private class CCTopBar extends CCMenuItem {
		
		public CCTopBar(UserTop uTop , int rankTag) {
			super(null  , null);
			setVisible(uTop != null ? true : false);
			setAnchorPoint(0, 0);
			setContentSize(cellSize);
			
			if(uTop == null) return;
			setRankNumAs(uTop , rankTag , 1);
			setRankBar(uTop , rankTag , 2);
			setNickNameLabel(uTop , 3);
		}
		
		private void setRankNumAs(UserTop uTop , int rankTag , int zOrder) {
			CCLabelAtlas rankNumAs = CCLabelAtlas.label("", "UI/New_Num_x_14x17.png", 14, 17, '0');
			updateRankNum(rankNumAs , ((rankTag == CCGameTopDialog.FOCUS_GOLD) ? uTop.getgRankNum() : uTop.getkRankNum()));
			addChild(rankNumAs , zOrder);
		}
		
		/**
		 * A rank of zero or less hides the label and sets its text to "0".
		 */
		public void updateRankNum(CCLabelAtlas rankNumAs , int num) {
			if(rankNumAs == null) return;
			rankNumAs.setVisible(num > 0 ? true : false);
			rankNumAs.setAnchorPoint(0.5f, 0.5f);
			rankNumAs.setPosition(75 * 0.5f, 33);
			rankNumAs.setString(String.valueOf(num > 0 ? num : 0));
		}
		
		private void setRankBar(UserTop uTop , int rankTag , int zOrder) {
			UserState uState = UserState.sharedState();
			// The bar image depends on the tab and on whether the row is the current user: the
			// gold tab and the user's own row give "GameTop_UI_Img_JbbBar_01.png", other rows end
			// in "_02.png".
			boolean checkIdentity = uState.uTop.getServerId() == uTop.getServerId() ? true : false;
			String tagName = rankTag == CCGameTopDialog.FOCUS_GOLD ? "Jbb" : "Lsb";
			String idName = checkIdentity ? "01" : "02";
			CCSprite bar = dialogParent_.spriteByFrame("GameTop_UI_Img_" + tagName + "Bar_" + idName + ".png");
			bar.setTag(2);
			bar.setAnchorPoint(0, 0);
			bar.setPosition(80 , 0);
			addChild(bar , zOrder);
			
			CCLabelAtlas scoreAs = CCLabelAtlas.label("", "UI/New_Num_x_16x22.png", 16, 22, '0');
			// Tag 1 lets updateRankScore find this label again through getChildByTag.
			scoreAs.setTag(1);
			bar.addChild(scoreAs);
			updateRankScore(bar , ((rankTag == CCGameTopDialog.FOCUS_GOLD) ? uTop.getGoldNum() : uTop.getKillNum()));
		}
		
		
		public void updateRankScore(CCSprite bar , int score) {
			// Returns silently if the bar has no tag-1 child; scores of zero or less are shown as
			// 0.
			CCLabelAtlas scoreAs = (CCLabelAtlas)bar.getChildByTag(1);
			if(scoreAs == null) return;
			scoreAs.setAnchorPoint(0, 0.5f);
			scoreAs.setPosition(351.25f , 31.25f);
			scoreAs.setString(String.valueOf(score > 0 ? score : 0));
		}
		
		private void setNickNameLabel(UserTop uTop ,  int z) {
			CCLabel nicknameLabel = CCLabel.makeLabel(" " , "" , 24 , 1);
			nicknameLabel.setString(uTop.getNickName());
			nicknameLabel.setColor(ccColor3B.ccc3(30 , 30 , 30));
			nicknameLabel.setAnchorPoint(0 , 0.5f);
			// Centred vertically on the row: a content height of 68 gives y = 34.
			nicknameLabel.setPosition(96, 0.5f * this.getContentSizeRef().height);
			addChild(nicknameLabel , z);
		}
	}
}
