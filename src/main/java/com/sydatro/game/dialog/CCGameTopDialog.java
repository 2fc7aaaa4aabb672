/*
 * Shows a two-tab leaderboard, gold and kill, where each tab has a server-filled list panel
 * (CCTopDataPanel) and a row with the player's own rank and score. onCreateCall caches the sprite
 * frames, builds the widgets for both tabs and layers them into the background box. Tapping a tab
 * button either switches focus locally using cached user data or, on the first tap and then every
 * 5 to 8 taps, refetches via updateGameRanking. That method shows a progress dialog and hands a
 * callback to the app, which fetches JSON and redraws both tabs, or on a null response offers a
 * dialog with a retry. showTag -1 means normal modal behaviour; any other value embeds the panel
 * without touch or close button.
 */
package com.sydatro.game.dialog;

import android.content.DialogInterface;
import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.http.GameHttpHelper;
import com.sydatro.game.layer.object.CCTopDataPanel;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.json.JSONObject;

public class CCGameTopDialog extends CCDialog {

	
	/**
	 * These values are also the tags of the two rank buttons and the rankType sent to the server,
	 * so button tags are compared directly with btnFocus.
	 */
	public static final int FOCUS_GOLD=1;
	public static final int FOCUS_KILL=2;
	
	/**
	 * -1 selects normal dialog behaviour in show, cancel, setBackgroundBox and updateCloseBtn.
	 * setBackgroundBox reads it only while the dialog is being created, so a later change does not
	 * re-anchor the box.
	 */
	private int showTag=-1;
	
	/**
	 * Picks the visible tab. It starts on gold and is changed by local tab taps, by successful
	 * fetches and by the fallback on a failed fetch.
	 */
	private int btnFocus=FOCUS_GOLD;
	
	private CCMenuItemSprite goldRankBtn,killRankBtn;
	private CCMenuItemSprite closeBtn;
	private CCSprite gSelfPanel,kSelfPanel;
	
	private CCTopDataPanel gTopDataPanel;
	private CCTopDataPanel  kTopDataPanel;
	
	protected CCGameTopDialog(CCLayer caller) {
		super(caller);
	}

	public int getShowTag() {
		return showTag;
	}

	public void setShowTag(int showTag) {
		this.showTag = showTag;
	}
	
	public static CCGameTopDialog ccDialog(CCLayer caller){
		return new CCGameTopDialog(caller);
	}
	
	@Override
	public void onCreateCall() {
		// Frames must be cached before createSelf looks them up by name, and sortChildren needs
		// every widget created first.
		addTexturesToCache();
		createSelf();
		
		sortChildren();
	}

	@Override
	public void show() {
		// In embedded mode super's show is skipped and the dialog is attached straight to
		// parentFinalTop with touch off.
		if(showTag==-1){
			super.show();
		}else{
			this.setIsTouchEnabled(false);
			parentFinalTop.addChild(this, zOrder_);
		}
	}

	@Override
	public void cancel() {
		
		if(showTag==-1){
			super.cancel();
		}else{
			// Embedded cancel only detaches the node and drops both parent references.
			removeSelf();
			this.parentCaller=null;
			this.parentFinalTop=null;
		}
	}

	@Override
	public void callback_selector_showStartAnimation() {
		super.callback_selector_showStartAnimation();
		// The first fetch waits for the opening animation and uses the current focus, which is
		// gold unless it was changed.
		updateGameRanking(btnFocus);
	}

	@Override
	protected void setBackgroundBox(String fName) {
		super.setBackgroundBox(fName);
		if(showTag!=-1){
			// An embedded box keeps its natural scale and is anchored at its bottom-left corner.
			getBackgroundBox().setScale(1f);
			this.getBackgroundBox().setAnchorPoint(0, 0);
			this.getBackgroundBox().setAnchorPoint(0, 0);
		}
	}
	
	@Override
	protected void createSelf() {
		setBackgroundBox("GameTop_UI_Dialog_Box.png");
		
		setSelfGoldTopWidgets();
		setSelfKillTopWidgets();
		
		setCloseBtn();
	}

