// Stand-in for the cocos2d-android engine's CCCallFuncND: calls a public method taking one Object, with the given data.
package org.cocos2d.actions.instant;

public class CCCallFuncND extends CCCallFunc {
	private final Object data;

	protected CCCallFuncND(Object t, String s, Object d) {
		super(t, s);
		data = d;
	}

	public static CCCallFuncND action(Object t, String s, Object d) {
		return new CCCallFuncND(t, s, d);
	}

	@Override
	public void update(float t) {
		invoke(new Class<?>[] { Object.class }, new Object[] { data });
	}
}
