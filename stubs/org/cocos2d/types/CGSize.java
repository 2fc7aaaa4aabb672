// Stand-in for the cocos2d-android engine's CGSize (a mutable size); only what the game calls.
package org.cocos2d.types;

public class CGSize {
	public float width, height;

	public CGSize() { }

	public CGSize(float w, float h) { width = w; height = h; }

	public static CGSize make(float w, float h) { return new CGSize(w, h); }

	public static CGSize make(CGSize s) { return new CGSize(s.width, s.height); }

	public void set(CGSize s) { width = s.width; height = s.height; }

	@Override
	public String toString() { return width + "x" + height; }
}
