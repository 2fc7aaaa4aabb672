// Stand-in for the cocos2d-android engine's CCScaleTo: scales the node to a factor over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCFiniteTimeAction {
	protected final float scale;
	protected float fromX, fromY, toX, toY;

	protected CCScaleTo(float d, float s) {
		super(d);
		scale = s;
	}

	public static CCScaleTo action(float d, float s) {
		return new CCScaleTo(d, s);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		fromX = aTarget.getScaleX();
		fromY = aTarget.getScaleY();
		toX = toY = scale;
	}

	@Override
	public void update(float t) {
		target.setScaleX(fromX * (1 - t) + toX * t);
		target.setScaleY(fromY * (1 - t) + toY * t);
	}
}
