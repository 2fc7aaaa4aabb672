/*
 * Shows the closing reward dialog for a round. The factory passes in a gold score and a
 * destroyed-zombie count, and the constructor stores them before building the sprites and number
 * labels and layering them on the superclass background box. When the start animation ends and the
 * caller is a CCCJNewLayer, the score is passed to that layer's callback and a banner is
 * triggered. Tapping the back button turns off input and cancels the dialog, and the cancel
 * animation ends in the finish handler.
 */
package com.sydatro.game.ui;

import android.view.MotionEvent;

import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.layer.CCCJNewLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;

public class CJRewardDialog extends CCDialog
{
	private CCSprite dialogTitle;
	private CCMenuItemSprite btnBack;
	private CCSprite zombieBox;
	private CCSprite goldBox;
	private CCLabelAtlas zombieNumAtlas;
	private CCLabelAtlas goldNumAtlas;
	
	/**
	 * This gold amount fills goldNumAtlas. After the start animation it also goes to the caller's
	 * callback and the banner text.
	 */
	private int score;
	/**
	 * Read only when zombieNumAtlas is built, so changing it later does not update the label.
	 */
	private int destroyNum;
	
	public static CJRewardDialog sharedDialog(CCLayer caller, final int score_, final int destroyNum_)
	{
		return new CJRewardDialog(caller, score_, destroyNum_);
	}
	
	protected CJRewardDialog(CCLayer caller, final int score_, final int destroyNum_) 
	{
		super(caller);
		// onCreateCall runs inside the constructor, so the dialog is fully built by the time
		// sharedDialog returns it.
		onCreateCall(this, score_, destroyNum_);
	}
	
	@Override
	protected void onCreateCall(Object target, Object ...data)
	{
		// The ints arrive boxed in the varargs array: data[0] is the score and data[1] the destroy
		// count, matching the constructor's argument order.
		int score_ = (Integer) data[0];
		int destroyNum_ = (Integer) data[1];

		// Both values must be stored before createSelf, because the number labels read them as
		// they are built. sortChildren must come last because it attaches the nodes that
		// createSelf made.
		setScore(score_);
		setDestroyNum(destroyNum_);
		addTexturesToCache();
		createSelf();
		sortChildren();
	}
	
	@Override
	public void show()
	{
		super.show();
		SoundManager.playTriggerEffect(277);
	}

	@Override
	public void callback_selector_showStartAnimation() 
	{
		super.callback_selector_showStartAnimation();
		// Only a CCCJNewLayer caller gets the callback and banner; any other caller gets only the
		// superclass animation step.
		if( parentCaller instanceof CCCJNewLayer )
		{
			CCCJNewLayer targetLayer = (CCCJNewLayer) parentCaller;
			LogicalHandleCallBack callBack = targetLayer.sharedCallBack(this, score, true);
			callBack.updateHandle();
			// The banner text is the fixed prefix followed by the score, so a score of 500 makes
			// the text end in "x500".
			activateUpdateBanner("GETREWARD_", "彩金模式奖励_奖励金币x"+score);
		}
	}

	@Override
	public void callback_selector_showCancelAnimation()
	{
		super.callback_selector_showCancelAnimation();
		onCancelFinishCallBack();
	}
	
	@Override
	protected void addTexturesToCache() 
	{
		addSpriteFrames("background/Bg_SharedDialog.plist");
		addSpriteFrames("UI/GameMode_Dialog_UI.plist");
	}

	@Override
	protected void createSelf() 
	{
		setBackgroundBox("Bg_SharedDialog_Frame.png");
		setBtnBack();
		setDialogTitle();
		setZombieBox();
		setGoldBox();
		setZombieNumAtlas();
		setGoldNumAtlas();
	}

	@Override
	protected void recycleSelf()
	{
		// Each node is removed only if it exists, so recycling twice, or before createSelf, does
		// nothing harmful. Every field is then nulled.
		if( btnBack != null )
			btnBack.removeSelf();
		if( dialogTitle != null )
			dialogTitle.removeSelf();
		if( zombieBox != null )
			zombieBox.removeSelf();
		if( goldBox != null )
			goldBox.removeSelf();
		if( zombieNumAtlas != null )
			zombieNumAtlas.removeSelf();
		if( goldNumAtlas != null )
			goldNumAtlas.removeSelf();
		btnBack = null;
		dialogTitle = null;
		zombieBox = null;
		goldBox = null;
		zombieNumAtlas = null;
		goldNumAtlas = null;
	}

