// Stand-in for the cocos2d-android engine's CCSpriteFrame: a named rectangle of a texture.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCSpriteFrame {
	final String name;
	private final CCTexture2D texture_;
	private final CGRect rect_;
	private final boolean rotated_;
	private final CGSize originalSize_;

	CCSpriteFrame(String name, CCTexture2D texture, CGRect rect, boolean rotated, CGSize originalSize) {
		this.name = name;
		texture_ = texture;
		rect_ = rect;
		rotated_ = rotated;
		originalSize_ = originalSize;
	}

	public CCTexture2D getTexture() { return texture_; }

	public CGRect getRect() { return CGRect.make(rect_.origin, rect_.size); }

	public boolean getRotated() { return rotated_; }

	/** Size of the untrimmed image. */
	public CGSize getOriginalSize_() { return CGSize.make(originalSize_); }
}
