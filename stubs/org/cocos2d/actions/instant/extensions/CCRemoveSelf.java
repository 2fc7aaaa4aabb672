// Stand-in for the cocos2d-android engine's CCRemoveSelf: instantly removes the running node from its parent.
package org.cocos2d.actions.instant.extensions;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCRemoveSelf extends CCFiniteTimeAction {
	protected CCRemoveSelf() {
	}

	public static CCRemoveSelf action() {
		return new CCRemoveSelf();
	}

	@Override
	public void update(float t) {
		target.removeSelf();
	}
}
