// Stand-in for the cocos2d-android engine's CCFiniteTimeAction: an action with a duration (0 = instant).
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCFiniteTimeAction extends CCAction {
	protected float duration, elapsed;

	protected CCFiniteTimeAction() {
	}

	protected CCFiniteTimeAction(float d) {
		duration = d;
	}

	public float getDuration() {
		return duration;
	}

	public float getElapsed() {
		return elapsed;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		elapsed = 0;
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}

	/** Advances the time and calls update with the progress 0..1 (exactly 1 at the end). */
	@Override
	public void step(float dt) {
		elapsed += dt;
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}

	/** Applies the progress t (0..1) to the target; instants act here when t is 1. */
	public void update(float t) {
	}

	/** Steps this part of a composite: returns the time left over once it is done (and stopped), or -1 while it runs. */
	public float stepPart(float dt) {
		float left = elapsed + dt - duration;
		step(dt);
		if (!isDone()) return -1;
		stop();
		return Math.max(0, left);
	}
}
