// Stand-in for the cocos2d-android engine's CCSequence: runs its actions one after another (null elements are skipped).
package org.cocos2d.actions.interval;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCFiniteTimeAction {
	private final CCFiniteTimeAction[] actions;
	private int current;
	private boolean running;

	protected CCSequence(CCFiniteTimeAction... list) {
		ArrayList<CCFiniteTimeAction> l = new ArrayList<CCFiniteTimeAction>();
		for (CCFiniteTimeAction a : list) if (a != null) { l.add(a); duration += a.getDuration(); }
		actions = l.toArray(new CCFiniteTimeAction[0]);
	}

	public static CCSequence actions(CCFiniteTimeAction... list) {
		return new CCSequence(list);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		current = 0;
		running = false;
	}

	@Override
	public boolean isDone() {
		return current >= actions.length;
	}

	/** Time left by a finished part goes on to the next one, so consecutive instants run in the same frame. */
	@Override
	public void step(float dt) {
		elapsed += dt;
		while (current < actions.length) {
			if (!running) { actions[current].start(target); running = true; }
			if ((dt = actions[current].stepPart(dt)) < 0) return;
			running = false;
			current++;
		}
	}
}
