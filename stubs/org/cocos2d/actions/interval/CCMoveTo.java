// Stand-in for the cocos2d-android engine's CCMoveTo: moves the node to a position over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCFiniteTimeAction {
	protected final CGPoint end;
	protected CGPoint from, to;

	protected CCMoveTo(float d, CGPoint p) {
		super(d);
		end = CGPoint.ccp(p.x, p.y);
	}

	public static CCMoveTo action(float d, CGPoint p) {
		return new CCMoveTo(d, p);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = aTarget.getPosition();
		to = end;
	}

	@Override
	public void update(float t) {
		target.setPosition(from.x * (1 - t) + to.x * t, from.y * (1 - t) + to.y * t);
	}
}
