// Stand-in for the cocos2d-android engine's CGPoint (a mutable 2D point); only what the game calls.
package org.cocos2d.types;

public class CGPoint {
	public float x, y;

	public CGPoint() { }

	public CGPoint(float x, float y) { this.x = x; this.y = y; }

	public static CGPoint ccp(float x, float y) { return new CGPoint(x, y); }

	public static CGPoint make(float x, float y) { return new CGPoint(x, y); }

	public static CGPoint zero() { return new CGPoint(); }

	public static CGPoint ccpAdd(CGPoint a, CGPoint b) { return new CGPoint(a.x + b.x, a.y + b.y); }

	public static float ccpDistance(CGPoint a, CGPoint b) { return (float) Math.hypot(a.x - b.x, a.y - b.y); }

	/** Angle in degrees from {@code from} towards {@code to}: 0 straight up, positive clockwise (to the right), as node rotations. */
	public static float ccpCalcRotate(CGPoint from, CGPoint to) {
		return (float) Math.toDegrees(Math.atan2(to.x - from.x, to.y - from.y));
	}

	public static boolean equalToPoint(CGPoint a, CGPoint b) { return a.x == b.x && a.y == b.y; }

	public void set(float x, float y) { this.x = x; this.y = y; }

	public void set(CGPoint p) { x = p.x; y = p.y; }

	@Override
	public String toString() { return "(" + x + "," + y + ")"; }
}
