// Stand-in for the cocos2d-android engine's CCTextureRectClip: reveals a sprite's texture rect from the top down to the given size.
package org.cocos2d.actions.interval.custom;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCTextureRectClip extends CCFiniteTimeAction {
	private final CGSize size;
	private CGPoint origin;

	protected CCTextureRectClip(float d, CGSize s, int mode) {
		super(d);
		size = CGSize.make(s.width, s.height);
	}

	public static CCTextureRectClip action(float d, CGSize s, int mode) {
		return new CCTextureRectClip(d, s, mode);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		if (aTarget instanceof CCSprite) origin = ((CCSprite) aTarget).getTextureRect().origin;
	}

	@Override
	public void update(float t) {
		if (origin != null) ((CCSprite) target).setTextureRect(CGRect.make(origin.x, origin.y, size.width, size.height * t), false);
	}
}
