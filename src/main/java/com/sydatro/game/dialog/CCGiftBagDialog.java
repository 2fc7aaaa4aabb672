/*
 * Shows a gift-pack dialog with a pulsing claim button and a close button, and sends a claim
 * through the third-party billing delegate. Construction caches the sprite frames, builds the
 * background box and both buttons, then attaches the buttons to the box. The frames must be cached
 * before any sprite is made from them. Both buttons call btns_CallBack, which tells them apart by
 * tag: tag 1 starts billing and tag 2 cancels. When the callback given to the delegate runs, it
 * fires the handler set through setTakeGiftCallBack and then cancels.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.actions.CCLogicalCallBack;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCGiftBagDialog extends CCDialog {

	private CCMenuItemSprite btnGet;
	private CCMenuItemSprite btnClose;

	/**
	 * 构造方法
	 * @param caller
	 * @return
	 */
	public static CCGiftBagDialog ccDialog(CCLayer caller) {
		return new CCGiftBagDialog(caller);
	}

	protected CCGiftBagDialog(CCLayer caller) {
		super(caller);
		// Builds the whole dialog during construction, so ccDialog hands back a fully laid-out
		// instance.
		onCreateCall();
	}

	@Override
	protected void onCreateCall() {
		addTexturesToCache();
		createSelf();
		sortChildren();
	}

	@Override
	public void cancel() {
		// Strips the pulse overlay from the claim button, which also stops its endless action,
		// before the base class handles the cancel.
		removeAnimChild(btnGet);
		super.cancel();
	}

	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
		// The finish notification fires only after the base class has handled the end of the close
		// animation.
		onCancelFinishCallBack();
	}

	@Override
	protected void createSelf() {
		setBackgroundBoxWidthMaskOff("GiftBag_UI_Box.png", 0.75f);
		setBtnGet();
		setBtnClose();
	}

	@Override
	protected void recycleSelf() {
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/GiftBag_UI.plist");
	}

	@Override
	protected void sortChildren() {
		// Both buttons go into the background box at z 1, so their positions are relative to that
		// box.
		backgroundBox.addChildren(1, btnGet, btnClose);
	}

	/*********************************************************************************
	 * 框接口
	 *********************************************************************************/

	@Override
	public String getUserDoPathName() {
		return "超值礼包框";
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		try {

			// Lets the menu-item helper track presses on both buttons; an exception is only
			// logged, so the base class still receives the event.
			ccTouchedTargetMenuItems(event, btnGet, btnClose);

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}

		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {

		try {

			ccTouchedTargetMenuItems(event, btnGet, btnClose);

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}

		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {

		try {
			ccTouchedTargetMenuItems(event, btnGet, btnClose);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}

		return super.ccTouchesEnded(event);
	}

	/*********************************************************************************
	 * 以下各种函数
	 *********************************************************************************/

	/**
	 * 逻辑处理回调
	 */
	private LogicalHandleCallBack takeGiftCallBack;

	/**
	 * 设置逻辑处理回调
	 * @param takeGiftCallBack
	 */
	public void setTakeGiftCallBack(LogicalHandleCallBack takeGiftCallBack) {
		this.takeGiftCallBack = takeGiftCallBack;
	}

	/**
	 * 获得超值礼包回调
	 */
	private void onTakeGiftCallBack() {
		// No handler is set by default, so without setTakeGiftCallBack a successful claim just
		// closes the dialog.
		if (takeGiftCallBack != null) {
			takeGiftCallBack.updateHandle();
		}
	}

	/**
	 * 领取按钮
	 */
	private void setBtnGet() {

		// 声明
		String name = "GiftBag_UI_Btn_Get.png";

		// 创建
		btnGet = CCUtil.ccCreateMenuItmSp(name, this, "btns_CallBack", CGPoint.zero(), 1);

		// 设置
		btnGet.setPosition(725.75f, 440f);
		btnGet.setPlaySoundEffect(274);

		// 更新
		updateButton(btnGet, name);
	}

	/**
	 * 取消按钮
	 */
	private void setBtnClose() {

		// 声明
		String name = "GiftBag_UI_Btn_Close.png";

		// 创建
		btnClose = CCUtil.ccCreateMenuItmSp(name, this, "btns_CallBack", CGPoint.zero(), 2);

		// 设置
		btnClose.setPosition(31f, 453f);
		btnClose.setPlaySoundEffect(274);
	}

	/**
	 * 框按钮回调
	 * @param obj
	 */
	public void btns_CallBack(Object obj) {

		// The pressed button and the whole dialog's touch input are switched off first, so a
		// second tap cannot start a second billing or cancel.
		try {

			// 强转
			CCMenuItemSprite target = (CCMenuItemSprite)obj;

			// 灰置
			target.setIsEnabled(false);

			// 禁点
			setIsTouchEnabled(false);

			// Tags come from the last argument of ccCreateMenuItmSp: 1 for the claim button and 2
			// for the close button; any other tag does nothing.
			switch (target.getTag()) {
			case 1:
				activateBilling2TakeGift(target);
				break;
			case 2:
				cancel();
				break;
			default:
				break;
			}

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 激活第三方框进行计费
	 * @param target
	 */
	public void activateBilling2TakeGift(CCMenuItemSprite target) {

		try {

			// 单例模式
			ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();

			// The delegate receives this dialog, the pressed button and the success callback built
			// below, and returns the callback object that the billing call reports to.
			ThirdSdkDelegate.BillingResultCallBack delegateCallBack = delegate.ccWithItemSpriteCallBack(this, target, getLglCallBack(target));

			// 激活计费框
			delegate.notifyBilling2Pay(12, delegateCallBack);

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	private LogicalHandleCallBack getLglCallBack(final CCMenuItemSprite target) {

		// Handed to the billing delegate; when it runs, the gift handler fires before the dialog
		// closes.
		return new LogicalHandleCallBack() {

			@Override
			public void updateHandle() {

				try {

					onTakeGiftCallBack();

					cancel();

				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}

	private void removeAnimChild(CCMenuItemSprite target) {

		try {
			// Tag 78159 marks the overlay made by updateButton; passing true also cleans up its
			// repeating action.
			target.removeChildByTag(78159, true);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 设置按钮动画帧
	 * @param target
	 * @param name
	 */
	private void updateButton(final CCMenuItemSprite target, String name) {

		try {

			// Looking the tag up first keeps a repeated call from stacking a second overlay on the
			// same button.
			CCNode existNode = target.getChildByTag(78159);

			if (existNode == null) {

				CGSize size = target.getContentSizeRef();

				final CCSprite animChild = spriteByFrame(name);

				animChild.setTag(78159);
				animChild.setAnchorPoint(0.5f, 0.5f);
				// Centering at half the content size puts the overlay exactly over the button
				// image; for example, a 100x60 button gets it at (50, 30).
				animChild.setPosition(CCUtil.ccuMult(size, 0.5f));
				target.addChild(animChild);

				// spawn
				CCScaleBy scaleBy = CCScaleBy.action(0.75f, 1.25f);
				CCFadeOut fadeOut = CCFadeOut.action(1.5f);
				// A spawn lasts as long as its longer action, so each cycle takes 1.5 s, during
				// which the overlay grows to 1.25x and fades out under exponential-out easing.
				CCSpawn spawn = CCSpawn.actions(scaleBy, fadeOut);

				// eeout
				CCEaseExponentialOut eeout = CCEaseExponentialOut.action(spawn);

				// lgl
				CCLogicalCallBack lglCallBack = CCLogicalCallBack.action(new LogicalHandleCallBack() {

					@Override
					public void updateHandle() {
						// The reset is needed because CCScaleBy multiplies the current scale:
						// without it the second cycle would go from 1.25 to 1.5625, and the sprite
						// would stay transparent after the first fade.
						animChild.setScale(1f);
						animChild.setOpacity(255);
					}
				});

				// seque
				CCSequence seque = CCSequence.actions(eeout, lglCallBack);

				// run
				animChild.runAction(CCRepeatForever.action(seque));
			}

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
}
