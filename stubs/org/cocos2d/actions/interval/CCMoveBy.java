// Stand-in for the cocos2d-android engine's CCMoveBy: moves the node by a distance over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCMoveTo {
	protected CCMoveBy(float d, CGPoint delta) {
		super(d, delta);
	}

	public static CCMoveBy action(float d, CGPoint delta) {
		return new CCMoveBy(d, delta);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		to = CGPoint.ccp(from.x + end.x, from.y + end.y);
	}
}
