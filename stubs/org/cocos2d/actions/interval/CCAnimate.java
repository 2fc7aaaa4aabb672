// Stand-in for the cocos2d-android engine's CCAnimate: shows the frames of a CCAnimation in turn on a CCSprite.
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

public class CCAnimate extends CCFiniteTimeAction {
	private final List<CCSpriteFrame> frames;
	private final boolean restoreOriginalFrame;
	private CCSpriteFrame original;

	protected CCAnimate(CCAnimation anim, boolean restore) {
		super(anim.frames().size() * anim.getDelay());
		frames = anim.frames();
		restoreOriginalFrame = restore;
	}

	public static CCAnimate action(CCAnimation anim) {
		return new CCAnimate(anim, true);
	}

	public static CCAnimate action(CCAnimation anim, boolean restore) {
		return new CCAnimate(anim, restore);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		original = aTarget instanceof CCSprite ? ((CCSprite) aTarget).displayedFrame() : null;
	}

	/** Missing (null) frames are skipped: the previous frame stays. */
	@Override
	public void update(float t) {
		int n = frames.size();
		// A target that is not a CCSprite is left unchanged in this stub, unlike cocos2d-android's
		// CCAnimate, which casts the target to CCSprite and throws.
		if (n == 0 || !(target instanceof CCSprite)) return;
		CCSpriteFrame f = frames.get(Math.min(n - 1, (int) (t * n)));
		if (f != null) ((CCSprite) target).setDisplayFrame(f);
	}

	@Override
	public void stop() {
		if (restoreOriginalFrame && original != null && target instanceof CCSprite) ((CCSprite) target).setDisplayFrame(original);
	}
}
