// Stand-in for the cocos2d-android engine's CCRemoveTargetSequence: instantly removes nodes from their parents
// without cleanup, so the rest of a running sequence (even one on a removed node) still runs.
package org.cocos2d.actions.instant.extensions;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCRemoveTargetSequence extends CCFiniteTimeAction {
	private final CCNode[] nodes;

	protected CCRemoveTargetSequence(CCNode... list) {
		nodes = list;
	}

	public static CCRemoveTargetSequence action(CCNode... list) {
		return new CCRemoveTargetSequence(list);
	}

	@Override
	public void update(float t) {
		for (CCNode n : nodes) if (n != null) n.removeFromParentAndCleanup(false);
	}
}
