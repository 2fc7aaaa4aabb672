/*
 * Runs the game's main menu in cocos2d: it builds a background, a music toggle, a nickname badge,
 * a pulsing bonus button and five menu buttons, and routes their taps by tag through
 * menuItemBtns_CallBack or smcjBtn_CallBack. One static instance is created lazily and cleared on
 * exit. The leaderboard path checks registration, may show a nickname dialog, uploads gold then
 * kill counts on a worker thread, and then opens the top-list dialog; a failed upload offers a
 * retry. Touch input is switched off during these asynchronous steps and switched back on by their
 * callbacks. The bonus button starts a billing request whose success awards random gold after a
 * short animation.
 */
package com.sydatro.game.layer;

import android.content.DialogInterface;
import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.actions.CCLogicalCallBack;
import com.sydatro.game.actions.CCRemove;
import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserTop;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.dialog.CCGameTopDialog;
import com.sydatro.game.dialog.system.CCNickNameRegisterDialog;
import com.sydatro.game.http.GameHttpHelper;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCNewMenuMainLayer extends CCGameLayer {
	
	/**
	 * Shared instance behind ccLayer and getSelf; onExitFinishCall nulls it, so the next ccLayer
	 * call builds a fresh layer.
	 */
	private static CCNewMenuMainLayer layer;
	
	public static CCNewMenuMainLayer ccLayer() {
		if (layer == null) {
			layer = new CCNewMenuMainLayer();
		}
		return layer;
	}
	
	/**
	 * Unlike ccLayer this never creates an instance, so it returns null before the first ccLayer
	 * call or after exit.
	 */
	public static CCNewMenuMainLayer getSelf() {
		return layer;
	}

	@Override
	protected void preloadSelf() {
		
	}

	@Override
	protected void createSelf() {
		// sortChildren adds the fields these setters fill, so they must run before children are
		// sorted or it would add null nodes.
		setBackground();
		setMusicBtn();
		setNickNameSp();
		setSmcjBtn();
		setMenuItemBtns();
	}

	@Override
	protected void recycleSelf() {
		
	}
	
	@Override
	protected void sortChildren() {
		// Z-order: background at 1, the badge, music and bonus buttons at 2, and the five menu
		// buttons at 10 on top.
		addChild(background, 1);
		addChildren(2, nicknameSp, musicBtn, smcjBtn);
		addChildren(menuItemBtns, 10);
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/MenuMain_UI.plist");	
		addSpriteFrames("UI/Smcj_UI.plist");
		addSpriteFramesByJPG("background/Background_Menu.plist");
	}

	@Override
	public String getUserDoPathName() {
		return "主菜单";
	}

	@Override
	protected void onCreateFinishCall() {
		// Touch is blocked while the path is updated; when no caller set a path, the layer's own
		// name is used as both caller and target.
		setIsTouchEnabled(false);
		if (getUserDoCallPath() == null) {
			setUserDoCallPath(getUserDoPathName());
		}
		activateUpdatePath(getUserDoCallPath(), getUserDoPathName());
		setIsTouchEnabled(true);
		playLayerMusic(true);
	}

	@Override
	protected void onExitFinishCall() {
		if (layer != null) {
			layer.recycleSelf();
			layer = null;
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Errors from the child hit test are only logged, so the event still reaches the
		// superclass handler.
		try {
			ccTouchedTargetNodeOfChildren(this, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(this, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(this, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	
	private CCSprite background;
	
	private void setBackground() {
		String name = "Background_Menu_Frame.jpg";
		background = spriteByFrame(name);
		// Bottom-left anchor at the origin lays the image out from the screen corner.
		background.setAnchorPoint(0.0f, 0.0f);
		background.setPosition(0.0f, 0.0f);
	}
	
	private CCMenuItemSprite musicBtn;
	
	private void setMusicBtn() {
		String name = "MenuMain_UI_Btn_Music_Off.png";
		// Tag 5 sends taps to the music case of menuItemBtns_CallBack.
		musicBtn = CCUtil.ccCreateMenuItmSp(name, this, "menuItemBtns_CallBack", CGPoint.zero(), 5);
		musicBtn.setPosition(36.25f, 438.75f);
		musicBtn.setPlaySoundEffect(274);
		updateMusicBtn();
	}
	
	private void updateMusicBtn() {
		if (musicBtn != null) {
			boolean lock = UserState.sharedState().getMusicLock();
			// The lock flag picks the frame: true shows "MenuMain_UI_Btn_Music_On.png", false the
			// Off frame.
			String onOff = (lock ? "On" : "Off");
			CCSprite normalImage = (CCSprite)musicBtn.getNormalImage();
			normalImage.setDisplayFrame(getSpriteFrame("MenuMain_UI_Btn_Music_" + onOff + ".png"));
		}
	}
	
	private CCSprite nicknameSp;
	
	private void setNickNameSp() {
		nicknameSp = CCSprite.sprite("UI/nickname_icon.png");
		nicknameSp.setAnchorPoint(0.5f, 0.5f);
		nicknameSp.setPosition(400.0f, 423.0f);

		// Tag 1 lets updateNickName find this label again through getChildByTag.
		CCLabel nnLabel = CCLabel.makeLabel(" ", "", 16.0f, 1);
		nnLabel.setTag(1);
		nnLabel.setColor(ccColor3B.ccWHITE);
		nicknameSp.addChild(nnLabel);
		
		updateNickName();
	}
	
	public void updateNickName() {
		UserState uState = UserState.sharedState();
		UserTop uTop = uState.uTop;
		// The badge is hidden when there is no UserTop or it has no nickname, and the label is
		// then reset to a single space.
		boolean hasNickName = (uTop != null) && (uTop.getNickName() != null);
		
		nicknameSp.setVisible(hasNickName);
		CCLabel nnLabel = (CCLabel)nicknameSp.getChildByTag(1);
		nnLabel.setAnchorPoint(0.5f, 0.5f);
		nnLabel.setString(hasNickName ? uTop.getNickName() : " ");
		nnLabel.setPositionWithCcso(37.0f, 3.0f);
	}
	
	/**
	 * Used as the first step of the nickname dialog's cancel sequence, so the badge reflects any
	 * name just registered.
	 */
	private LogicalHandleCallBack updateNickNameLglCallBack() {
		return new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				updateNickName();
			}
		};
	}
	
	private ArrayList<CCMenuItemSprite> menuItemBtns = new ArrayList<CCMenuItemSprite>();
	
	private void setMenuItemBtns() {
		String[] nameArray = {
				"Help", "About", "Start", "Top", "Exit"
		};
		// x, y pairs for each button
		float[] posArray = {
				94.0f, 33.0f,
				243.75f, 33.0f,
				404.5f, 60.0f,
				567.5f, 33.0f,
				717.5f, 33.0f,
		};
		
		for (int i = 0; i < nameArray.length; i++) {
			String name = "MenuMain_UI_Btn_" + nameArray[i] + ".png";
			// The loop index becomes the tag, so Help, About, Start, Top and Exit get 0 to 4,
			// matching the switch cases below.
			CCMenuItemSprite target = CCUtil.ccCreateMenuItmSp(name, this, "menuItemBtns_CallBack", CGPoint.zero(), i);
			target.setPosition(posArray[i * 2], posArray[i * 2 + 1]);
			target.setPlaySoundEffect(274);
			menuItemBtns.add(target);
		}
	}
	
	public void menuItemBtns_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			target.getVisible();
			int tag = target.getTag();
			switch (tag) {
			case 0: {
				setIsTouchEnabled(false);
				GameHelpLayer layer = GameHelpLayer.getLayer();
				// The help layer receives this layer's tag and path name so it knows which layer
				// called it.
				layer.setTargetCallTag(this.layerTag());
				layer.setUserDoCallPath(getUserDoPathName());
				this.ccFadeTransitionToScene(layer);
			}
				break;
			case 1: {
				setIsTouchEnabled(false);
				activateUpdateBanner("游戏关于");
				GameActivityss app = (GameActivityss)CCDirector.theApp;
				// Builds a message such as "GAME_ABOUT," followed by this layer's tag name and
				// posts it to the activity handler with code -5.
				String msg = "GAME_ABOUT," + layerTag().name();
				app.notifyHandler(-5, msg);
			}
				break;
			case 2: {
				UserState uState = UserState.sharedState();
				// An unactivated game at level 3 or higher gets the activation prompt instead of
				// starting; for example level 3 prompts, level 2 goes straight to the game layer.
				boolean targetFlag = (!uState.isActivateGame() && (uState.getLevel() >= 3));
				if (targetFlag) {
					setIsTouchEnabled(true);
					GameActivityss app = (GameActivityss)CCDirector.theApp;
					// Touch stays on here, and controlTouchedLglCallBack(true) is passed for both
					// activation outcomes.
					app.activateGame(uState.getLevel(), controlTouchedLglCallBack(true), controlTouchedLglCallBack(true));
				} else {
					setIsTouchEnabled(false);
					GameSceneSystem.sharedSystem().setSceneTag(GameSceneSystem.GameSceneTag.MULTIPLE_MORE);
					CCNewGameLayer toLayer = CCNewGameLayer.layer();
					toLayer.setUserDoCallPath(getUserDoPathName());
					this.ccFadeTransitionToScene(toLayer);
				}
			}
				break;
			case 3: {
				// autoCheckRegisiter returns true when it has posted the registration flow; the
				// upload is then left to that flow's confirm callback.
				if (!this.autoCheckRegisiter()) {
					this.upLoadGameScore(showGameTopDialogLglCallBack());
				}
			}
				break;
			case 4: {
				setIsTouchEnabled(false);
				GameActivityss app = (GameActivityss)CCDirector.theApp;
				// Exit only posts code 273 with -1 to the activity handler, with touch turned off.
				app.notifyHandler(273, Integer.valueOf(-1));
			}
				break;
			case 5: {
				// The banner text uses the value before toggling: a lock that was true gives the
				// "关" message.
				boolean lock = UserState.sharedState().getMusicLock();
				UserState.sharedState().modifyMusicLock(!lock);
				updateMusicBtn();
				activateUpdateBanner("声音控制_" + "声音" + (lock ? "关" : "开"));
				playLayerMusic(true);
			}
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void showGameTopDialogLogical() {
		// Touch stays off while the top-list dialog is open.
		this.setIsTouchEnabled(false);
		CCGameTopDialog dialog = CCGameTopDialog.ccDialog(this);
		dialog.onCreateCall();
		dialog.show();
	}
	
	private LogicalHandleCallBack showGameTopDialogLglCallBack() {
		return new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				showGameTopDialogLogical();
			}
		};
	}
	
	/**
	 * Returns true only when no own UserTop exists and the registration check has been posted to
	 * the UI thread.
	 */
	private boolean autoCheckRegisiter() {
		boolean started = false;
		UserState uState = UserState.sharedState();
		boolean check = uState.isExistSelfUserTop();
		if (!check) {
			setIsTouchEnabled(false);
			GameActivityss app = (GameActivityss)CCDirector.theApp;
			app.activateCallBackToMsg(autoCheckRegisterLglCallBack(app, check));
			started = true;
		}
		return started;
	}
	
	private LogicalHandleCallBack autoCheckRegisterLglCallBack(final GameActivityss app, final boolean isExist) {
		return new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				UserState uState = UserState.sharedState();
				// The check is repeated when the posted callback runs instead of trusting isExist,
				// so a record created in the meantime skips the dialog and just re-enables touch.
				boolean check = uState.isExistSelfUserTop();
				if (!check) {
					CCNickNameRegisterDialog dialog = CCNickNameRegisterDialog.sharedDialog(app);
					// The cancel sequence refreshes the badge and re-enables touch; the third
					// callback reads data[0] as the button status and uploads only on confirm.
					dialog.setCancelCallBackSequence(updateNickNameLglCallBack(), controlTouchedLglCallBack(true), new LogicalHandleCallBack() {
						
						@Override
						public void updateHandleObject(Object target, Object... data) {
							int status = (Integer)data[0];
							if (status == CCNickNameRegisterDialog.BTN_TAG_CONFIRM) {
								upLoadGameScore(showGameTopDialogLglCallBack());
							}
						}
					});
					dialog.show();
				} else {
					setIsTouchEnabled(true);
				}
			}
		};
	}
	
	private void upLoadGameScore(LogicalHandleCallBack successCallBack) {
		setIsTouchEnabled(false);
		GameActivityss app = (GameActivityss)CCDirector.theApp;
		// The progress dialog is posted at 500 ms and the upload thread starts at 1000 ms, so the
		// dialog normally appears before network work begins.
		app.activateCallBackToMsgDelayed(app.showProgressDialogWithCallBack(), 500);
		app.activateCallBackToThreadDelayed(uploadGameScoreLglCallBack(successCallBack), 1000);
	}
	
	private LogicalHandleCallBack uploadGameScoreLglCallBack(final LogicalHandleCallBack successCallBack) {
		return new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				try {
					UserState uState = UserState.sharedState();
					int serverUserId = uState.uTop.getServerId();
					int nowGold = UserDataDao.userdata.getGold();
					int nowKill = UserDataDao.userdata.getKill_total_zombie();
					// Gold is uploaded first and kills only if gold succeeded, so a true isUpLoad
					// afterwards means both requests succeeded.
					boolean isUpLoad = GameHttpHelper.gHelper().doUpLoadScoreWithResponse(serverUserId, GameHttpHelper.RANK_STYPE_GOLD, nowGold, 1);
					CCGameLog.CCLOG("Test", "upload gold is " + isUpLoad + " value = " + nowGold);
					if (isUpLoad) {
						isUpLoad = GameHttpHelper.gHelper().doUpLoadScoreWithResponse(serverUserId, GameHttpHelper.RANK_STYPE_KILL, nowKill, -1);	
					}
					CCGameLog.CCLOG("Test", "upload kill is " + isUpLoad + " value = " + nowKill);
					GameActivityss app = (GameActivityss)CCDirector.theApp;
					app.closeProgressDialog();
					// On failure touch stays off until the user picks an option in the retry
					// dialog.
					setIsTouchEnabled(isUpLoad);
					if (isUpLoad) {
						// The local top record is updated and saved only after both uploads
						// succeed, then the success callback runs (here, opening the top-list
						// dialog).
						uState.uTop.setGoldNum(nowGold);
						uState.uTop.setKillNum(nowKill);
						uState.saveSelfUserTop();
						successCallBack.updateHandle();
					}
					// on failure, offer to cancel or retry the upload
					if (!isUpLoad) {
						// The first callback dismisses the dialog and re-enables touch; the second
						// dismisses it and restarts upLoadGameScore with the same success
						// callback.
						app.activateCallBackToMsg(GameHttpHelper.gHelper().asu2cnDialogWithCallBack(new LogicalHandleCallBack() {
							
							@Override
							public void updateHandleObject(Object target, Object... data) {
								DialogInterface dialog = (DialogInterface)target;
								dialog.dismiss();
								setIsTouchEnabled(true);
							}
						}, new LogicalHandleCallBack() {
							
							@Override
							public void updateHandleObject(Object target, Object... data) {
								DialogInterface dialog = (DialogInterface)target;
								dialog.dismiss();
								setIsTouchEnabled(false);
								upLoadGameScore(successCallBack);
							}
						}));
					}
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	
	private CCMenuItemSprite smcjBtn;
	
	private void setSmcjBtn() {
		String name = "Smcj_UI_Btn.png";
		// Tag 40092 is also used as the tag of the pulse action in updateSmcjAnim.
		smcjBtn = CCUtil.ccCreateMenuItmSp(name, this, "smcjBtn_CallBack", CGPoint.zero(), 40092);
		smcjBtn.setPosition(404.0f, 131.5f);
		smcjBtn.setPlaySoundEffect(274);
		// The button starts hidden.
		smcjBtn.setVisible(false);
		updateSmcjAnim();
	}
	
	public void smcjBtn_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			target.getVisible();
			// The button and the layer stay disabled until addGoldWithSmcj's final callback turns
			// them back on.
			target.setIsEnabled(false);
			setIsTouchEnabled(false);
			activateBillingWithSmcj(target);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void updateSmcjAnim() {
		// After stopAllActions the tag lookup finds nothing, so each call starts a fresh pulse.
		smcjBtn.stopAllActions();
		CCAction existAcn = smcjBtn.getAction(40092);
		if (existAcn == null) {
			// Each cycle scales to 1.25 in 0.1 s and back in 0.1 s, a 0.2 s pulse.
			CCScaleTo scaleTo_1 = CCScaleTo.action(0.1f, 1.25f);
			CCScaleTo scaleTo_2 = CCScaleTo.action(0.1f, 1.0f);
			CCSequence sequence = CCSequence.actions(scaleTo_1, scaleTo_2);
			CCRepeatForever action = CCRepeatForever.action(sequence);
			action.setTag(40092);
			smcjBtn.runAction(action);
		}
	}
	
	private void activateBillingWithSmcj(CCMenuItemSprite target) {
		try {
			ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
			ThirdSdkDelegate.BillingResultCallBack delegateCallBack = delegate.ccWithItemSpriteCallBack(this, target, smcjLglCallBack(target));
			// The billing result callback wraps smcjLglCallBack, so gold is awarded only through
			// that callback.
			delegate.notifyBilling2Pay(13, delegateCallBack);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private LogicalHandleCallBack smcjLglCallBack(final CCMenuItemSprite target) {
		return new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				try {
					addGoldWithSmcj(target);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	
	private void addGoldWithSmcj(CCMenuItemSprite target) {
		// MathUtils.random(int, int) includes both ends, so the award is 1 to 50.
		final int gold = MathUtils.random(1, 50);
		CCSprite goldSp = spriteByFrame("Smcj_UI_Effect_Gold.png");
		goldSp.setAnchorPoint(0.5f, 0.5f);
		goldSp.setPosition(400.0f, 240.0f);
		// Integer.MAX_VALUE as z-order draws the effect above every other child.
		addChild(goldSp, Integer.MAX_VALUE);
		// Digits are cut from 27x33 glyphs starting at '0'; an award of 37 shows two glyphs.
		CCLabelAtlas numAs = CCLabelAtlas.label("", "UI/New_Num_x_27x33.png", 27, 33, '0');
		goldSp.addChild(numAs, 1);
		numAs.setAnchorPoint(0.0f, 0.5f);
		numAs.setPositionWithCcso(-8.5f, 0.0f);
		numAs.setString(String.valueOf(gold));
		CGSize size = goldSp.getContentSizeRef();
		CCSprite bg = spriteByFrame("Smcj_UI_Effect_Light.png");
		bg.setAnchorPoint(0.5f, 0.5f);
		bg.setPosition(CCUtil.ccuMult(size, 0.5f));
		// The light sits behind the gold at z -1, centred via half the content size, and turns 36°
		// every 0.36 s, 100° per second.
		goldSp.addChild(bg, -1);
		CCRotateBy rotateBy = CCRotateBy.action(0.36f, 36.0f);
		bg.runAction(CCRepeatForever.action(rotateBy));
		CCDelayTime dt = CCDelayTime.action(1.75f);
		CCLogicalCallBack lglCallBack = CCLogicalCallBack.action(new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				// Gold is credited and saved only after the 1.75 s delay; the button and touch are
				// then re-enabled, and CCRemove takes the effect off the layer.
				UserDataDao.userdata.modifyGold(gold);
				if (gold > 0) {
					UserDataDao.userdata.modifyGet_total_gold(Math.abs(gold));
				} else {
					UserDataDao.userdata.modifyCost_total_gold(Math.abs(gold));
				}
				DBTool.PRINTLN("Update data to [userdata] is " + UserDataDao.sharedDao().updateUserGold(UserDataDao.userdata));
				target.setIsEnabled(true);
				setIsTouchEnabled(true);
			}
		});
		goldSp.runAction(CCSequence.actions(dt, lglCallBack, CCRemove.action()));
	}
}
