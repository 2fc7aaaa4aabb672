/*
 * A timed cocos2d action that fades a node and its whole subtree together, setting one shared
 * opacity on every node that supports it as progress runs from 0 to 1.
 */
package com.sydatro.game.actions;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;

/**
 * 深度淡出: 节点及其全部子孙节点的透明度一起从255降到0
 */
public class CCDepthFadeOut extends CCFiniteTimeAction {
	
	protected CCDepthFadeOut(float d) {
		super(d);
	}
	
	public static CCDepthFadeOut action(float d) {
		return new CCDepthFadeOut(d);
	}
	
	@Override
	public void update(float t) {
		// Progress maps linearly: t = 0 gives 255, t = 0.5 gives 127 after the int cast, t = 1
		// gives 0.
		depthFade(target, (int) (255 * (1 - t)));
	}
	
	private static void depthFade(CCNode node, int opacity) {
		if (node == null) return;
		if (node instanceof CCRGBAProtocol) {
			((CCRGBAProtocol) node).setOpacity(opacity);
		}
		for (CCNode child : node.getChildren()) {
			depthFade(child, opacity);
		}
	}
}
