// Stand-in for the cocos2d-android engine's CCRepeatForever: restarts its action when done, at most once per frame.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
	private final CCFiniteTimeAction other;

	protected CCRepeatForever(CCFiniteTimeAction a) {
		other = a;
	}

	public static CCRepeatForever action(CCFiniteTimeAction a) {
		return new CCRepeatForever(a);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		other.start(aTarget);
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public void step(float dt) {
		float left = other.stepPart(dt);
		if (left < 0) return;
		other.start(target);
		// carry the time over into the next round, but never run a zero-length round twice in one frame
		if (left > 0 && other.getDuration() > 0 && other.stepPart(left) >= 0) other.start(target);
	}
}
