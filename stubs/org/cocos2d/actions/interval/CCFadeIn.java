// Stand-in for the cocos2d-android engine's CCFadeIn: raises the opacity from 0 to 255 over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.protocols.CCRGBAProtocol;

public class CCFadeIn extends CCFiniteTimeAction {
	protected CCFadeIn(float d) {
		super(d);
	}

	public static CCFadeIn action(float d) {
		return new CCFadeIn(d);
	}

	@Override
	public void update(float t) {
		if (target instanceof CCRGBAProtocol) ((CCRGBAProtocol) target).setOpacity(Math.round(255 * t));
	}
}
