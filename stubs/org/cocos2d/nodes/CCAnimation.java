// Stand-in for the cocos2d-android engine's CCAnimation: frames shown delay seconds each (by CCAnimate).
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CCAnimation {
	private final float delay_;
	private final ArrayList<CCSpriteFrame> frames_;

	protected CCAnimation(float delay, List<CCSpriteFrame> frames) {
		delay_ = delay;
		frames_ = new ArrayList<CCSpriteFrame>(frames);
	}

	public static CCAnimation animation(String name, float delay, CCSpriteFrame... frames) {
		return new CCAnimation(delay, Arrays.asList(frames));
	}

	public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
		return new CCAnimation(delay, frames);
	}

	public ArrayList<CCSpriteFrame> frames() { return frames_; }

	/** Seconds per frame. */
	public float getDelay() { return delay_; }
}
