// Stand-in for the cocos2d-android engine's CCScheduler: selectors scheduled by name
// (public void name(float dt), found by reflection) and UpdateCallbacks, ticked by the director's
// frame loop. Pausing a target pauses its current timers only.
package org.cocos2d.nodes;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2d.actions.UpdateCallback;

public class CCScheduler {
	private static final CCScheduler shared = new CCScheduler();

	private static final class Timer {
		final Object owner;
		final String name;
		final Method method;
		final UpdateCallback callback;
		float interval, elapsed;
		volatile boolean paused, removed;

		Timer(Object owner, String name, Method method, UpdateCallback callback, float interval, boolean paused) {
			this.owner = owner; this.name = name; this.method = method; this.callback = callback;
			this.interval = interval; this.paused = paused;
		}
	}

	private final List<Timer> timers = new CopyOnWriteArrayList<Timer>();

	public static CCScheduler sharedScheduler() { return shared; }

	/** Calls {@code public void selector(float dt)} on target every interval seconds (0 = every frame). */
	public void schedule(String selector, Object target, float interval, boolean paused) {
		for (Timer t : timers) {
			if (t.owner == target && selector.equals(t.name)) { t.interval = interval; return; }
		}
		try {
			timers.add(new Timer(target, selector, target.getClass().getMethod(selector, float.class), null, interval, paused));
		} catch (NoSuchMethodException e) {
			Log.e("CCScheduler", "no public void " + selector + "(float) in " + target.getClass().getName(), e);
		}
	}

	/** Calls callback.update(dt) every interval seconds; owner is the node that pauses and cleans it up. */
	public void schedule(UpdateCallback callback, Object owner, float interval, boolean paused) {
		timers.add(new Timer(owner, null, null, callback, interval, paused));
	}

	public void unschedule(String selector, Object target) {
		for (Timer t : timers) if (t.owner == target && selector.equals(t.name)) remove(t);
	}

	public void unscheduleAllSelectors(Object target) {
		for (Timer t : timers) if (t.owner == target) remove(t);
	}

	private void remove(Timer t) {
		t.removed = true;
		timers.remove(t);
	}

	public void pauseTarget(Object target) {
		for (Timer t : timers) if (t.owner == target) t.paused = true;
	}

	public void resumeTarget(Object target) {
		for (Timer t : timers) if (t.owner == target) t.paused = false;
	}

	public void tick(float dt) {
		for (Timer t : timers) {
			if (t.paused || t.removed) continue;
			t.elapsed += dt;
			if (t.elapsed < t.interval) continue;
			float e = t.elapsed;
			t.elapsed = 0;
			try {
				if (t.callback != null) t.callback.update(e);
				else t.method.invoke(t.owner, e);
			} catch (Exception ex) {
				Log.e("CCScheduler", "scheduled " + (t.name != null ? t.name : "update") + " failed", ex);
			}
		}
	}
}
