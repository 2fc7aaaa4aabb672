/*
 * Reward dialog for the guardian mode that builds its title, back button, flower and gold boxes
 * and two digit labels on the shared background frame, taking the score and flower count at
 * construction. When the start animation finishes it asks the guardian layer's shared callback to
 * credit the score. When the cancel animation finishes it calls onCancelFinishCallBack.
 */
package com.sydatro.game.ui;

import android.view.MotionEvent;

import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.layer.CCSHNewLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;

/**
 * 守护模式结算框：显示剩下的花和奖励金币，弹出时把金币加给玩家。
 */
public class SHRewardDialog extends CCDialog
{
	private CCSprite dialogTitle;
	private CCMenuItemSprite btnBack;
	private CCSprite flowerBox;
	private CCSprite goldBox;
	private CCLabelAtlas flowerNumAtlas;
	private CCLabelAtlas goldNumAtlas;
	
	private int score;
	private int flowerNum;
	
	public static SHRewardDialog sharedDialog(CCLayer caller, final int score_, final int flowerNum_)
	{
		return new SHRewardDialog(caller, score_, flowerNum_);
	}
	
	protected SHRewardDialog(CCLayer caller, final int score_, final int flowerNum_) 
	{
		super(caller);
		// The construction arguments travel boxed in the data array, score first and flower count
		// second, the order onCreateCall reads them back in.
		onCreateCall(this, score_, flowerNum_);
	}
	
	@Override
	protected void onCreateCall(Object target, Object ...data)
	{
		int score_ = (Integer) data[0];
		int flowerNum_ = (Integer) data[1];

		// Both values are stored before createSelf because the two labels read them while being
		// built.
		setScore(score_);
		setFlowerNum(flowerNum_);
		// Frames must be cached before createSelf looks them up by name through spriteByFrame.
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
		if( parentCaller instanceof CCSHNewLayer )
		{
			CCSHNewLayer targetLayer = (CCSHNewLayer) parentCaller;
			// The score is credited only when the caller is the guardian layer; any other caller
			// shows the dialog without granting gold, and the credit repeats each time this
			// callback runs.
			LogicalHandleCallBack callBack = targetLayer.sharedCallBack(this, score, true);
			callBack.updateHandle();
			activateUpdateBanner("GETREWARD_", "守护模式奖励_奖励金币x"+score);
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
		setFlowerBox();
		setGoldBox();
		setFlowerNumAtlas();
		setGoldNumAtlas();
	}

	@Override
	protected void recycleSelf()
	{
		// Each part is removed only if it exists and every field is cleared, so a second call
		// finds nothing left to remove.
		if( btnBack != null )
			btnBack.removeSelf();
		if( dialogTitle != null )
			dialogTitle.removeSelf();
		if( flowerBox != null )
			flowerBox.removeSelf();
		if( goldBox != null )
			goldBox.removeSelf();
		if( flowerNumAtlas != null )
			flowerNumAtlas.removeSelf();
		if( goldNumAtlas != null )
			goldNumAtlas.removeSelf();
		btnBack = null;
		dialogTitle = null;
		flowerBox = null;
		goldBox = null;
		flowerNumAtlas = null;
		goldNumAtlas = null;
	}

	@Override
	protected void sortChildren()
	{
		// Title and button sit above everything, and the digit labels at 10 sit above the boxes at
		// 0, so the numbers draw over their frames.
		backgroundBox.addChild(dialogTitle, Integer.MAX_VALUE);
		backgroundBox.addChild(btnBack, Integer.MAX_VALUE);
		backgroundBox.addChild(flowerBox, 0);
		backgroundBox.addChild(goldBox, 0);
		backgroundBox.addChild(flowerNumAtlas, 10);
		backgroundBox.addChild(goldNumAtlas, 10);
	}

	@Override
	public String getUserDoPathName()
	{
		return "守护模式结算提示框";
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		// Touches go to the back button first and then to the base dialog's own handling.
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
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public void setFlowerNum(int flowerNum) {
		this.flowerNum = flowerNum;
	}
	
	public void setBtnBack() 
	{
		btnBack = CCMenuItemSprite.item(spriteByFrame("GameMode_Dialog_UI_Btn_Back.png"), this, "btnBack_CallBack");
		btnBack.setAnchorPoint( 0.5f,  0.5f);
		btnBack.setPosition(363, 50);
		btnBack.setAnimPressMode(true);
		btnBack.setSafePressMode(true);
		btnBack.setSafeResponseTime(1.25f);
		btnBack.setPlaySoundEffect(274);
	}
	
	public void btnBack_CallBack(Object obj) 
	{
		try 
		{
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			// Disabling the button and the dialog's touch before cancel keeps further taps from
			// reaching the dialog while it closes.
			target.setIsEnabled(false);
			setIsTouchEnabled(false);
			cancel();
		} 
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void setDialogTitle()
	{
		dialogTitle = spriteByFrame("GameMode_Dialog_UI_Img_Title.png");
		dialogTitle.setAnchorPoint(0.5f, 0.5f);
		dialogTitle.setPosition(202, 227);
	}
	
	private void setFlowerBox()
	{
		flowerBox = spriteByFrame("GameMode_Dialog_UI_Box_Flower.png");
		flowerBox.setAnchorPoint(0.5f, 0.5f);
		flowerBox.setPosition(202, 132);
	}
	
	private void setGoldBox()
	{
		goldBox = spriteByFrame("GameMode_Dialog_UI_Box_Gold.png");
		goldBox.setAnchorPoint(0.5f, 0.5f);
		goldBox.setPosition(202, 84);
	}
	
	private void setFlowerNumAtlas()
	{
		// Labels start empty and are filled from the stored values; the atlas maps characters from
		// '0' upward onto 16 by 22 cells.
		flowerNumAtlas = CCLabelAtlas.label("", "UI/New_Num_x_16x22.png", 16, 22, '0');
		flowerNumAtlas.setAnchorPoint(0.5f, 0.5f);
		flowerNumAtlas.setPosition(202, 130);
		flowerNumAtlas.setString(String.valueOf(flowerNum));
	}
	
	private void setGoldNumAtlas()
	{
		goldNumAtlas = CCLabelAtlas.label("", "UI/New_Num_x_16x22.png", 16, 22, '0');
		goldNumAtlas.setAnchorPoint(0.5f, 0.5f);
		goldNumAtlas.setPosition(202, 82);
		goldNumAtlas.setString(String.valueOf(score));
	}
}