	@Override
	protected void sortChildren()
	{
		// These z orders keep the title and back button above everything, and the number labels
		// (10) above the boxes (0) they sit on.
		backgroundBox.addChild(dialogTitle, Integer.MAX_VALUE);
		backgroundBox.addChild(btnBack, Integer.MAX_VALUE);
		backgroundBox.addChild(zombieBox, 0);
		backgroundBox.addChild(goldBox, 0);
		backgroundBox.addChild(zombieNumAtlas, 10);
		backgroundBox.addChild(goldNumAtlas, 10);
	}

	@Override
	public String getUserDoPathName()
	{
		return "彩金模式结算提示框";
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		// The back button sees each touch phase first, then the superclass decides the return
		// value.
		CCMenuItem.ccTouchesBegan(btnBack, event);
		return super.ccTouchesBegan(event);
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) 
	{
		CCMenuItem.ccTouchesMoved(btnBack, event);
		return super.ccTouchesMoved(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{
		CCMenuItem.ccTouchesEnded(btnBack, event);
		return super.ccTouchesEnded(event);
	}
	
	// ---Set
	public void setScore(int score) {
		this.score = score;
	}
	
	// ---Set
	public void setDestroyNum(int destroyNum) {
		this.destroyNum = destroyNum;
	}
	
	// ---setBtnBack
	public void setBtnBack() 
	{
		btnBack = CCMenuItemSprite.item(spriteByFrame("GameMode_Dialog_UI_Btn_Back.png"), this, "btnBack_CallBack");
		btnBack.setAnchorPoint( 0.5f,  0.5f);
		// These coordinates are relative to the background box, because sortChildren adds every
		// node to it.
		btnBack.setPosition(363, 50);
		btnBack.setAnimPressMode(true);
		btnBack.setSafePressMode(true);
		btnBack.setSafeResponseTime(1.25f);
		btnBack.setPlaySoundEffect(274);
	}
	
	// ---btnBack Callback
	public void btnBack_CallBack(Object obj) 
	{
		try 
		{
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			// Turning off the button and the dialog's touch before cancel stops further taps from
			// calling cancel again while the dialog closes. A wrong argument type only gets
			// logged.
			target.setIsEnabled(false);
			setIsTouchEnabled(false);
			cancel();
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	// ---setDialogTitle
	private void setDialogTitle()
	{
		dialogTitle = spriteByFrame("GameMode_Dialog_UI_Img_Title.png");
		dialogTitle.setAnchorPoint(0.5f, 0.5f);
		dialogTitle.setPosition(202, 227);
	}
	
	// ---setZombieBox
	private void setZombieBox()
	{
		zombieBox = spriteByFrame("GameMode_Dialog_UI_Box_Zombie.png");
		zombieBox.setAnchorPoint(0.5f, 0.5f);
		zombieBox.setPosition(202, 132);
	}
	
	// ---setGoldBox
	private void setGoldBox()
	{
		goldBox = spriteByFrame("GameMode_Dialog_UI_Box_Gold.png");
		goldBox.setAnchorPoint(0.5f, 0.5f);
		goldBox.setPosition(202, 84);
	}
	
	// ---setZombieNumAtlas
	private void setZombieNumAtlas()
	{
		// The atlas maps characters from '0' upward onto 16x22 tiles, so the digit strings from
		// String.valueOf can be shown directly. The label starts empty and its text is set below.
		zombieNumAtlas = CCLabelAtlas.label("", "UI/New_Num_x_16x22.png", 16, 22, '0');
		zombieNumAtlas.setAnchorPoint(0.5f, 0.5f);
		// The label sits 2 units below the zombie box centre (130 against 132). The gold label
		// does the same (82 against 84).
		zombieNumAtlas.setPosition(202, 130);
		zombieNumAtlas.setString(String.valueOf(destroyNum));
	}
	
	// ---setGoldNumAtlas
	private void setGoldNumAtlas()
	{
		goldNumAtlas = CCLabelAtlas.label("", "UI/New_Num_x_16x22.png", 16, 22, '0');
		goldNumAtlas.setAnchorPoint(0.5f, 0.5f);
		goldNumAtlas.setPosition(202, 82);
		goldNumAtlas.setString(String.valueOf(score));
	}
}
