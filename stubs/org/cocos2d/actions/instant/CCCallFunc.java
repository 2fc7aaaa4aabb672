// Stand-in for the cocos2d-android engine's CCCallFunc: calls a public no-argument method of an object by name.
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCFiniteTimeAction;

import android.util.Log;

public class CCCallFunc extends CCFiniteTimeAction {
	protected final Object targetCallback;
	protected final String selector;

	protected CCCallFunc(Object t, String s) {
		targetCallback = t;
		selector = s;
	}

	public static CCCallFunc action(Object t, String s) {
		return new CCCallFunc(t, s);
	}

	@Override
	public void update(float t) {
		invoke(new Class<?>[0], new Object[0]);
	}

	/** Looks the public method up on the runtime class (inherited ones included); failures are logged, not thrown. */
	protected void invoke(Class<?>[] types, Object[] args) {
		try {
			Method m = targetCallback.getClass().getMethod(selector, types);
			m.setAccessible(true);
			m.invoke(targetCallback, args);
		} catch (InvocationTargetException e) {
			Log.e("CCCallFunc", selector + " failed", e.getCause());
		} catch (Exception e) {
			Log.e("CCCallFunc", "cannot call " + selector + " on " + targetCallback, e);
		}
	}
}
