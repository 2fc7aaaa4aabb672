/*
 * Runs a prize-wheel dialog with sixteen reward cards set in a ring, a colour-cycling frame,
 * pulsing stars and a trail of red dots that chases around the border. Pressing start begins a
 * chain of one-shot delayed calls to itemMove_CallBack on redPointSheet. Each call moves the
 * highlight box one card, shortens the delay while the fast cycles run, then lengthens it through
 * a slowdown phase. The card under the box when the chain stops becomes rewardCard. onEnd builds a
 * fresh sprite from that card's ItemData and hands it to the caller. dropItem, runDropItemAction
 * and dropItem_CallBack then fly the sprite to its target and apply the weapon or gold reward. The
 * turn counters are shared between these steps, and setTurnsParams fills them once during
 * construction, after the cards exist.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.sydatro.game.actions.CCDepthFadeOut;
import com.sydatro.game.ccobjects.CCMenuItemSelectedWqk;
import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.database.dao.WeaponDao;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.object.GameWeaponLoader;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;

public class CCFunnyGameDialog extends CCDialog {

	private CCMenuItemSprite btnStart;
	private CCSprite hltBox;
	private CCSpriteSheet bigStarSheet;
	private CCSpriteSheet redPointSheet;
	private int firstAyPointIndex;
	/**
	 * Margin of 94 on each axis, used as the offset of the dot border and the card ring from the
	 * 800x480 dialog edges.
	 */
	CGPoint contentSpace;
	private Array<CCSprite> activityPoints;
	private Array<CCSprite> bigStars;
	private Array<CCSprite> stillnessPoints;
	private Array<CCSprite> itemList;
	private List<ItemData> itemDataList;
	private CCSprite rewardBox;
	private CCSprite rewardCard;
	/**
	 * Step delay for the slowdown phase. It is divided by 0.9 on each slow step, so it runs 0.09,
	 * 0.1, about 0.111 and so on.
	 */
	private float slowSpeed;
	/**
	 * Step delay for the fast phase. It is multiplied by 0.9 on each fast step, starting from 0.5
	 * seconds.
	 */
	private float turnsSpeed;
	private int startTurnsItemIndex;
	private int currentTurnsItemIndex;
	private int turnsCycleCount;
	private int turnsCycleNum;
	private int turnsDirection;
	private int turnsSlowCount;
	/**
	 * The turn is treated as running while this differs from turnsSlowCount, so both values
	 * together decide when stepping stops.
	 */
	private int turnsSlowNum;

	public static CCFunnyGameDialog dialog(CCLayer caller) {
		return new CCFunnyGameDialog(caller);
	}

	/**
	 * Collections, margins and speeds must be set before onCreateCall, because createSelf reads
	 * contentSpace, activityPoints, itemList and itemDataList.
	 */
	protected CCFunnyGameDialog(CCLayer caller) {
		super(caller);
		activityPoints = new Array<CCSprite>();
		stillnessPoints = new Array<CCSprite>();
		contentSpace = CGPoint.make(94, 94);
		firstAyPointIndex = 0;
		turnsSpeed = 0.5f;
		slowSpeed = 0.09f;
		itemList = new Array<CCSprite>();
		itemDataList = new ArrayList<CCFunnyGameDialog.ItemData>();
		onCreateCall();
	}

	@Override
	protected void onCreateCall() {
		addTexturesToCache();
		createSelf();
		sortChildren();
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/FunnyGame_Dialog_UI.plist");
		addSpriteFramesByJPG("background/Bg_FunnyGame_Dailog.plist");
	}

	@Override
	protected void createSelf() {
		setBackgroundBox("Bg_FunnyGame_Dailog_Frame.jpg");
		setHltBox();
		setBigStarSheet();
		setRedPointSheet();
		setRewardBox();
		setItemList();
		setBtnStart();
	}

	@Override
	public void show() {
		super.show();
		SoundManager.playTriggerEffect(277);
	}

	@Override
	protected void sortChildren() {
		// The z-orders stack the frame and dots at 90, the cards at 100, the stars at 1000 and the
		// start button above everything. rewardBox is not added here; it first gets a parent when
		// the first step attaches it to a card.
		backgroundBox.addChild(hltBox, 90);
		backgroundBox.addChild(redPointSheet, 90);
		backgroundBox.addChildren(itemList, 100);
		backgroundBox.addChild(bigStarSheet, 1000);
		backgroundBox.addChild(btnStart, Integer.MAX_VALUE);
	}

	@Override
	protected void recycleSelf() {
		// Empties the lists and drops every reference, then resets the speeds and counters to the
		// same defaults the constructor and setTurnsParams use.
		if (activityPoints != null)
			activityPoints.clear();
		if (bigStars != null)
			bigStars.clear();
		if (stillnessPoints != null)
			stillnessPoints.clear();
		if (itemDataList != null)
			itemDataList.clear();
		if (itemList != null)
			itemList.clear();
		activityPoints = null;
		bigStarSheet = null;
		bigStars = null;
		btnStart = null;
		contentSpace = null;
		stillnessPoints = null;
		rewardCard = null;
		hltBox = null;
		hltBoxColorNames = null;
		itemDataList = null;
		itemList = null;
		redPointSheet = null;
		rewardBox = null;
		firstAyPointIndex = 0;
		slowSpeed = 0.09f;
		startTurnsItemIndex = 0;
		currentTurnsItemIndex = 0;
		turnsCycleCount = 0;
		turnsCycleNum = 0;
		turnsDirection = 0;
		turnsSlowCount = 0;
		turnsSlowNum = 0;
		turnsSpeed = 0.5f;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Touches are offered to the start button before the base dialog handles them, because the
		// button is not registered through a menu.
		CCMenuItemSprite.ccTouchesBegan(btnStart, event);
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CCMenuItemSprite.ccTouchesMoved(btnStart, event);
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CCMenuItemSprite.ccTouchesEnded(btnStart, event);
		return super.ccTouchesEnded(event);
	}

	private void setBtnStart() {
		// The selector is looked up by name, so renaming btnStart_CallBack breaks the button
		// silently.
		btnStart = CCMenuItemSprite.item(
				spriteByFrame("FunnyGame_Dialog_Btn_Start.png"), this,
				"btnStart_CallBack");
		btnStart.setAnchorPoint(0.5f, 0.5f);
		btnStart.setPosition(CCUtil
				.ccuMult(getContentSize(), 0.5f));
		btnStart.setAnimPressMode(true);
		btnStart.setSafePressMode(true);
		btnStart.setSafeResponseTime(1.0f);
		btnStart.setPlaySoundEffect(274);
	}

	// 回调
	public void btnStart_CallBack(Object obj) {
		// Hides the button and turns off touches so a second spin cannot start. It then starts the
		// looping decorations and schedules the first step 0.1 seconds later.
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.setVisible(false);
			setIsTouchEnabled(false);
			runHltBoxAction();
			runBatchBigStarAction();
			runActivityPointsAction();
			runItemMoveAction(0.1f);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	private void setHltBox() {
		hltBox = spriteByFrame(hltBoxColorNames[0]);
		hltBox.setAnchorPoint(0.5f, 0.5f);
		hltBox.setPosition(CCUtil
				.ccuMult(getContentSize(), 0.5f));
	}

	/**
	 * Twelve animation frames at 0.4 seconds each make a 4.8-second colour loop. Repeated names
	 * hold a colour; for example, the three green entries show green for 1.2 seconds.
	 */
	String[] hltBoxColorNames = { "FunnyGame_Dialog_Box_Blue.png",
			"FunnyGame_Dialog_Box_Blue.png", "FunnyGame_Dialog_Box_Green.png",
			"FunnyGame_Dialog_Box_Green.png", "FunnyGame_Dialog_Box_Green.png",
			"FunnyGame_Dialog_Box_Yellow.png",
			"FunnyGame_Dialog_Box_Yellow.png",
			"FunnyGame_Dialog_Box_Yellow.png",
			"FunnyGame_Dialog_Box_Purple.png",
			"FunnyGame_Dialog_Box_Purple.png",
			"FunnyGame_Dialog_Box_Purple.png", "FunnyGame_Dialog_Box_Blue.png" };

	private void runHltBoxAction() {
		if (hltBox != null) {
			ArrayList<CCSpriteFrame> frames = getSpriteFrames(hltBoxColorNames);
			CCAnimate animate = CCAnimate.action(
					CCAnimation.animation("", 0.4f, frames), true);
			CCRepeatForever action = CCRepeatForever.action(animate);
			hltBox.runAction(action);
		}
	}

	private void setBigStarSheet() {
		String textureName = "FunnyGame_Dialog_Img_BigStar.png";
		CCTexture2D texture = getSpriteFrame(textureName).getTexture();
		bigStarSheet = CCSpriteSheet.spriteSheet(texture);

		setBigStars();
		bigStarSheet.addChildren(bigStars, 0);
	}

	private void setBigStars() {
		bigStars = new Array<CCSprite>();
		String frameName = "FunnyGame_Dialog_Img_BigStar.png";
		// Twenty-four stars in total, all at scale 0.75. There are three down each side (left
		// x=45, right x=755, at y 318, 238, 158) and nine rotated 90 degrees along the top (y=435)
		// and bottom (y=44), with x running from 76 to 716.
		lineToNodes(bigStars, frameName, 1, 3, 45, 318, 80, 0f, 0.75f, false);
		lineToNodes(bigStars, frameName, 1, 3, 755, 318, 80, 0f, 0.75f, false);
		lineToNodes(bigStars, frameName, 0, 9, 76, 435, 80, 90, 0.75f, true);
		lineToNodes(bigStars, frameName, 0, 9, 76, 44, 80, 90, 0.75f, true);
	}

	private void runBatchBigStarAction() {
		if (bigStars != null) {
			for (CCSprite starSp : bigStars) {

				runBigStarAction(starSp);
			}
		}
	}

	private void runBigStarAction(CCNode node) {
		if (node != null) {
			// Each star goes 0.75 to 1.0 to 0.75 every 0.2 seconds, forever.
			CCScaleTo scaleTo_100 = CCScaleTo.action(0.1f, 1.0f);
			CCScaleTo scaleTo_075 = CCScaleTo.action(0.1f, 0.75f);

			CCSequence action = CCSequence
					.actions(scaleTo_100, scaleTo_075);
			node.runAction(CCRepeatForever.action(action));
		}
	}

	private void setRedPointSheet() {
		String textureName = "FunnyGame_Dialog_Img_RedPoint.png";
		CCTexture2D texture = getSpriteFrame(textureName).getTexture();
		redPointSheet = CCSpriteSheet.spriteSheet(texture);
		setActivityPoints();
		setStillnessPoints();
	}

	private void setStillnessPoints() {
		stillnessPoints = new Array<CCSprite>();

		String name = "FunnyGame_Dialog_Img_RedPoint.png";

		// The four lines form one counter-clockwise loop of 108 dots spaced 16 apart. It runs down
		// the left from (104,376) to y=104, right along the bottom from x=122 to 682, up the right
		// at x=696 to y=376, then left along the top from x=678 to 118. Index 0 is the top-left
		// dot.
		lineToNodes(stillnessPoints, name, 1, 18, contentSpace.x + 10,
				480 - contentSpace.y - 10, 16, 0f, 1f, false);
		lineToNodes(stillnessPoints, name, 0, 36, contentSpace.x + 28,
				contentSpace.y + 10, 16, 0f, 1f, true);
		lineToNodes(stillnessPoints, name, 1, 18, 800 - contentSpace.x - 10,
				contentSpace.y + 10, 16, 0f, 1f, true);
		lineToNodes(stillnessPoints, name, 0, 36, 800 - contentSpace.x - 28,
				480 - contentSpace.y - 10, 16, 0f, 1f, false);
	}

	private void setActivityPoints() {
		// The index counts down from 10, so the first dot gets z Integer.MAX_VALUE-10 and the last
		// gets Integer.MAX_VALUE-1. Brighter dots therefore draw on top of dimmer ones.
		int index = 10;
		int count = 10;

		// Builds ten hidden dots whose opacity climbs by 0.1 per dot, from about 25 to 255. All of
		// them start at the top-left corner until the trail callback places them.
		for (float opacityScale = 0.1f, i = 0; i < count;) {
			CCSprite redPoint = spriteByFrame("FunnyGame_Dialog_Img_RedPoint.png");
			redPoint.setVisible(false);
			redPoint.setAnchorPoint(0.5f, 0.5f);
			redPoint.setPosition(contentSpace.x + 6, 480 - contentSpace.y - 6);
			redPoint.setOpacity((int) (255 * opacityScale));
			activityPoints.add(redPoint);
			redPointSheet.addChild(redPoint, Integer.MAX_VALUE - (index--));
			i++;
			opacityScale += 0.1f;
		}
	}

	private void runActivityPointsAction() {
		if (redPointSheet != null) {
			// A near-zero delay makes the trail advance on almost every frame for as long as
			// redPointSheet runs actions.
			CCDelayTime dyTime = CCDelayTime.action(0.001f);
			CCCallFunc func = CCCallFunc.action(this,
					"activityPoints_CallBack");

			CCSequence sequence = CCSequence.actions(dyTime, func);
			redPointSheet.runAction(CCRepeatForever.action(sequence));
		}
	}

	/**
	 * Walks the trail from its brightest dot (the last in activityPoints) to its dimmest. Dot i
	 * sits at firstAyPointIndex - i on the 108-dot loop. A position at or below zero counts as
	 * wrapped: if that dot is already visible it goes to the tail end of the loop (107, 106, …);
	 * if it is still hidden it stays hidden. For example, with firstAyPointIndex=4 the four
	 * brightest dots sit on 4, 3, 2 and 1, and the rest stay hidden. After a reset to 0, the
	 * brightest dot lands on 107.
	 */
	public void activityPoints_CallBack() {
		try {
			int size = activityPoints.size;

			int ayIndex = (activityPoints.size - 1);
			int lastIndex = (stillnessPoints.size - 1);
			for (int i = 0; i < size; i++) {
				CCSprite ayPoint = activityPoints.get(ayIndex);
				int index = (firstAyPointIndex - i);
				if (index > 0) {
					if (ayPoint.getVisible() == false) {
						ayPoint.setVisible(true);
					}

					ayPoint.setPosition(stillnessPoints.get(index)
							.getPosition());
				} else {
					if (ayPoint.getVisible() == true) {
						ayPoint.setPosition(stillnessPoints.get(lastIndex)
								.getPosition());
						lastIndex--;
					}
				}
				ayIndex--;
			}

			// Steps two dots per tick. Because 108 is even and counting starts at 0, the index
			// reaches exactly 108 and wraps to 0.
			firstAyPointIndex += 2;

			if (firstAyPointIndex == stillnessPoints.size) {
				firstAyPointIndex = 0;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Schedules one step only. Each itemMove_CallBack schedules the next, so the spin is a chain
	 * that ends when no further call is made.
	 */
	private void runItemMoveAction(float speed) {
		if (redPointSheet != null) {
			CCDelayTime dyTime = CCDelayTime.action(speed);
			CCCallFuncND funcNd = CCCallFuncND.action(this,
					"itemMove_CallBack", rewardBox);
			redPointSheet.runAction(CCSequence.actions(dyTime, funcNd));
		}
	}

	public void itemMove_CallBack(Object obj) {
		try {
			CCSprite rewardBox = (CCSprite) obj;
			// The stopped branch runs once, after the last slow step has pushed turnsSlowNum up to
			// turnsSlowCount.
			if (isTurnRunning() == false) {
				ItemData itmData = (ItemData) rewardCard
						.getUserData();
				// On a 1000-gold card, about one time in four (a 0.5 chance, then an even chance
				// between two random draws), the slow counter is rolled back for one extra step.
				// The box then lands on the next card in the spin direction. The 1000-gold cards
				// are at indexes 1 and 9, and their neighbours 0, 2, 8 and 10 are all empty cards.
				if (itmData.tag == 2 && itmData.gold == 1000
						&& Math.random() <= 0.5f && Math.random() > Math.random()) {
					turnsSlowNum--;
					slowSpeed = (slowSpeed / 0.90f);
					runItemMoveAction(slowSpeed);
				} else {
					// Swaps the moving trail for the full static border. It then blinks the box
					// five times in two seconds and pauses 0.5 seconds before reward_CallBack
					// closes the dialog.
					clearActivityPoints(false);
					addStillnessPoints();
					CCBlink blink = CCBlink.action(2, 5);
					CCDelayTime dyTime = CCDelayTime.action(0.5f);
					CCCallFuncND funcNd = CCCallFuncND
							.action(this, "reward_CallBack", rewardCard);
					rewardBox.runAction(CCSequence.actions(blink, dyTime,
							funcNd));
				}
			} else if (isTurnRunning() == true) {
				// Moves the box onto the current card, which makes that card the reward candidate.
				// The index is advanced afterwards, so currentTurnsItemIndex already points to the
				// next card to visit.
				rewardBox.removeSelf();
				rewardCard = itemList.get(currentTurnsItemIndex);
				rewardCard.addChild(rewardBox, 0);
				SoundManager.playTriggerEffect(274);

				modifyCurrentItemIndex();
				// Fast phase. The delay shrinks by 10% per step (0.45, 0.405, …) until it falls
				// below 0.025 after 29 steps; from then on every step waits 0.025 seconds. With 16
				// cards and 10 to 12 cycles this lasts about 160 to 192 steps.
				if (turnsCycleNum < turnsCycleCount) {
					modifyTurnsCycleNum();
					float speed;
					if (turnsSpeed > 0.025f) {
						turnsSpeed = (turnsSpeed * 0.9f);
						speed = turnsSpeed;
					} else {
						speed = 0.025f;
					}

					runItemMoveAction(speed);
				} else {
					// Slow phase. It runs turnsSlowCount steps with growing delays. When the
					// counter reaches the target, nothing more is scheduled here, and the next
					// call takes the stopped branch.
					if (turnsSlowNum < turnsSlowCount) {
						modifyTurnsSlowNum();
						slowSpeed = (slowSpeed / 0.9f);
						runItemMoveAction(slowSpeed);
					}
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	protected void showCancelAnimation() {
		// Hides the mask at once, fades the background out over 2 seconds, and only then runs the
		// base completion callback.
		if (maskOff_ != null) {
			maskOff_.setVisible(false);
		}
		if (backgroundBox != null) {
			CCDepthFadeOut depthFadeOut = CCDepthFadeOut
					.action(2.0f);
			CCCallFunc func = CCCallFunc
					.action(this,
							"callback_selector_showCancelAnimation");
			backgroundBox.runAction(CCSequence.actions(depthFadeOut,
					func));
		}
	}

	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
	}

	@Override
	protected void onEnd() {
		// Builds a new sprite rather than reusing rewardCard, and keeps the card's position and
		// ItemData. The parent caller is read into a local before super.onEnd() and then passed on
		// with the sprite.
		ItemData rItmData = (ItemData) rewardCard
				.getUserData();
		CCSprite rewardItem = createRewardItem(rItmData);
		rewardItem.setPosition(rewardCard.getPosition());
		CCLayer caller = parentCaller;
		super.onEnd();
		onCancelFinishHandleObj(rewardItem, caller);
	}

	public void reward_CallBack(Object obj) {
		try {
			setIsTouchEnabled(false);
			cancel();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Expects an Object[] of the reward sprite and a CCNewGameLayer. Empty cards (tag 3) match
	 * neither case, so nothing flies and the caller's touches stay untouched.
	 */
	public void dropItem(Object obj) {
		try {
			Object[] data = (Object[]) obj;
			CCSprite rewardItem = (CCSprite) data[0];
			CCNewGameLayer caller = (CCNewGameLayer) data[1];
			ItemData itmData = (ItemData) rewardItem
					.getUserData();

			// Both cases turn off touches on the caller. dropItem_CallBack turns them back on
			// after the reward is applied.
			switch (itmData.tag) {
			case 1:
			{
				caller.setIsTouchEnabled(false);
				CCMenuItemSelectedWqk wqkItem = caller
						.findWqkItem(itmData.wpnId);
				CGPoint dropEndPos = wqkItem.getPosition();
				runDropItemAction(rewardItem, caller, dropEndPos);
			}
				break;
			case 2:
			{
				caller.setIsTouchEnabled(false);
				CGPoint dropEndPos = caller.getDropUserGoldPos();
				runDropItemAction(rewardItem, caller, dropEndPos);
			}
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Uses data[0] as the reward sprite, data[1] as the target layer and data[2] as the end point.
	 */
	private void runDropItemAction(Object... data) {
		try {
			CCSprite rewardItem = (CCSprite) data[0];
			CCNewGameLayer targetLayer = (CCNewGameLayer) data[1];
			ArrayList<CCSpriteFrame> effectFrames = CCUtil
					.sharedUtil().getSpriteFrames(
							"effect/effect_1.plist");
			CCSprite effectNode = CCSprite.sprite("point.png");

			effectNode.setAnchorPoint(0.5f, 0.5f);
			effectNode.setPosition(CCUtil.ccuMult(
					rewardItem.getContentSize(), 0.5f));
			// The looping effect is placed at z -1 so it draws behind the reward sprite, centred
			// in it.
			rewardItem.addChild(effectNode, -1);

			CGPoint startPos = rewardItem.getPosition();
			CGPoint stopPos = (CGPoint) data[2];
			CGPoint centerPos = CGPoint.make(400, 240);
			// One duration is computed from the start-to-centre distance and is reused for the
			// second leg, whatever that leg's length.
			float moveTime = CCUtil.ccuCalcMoveEquivalentTime(
					startPos, centerPos, 440, 0.75f);
			SoundManager.playTriggerEffect(290);
			targetLayer.addChild(rewardItem, Integer.MAX_VALUE);
			CCAnimate effectAction = CCAnimate.action(CCAnimation
					.animation("", 0.1f, effectFrames), true);
			CCRepeatForever forever = CCRepeatForever
					.action(effectAction);
			effectNode.runAction(forever);

			CCMoveTo moveTo_Center = CCMoveTo.action(moveTime,
					centerPos);
			CCEaseExponentialOut eeout_center = CCEaseExponentialOut
					.action(moveTo_Center);
			CCDelayTime dyTime = CCDelayTime.action(0.9f);
			CCMoveTo moveTo_Stop = CCMoveTo.action(moveTime,
					stopPos);
			CCEaseExponentialOut eeout_stop = CCEaseExponentialOut
					.action(moveTo_Stop);
			CCScaleTo scaleTo = CCScaleTo.action(0.42f, 0.0f);
			String selector = "dropItem_CallBack";
			Object[] passData = new Object[] { rewardItem, targetLayer };
			CCCallFuncND funcNd = CCCallFuncND.action(this, selector,
					passData);
			// The flight eases to the screen centre (400,240), holds for 0.9 seconds, eases to the
			// end point and shrinks to nothing in 0.42 seconds. It then calls dropItem_CallBack
			// with the sprite and layer.
			CCSequence wqkAcions = CCSequence.actions(eeout_center,
					dyTime, eeout_stop, scaleTo, funcNd);
			rewardItem.runAction(wqkAcions);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	public void dropItem_CallBack(Object obj) {
		try {
			final Object[] data = (Object[]) obj;
			// The reward is applied inside a LogicalHandleCallBack passed to handleLogicalToMsg,
			// not directly in the action callback.
			handleLogicalToMsg(new LogicalHandleCallBack() {

				@Override
				public void updateHandle() {
					CCSprite rewardItem = (CCSprite) data[0];
					CCLayer caller = (CCLayer) data[1];
					rewardItem.removeSelf();
					ItemData itmData = (ItemData) rewardItem
							.getUserData();
					switch (itmData.tag) {
					case 1:
						dropWithWpnItem(caller, itmData);
						CCFunnyGameDialog.this
								.activateUpdateBanner("GETREWARD_", "小游戏奖励武器卡_"
										+ itmData.itemName);
						break;
					case 2:
						dropWithGoldItem(caller, itmData);
						CCFunnyGameDialog.this
								.activateUpdateBanner("GETREWARD_", "小游戏奖励金币_"
										+ itmData.itemName);
						break;
					}

					caller.setIsTouchEnabled(true);
				}
			});
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Adds one to the total card counter. For a weapon the user does not yet have, a record is
	 * created with holdCount. Otherwise the stored use count grows by holdCount times the weapon's
	 * bullet count.
	 */
	private void dropWithWpnItem(CCLayer caller, ItemData dropItemData) {
		UserWeaponDao uwDao = UserWeaponDao.sharedDao();
		UserWeaponBean uwBean;
		UserDataDao.userdata.modifyGet_total_card(1);
		if (uwDao.containUserWeapon(dropItemData.wpnId) == false) {
			uwBean = uwDao.createUserWeapon(dropItemData.wpnId,
					dropItemData.holdCount);
			DBTool.PRINTLN("Insert data to [userweapons] is "
					+ uwDao.addUserWeapon(uwBean));
		} else {
			uwBean = uwDao.findUserWeaponBean(dropItemData.wpnId);
			uwBean.modifyUse_count(dropItemData.holdCount
					* uwBean.getWeaponBean().getBullet_count());
			DBTool.PRINTLN("Update [userweapons] data is "
					+ uwDao.modifyUserWeapon(uwBean));
		}
		GameSceneSystem.invokeSelector(caller,
				"updateUserWqkItems_CallBack");
		GameWeaponLoader loader = GameWeaponLoader
				.selfLoader();
		// When the weapon in current use has the same quote id, its hold and use counts are copied
		// from the updated record so it sees the new stock.
		if (loader != null) {
			UserWeaponBean useWnBean = loader.getUseWeapon()
					.getBean();
			if (useWnBean.getQuote_id() == uwBean.getQuote_id()) {
				useWnBean.setHold_count(uwBean.getHold_count());
				useWnBean.setUse_count(uwBean.getUse_count());
			}
		}
		if(caller instanceof CCNewGameLayer){
			CCNewGameLayer targetLayer = (CCNewGameLayer) caller;
			CCMenuItemSelectedWqk wqkItem = targetLayer.findWqkItem(dropItemData.wpnId);
			targetLayer.updateUserWqkItems();
			// holdCount * 20 restores the bullet count shown on the card. For example, a 60-bullet
			// card stores holdCount 3 and shows +60.
			targetLayer.runAddWqkNumAction(wqkItem, dropItemData.holdCount * 20, 101);
		}
	}

	private void dropWithGoldItem(CCLayer caller, ItemData dropItemData) {
		String selector = "updateUserGold_CallBack";
		// The gold amount and true reach updateUserGold_CallBack as one Object[] argument, through
		// invokeCallbackSelector.
		Object[] data = new Object[] { dropItemData.gold, true };
		invokeCallbackSelector(caller, selector, data);
	}

	private void setRewardBox() {
		rewardBox = spriteByFrame("FunnyGame_Dialog_Box_Hlt.png");
		rewardBox.setAnchorPoint(0.5f, 0.5f);
		// This position is in the coordinate space of whichever card the box is attached to.
		rewardBox.setPosition(38.5f, 38.5f);
	}

	/**
	 * List order sets both the ring position and the spin order. It holds sixteen cards: four
	 * empty, seven gold and five weapon.
	 */
	private void setItemData() {
		itemDataList.add(createNothingImData());
		itemDataList.add(createGoldItemData(1000, "Jbk_3"));
		itemDataList.add(createNothingImData());
		itemDataList.add(createGoldItemData(100, "Jbk_1"));
		itemDataList.add(createWpnItemData(10019, 40, "Xgtskp"));
		itemDataList.add(createGoldItemData(500, "Jbk_2"));
		itemDataList.add(createWpnItemData(10020, 20, "Cgpkp"));
		itemDataList.add(createGoldItemData(200, "Jbk_1"));
		itemDataList.add(createNothingImData());
		itemDataList.add(createGoldItemData(1000, "Jbk_3"));
		itemDataList.add(createNothingImData());
		itemDataList.add(createWpnItemData(10018, 60, "Dmgkp"));
		itemDataList.add(createGoldItemData(100, "Jbk_1"));
		itemDataList.add(createWpnItemData(10017, 60, "Xrzckp"));
		itemDataList.add(createGoldItemData(50, "Jbk_1"));
		itemDataList.add(createWpnItemData(10016, 60, "Jgpkp"));

	}

	ItemData createWpnItemData(int wpnId, int bulletCount, String imgCenter) {
		ItemData data = new ItemData();
		data.tag = 1;
		data.wpnId = wpnId;
		// Integer division, so bullet counts are stored in units of 20; 40, 20 and 60 become 2, 1
		// and 3.
		data.holdCount = bulletCount / 20;
		data.descName = "FunnyGame_Dialog_Img_Bullet_+" + bulletCount + ".png";
		data.imgName = "StoreUI_Item_Icon_" + imgCenter + ".png";
		data.itemName = WeaponDao.sharedDao().cacheGet(wpnId).getName()
				+ "+" + bulletCount;
		return data;
	}

	ItemData createGoldItemData(int gold, String imgCenter) {
		ItemData data = new ItemData();
		data.tag = 2;
		data.gold = gold;
		data.descName = "FunnyGame_Dialog_Img_Gold_x" + gold + ".png";
		data.imgName = "StoreUI_Item_Icon_" + imgCenter + ".png";
		data.itemName = "金币x" + gold;
		return data;
	}

	/**
	 * Only tag and imgName are set. descName stays null and gold, wpnId and holdCount stay -1,
	 * which is why createRewardItem skips the amount label for tag 3.
	 */
	ItemData createNothingImData() {
		ItemData data = new ItemData();
		data.tag = 3;
		data.imgName = "FunnyGame_Dialog_Img_Nothing.png";

		return data;
	}

	/**
	 * Stacks the item image (scaled to 0.6 except on empty cards) and, for tag 1 and 2, the amount
	 * label on a box sprite. The ItemData is kept as user data so later steps can read the reward
	 * back from the sprite.
	 */
	private CCSprite createRewardItem(ItemData data) {
		CCSprite itemNode = spriteByFrame(data.boxName);
		itemNode.setAnchorPoint(0.5f, 0.5f);
		CCSprite itemImg = spriteByFrame(data.imgName);
		itemImg.setAnchorPoint(0.5f, 0.5f);
		itemImg.setPosition(CCUtil.ccuMult(
				itemNode.getContentSize(), 0.5f));
		if (data.tag != 3) {
			itemImg.setScale(0.6f);
		}
		itemNode.addChild(itemImg, 1);
		if (data.tag != 3) {
			CCSprite numValueImg = spriteByFrame(data.descName);
			numValueImg.setAnchorPoint(0.5f, 0.5f);
			numValueImg.setPosition(39, 23);
			itemNode.addChild(numValueImg, 2);
		}
		itemNode.setUserData(data);
		return itemNode;
	}

	private void setItemList() {
		try {
			setItemData();
			for (ItemData data : itemDataList) {
				// boxName must be set before createRewardItem, which reads it for the base sprite.
				data.boxName = "FunnyGame_Dialog_Box_Item.png";
				CCSprite itemNode = createRewardItem(data);
				itemList.add(itemNode);
			}

			// Must follow the card loop, because the start index is drawn from 0 to itemList.size
			// - 1.
			setTurnsParams();
			
			// Lays the cards counter-clockwise: 0 to 2 down the left at x=153.5 (y 323, 239, 155),
			// 3 to 7 along the bottom at y=155 (x 239 to 573), 8 to 10 up the right at x=659, and
			// 11 to 15 leftward along the top at y=323. Direction 0 therefore spins
			// counter-clockwise on screen.
			posNodesToLine(itemList, 1, 0, 2, 59.5f
					+ contentSpace.x, 229 + contentSpace.y, 84, false);
			posNodesToLine(itemList, 0, 3, 7, 145 + contentSpace.x, contentSpace.y + 61, 83.5f, true);
			posNodesToLine(itemList, 1, 8, 10, 565
					+ contentSpace.x, contentSpace.y + 61, 84, true);
			posNodesToLine(itemList, 0, 11, 15, 479
					+ contentSpace.x, 229 + contentSpace.y, 83.5f, false);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	private void randomTurnsDirection() {
		// libGDX MathUtils.random(int, int) includes both ends, so this picks 0 or 1.
		turnsDirection = MathUtils.random(0, 1);
	}

	private void randomTurnsStartItemIndex(int start, int end) {
		startTurnsItemIndex = MathUtils.random(start, end);
		currentTurnsItemIndex = startTurnsItemIndex;
	}

	private void randomTurnsCycleCount(int start, int end) {
		turnsCycleCount = MathUtils.random(start, end);
	}

	private void randomTurnsSlowCount(int start, int end) {
		turnsSlowCount = MathUtils.random(start, end);
	}

	/**
	 * Direction 0 walks to higher indexes and direction 1 to lower ones, wrapping at both ends of
	 * the sixteen cards.
	 */
	private void modifyCurrentItemIndex() {
		switch (turnsDirection) {
		case 0:
			currentTurnsItemIndex++;
			if (currentTurnsItemIndex >= itemList.size) {
				currentTurnsItemIndex = 0;
			}
			break;
		case 1:
			currentTurnsItemIndex--;
			if (currentTurnsItemIndex < 0) {
				currentTurnsItemIndex = itemList.size - 1;
			}
			break;
		}
	}

	private void modifyTurnsCycleNum() {
		// A cycle is counted each time the advanced index comes back to the starting card.
		if (currentTurnsItemIndex == startTurnsItemIndex) {
			turnsCycleNum++;
		}
	}

	private void modifyTurnsSlowNum() {
		turnsSlowNum++;
	}

	private boolean isTurnRunning() {
		return turnsSlowNum != turnsSlowCount;
	}

	/**
	 * Draws a start card of 0 to 15, 10 to 12 fast cycles and 10 to 15 slow steps. Because
	 * turnsSlowCount is at least 10 and turnsSlowNum starts at 0, isTurnRunning starts true.
	 */
	private void setTurnsParams() {
		turnsSpeed = 0.5f;
		slowSpeed = 0.09f;
		turnsCycleNum = 0;
		turnsSlowNum = 0;
		firstAyPointIndex = 0;
		randomTurnsDirection();
		randomTurnsStartItemIndex(0, itemList.size - 1);
		randomTurnsCycleCount(10, 12);
		randomTurnsSlowCount(10, 15);
	}

	/**
	 * Finds a public method on the receiver's class that takes exactly one Object parameter. It
	 * passes all args as a single Object[] argument, or null if args is null. A missing method or
	 * a failing invocation is logged, not thrown.
	 */
	public static void invokeCallbackSelector(Object receiver,
			String selectorName, Object... args) {
		Method invocation = null;
		try {

			if (receiver != null && selectorName != null) {
				Class<?> cls = receiver.getClass();
				invocation = cls.getMethod(selectorName, Object.class);
			}

			if ((invocation != null) & (receiver != null)) {
				invocation.invoke(
						receiver,
						new Object[] { (args != null ? Arrays.asList(args)
								.toArray(new Object[0]) : null) });
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	private void addStillnessPoints() {
		redPointSheet.addChildren(stillnessPoints, 0);
	}

	private void clearActivityPoints(boolean cleanUp) {
		removeChildren(activityPoints);
		if (cleanUp)
			activityPoints.clear();
	}

	private void clearStillnessPoints(boolean cleanUp) {
		removeChildren(stillnessPoints);
		if (cleanUp)
			stillnessPoints.clear();
	}

	private void clearStoreItemList(boolean cleanUp) {
		removeChildren(itemList);
		if (cleanUp)
			itemList.clear();
	}

	/**
	 * Lays count sprites in a line from (startX, startY), interval apart. Direction 0 runs along x
	 * and 1 along y. ascending true steps toward larger values, false toward smaller.
	 */
	private void lineToNodes(Array<CCSprite> nodes,
			final String name, int direction, int count, float startX,
			float startY, float interval, float rot, float scale,
			boolean ascending) {
		// A negative interval is forced to match ascending, so only its size matters.
		float space;
		if (ascending) {
			space = Math.abs(interval);
		} else {
			space = -Math.abs(interval);
		}
		for (int i = 0, currentIndex = 0; i < count; i++) {
			CCSprite spNode = spriteByFrame(name);
			spNode.setAnchorPoint(0.5f, 0.5f);

			nodes.add(spNode);
			// Rotation and scale are applied only when they differ from the sprite's current
			// values.
			if (spNode.getRotation() != rot) {
				spNode.setRotation(rot);
			}
			if (spNode.getScale() != scale) {
				spNode.setScale(scale);
			}
			switch (direction) {
			case 0:
				spNode.setPosition(currentIndex * (space) + startX, startY);
				break;
			case 1:
				spNode.setPosition(startX, currentIndex * (space) + startY);
				break;
			}

			currentIndex++;
		}
	}

	private void posNodesToLine(Array<CCSprite> nodes,
			int direction, int startIndex, int endIndex, float startX,
			float startY, float interval, boolean ascending) {
		float space;
		if (ascending) {
			space = Math.abs(interval);
		} else {
			space = -Math.abs(interval);
		}
		// Repositions nodes from startIndex to endIndex inclusive. The first node sits at the
		// start point and each later one is one interval further along the chosen axis.
		for (int i = startIndex, currentIndex = 0; i <= endIndex; i++) {

			CCNode itemNode = nodes.get(i);
			switch (direction) {
			case 0:
				itemNode.setPosition(currentIndex * (space) + startX, startY);
				break;
			case 1:
				itemNode.setPosition(startX, currentIndex * (space) + startY);
				break;
			}

			currentIndex++;
		}
	}

	/**
	 * A reward descriptor. tag is 1 for a weapon, 2 for gold and 3 for an empty card, and the tag
	 * decides which of the other fields are filled.
	 */
	private class ItemData {

		public String descName;
		public int gold = -1;
		public int wpnId = -1;
		public int holdCount = -1;
		public String imgName;
		public String boxName;
		public int tag;
		public String itemName;
	}

	@Override
	public String getUserDoPathName() {
		return "小游戏";
	}
}
