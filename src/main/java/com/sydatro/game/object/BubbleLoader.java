/*
 * Lazily created singleton driving the background bubbles. onEnter attaches a fresh container
 * under the parent, startLoader schedules a repeating 0.4-second tick on it, and each tick may
 * spawn one bubble that rises, drifts, fades and removes itself; onExit stops every action and
 * detaches the container.
 */
package com.sydatro.game.object;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.actions.CCRemove;
import com.sydatro.game.util.CCGameLog;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * 彩金模式的背景气泡：从底部不断冒出，上升、飘移、淡出后移除。
 * 气泡都加在一个空的容器精灵上，退出时整体移除。
 */
public class BubbleLoader {

	private static BubbleLoader loader;

	private CCSprite bubbleNode;

	private BubbleLoader() {}

	public static BubbleLoader sharedLoader() {
		if (loader == null) {
			loader = new BubbleLoader();
		}
		return loader;
	}

	public void onEnter(CCNode parent, int z) {
		// Re-entering first tears down any earlier container, so only one container and its
		// bubbles exist at a time.
		onExit(false);
		bubbleNode = CCSprite.sprite("point.png");
		bubbleNode.setAnchorPoint(0, 0);
		bubbleNode.setPosition(0, 0);
		parent.addChild(bubbleNode, z);
	}

	public void startLoader() {
		// Does nothing until onEnter has run; calling it twice stacks two repeating loops on the
		// same container.
		if (bubbleNode == null) return;
		bubbleNode.runAction(CCRepeatForever.action(CCSequence.actions(
				CCDelayTime.action(0.4f),
				CCCallFunc.action(this, "callBack_selector_startLoader"))));
	}

	/** 每次约一半的机会冒出一个气泡，大小、位置、上升时间随机 */
	public void callBack_selector_startLoader() {
		try {
			if (bubbleNode == null || MathUtils.randomBoolean()) return;
			CCSprite bubble = CCSprite.sprite("effect/bubble.png");
			bubble.setScale(MathUtils.random(0.3f, 1f));
			bubble.setOpacity(0);
			bubble.setPosition(MathUtils.random(20f, 780f), MathUtils.random(60f, 160f));
			bubbleNode.addChild(bubble);
			// Fade timings add up to the move time: with time 5 it is 0.5 in, 4 held and 0.5 out,
			// so the bubble is fully faded when CCRemove detaches it.
			float time = MathUtils.random(4f, 7f);
			bubble.runAction(CCSequence.actions(
					CCSpawn.actions(
							CCMoveBy.action(time, CGPoint.ccp(MathUtils.random(-40f, 40f), 400f)),
							CCSequence.actions(CCFadeIn.action(0.5f), CCDelayTime.action(time - 1f), CCFadeOut.action(0.5f))),
					CCRemove.action()));
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/** 停止并移除所有气泡；release 为 true 时同时释放单例 */
	public void onExit(boolean release) {
		if (bubbleNode != null) {
			bubbleNode.stopAllActions();
			// Bubble actions run on the bubbles themselves, so stopping the container alone would
			// leave them running.
			for (CCNode bubble : bubbleNode.getChildren()) {
				bubble.stopAllActions();
			}
			bubbleNode.removeSelf();
			bubbleNode = null;
		}
		if (release) loader = null;
	}
}
