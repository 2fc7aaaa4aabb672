// Stand-in for the cocos2d-android engine's CCFlipX: instantly sets a sprite's horizontal flip.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCSprite;

public class CCFlipX extends CCFiniteTimeAction {
	private final boolean flipX;

	protected CCFlipX(boolean f) {
		flipX = f;
	}

	public static CCFlipX action(boolean f) {
		return new CCFlipX(f);
	}

	@Override
	public void update(float t) {
		if (target instanceof CCSprite) ((CCSprite) target).setFlipX(flipX);
	}
}
