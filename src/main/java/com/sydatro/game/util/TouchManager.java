/*
 * Converts a touch event into a node's own coordinate space through one lazily created shared
 * instance, passing the work to the node's convertTouchToNodeSpace.
 */
package com.sydatro.game.util;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * 触屏坐标管理
 */
public class TouchManager {
	
	private static TouchManager manager;
	
	private TouchManager() {}
	
	public static TouchManager getManager() {
		if (manager == null) {
			manager = new TouchManager();
		}
		return manager;
	}
	
	/**
	 * 触屏点转换到node自身的坐标空间
	 */
	public CGPoint makeCGPoint(CCNode node, MotionEvent event) {
		return node.convertTouchToNodeSpace(event);
	}
}
