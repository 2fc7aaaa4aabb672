// Stand-in for the cocos2d-android engine extension's CCTableView (nothing clipped or drawn): a layer
// of viewSize whose container holds one cell per row from the data source (direction 2 = vertical;
// vertical fill order 1 = row 0 on top). Touch-enabled by default but never registered with the
// dispatcher: its owners forward touches to ccTouchesBegan/Moved/Ended. A drag moves the container
// (unless scroll-locked), a tap on a cell calls tDelegate.tableCellTouched.
package org.cocos2d.extensions.scroll;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCTableView extends CCLayer {
	public CCTableViewDelegate tDelegate;
	public CCTableViewDataSource dataSource;
	public int direction = 2;

	private int verticalFillOrder_ = 1;
	private final CCNode container_ = new CCNode();
	private final List<CCTableViewCell> freeCells_ = new ArrayList<CCTableViewCell>();
	private boolean scrollLock_, tracking_, dragged_;
	private CGPoint touchStart_, touchLast_;

	protected CCTableView(CCTableViewDataSource dataSource, CGSize viewSize) {
		this.dataSource = dataSource;
		setContentSize(viewSize);
		addChild(container_);
		setIsTouchEnabled(true);
	}

	public static CCTableView view(CCTableViewDataSource dataSource, CGSize viewSize) { return new CCTableView(dataSource, viewSize); }

	@Override
	protected void registerWithTouchDispatcher() { }

	public CCNode getContainer() { return container_; }

	public void setDirection(int d) { direction = d; }

	public void setVerticalFillOrder(int order) { verticalFillOrder_ = order; }

	public void setIsScrollLock(boolean b) { scrollLock_ = b; }

	public CGPoint getContentOffset() { return container_.getPosition(); }

	public void setContentOffset(CGPoint offset) { container_.setPosition(offset); }

	/** A cell put aside by reloadData, or null. */
	public CCTableViewCell dequeueCell() { return freeCells_.isEmpty() ? null : freeCells_.remove(freeCells_.size() - 1); }

	/** Rebuilds the rows from the data source (the container keeps its offset). */
	public void reloadData() {
		for (CCNode c : container_.getChildren()) {
			container_.removeChild(c, true);
			if (c instanceof CCTableViewCell) freeCells_.add((CCTableViewCell) c);
		}
		int n = dataSource.numberOfCellsInTableView(this);
		CGSize cs = dataSource.cellSizeForTable(this);
		boolean vertical = direction == 2;
		for (int i = 0; i < n; i++) {
			CCTableViewCell cell = dataSource.tableCellAtIndex(this, i);
			int slot = vertical && verticalFillOrder_ == 1 ? n - 1 - i : i;
			cell.setAnchorPoint(0, 0);
			cell.setPosition(vertical ? 0 : slot * cs.width, vertical ? slot * cs.height : 0);
			cell.setContentSize(cs);
			container_.addChild(cell);
		}
		container_.setContentSize(CGSize.make(vertical ? cs.width : n * cs.width, vertical ? n * cs.height : cs.height));
		freeCells_.clear();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint p = convertTouchToNodeSpace(event);
		tracking_ = getVisible() && p.x >= 0 && p.y >= 0 && p.x <= getContentSizeRef().width && p.y <= getContentSizeRef().height;
		touchStart_ = touchLast_ = p;
		dragged_ = false;
		return tracking_;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (!tracking_) return false;
		drag(convertTouchToNodeSpace(event));
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (!tracking_) return false;
		tracking_ = false;
		CGPoint p = convertTouchToNodeSpace(event);
		drag(p);
		if (!dragged_ && tDelegate != null) {
			CGPoint q = container_.convertToNodeSpace(convertToWorldSpace(p.x, p.y));
			for (CCNode c : container_.getChildren()) {
				if (c instanceof CCTableViewCell && c.getBoundingBox().contains(q.x, q.y)) {
					tDelegate.tableCellTouched(this, (CCTableViewCell) c);
					break;
				}
			}
		}
		return true;
	}

	/** Moves the container along the direction, kept within its scroll range. */
	private void drag(CGPoint p) {
		if (CGPoint.ccpDistance(p, touchStart_) > 10) dragged_ = true;
		float d = direction == 2 ? p.y - touchLast_.y : p.x - touchLast_.x;
		touchLast_ = p;
		if (scrollLock_ || !dragged_) return;
		CGPoint o = container_.getPositionRef();
		CGSize v = getContentSizeRef(), c = container_.getContentSizeRef();
		if (direction == 2) o.y = Math.max(Math.min(0, v.height - c.height), Math.min(Math.max(0, v.height - c.height), o.y + d));
		else o.x = Math.max(Math.min(0, v.width - c.width), Math.min(0, o.x + d));
	}
}
