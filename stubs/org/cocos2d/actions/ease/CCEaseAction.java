// Stand-in for the cocos2d-android engine's CCEaseAction: runs an inner action on an eased time line.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public abstract class CCEaseAction extends CCFiniteTimeAction {
	protected final CCFiniteTimeAction other;

	protected CCEaseAction(CCFiniteTimeAction a) {
		super(a.getDuration());
		other = a;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		other.start(aTarget);
	}

	@Override
	public void stop() {
		other.stop();
	}

	/** Steps the inner action up to the eased time; at the end, past its duration so that it surely ends. */
	@Override
	public void step(float dt) {
		elapsed += dt;
		float t = duration <= 0 ? 1 : Math.min(1, elapsed / duration);
		other.step(t >= 1 ? duration + 1 : Math.max(0, ease(t) * duration - other.getElapsed()));
	}

	protected abstract float ease(float t);
}
