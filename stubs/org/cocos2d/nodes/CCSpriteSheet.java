// Stand-in for the cocos2d-android engine's CCSpriteSheet: a node holding sprites of one texture.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

public class CCSpriteSheet extends CCNode {
	private final CCTexture2D texture_;

	protected CCSpriteSheet(CCTexture2D texture) { texture_ = texture; }

	public static CCSpriteSheet spriteSheet(CCTexture2D texture) { return new CCSpriteSheet(texture); }

	@Override
	protected String describe() { return texture_ == null ? "" : "texture=" + texture_.getName(); }
}
