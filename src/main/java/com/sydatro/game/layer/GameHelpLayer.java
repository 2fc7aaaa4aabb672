/*
 * Builds the game's help screen: a background, a back button, two arrow buttons and a vertical
 * CCTableView whose rows each show one introduction image, served through the table data-source
 * callbacks below. The instance is a lazily created singleton, and onExitFinishCall recycles it
 * and drops the reference so the next getLayer builds a fresh one. createSelf must run
 * setTableView after the image sprites exist, since reloadData immediately asks tableCellAtIndex
 * for them. Touches go first to the back button, then to the arrows, and only otherwise to the
 * table, which is half-faded while a drag is in progress.
 */
package com.sydatro.game.layer;

import android.view.MotionEvent;

import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.ui.CCScrollViewUtil;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.GameConstant;

import java.util.List;

import org.cocos2d.extensions.scroll.CCTableView;
import org.cocos2d.extensions.scroll.CCTableViewCell;
import org.cocos2d.extensions.scroll.CCTableViewDataSource;
import org.cocos2d.extensions.scroll.CCTableViewDelegate;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGSize;

/**
 * 游戏帮助页
 *
 */
public class GameHelpLayer extends CCGameLayer implements CCTableViewDelegate, CCTableViewDataSource{
	/**
	 * Single shared instance; null until getLayer is called and again after the layer finishes
	 * exiting.
	 */
	private static GameHelpLayer layer;
	private CCSprite 	background;
	private CCSprite 	introduceNodes[];
	private CCMenuItemSprite btnBack, btnScrollUp, btnScrollDn;
	private CCTableView tableView;
	/**
	 * Scroll distance for one arrow tap, set in setTableView to a quarter of a cell's height.
	 */
	private float slideStep;
	
	private GameHelpLayer(){
	}
	
	public static GameHelpLayer getLayer(){
		if (layer == null) {
			layer = new GameHelpLayer();
		}
		
		return layer;
	}
	
	/**
	 * Returns the current instance without creating one, so it may be null.
	 */
	public static GameHelpLayer oneSelf(){
		return layer;
	}
	
	@Override
	public GameConstant.LayerTag getTargetCallTag() {
		// Falls back to the main menu when no caller was recorded, so the back button always has a
		// target.
		if (targetCallTag_ == null) {
			this.setTargetCallTag(GameConstant.LayerTag.CCNewMenuMainLayer);
		}
		return targetCallTag_;
	}
	
	public GameHelpLayer setCallerTag(GameConstant.LayerTag tag) {
		this.setTargetCallTag(tag);
		if (targetCallTag_ == null) {
			this.setTargetCallTag(GameConstant.LayerTag.CCNewMenuMainLayer);
		}
		return this;
	}

	@Override
	protected void preloadSelf() {
		addSpriteFramesByJPG("background/Bg_UI_Shared_x.plist");
		setBackground();
	}
	
	@Override
	protected void createSelf() {
		setBackground();
		setBtnBack();
		setBtnScrollBtns();
		setTableView();
	}

	@Override
	protected void recycleSelf() {
		if (background != null) {
			background.removeSelf();
		}
		if (btnBack != null) {
			btnBack.removeSelf();
		}
		// The introduction sprites are children of table cells, so they are detached separately
		// from the layer's own nodes.
		if (introduceNodes != null) {
			removeChilds(introduceNodes);
		}
		if (tableView != null) {
			tableView.removeSelf();
		}
		if (btnScrollUp != null) {
			btnScrollUp.removeSelf();
		}
		if (btnScrollDn != null) {
			btnScrollDn.removeSelf();
		}
		background = null;
		cellSize = null;
		visibleSize = null;
		introduceNodes = null;
		btnBack = null;
		tableView = null;
		btnScrollUp = null;
		btnScrollDn = null;
		rowCount = 5;
		colCount = 1;
	}

	@Override
	protected void sortChildren() {
		// Z-order: the background sits at 0, the table above it, then the back button, and the
		// arrows on top so they stay visible over scrolled content.
		addChild(tableView, 1);
		addChild(btnBack, 2);
		addChild(btnScrollUp, Integer.MAX_VALUE);
		addChild(btnScrollDn, Integer.MAX_VALUE);
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFramesByJPG("background/Bg_UI_Shared_x.plist");
		addSpriteFrames("UI/GameHelp_UI.plist");
	}
	
	@Override
	protected void onExitFinishCall() {
		if (layer != null) {
			layer.recycleSelf();
		}
		layer = null;
	}
	
	@Override
	public CGSize cellSizeForTable(CCTableView table) {
		return cellSize;
	}

	@Override
	public CCTableViewCell tableCellAtIndex(CCTableView table, int idx) {
		// Reuses a recycled cell when the table offers one; its old children are cleared in
		// addChildNodesToCell before the row's image is added.
		CCTableViewCell cell = table.dequeueCell();
		if (cell == null) cell = new CCTableViewCell();
		
		/*
		 * 处理缓存的Cell孩子节点
		 */
		addChildNodesToCell(cell, idx);
		
		return cell;
	}

