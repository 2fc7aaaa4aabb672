// Stand-in for the cocos2d-android engine's CCAction: the root of all actions, stepped by CCActionManager.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	protected CCNode target;
	protected int tag = -1;

	public void start(CCNode aTarget) {
		target = aTarget;
	}

	public void stop() {
	}

	public abstract boolean isDone();

	public abstract void step(float dt);

	public CCNode getTarget() {
		return target;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int t) {
		tag = t;
	}
}
