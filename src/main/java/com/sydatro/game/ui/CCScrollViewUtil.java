/*
 * Scrolls a table view's container by a fixed step with a timed move, clamping the target offset
 * to the scrollable range.
 */
package com.sydatro.game.ui;

import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.extensions.scroll.CCTableView;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * 纵向列表(CCTableView)按步长平滑滚动
 */
public final class CCScrollViewUtil {
	
	private CCScrollViewUtil() {}
	
	// 向上滚动: 显示前面的行
	public static void slidingToTop(CCTableView view, float step, float duration) {
		sliding(view, -step, duration);
	}
	
	// 向下滚动: 显示后面的行
	public static void slidingToBottom(CCTableView view, float step, float duration) {
		sliding(view, step, duration);
	}
	
	// 容器纵向移动 dy, 限制在滚动范围之内
	private static void sliding(CCTableView view, float dy, float duration) {
		CCNode container = view.getContainer();
		container.stopAllActions();
		float range = view.getContentSizeRef().height - container.getContentSizeRef().height;
		CGPoint offset = view.getContentOffset();
		// The range is view height minus content height: a view of 400 and content of 1000 give
		// -600, so y stays within -600..0, and y -100 plus a step of 150 clamps to 0.
		offset.y = Math.max(Math.min(0, range), Math.min(Math.max(0, range), offset.y + dy));
		container.runAction(CCMoveTo.action(duration, offset));
	}
}
