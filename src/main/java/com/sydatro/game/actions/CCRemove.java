/*
 * An action that detaches its target from the parent when updated, used as the last step of a
 * sequence.
 */
package com.sydatro.game.actions;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/**
 * 瞬时动作: 把执行它的节点从父节点上移除
 */
public class CCRemove extends CCFiniteTimeAction {
	
	protected CCRemove() {
	}
	
	public static CCRemove action() {
		return new CCRemove();
	}
	
	@Override
	public void update(float t) {
		if (target != null) {
			target.removeSelf();
		}
	}
}
