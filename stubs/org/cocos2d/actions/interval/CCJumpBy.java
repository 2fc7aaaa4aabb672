// Stand-in for the cocos2d-android engine's CCJumpBy: moves the node by a distance in parabolic jumps.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCJumpBy extends CCFiniteTimeAction {
	private final CGPoint delta;
	private final float height;
	private final int jumps;
	private CGPoint from;

	protected CCJumpBy(float d, CGPoint p, float h, int n) {
		super(d);
		delta = CGPoint.ccp(p.x, p.y);
		height = h;
		jumps = n;
	}

	public static CCJumpBy action(float d, CGPoint p, float h, int n) {
		return new CCJumpBy(d, p, h, n);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = aTarget.getPosition();
	}

	@Override
	public void update(float t) {
		float f = t * jumps % 1f;
		target.setPosition(from.x + delta.x * t, from.y + delta.y * t + height * 4 * f * (1 - f));
	}
}
