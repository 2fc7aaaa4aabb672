// Stand-in for the cocos2d-android engine's CCRunTargetAction: instantly starts actions on another node.
package org.cocos2d.actions.interval.custom;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCRunTargetAction extends CCFiniteTimeAction {
	private final CCNode node;
	private final CCAction[] actions;

	protected CCRunTargetAction(CCNode n, CCAction... list) {
		node = n;
		actions = list;
	}

	public static CCRunTargetAction action(CCNode n, CCAction... list) {
		return new CCRunTargetAction(n, list);
	}

	@Override
	public void update(float t) {
		if (node != null) for (CCAction a : actions) if (a != null) node.runAction(a);
	}
}
