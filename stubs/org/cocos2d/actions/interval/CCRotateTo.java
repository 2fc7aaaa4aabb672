// Stand-in for the cocos2d-android engine's CCRotateTo: turns the node to an angle (degrees, taken as given) over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCRotateTo extends CCFiniteTimeAction {
	protected final float angle;
	protected float from, to;

	protected CCRotateTo(float d, float a) {
		super(d);
		angle = a;
	}

	public static CCRotateTo action(float d, float a) {
		return new CCRotateTo(d, a);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = aTarget.getRotation();
		to = angle;
	}

	@Override
	public void update(float t) {
		target.setRotation(from * (1 - t) + to * t);
	}
}
