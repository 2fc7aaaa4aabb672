// Stand-in for the cocos2d-android engine's CCTouchDispatcher.
//
// Coordinates: CCGLSurfaceView hands over a COPY of each MotionEvent whose x/y are already in the
// 800x480 design space, still with y pointing DOWN as in a view (0..800, 0..480). Layers get that
// event. CCDirector.convertToGL(x, y) turns it into the design space with y up (480 - y), and
// CCNode.convertTouchToNodeSpace(event) does both and then enters the node's space; the menu items,
// the table view and the game's TouchManager all read touches that way.
//
// Delegates (layers): targeted ones (addTargetedDelegate) go first, lowest priority value first; a
// targeted delegate whose ccTouchesBegan returns true claims the touch and gets its Moved/Ended, and
// if it swallows, the touch goes no further. Standard delegates (addDelegate) then get every phase,
// lowest priority value first. Only ACTION_DOWN/MOVE/UP are dispatched (one pointer); CANCEL drops
// the claims. Delegates may be added or removed during a dispatch (a removed one gets nothing more).
// Dispatch is off while a transition runs.
package org.cocos2d.events;

import android.util.Log;
import android.view.MotionEvent;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2d.layers.CCLayer;

public class CCTouchDispatcher {
	public static final boolean kEventHandled = true;

	private static final CCTouchDispatcher shared = new CCTouchDispatcher();

	private static final class Handler {
		final CCLayer delegate;
		final int priority;
		final boolean targeted, swallows;

		Handler(CCLayer delegate, int priority, boolean targeted, boolean swallows) {
			this.delegate = delegate; this.priority = priority; this.targeted = targeted; this.swallows = swallows;
		}
	}

	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
	private final Set<CCLayer> claimed = ConcurrentHashMap.newKeySet();
	private volatile boolean dispatchEvents = true;

	public static CCTouchDispatcher sharedDispatcher() { return shared; }

	public void addDelegate(CCLayer delegate, int priority) { add(new Handler(delegate, priority, false, false)); }

	public void addTargetedDelegate(CCLayer delegate, int priority, boolean swallowsTouches) {
		add(new Handler(delegate, priority, true, swallowsTouches));
	}

	private synchronized void add(Handler h) {
		removeDelegate(h.delegate);
		int i = handlers.size();
		while (i > 0 && Integer.compare(handlers.get(i - 1).priority, h.priority) > 0) i--;
		handlers.add(i, h);
	}

	public synchronized void removeDelegate(CCLayer delegate) {
		for (Handler h : handlers) if (h.delegate == delegate) handlers.remove(h);
		claimed.remove(delegate);
	}

	public void setDispatchEvents(boolean b) { dispatchEvents = b; }

	/** Dispatches one event (design space, y down) to the registered delegates. */
	public void touches(MotionEvent e) {
		int a = e.getActionMasked();
		if (a == MotionEvent.ACTION_CANCEL) claimed.clear();
		if (!dispatchEvents || (a != MotionEvent.ACTION_DOWN && a != MotionEvent.ACTION_MOVE && a != MotionEvent.ACTION_UP)) return;
		if (a == MotionEvent.ACTION_DOWN) claimed.clear();
		boolean swallowed = false;
		for (Handler h : handlers) {
			if (!h.targeted || !handlers.contains(h)) continue;
			boolean claim = a == MotionEvent.ACTION_DOWN ? call(h.delegate, a, e) : claimed.contains(h.delegate);
			if (a == MotionEvent.ACTION_DOWN && claim) claimed.add(h.delegate);
			else if (claim) call(h.delegate, a, e);
			if (claim && h.swallows) {
				swallowed = true;
				break;
			}
		}
		if (!swallowed) {
			for (Handler h : handlers) if (!h.targeted && handlers.contains(h)) call(h.delegate, a, e);
		}
		if (a == MotionEvent.ACTION_UP) claimed.clear();
	}

	private static boolean call(CCLayer d, int a, MotionEvent e) {
		try {
			if (a == MotionEvent.ACTION_DOWN) return d.ccTouchesBegan(e);
			return a == MotionEvent.ACTION_MOVE ? d.ccTouchesMoved(e) : d.ccTouchesEnded(e);
		} catch (Exception ex) {
			Log.e("CCTouchDispatcher", "touch handler failed", ex);
			return false;
		}
	}
}
