// Stand-in for the cocos2d-android engine's CCTexture2D: no GL texture, only a name and a size.
package org.cocos2d.opengl;

public class CCTexture2D {
	private final String name_;
	private final float width_, height_;

	public CCTexture2D(String name, float width, float height) {
		name_ = name;
		width_ = width;
		height_ = height;
	}

	public String getName() { return name_; }

	public float getWidth() { return width_; }

	public float getHeight() { return height_; }
}
