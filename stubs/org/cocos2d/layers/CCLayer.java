// Stand-in for the cocos2d-android engine's CCLayer: a full-screen node that, while touch-enabled and
// in the running scene, is registered with CCTouchDispatcher (through the overridable
// registerWithTouchDispatcher) and receives ccTouchesBegan/Moved/Ended.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
	private volatile boolean isTouchEnabled_;

	public CCLayer() {
		isRelativeAnchorPoint_ = false;
		setAnchorPoint(0.5f, 0.5f);
		setContentSize(CCDirector.sharedDirector().winSize());
	}

	public boolean isTouchEnabled() { return isTouchEnabled_; }

	public void setIsTouchEnabled(boolean enabled) {
		if (isTouchEnabled_ == enabled) return;
		isTouchEnabled_ = enabled;
		if (!isRunning()) return;
		if (enabled) registerWithTouchDispatcher();
		else CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}

	/** Default: a standard delegate with priority 0. */
	protected void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public void onEnter() {
		if (isTouchEnabled_) registerWithTouchDispatcher();
		super.onEnter();
	}

	@Override
	public void onExit() {
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		super.onExit();
	}

	/** The default handlers claim the touch (for a targeted delegate: it gets the Moved/Ended that follow). */
	public boolean ccTouchesBegan(MotionEvent event) { return CCTouchDispatcher.kEventHandled; }

	public boolean ccTouchesMoved(MotionEvent event) { return CCTouchDispatcher.kEventHandled; }

	public boolean ccTouchesEnded(MotionEvent event) { return CCTouchDispatcher.kEventHandled; }
}
