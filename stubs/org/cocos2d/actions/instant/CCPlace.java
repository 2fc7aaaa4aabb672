// Stand-in for the cocos2d-android engine's CCPlace: instantly sets the node's position.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.types.CGPoint;

public class CCPlace extends CCFiniteTimeAction {
	private final float x, y;

	protected CCPlace(CGPoint p) {
		x = p.x;
		y = p.y;
	}

	public static CCPlace action(CGPoint p) {
		return new CCPlace(p);
	}

	@Override
	public void update(float t) {
		target.setPosition(x, y);
	}
}