	@Override
	public int numberOfCellsInTableView(CCTableView table) {
		return rowCount;
	}

	@Override
	public void tableCellTouched(CCTableView table, CCTableViewCell cell) {
	}
	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean targetMI = false;
		try {
			
			// Back button hit: table touch is turned off so the press does not also start a
			// scroll.
			targetMI = ccTouchedTargetMenuItems(event, btnBack);
			
			if (targetMI) {
				tableView.setIsTouchEnabled(false);
			} else {
				
				targetMI = ccTouchedTargetMenuItems(event, btnScrollUp, btnScrollDn);
				if (targetMI) {
					// Arrow hit: the scroll is locked so the animated slide is not disturbed by
					// this touch.
					tableView.setIsScrollLock(true);
					tableView.setIsTouchEnabled(false);
				} else {
					// A drag on the table fades it to opacity 127 (255 * 0.5) until the touch
					// ends.
					depthFade(tableView, .5f);
					tableView.setIsScrollLock(false);
					tableView.setIsTouchEnabled(true);
					
					targetMI = tableView.ccTouchesBegan(event);
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		
		return targetMI;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		boolean targetMI = false;
		try {
			
			targetMI = ccTouchedTargetMenuItems(event, btnBack);
			
			if (targetMI) {
				tableView.setIsTouchEnabled(false);
			} else {
				
				targetMI = ccTouchedTargetMenuItems(event, btnScrollUp, btnScrollDn);
				if (targetMI) {
					tableView.setIsScrollLock(true);
					tableView.setIsTouchEnabled(false);
				} else {
					// Restores full opacity (255) that ccTouchesBegan lowered for a drag.
					depthFade(tableView, 1f);
					tableView.setIsScrollLock(false);
					tableView.setIsTouchEnabled(true);
					
					targetMI = tableView.ccTouchesEnded(event);
				}
			}
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		
		return targetMI;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			// Keeps the buttons' pressed state in step with the moving finger; the result is
			// ignored and the move is passed on to the base class.
			ccTouchedTargetMenuItems(event, btnBack, btnScrollUp, btnScrollDn);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	
	/******************************************************************************************
	 * 背景
	 *****************************************************************************************/
	private void setBackground() {
		background = spriteByFrame("Bg_UI_Shared_x_Frame.jpg");
		background.setAnchorPoint(0, 0);
		background.setPosition(0,0);
		addChild(background, 0);
	}
	
	/******************************************************************************************
	 * 返回键
	 *****************************************************************************************/
	private void setBtnBack() {
		btnBack = CCMenuItemSprite.item(spriteByFrame("GameHelp_UI_Btn_Back.png"), 
				GameHelpLayer.this, "btnBack_CallBack");
		btnBack.setAnchorPoint(.5f, .5f);
		btnBack.setPosition(761, 448);
		btnBack.setAnimPressMode(true);
		btnBack.setSafePressMode(true);
		btnBack.setSafeResponseTime(1.5f);
		btnBack.setPlaySoundEffect(274);
	}
	
	public void btnBack_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			// The button and the whole layer are disabled first, so a second tap cannot start
			// another transition.
			target.setIsEnabled(false);
			setIsTouchEnabled(false);
			
			CCGameLayer layer = (CCGameLayer) getCallTagLayer();
			// Hands this screen's path label to the layer being returned to.
			layer.setUserDoCallPath(getUserDoPathName());
			ccFadeTransitionToScene(layer);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/******************************************************************************************
	 * 滑动按钮
	 *****************************************************************************************/
	private void setBtnScrollBtns() {
		String name = "GameHelp_UI_Img_Arrow.png";
		//上滑
		btnScrollUp = CCMenuItemSprite.item(spriteByFrame(name), 
				GameHelpLayer.this, "btnScrollBtn_CallBack");
		btnScrollUp.setTag(0);
		// The same arrow image is flipped 180 degrees to point up; the tag tells the shared
		// callback which way to scroll.
		btnScrollUp.setRotation(180);
		btnScrollUp.setAnchorPoint(.5f, .5f);
		btnScrollUp.setPosition(400, 432);
		btnScrollUp.setAnimPressMode(true);
		btnScrollUp.setSafePressMode(true);
		btnScrollUp.setSafeResponseTime(.5f);
		btnScrollUp.setPlaySoundEffect(274);
		
		//下滑
		btnScrollDn = CCMenuItemSprite.item(spriteByFrame(name), 
				GameHelpLayer.this, "btnScrollBtn_CallBack");
		btnScrollDn.setTag(1);
		btnScrollDn.setAnchorPoint(.5f, .5f);
		btnScrollDn.setPosition(400, 16);
		btnScrollDn.setAnimPressMode(true);
		btnScrollDn.setSafePressMode(true);
		btnScrollDn.setSafeResponseTime(.5f);
		btnScrollDn.setPlaySoundEffect(274);
	}
	
	public void btnScrollBtn_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			
			int targetTag = target.getTag();
			// Tag 0 slides toward the top, tag 1 toward the bottom, each by slideStep over 0.25
			// seconds; other tags do nothing.
			switch (targetTag) {
			case 0:
				CCScrollViewUtil.slidingToTop(tableView, slideStep, .25f);
				break;
			case 1:
				CCScrollViewUtil.slidingToBottom(tableView, slideStep, .25f);
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	public float getSlideStep() {
		return slideStep;
	}

	public void setSlideStep(float slideStep) {
		this.slideStep = slideStep;
	}

	/******************************************************************************************
	 * 滑动列表
	 *****************************************************************************************/
	private void setTableView() {
		// The sprites must exist before reloadData, which calls tableCellAtIndex for the visible
		// rows.
		setIntroduceNodes();
		// With a cell height of 461 this gives 115.25 per tap.
		setSlideStep(cellSize.height * .25f);
		tableView = CCTableView.view(this, visibleSize);
		tableView.tDelegate = this;
		tableView.dataSource = this;
		tableView.setPosition(0, 32);
		tableView.setDirection(2);
		tableView.setVerticalFillOrder(1);
		// Places the content so its top meets the visible top: 429 - 4 * 461 = -1415, and the top
		// edge then lies at -1415 + 1844 = 429.
		tableView.getContainer().setPosition(0, visibleSize.height - rowCount * cellSize.height);
		tableView.reloadData();
	}
	
	/**
	 * Shared table layout: rowCount is both the number of rows and the length of introduceNodes,
	 * which setIntroduceNodes fills for indices 0 to 3.
	 */
	int colCount = 1;
	int rowCount = 4;
	CGSize visibleSize = CGSize.make(800, 429);
	CGSize cellSize = CGSize.make(800, 461);
	
	/**
	 * 把该行对应的介绍图放入Cell
	 */
	private void addChildNodesToCell(CCTableViewCell cell, int rowIdx) {
		// With colCount 1 each row gets one image at its own index; for row 3, 3 > 4 is false so
		// the start is 3, and 4 > 4 is false so the count is 1.
		int startIndex = asStartIndexByCell(rowCount, rowIdx);
		int cellCount = asCountByCell(rowCount, rowIdx);
		
		cell.removeAllChildren(true);
		
		for (int i = 0; i < cellCount; i++) {
			cell.addChild(introduceNodes[startIndex + i]);
		}
	}
	
	private int asStartIndexByCell(int size, int rowIdx) {
		return colCount * rowIdx > size ? ((rowIdx - 1) * colCount) : (rowIdx * colCount);
	}
	private int asCountByCell(int size, int rowIdx) {
		// When the last row would pass size, the count is trimmed by the overflow; with colCount
		// 3, size 4 and row 1, 6 > 4 gives 3 - 2 = 1.
		return (rowIdx + 1) * colCount > size ? (colCount - ((rowIdx + 1) * colCount - size)) : colCount;
	}
	
	private void setIntroduceNodes() {
		introduceNodes = new CCSprite[rowCount];
		
		introduceNodes[0] = CCSprite.sprite("UI/GameHelp_UI_Img_1.png");
		introduceNodes[0].setAnchorPoint(0f, 0f);
		introduceNodes[0].setPosition(51, 32);
		
		introduceNodes[2] = CCSprite.sprite("UI/GameHelp_UI_Img_3.png");
		introduceNodes[2].setAnchorPoint(0f, 0f);
		introduceNodes[2].setPosition(46, 32);
		
		introduceNodes[3] = CCSprite.sprite("UI/GameHelp_UI_Img_4.png");
		introduceNodes[3].setAnchorPoint(0f, 0f);
		introduceNodes[3].setPosition(46, 32);
		
		introduceNodes[1] = CCSprite.sprite("UI/GameHelp_UI_Img_2.png");
		introduceNodes[1].setAnchorPoint(0f, 0f);
		introduceNodes[1].setPosition(46, 32);
	}

	/**
	 * Sets opacity to (int)(255 * t) on the node and, recursively, on every descendant that
	 * supports opacity, so images inside table cells fade with the table.
	 */
	private void depthFade( CCNode target, float t ) {
		if ( target == null ) return;
		
		if (target instanceof CCRGBAProtocol) {
			((CCRGBAProtocol)target).setOpacity((int)(255 * t));
		}
		
		List<CCNode> children = target.getChildren();
		if ( children != null ) {
			for ( CCNode child : children ) {
				
				if ( child instanceof CCRGBAProtocol ) {
					((CCRGBAProtocol)child).setOpacity((int)(255 * t));
				} 
				
				if (child.getChildren() != null && !child.getChildren().isEmpty()) {
					depthFade(child, t);
				}
			}
		}
	}

	@Override
	public String getUserDoPathName() {
		// Label handed to the caller layer as this screen's user path in btnBack_CallBack.
		return "游戏帮助";
	}
}
