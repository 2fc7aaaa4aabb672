// Stand-in for the cocos2d-android engine's CCFadeOut: lowers the opacity from 255 to 0 over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.protocols.CCRGBAProtocol;

public class CCFadeOut extends CCFiniteTimeAction {
	protected CCFadeOut(float d) {
		super(d);
	}

	public static CCFadeOut action(float d) {
		return new CCFadeOut(d);
	}

	@Override
	public void update(float t) {
		if (target instanceof CCRGBAProtocol) ((CCRGBAProtocol) target).setOpacity(Math.round(255 * (1 - t)));
	}
}
