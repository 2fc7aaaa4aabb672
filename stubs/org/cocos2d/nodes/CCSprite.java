// Stand-in for the cocos2d-android engine's CCSprite (nothing drawn): keeps its texture, frame or
// file, texture rectangle and flips; its content size is the frame's original size / the image size.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGRect;

public class CCSprite extends CCNode implements CCRGBAProtocol {
	private CCTexture2D texture_;
	private CCSpriteFrame frame_;
	private String file_;
	private final CGRect rect_ = new CGRect();
	private boolean flipX_;

	protected CCSprite() { setAnchorPoint(0.5f, 0.5f); }

	public static CCSprite sprite(String file) {
		CCSprite s = new CCSprite();
		s.file_ = file;
		s.setTexture(CCTextureCache.sharedTextureCache().addImage(file));
		return s;
	}

	public static CCSprite sprite(String file, CGRect rect) {
		CCSprite s = sprite(file);
		s.setTextureRect(rect, false);
		return s;
	}

	/** A null frame (unknown name) gives an empty sprite. */
	public static CCSprite sprite(CCSpriteFrame frame) {
		CCSprite s = new CCSprite();
		s.setDisplayFrame(frame);
		return s;
	}

	public static CCSprite sprite(CCTexture2D texture) {
		CCSprite s = new CCSprite();
		s.setTexture(texture);
		return s;
	}

	private void setTexture(CCTexture2D t) {
		texture_ = t;
		if (t != null) setTextureRect(CGRect.make(0, 0, t.getWidth(), t.getHeight()), false);
	}

	public CCTexture2D getTexture() { return texture_; }

	public void setDisplayFrame(CCSpriteFrame frame) {
		frame_ = frame;
		// A null frame only clears the stored frame here, whereas cocos2d's setDisplayFrame reads
		// the frame's fields and fails on null.
		if (frame == null) return;
		texture_ = frame.getTexture();
		setTextureRect(frame.getRect(), frame.getRotated());
		setContentSize(frame.getOriginalSize_());
	}

	public CCSpriteFrame displayedFrame() { return frame_; }

	/**
	 * The rotated flag is ignored in this stub and only the rectangle and content size change,
	 * unlike cocos2d, whose CCSprite keeps the flag for drawing a turned frame.
	 */
	public void setTextureRect(CGRect rect, boolean rotated) {
		rect_.set(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height);
		setContentSize(rect.size);
	}

	public CGRect getTextureRect() { return CGRect.make(rect_.origin, rect_.size); }

	public void setFlipX(boolean f) { flipX_ = f; }

	public boolean getFlipX() { return flipX_; }

	public boolean isFlipX() { return flipX_; }

	@Override
	protected String describe() {
		String s = frame_ != null ? "frame=" + frame_.name : file_ != null ? "file=" + file_ : texture_ != null ? "texture=" + texture_.getName() : "";
		return flipX_ ? s + " flipX" : s;
	}
}
