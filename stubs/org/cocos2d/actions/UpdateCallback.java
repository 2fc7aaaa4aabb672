// Stand-in for the cocos2d-android engine's UpdateCallback: called every frame by CCNode.schedule(UpdateCallback).
package org.cocos2d.actions;

public interface UpdateCallback {
	void update(float dt);
}
