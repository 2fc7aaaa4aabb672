// Stand-in for the cocos2d-android engine's CCMenuItem with the game's static touch helpers: the
// layers feed each touch phase to their items by hand (no CCMenu). Press on Began inside the item,
// follow on Moved, activate on Ended inside it: the target's public void selector(Object sender) is
// called with the item. Hidden (itself or an ancestor) or disabled items ignore touches.
package org.cocos2d.menus;

import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMenuItem extends CCNode {
	protected Object target_;
	protected String selector_;
	private boolean isEnabled_ = true, isSelected_;
	private boolean safePressMode_;
	private float safeResponseTime_;
	private long lastActivate_ = Long.MIN_VALUE / 2;

	protected CCMenuItem(Object target, String selector) {
		target_ = target;
		selector_ = selector;
		setAnchorPoint(0.5f, 0.5f);
	}

	/** Calls the target's selector with this item. */
	public void activate() {
		if (!isEnabled_ || target_ == null || selector_ == null) return;
		try {
			Method m = target_.getClass().getMethod(selector_, Object.class);
			m.invoke(target_, this);
		} catch (Exception e) {
			Log.e("CCMenuItem", "selector " + selector_ + " failed", e);
		}
	}

	/** activate(), but in safe-press mode not again within the safe response time. */
	public void safeActivate() {
		long now = SystemClock.uptimeMillis();
		if (safePressMode_ && now - lastActivate_ < (long) (safeResponseTime_ * 1000)) return;
		lastActivate_ = now;
		activate();
	}

	public void selected() { isSelected_ = true; }

	public void unselected() { isSelected_ = false; }

	public boolean isSelected() { return isSelected_; }

	public void setIsEnabled(boolean enabled) { isEnabled_ = enabled; }

	public boolean isEnabled() { return isEnabled_; }

	public void setSafePressMode(boolean b) { safePressMode_ = b; }

	/** Seconds during which a second activation is ignored in safe-press mode. */
	public void setSafeResponseTime(float seconds) { safeResponseTime_ = seconds; }

	/** Whether the touch lies on the item (its rectangle in its own space). */
	public boolean isItemTouched(MotionEvent event) {
		CGPoint p = convertTouchToNodeSpace(event);
		return p.x >= 0 && p.y >= 0 && p.x <= getContentSizeRef().width && p.y <= getContentSizeRef().height;
	}

	/** Visible (with all its ancestors) and enabled. */
	protected boolean isTouchable() {
		if (!isEnabled_) return false;
		for (CCNode n = this; n != null; n = n.getParent()) if (!n.getVisible()) return false;
		return true;
	}

	@Override
	protected String describe() { return (isEnabled_ ? "" : "disabled") + (isSelected_ ? "selected" : ""); }

	public static boolean ccTouchesBegan(CCMenuItem item, MotionEvent event) {
		if (item == null || !item.isTouchable() || !item.isItemTouched(event)) return false;
		item.selected();
		return true;
	}

	public static boolean ccTouchesMoved(CCMenuItem item, MotionEvent event) {
		if (item == null || !item.isSelected()) return false;
		boolean in = item.isTouchable() && item.isItemTouched(event);
		if (!in) item.unselected();
		return in;
	}

	public static boolean ccTouchesEnded(CCMenuItem item, MotionEvent event) {
		if (item == null || !item.isSelected()) return false;
		item.unselected();
		if (!item.isTouchable() || !item.isItemTouched(event)) return false;
		item.safeActivate();
		return true;
	}
}
