// Stand-in for the cocos2d-android engine's CCFadeTransition: nothing is drawn; the director enters
// the new scene at once and finishes the change (old scene exits) when the duration has passed.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCFadeTransition extends CCScene {
	private final float duration_;
	private final CCScene inScene_;
	private CCScene outScene_;
	private float elapsed_;

	protected CCFadeTransition(float duration, CCScene scene) {
		duration_ = duration;
		inScene_ = scene;
	}

	public static CCFadeTransition transition(float duration, CCScene scene) { return new CCFadeTransition(duration, scene); }

	public CCScene getInScene() { return inScene_; }

	public CCScene getOutScene() { return outScene_; }

	public void setOutScene(CCScene s) { outScene_ = s; }

	/** Advances the transition; true once its duration has passed. */
	public boolean step(float dt) {
		elapsed_ += dt;
		return elapsed_ >= duration_;
	}
}
