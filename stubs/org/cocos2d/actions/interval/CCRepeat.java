// Stand-in for the cocos2d-android engine's CCRepeat: runs its action a given number of times.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeat extends CCFiniteTimeAction {
	private final CCFiniteTimeAction other;
	private final int times;
	private int count;

	protected CCRepeat(CCFiniteTimeAction a, int n) {
		super(a.getDuration() * n);
		other = a;
		times = n;
	}

	public static CCRepeat action(CCFiniteTimeAction a, int n) {
		return new CCRepeat(a, n);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		count = 0;
		other.start(aTarget);
	}

	@Override
	public boolean isDone() {
		return count >= times;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		while (count < times) {
			if ((dt = other.stepPart(dt)) < 0) return;
			if (++count < times) other.start(target);
		}
	}
}
