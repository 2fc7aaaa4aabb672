// Stand-in for the cocos2d-android engine's CCScene: the root node the director runs (800x480).
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {
	public CCScene() {
		isRelativeAnchorPoint_ = false;
		setAnchorPoint(0.5f, 0.5f);
		setContentSize(CCDirector.sharedDirector().winSize());
	}

	public static CCScene node() { return new CCScene(); }
}
