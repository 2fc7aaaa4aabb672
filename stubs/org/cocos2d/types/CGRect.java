// Stand-in for the cocos2d-android engine's CGRect (origin + size); only what the game calls.
package org.cocos2d.types;

/**
 * Axis-aligned rectangle as an origin plus a size; its containment and intersection tests count
 * the edges, so rectangles that only touch still intersect.
 */
public class CGRect {
	public CGPoint origin = new CGPoint();
	public CGSize size = new CGSize();

	public static CGRect make(float x, float y, float w, float h) {
		CGRect r = new CGRect();
		r.set(x, y, w, h);
		return r;
	}

	public static CGRect make(CGPoint origin, CGSize size) { return make(origin.x, origin.y, size.width, size.height); }

	public static CGRect zero() { return new CGRect(); }

	public void set(float x, float y, float w, float h) { origin.set(x, y); size.width = w; size.height = h; }

	public boolean contains(float x, float y) {
		return x >= origin.x && x <= origin.x + size.width && y >= origin.y && y <= origin.y + size.height;
	}

	public static boolean containsPoint(CGRect r, CGPoint p) { return r.contains(p.x, p.y); }

	public static boolean intersects(CGRect a, CGRect b) {
		return !(a.origin.x + a.size.width < b.origin.x || b.origin.x + b.size.width < a.origin.x
				|| a.origin.y + a.size.height < b.origin.y || b.origin.y + b.size.height < a.origin.y);
	}
}
