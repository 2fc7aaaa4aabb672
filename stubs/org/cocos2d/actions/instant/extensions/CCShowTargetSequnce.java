// Stand-in for the cocos2d-android engine's CCShowTargetSequnce (sic): instantly shows every node of a list.
package org.cocos2d.actions.instant.extensions;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCShowTargetSequnce extends CCFiniteTimeAction {
	private final List<? extends CCNode> nodes;

	protected CCShowTargetSequnce(List<? extends CCNode> l) {
		nodes = l;
	}

	public static CCShowTargetSequnce action(List<? extends CCNode> l) {
		return new CCShowTargetSequnce(l);
	}

	@Override
	public void update(float t) {
		if (nodes != null) for (CCNode n : new ArrayList<CCNode>(nodes)) if (n != null) n.setVisible(true);
	}
}
