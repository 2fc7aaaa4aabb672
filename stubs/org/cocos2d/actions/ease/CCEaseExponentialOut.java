// Stand-in for the cocos2d-android engine's CCEaseExponentialOut: starts fast, ends slowly.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCEaseExponentialOut extends CCEaseAction {
	protected CCEaseExponentialOut(CCFiniteTimeAction a) {
		super(a);
	}

	public static CCEaseExponentialOut action(CCFiniteTimeAction a) {
		return new CCEaseExponentialOut(a);
	}

	@Override
	protected float ease(float t) {
		return t >= 1 ? 1 : 1 - (float) Math.pow(2, -10 * t);
	}
}
