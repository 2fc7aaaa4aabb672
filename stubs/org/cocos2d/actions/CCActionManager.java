// Stand-in for the cocos2d-android engine's CCActionManager: steps the running actions once per frame (no drawing).
package org.cocos2d.actions;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

import android.util.Log;

public class CCActionManager {
	private static final CCActionManager shared = new CCActionManager();
	private final ArrayList<Entry> entries = new ArrayList<Entry>();

	private static class Entry {
		final CCAction action;
		final CCNode node;
		volatile boolean paused, removed;
		Entry(CCAction a, CCNode n, boolean p) { action = a; node = n; paused = p; }
	}

	public static CCActionManager sharedManager() {
		return shared;
	}

	public void addAction(CCAction action, CCNode target, boolean paused) {
		if (action == null || target == null) return;
		action.start(target);
		synchronized (this) { entries.add(new Entry(action, target, paused)); }
	}

	private synchronized void remove(Entry e) {
		e.removed = true;
		entries.remove(e);
	}

	public synchronized void removeAction(CCAction action) {
		for (Entry e : entries) if (e.action == action) { remove(e); return; }
	}

	public synchronized void removeAllActions(CCNode target) {
		for (Entry e : entries.toArray(new Entry[0])) if (e.node == target) remove(e);
	}

	public synchronized void removeActionByTag(int tag, CCNode target) {
		for (Entry e : entries) if (e.node == target && e.action.getTag() == tag) { remove(e); return; }
	}

	public synchronized CCAction getActionByTag(int tag, CCNode target) {
		for (Entry e : entries) if (e.node == target && e.action.getTag() == tag) return e.action;
		return null;
	}

	public synchronized int numberOfRunningActionsInTarget(CCNode target) {
		int n = 0;
		for (Entry e : entries) if (e.node == target) n++;
		return n;
	}

	/** Pauses only the actions the node runs now: actions added later still run. */
	public synchronized void pauseTarget(CCNode target) {
		for (Entry e : entries) if (e.node == target) e.paused = true;
	}

	public synchronized void resumeTarget(CCNode target) {
		for (Entry e : entries) if (e.node == target) e.paused = false;
	}

	/** Steps every unpaused action; actions may be added or removed meanwhile (the loop runs on a snapshot). */
	public void update(float dt) {
		Entry[] snapshot;
		synchronized (this) { snapshot = entries.toArray(new Entry[0]); }
		for (Entry e : snapshot) {
			if (e.paused || e.removed) continue;
			try {
				e.action.step(dt);
				if (e.action.isDone() && !e.removed) {
					remove(e);
					e.action.stop();
				}
			} catch (Exception ex) {
				// A failing action is logged and dropped so the frame goes on; cocos2d-android's
				// own update has no such catch, so there the exception propagates.
				Log.e("CCActionManager", "action failed, dropped: " + e.action, ex);
				remove(e);
			}
		}
	}
}
