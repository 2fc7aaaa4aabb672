/*
 * Wraps a LogicalHandleCallBack as a cocos2d action so game logic runs at a chosen step of an
 * action sequence; a null callback makes it a no-op.
 */
package com.sydatro.game.actions;

import com.sydatro.game.util.LogicalHandleCallBack;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/**
 * 瞬时动作: 在动作序列中执行一次逻辑回调的 updateHandle()
 */
public class CCLogicalCallBack extends CCFiniteTimeAction {
	
	private final LogicalHandleCallBack callBack;
	
	protected CCLogicalCallBack(LogicalHandleCallBack callBack) {
		this.callBack = callBack;
	}
	
	public static CCLogicalCallBack action(LogicalHandleCallBack callBack) {
		return new CCLogicalCallBack(callBack);
	}
	
	@Override
	public void update(float t) {
		if (callBack != null) {
			callBack.updateHandle();
		}
	}
}
