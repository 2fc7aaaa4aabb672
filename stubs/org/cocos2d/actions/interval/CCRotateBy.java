// Stand-in for the cocos2d-android engine's CCRotateBy: turns the node by an angle (degrees) over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateBy extends CCRotateTo {
	protected CCRotateBy(float d, float a) {
		super(d, a);
	}

	public static CCRotateBy action(float d, float a) {
		return new CCRotateBy(d, a);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		to = from + angle;
	}
}