	@Override
	protected void recycleSelf(){
		
	}
	
	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/GameTop_UI.plist");
	}

	@Override
	protected void sortChildren() {
		// Z-orders stack the tab buttons at 1, lists at 5, own-rank rows at 10 and close at 100,
		// so the own-rank row draws over the list.
		backgroundBox.addChildren(1,goldRankBtn,killRankBtn);
		backgroundBox.addChildren(5,gTopDataPanel,kTopDataPanel);
		backgroundBox.addChildren(10,gSelfPanel,kSelfPanel);
		backgroundBox.addChild(closeBtn,100);
		
	}

	@Override
	public String getUserDoPathName() {
		return "排行榜UI框";
	}
	
	@Override
	protected void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this,-1 );
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			// Both list panels get every touch even when one is hidden. A thrown exception is only
			// logged, so super's handler still runs.
			ccTouchedTargetMenuItems(event,
					goldRankBtn,
					killRankBtn,
					closeBtn);
			if(gTopDataPanel!=null){
				gTopDataPanel.ccTouchesBegan(event);
			}
			if(kTopDataPanel!=null){
				kTopDataPanel.ccTouchesBegan(event);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetMenuItems(event,goldRankBtn,killRankBtn,closeBtn);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetMenuItems(event,
					goldRankBtn,
					killRankBtn,
					closeBtn);
			if(gTopDataPanel!=null){
				gTopDataPanel.ccTouchesEnded(event);
			}
			if(kTopDataPanel!=null){
				kTopDataPanel.ccTouchesEnded(event);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}

	private void setCloseBtn(){
		String fName="GameTop_UI_Dialog_Btn_Close.png";
		
		closeBtn=CCUtil.ccCreateMenuItmSp(fName, this,
				"closeBtn_CallBack",CGPoint.zero(), -1);
		
		closeBtn.setPosition(717.5f, 390f);
		
		closeBtn.setPlaySoundEffect(274);
		
		updateCloseBtn();
	}
	
	public void updateCloseBtn(){
		if(closeBtn!=null){
			// The close button is only shown in normal dialog mode.
			closeBtn.setVisible(showTag==-1);
		}
	}
	public void closeBtn_CallBack(Object sender){
		try {
			CCMenuItemSprite target=(CCMenuItemSprite)sender;
			// The button and touch are switched off before cancel, so further taps are not handled
			// while the dialog closes.
			target.setIsEnabled(false);
			
			this.setIsTouchEnabled(false);
			cancel();
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public int getBtnFocus() {
		return btnFocus;
	}
	
	private void setSelfGoldTopWidgets(){
		
		setGoldRankBtn();
		setGoldSelfPanel();
		
		setgTopDataPanel();
	}
	private void setgTopDataPanel(){
		gTopDataPanel=CCTopDataPanel.ccPanel(this);
		
		gTopDataPanel.createSelf(FOCUS_GOLD);
		
		// Both lists are built up front, and only the focused one is visible.
		gTopDataPanel.setVisible(btnFocus==FOCUS_GOLD);
	}
	private void setGoldRankBtn(){
		String fName="GameTop_UI_Btn_Jbb_FocusIn.png";
		
		goldRankBtn=CCUtil.ccCreateMenuItmSp(fName, this,
				"rankBtn_CallBack",CGPoint.zero(), FOCUS_GOLD);
		
		goldRankBtn.setPosition(147.25f, 365.75f);
		
		goldRankBtn.setPlaySoundEffect(274);
		// userData is {tap counter, refresh threshold}. A counter of -1 marks a tab never fetched
		// by tapping, so its first tap always fetches. The threshold comes from
		// MathUtils.random(5, 8), which includes both ends.
		goldRankBtn.setUserData(new Integer[]{-1,MathUtils.random(5, 8)});
		
		updateRankBtn(goldRankBtn);
	}
	
	private void setGoldSelfPanel(){
		UserState uState=UserState.sharedState();
		
		gSelfPanel=createSelfTopPanel(FOCUS_GOLD);
		
		// The gold row shows the rank from uTop with the player's gold as its score.
		updateSelfTopPanel(gSelfPanel,
				btnFocus==FOCUS_GOLD,
				uState.uTop.getgRankNum(),UserDataDao.userdata.getGold());
	}
	
	private void setSelfKillTopWidgets(){
		
		setKillRankBtn();
		setKillSelfPanel();
		
		setkTopDataPanel();
	}

	private void setkTopDataPanel(){
		kTopDataPanel=CCTopDataPanel.ccPanel(this);
		
		kTopDataPanel.createSelf(FOCUS_KILL);
		
		kTopDataPanel.setVisible(btnFocus==FOCUS_KILL);
	}
	
	private void setKillRankBtn(){
		String fName="GameTop_UI_Btn_Lsb_FocusIn.png";
		killRankBtn=CCUtil.ccCreateMenuItmSp(fName, this,
				"rankBtn_CallBack",CGPoint.zero(), FOCUS_KILL);
		
		killRankBtn.setPosition(305f, 365.75f);

		killRankBtn.setPlaySoundEffect(274);
		killRankBtn.setUserData(new Integer[]{-1,MathUtils.random(5, 8)});

		updateRankBtn(killRankBtn);
	}
	
	private void setKillSelfPanel(){
		UserState uState=UserState.sharedState();
		
		kSelfPanel=createSelfTopPanel(FOCUS_KILL);
		
		// The kill row uses the kill rank and the kill count from uTop.
		updateSelfTopPanel(kSelfPanel,
				btnFocus==FOCUS_KILL,
				uState.uTop.getkRankNum(),UserState.sharedState().uTop.getKillNum());
	}
	
	public void updateRankBtn(CCMenuItemSprite btn){
		
		// The button's tag picks both name parts. For example, the kill button while gold is
		// focused gives "GameTop_UI_Btn_Lsb_FocusOut.png".
		int btnTag=btn.getTag();
			
		boolean isFocus=btnFocus==btnTag;
		
		String fName=String.format("GameTop_UI_Btn_%s_Focus%s.png",
				btnTag==FOCUS_GOLD?"Jbb":"Lsb",
				isFocus?"In":"Out");
		
		CCSprite cSp=(CCSprite) btn.getNormalImage();
		
		// The frame is swapped on the button's existing normal sprite, not by replacing the
		// sprite.
		cSp.setDisplayFrame(getSpriteFrame(fName));
	}
	
	public void updateRankBtns(CCMenuItemSprite...btns){
		for(CCMenuItemSprite btn:btns){
			updateRankBtn(btn);
		}
	}
	
	public void updateRankNum(CCSprite selfPanel,int rankNum){
		CCLabelAtlas myRank=(CCLabelAtlas) selfPanel.getChildByTag(1);
		
		if(myRank!=null){
			// A rank of 0 or less counts as unranked: the label is hidden and its text is clamped
			// to 0.
			myRank.setVisible(rankNum>0);
			myRank.setAnchorPoint(0.5f, 0.5f);
			myRank.setPosition(37.5f, selfPanel.getContentSizeHeight()*0.5f);
			myRank.setString(String.valueOf(rankNum<=0?0:rankNum));
		}
	}
	
	public void updateRankScore(CCSprite selfPanel,int score){
		// This relies on the tag layout from createSelfTopPanel, where tag 2 on the row is the
		// score bar and tag 1 on the bar is the score label.
		CCSprite scoreBar=(CCSprite) selfPanel.getChildByTag(2);
		
		CCLabelAtlas scoreLabel=(CCLabelAtlas) scoreBar.getChildByTag(1);
		
		if(scoreLabel!=null){
			scoreLabel.setAnchorPoint(0, 0.5f);
			scoreLabel.setPosition(351.25f, 31.25f);
			scoreLabel.setString(String.valueOf(score<=0?0:score));
		}
	}
	
	public void updateSelfTopPanel(CCSprite selfPanel,boolean isShow,int rankNum,int score){
		
		selfPanel.setVisible(isShow);
		updateRankNum(selfPanel, rankNum);
		updateRankScore(selfPanel, score);
	}
	
	
	private CCSprite createSelfTopPanel(int topType) {
		// Each row is a 630x66 transparent-sized region of point.png that acts as a container at
		// the box's bottom-left.
		CGSize size=CGSize.make(630, 66);
		
		CGRect rect=CGRect.make(CGPoint.zero(), size);
		
		CCSprite topPanel=CCSprite.sprite("point.png", rect);
		
		topPanel.setAnchorPoint(0, 0);
		topPanel.setPosition(0, 2);
		
		CCLabelAtlas rankNum=CCLabelAtlas.label("", "UI/New_Num_x_14x17.png", 14, 17, '0');
		// Tags are unique only per parent: tag 1 is the rank label on the row, while on the score
		// bar tag 1 is the score and tag 2 the nickname.
		rankNum.setTag(1);
		topPanel.addChild(rankNum,1);
		
		String name=topType==FOCUS_GOLD?"Jbb":"Lsb";
		
		CCSprite scoreBar=spriteByFrame(
				String.format("GameTop_UI_Img_%sBar_01.png",name));
		
		scoreBar.setTag(2);
		scoreBar.setAnchorPoint(0, 0);
		scoreBar.setPosition(80, 0);
		topPanel.addChild(scoreBar,2);
		
		CCLabelAtlas scoreLabel=CCLabelAtlas.label("", "UI/New_Num_x_16x22.png", 16, 22, '0');
		scoreLabel.setTag(1);
		scoreBar.addChild(scoreLabel);
		
		UserState uState=UserState.sharedState();
		
		String nickName=uState.uTop.getNickName();
		
		CCLabel nickNameL=CCLabel.makeLabel(" ", "", 24f, 1);
		nickNameL.setTag(2);
		
		// A null nickname becomes a single space.
		nickNameL.setString(nickName==null?" ":nickName);
		nickNameL.setColor(ccColor3B.ccc3(30, 30, 30));
		nickNameL.setAnchorPoint(0,0.5f);
		nickNameL.setPosition(16, scoreBar.getContentSizeRef().height*0.5f);
		
		scoreBar.addChild(nickNameL);


		return topPanel;
	}
	
	
	
	
	public void rankBtn_CallBack(Object sender){
		
		try {
			
			CCMenuItemSprite target=(CCMenuItemSprite) sender;
		
			// userData holds {taps since last refresh, taps allowed before the next refresh}
			Integer[] userData=(Integer[]) target.getUserData();
			
			// With userData {-1, 6}, the first tap sees -1, resets to {0, r} and fetches. With {0,
			// 6}, taps raise the counter to 1 through 5 without fetching, and the tap that makes
			// it 6 resets it and fetches again.
			int nowUpdateNum=userData[0];
			int maxUpdateNum=userData[1];
			
			userData[0]++;
			
			if(nowUpdateNum==-1||userData[0]>=maxUpdateNum){
				userData[0]=0;
				userData[1]=MathUtils.random(5, 8);
				
				target.setUserData(userData);
				
				updateGameRanking(target.getTag());
			}else{
				// A non-fetching tap on the other tab re-renders buttons, rows and list visibility
				// from cached data. A tap on the focused tab does nothing here.
				if(btnFocus!=target.getTag()){
					btnFocus=target.getTag();
					
					UserState uState=UserState.sharedState();
					
					updateRankBtns(goldRankBtn,killRankBtn);
					
					updateSelfTopPanel(gSelfPanel,
							btnFocus==FOCUS_GOLD,
							uState.uTop.getgRankNum(),UserDataDao.userdata.getGold());
					
					updateSelfTopPanel(kSelfPanel,
							btnFocus==FOCUS_KILL,
							uState.uTop.getkRankNum(),UserState.sharedState().uTop.getKillNum());
					
					gTopDataPanel.setVisible(btnFocus==FOCUS_GOLD);
					kTopDataPanel.setVisible(btnFocus==FOCUS_KILL);
				}
			}	
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	private LogicalHandleCallBack ugRankingResultCallBack;
	
	public void setUgRankingResultCallBack(
			LogicalHandleCallBack ugRankingResultCallBack) {
		this.ugRankingResultCallBack = ugRankingResultCallBack;
	}
	
	private void onUpdateGameRankingResultCallBack(boolean isHandleps){
		if(ugRankingResultCallBack!=null){
			Object[] data=new Object[]{isHandleps};
		}
	}
	
	public void updateGameRanking(final int rankType){
		// Touch stays off until the response is handled. It comes back on after success or the
		// error dialog's first option; a retry keeps it off.
		setIsTouchEnabled(false);
		GameActivityss app = (GameActivityss)CCDirector.theApp;
		// The progress dialog goes through the app's message path, while the fetch callback goes
		// through activateCallBackToThread.
		app.activateCallBackToMsg(app.showProgressDialogWithCallBack());
		app.activateCallBackToThread(updateGameRankingLglCallBack(rankType));
	}
	
	
	private LogicalHandleCallBack updateGameRankingLglCallBack(
			final int rankType){
		
		return new LogicalHandleCallBack() {

			@Override
			public void updateHandle() {
			
				try {
					UserState uState=UserState.sharedState();
					
					int serverUserId=uState.uTop.getServerId();
					
					JSONObject jObject=GameHttpHelper.gHelper().
							doUpdateRankingWithResponse(serverUserId, rankType);
				
					
					GameActivityss theApp=(GameActivityss) CCDirector.theApp;
					// The progress dialog is closed before the result is checked, so it goes away
					// on both success and failure.
					theApp.closeProgressDialog();
					
					if(jObject!=null){
						
						CCGameLog.CCLOG("Test", "rankType = "+rankType);
						CCGameLog.CCLOG("Test", "rankData = "+jObject.toString());
						
						// On success focus moves to the requested tab, and only that tab's list
						// receives the JSON.
						btnFocus=rankType;
						
						gTopDataPanel.setVisible(btnFocus==FOCUS_GOLD);
						if(btnFocus==FOCUS_GOLD){
							gTopDataPanel.updateTopListView(jObject, rankType);
						}
						
						kTopDataPanel.setVisible(btnFocus==FOCUS_KILL);
						if(btnFocus==FOCUS_KILL){
							kTopDataPanel.updateTopListView(jObject, rankType);
						}
						
						updateRankBtns(goldRankBtn,killRankBtn);
						
						updateSelfTopPanel(gSelfPanel,
								btnFocus==FOCUS_GOLD,
								uState.uTop.getgRankNum(),UserDataDao.userdata.getGold());
						
						updateSelfTopPanel(kSelfPanel,
								btnFocus==FOCUS_KILL,
								uState.uTop.getkRankNum(),UserState.sharedState().uTop.getKillNum());
						
						setIsTouchEnabled(true);
					}else{
						// The two checks run in order, so if both counters are not -1, gold
						// becomes kill and then gold again; a kill focus becomes gold. If only one
						// tab was tapped before, focus moves off that tab.
						int goldFlag=((Integer[])goldRankBtn.getUserData())[0];
						if(goldFlag!=-1&&btnFocus==FOCUS_GOLD){
							btnFocus=FOCUS_KILL;
						}
						
						int killFlag=((Integer[])killRankBtn.getUserData())[0];
						if(killFlag!=-1&&btnFocus==FOCUS_KILL){
							btnFocus=FOCUS_GOLD;
						}
						
						// The error dialog has two handlers. The first dismisses it, re-enables
						// touch and reports the result. The second dismisses it and refetches the
						// same rankType.
						theApp.activateCallBackToMsg(GameHttpHelper.gHelper().asu2cnDialogWithCallBack(
							new LogicalHandleCallBack() {
								
								@Override
								public void updateHandleObject(Object targetObj,
										Object... targetObjs) {
									DialogInterface dialog=(DialogInterface)targetObj;
									dialog.dismiss();
									
									setIsTouchEnabled(true);
									onUpdateGameRankingResultCallBack(true);
								}
							}, 
							new LogicalHandleCallBack() {
								
								@Override
								public void updateHandleObject(Object targetObj,
										Object... targetObjs) {
									DialogInterface dialog=(DialogInterface)targetObj;
									dialog.dismiss();
									
									setIsTouchEnabled(false);
									
									updateGameRanking(rankType);
								}
							}));
					}
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}

}
