// Stand-in for the cocos2d-android engine's CCBlink: toggles visibility a number of times, then restores it.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCBlink extends CCFiniteTimeAction {
	private final int times;
	private boolean visible;

	protected CCBlink(float d, int n) {
		super(d);
		times = Math.max(1, n);
	}

	public static CCBlink action(float d, int n) {
		return new CCBlink(d, n);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		visible = aTarget.getVisible();
	}

	@Override
	public void update(float t) {
		float slice = 1f / times;
		target.setVisible(t >= 1 ? visible : t % slice > slice / 2);
	}
}
