// Stand-in for the cocos2d-android engine's CCEaseExponentialIn: starts slowly, ends fast.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCEaseExponentialIn extends CCEaseAction {
	protected CCEaseExponentialIn(CCFiniteTimeAction a) {
		super(a);
	}

	public static CCEaseExponentialIn action(CCFiniteTimeAction a) {
		return new CCEaseExponentialIn(a);
	}

	@Override
	protected float ease(float t) {
		return t <= 0 ? 0 : (float) Math.pow(2, 10 * (t - 1));
	}
}
