// Stand-in for the cocos2d-android engine's CCSpawn: runs its actions together; lasts as long as the longest.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCFiniteTimeAction {
	private final CCFiniteTimeAction[] actions;
	private boolean[] done;

	protected CCSpawn(CCFiniteTimeAction... list) {
		actions = list;
		for (CCFiniteTimeAction a : list) if (a != null) duration = Math.max(duration, a.getDuration());
	}

	public static CCSpawn actions(CCFiniteTimeAction... list) {
		return new CCSpawn(list);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		done = new boolean[actions.length];
		for (int i = 0; i < actions.length; i++) if (actions[i] == null) done[i] = true; else actions[i].start(aTarget);
	}

	@Override
	public boolean isDone() {
		for (boolean d : done) if (!d) return false;
		return true;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		for (int i = 0; i < actions.length; i++) if (!done[i]) done[i] = actions[i].stepPart(dt) >= 0;
	}
}
