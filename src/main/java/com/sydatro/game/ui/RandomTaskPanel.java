/*
 * Displays one random kill task as a scroll-style panel that rolls open and shut, showing
 * difficulty stars, kill progress, task icons, reward and a one-second countdown, then settles the
 * task as complete or failed. Construction builds every child hidden on the background box and
 * prepares two four-step action lists from three box frames. show() and the tap handlers play
 * these lists, and the callbacks at the end of each sequence set isShown and touch enablement;
 * only the first opening also starts the countdown. Kill progress arrives through
 * updateCompleCount and time through callBack_selector_countdown; whichever settles first sets
 * isTimeOut, stops the timer and opens the panel if needed, then a complete or failure mark pops
 * up and the dialog cancels itself. isShown decides which hit box a tap is tested against: the
 * full panel when open, a narrow strip when rolled up.
 */
package com.sydatro.game.ui;

import android.view.MotionEvent;

import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.RandomTaskBean;
import com.sydatro.game.database.dao.RandomTaskDao;
import com.sydatro.game.layer.RandomTaskSystem;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.SoundManager;
import com.sydatro.game.util.TouchManager;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.instant.extensions.CCHideTargetSequence;
import org.cocos2d.actions.instant.extensions.CCShowTargetSequnce;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class RandomTaskPanel extends CCGameDialog {
	
	private RandomTaskBean bean;//显示的任务

	public int getTaskTag() {
		return taskTag;
	}

	public void setTaskTag(int taskTag) {
		this.taskTag = taskTag;
	}

	/**
	 * Also stores the bean's position in the RandomTaskDao list as taskTag, so the two stay
	 * paired; recycleSelf later resets taskTag to 0.
	 */
	private void setBean(RandomTaskBean bean) {
		this.bean = bean;
		setTaskTag(RandomTaskDao.sharedDao().indexOf(bean));
	}
	
	public RandomTaskBean getBean() {
		return bean;
	}

	private boolean isShown;//获取是否显示
	private CGRect rollUpBoundBox;
	/**
	 * Armed by a touch that begins on the current target and cleared if the finger leaves it; a
	 * roll fires only when the touch also ends inside.
	 */
	boolean isToRollUp;
	boolean isToRollOut;
	
	/**
	 * Four steps each, built once in createSelf from the three box frames and replayed by show,
	 * cancel and the tap-driven rolls.
	 */
	CCFiniteTimeAction[] rollOutActions;
	CCFiniteTimeAction[] rollUpActions;
	
	
	public boolean isShown() {
		return isShown;
	}
	
	public void setShown(boolean isShown) {
		this.isShown = isShown;
	}

	/**
	 * Target of CCCallFuncND at the end of a roll; expects an Object[] whose first element is a
	 * Boolean, and any cast failure is logged instead of thrown.
	 */
	public void callBack_selector_setShown(Object obj) { 
		try {
			Object[] data = (Object[])obj; 
			setShown((Boolean)data[0]); 
		} catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private int taskTag;
	
	public CGRect getRollUpBoundBox() {
		return rollUpBoundBox;
	}
	/**
	 * Must run after setBackgroundBox sets position and size: with the node unscaled at (0,201)
	 * and 228x206, the strip spans x 0..88 and y 201..407.
	 */
	private void setRollUpBoundBox() {
		CGRect layerBoundBox = getBoundingBox();
		rollUpBoundBox = CGRect.make(layerBoundBox.origin.x, layerBoundBox.origin.y, 88.0F, 206.0F);
	}
	
	
	private void assignedSavaValuesTo() {
		RandomTaskSystem.getSelf().assignSavaValuesTo(this);
	}
	
	public static RandomTaskPanel sharedPanel(CCLayer caller, int zOrder, RandomTaskBean bean) { 
		return new RandomTaskPanel(caller,zOrder, bean);
	}
	
	
	protected RandomTaskPanel(CCLayer caller, int zOrder, RandomTaskBean bean) {
		super(caller, zOrder);
		setBean(bean);
		// Runs before createSelf, which reads second and compleCount when building the timer and
		// progress labels, so anything this assigns to them appears on those labels.
		assignedSavaValuesTo();
		// Touch stays off until the opening roll ends and its callback turns it back on.
		setIsTouchEnabled(false);
		createSelf();
	}
	
	@Override
	public void show() {
		parentFinalTop.addChild(this, zOrder_);
		showStartAnimation(); 
		SoundManager.playTriggerEffect(278);
	}
	
	@Override
	protected void showStartAnimation() {
		if (backgroundBox != null) {
			// Shown is set before touch returns, so the first tap after opening is tested against
			// the full panel; the countdown is started only here, not on later roll-outs.
			backgroundBox.runAction(   
				CCSequence.actions( rollOutActions[0], rollOutActions[1], rollOutActions[2], rollOutActions[3],
						   CCCallFuncND.action(this, "callBack_selector_setShown",  new Object[]{true}),
						   CCCallFuncND.action(this, "callBack_selector_setIsTouchEnabled",  new Object[]{true}),
						   CCCallFunc.action(this,"callBack_selector_activateTimeAction")));
		}
	}

	@Override
	public void cancel() {
		super.cancel();
	}
	
	public void callBack_selector_cancel() {
		try {
			cancel();
		} catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	@Override
	protected void showCancelAnimation() {
		if (backgroundBox != null) {
			// Same roll-up as a tap, but it ends with touch disabled and then calls
			// callback_selector_showCancelAnimation by name.
			backgroundBox.runAction( 
				CCSequence.actions( rollUpActions[0], rollUpActions[1], rollUpActions[2], rollUpActions[3],
							   CCCallFuncND.action(this, "callBack_selector_setShown", new Object[]{false}),
							   CCCallFuncND.action(this, "callBack_selector_setIsTouchEnabled", new Object[]{false}),
				    		   CCCallFunc.action(this, "callback_selector_showCancelAnimation")));
		}
	}

	@Override
	protected void onEnd() {
		// removeSelf also runs recycleSelf, so child references are dropped before the parent
		// links are cleared.
		removeSelf();
		parentCaller = null; 
		parentFinalTop = null;
	}

	@Override
	protected void createSelf() {
		// Order matters: frames are cached before any sprite is made, the background exists before
		// children are added to it, and the roll actions come last because they read the three
		// frames and the background's children.
		addFramesToCache();
		setBackgroundBox("random_tasks_box_frame_1.png");
		setStarts();
		setConditionAtlas();
		setTaskHead();
		setTaskDesc();
		setReward();
		setTimeAtlas();
		setRollUpActions();
		setRollOutActions();
	}

	@Override
	protected void recycleSelf() {
		// Detaches the labels and sprites still held, then resets every field and flag to its
		// starting value.
		if ( timeAtlas != null ) { 
			timeAtlas.removeSelf();
		}
		if ( conditionAtlas != null ) {
			conditionAtlas.removeSelf();
		}
		if ( taskHead != null ) {
			taskHead.removeSelf();
		}
		if ( taskDesc != null ) {
			taskDesc.removeSelf();
		}
		if ( rouleauAnimFrames != null ) {
			rouleauAnimFrames.clear();
		}
		if ( mark != null ) {
			mark.removeSelf();
		}
		if ( reward != null )  {
			reward.removeSelf();
		}
		timeAtlas = null;
		conditionAtlas = null;
		taskHead = null;
		taskDesc = null;
		stars = null;
		rouleauAnimFrames = null;
		mark = null;
		reward = null;
		rollOutActions = null;
		rollUpActions = null;
		rollUpBoundBox = null;
		isToRollUp = false;
		isToRollOut = false;
		isShown = false;
		taskTag = 0;
	}
	
	@Override
	public void removeSelf() {
		super.removeSelf();
		recycleSelf();
	}
	
	@Override
	protected void addFramesToCache() {
		super.addFramesToCache();
		addSpriteFrames("UI/random_tasks.plist");
		// Depends on the plist above already being in the cache.
		setRouleauAnimFrames();
	}
	
	@Override
	protected void registerWithTouchDispatcher() {
		// A priority one above Integer.MIN_VALUE puts this delegate ahead of almost every other
		// targeted handler, and swallowing means a touch claimed in ccTouchesBegan goes no
		// further.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, Integer.MIN_VALUE + 1, true);
	}
	
	@Override
	public void setIsTouchEnabled(boolean enabled) {
		super.setIsTouchEnabled(enabled);
	}

	public void callBack_selector_setIsTouchEnabled(Object obj) {
		try {
			Object[] data = (Object[])obj; 
			setIsTouchEnabled((Boolean)data[0]);
		} catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public boolean isToRollUp() {
		return isToRollUp;
	}
	public void setToRollUp(boolean isToRollUp) {
		this.isToRollUp = isToRollUp;
	}
	public boolean isToRollOut() {
		return isToRollOut;
	}
	public void setToRollOut(boolean isToRollOut) {
		this.isToRollOut = isToRollOut;
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		TouchManager tManager = TouchManager.getManager();
		boolean kEventTag = false;
		
		// Returning true claims the touch; a touch that is already armed is not armed again.
		if ( isShown ) {
			if ( !isToRollUp &&  
				CGRect.containsPoint(  
					getBoundingBox(),  
					tManager.makeCGPoint(getParent(), event)) ) {
				setToRollUp(true);
				kEventTag = true;
			}
		} else {
			if ( !isToRollOut &&   
				CGRect.containsPoint(  
					getRollUpBoundBox(),  
					tManager.makeCGPoint(getParent(), event)) ) {
				setToRollOut(true);
				kEventTag = true;
			} 
		}
		return kEventTag;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		TouchManager tManager = TouchManager.getManager();
		boolean kEventTag = false;
		
		if ( isShown ) {
			// Leaving the target disarms the pending roll, so dragging off the panel and releasing
			// does nothing.
			if ( isToRollUp &&   
				!CGRect.containsPoint(  
					getBoundingBox(),  
					tManager.makeCGPoint(getParent(), event))) {
				setToRollUp(false);
				kEventTag = true;
			}
		} else {
			if ( isToRollOut &&   
				!CGRect.containsPoint(   
					getRollUpBoundBox(),  
					tManager.makeCGPoint(getParent(), event))) {
				setToRollOut(false);
				kEventTag = true;
			} 
		}
		return kEventTag;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		TouchManager tManager = TouchManager.getManager();
		boolean kEventTag = false;
		
		if ( isShown ) {
			if ( isToRollUp ) {
				setToRollUp(false);
				if ( CGRect.containsPoint(  
						getBoundingBox(),  
						tManager.makeCGPoint(getParent(), event)) ) {
					// Touch stays off for the length of the roll; activateRollUp's last callback
					// turns it back on.
					setIsTouchEnabled(false);
					activateRollUp();
					kEventTag = true;
				}
			}
		} else {
			if ( isToRollOut ) { 
				setToRollOut(false);
				if ( CGRect.containsPoint(   
						getRollUpBoundBox(),  
						tManager.makeCGPoint(getParent(), event))) {
					// With no arguments activateRollOut ends shown with touch on; this branch
					// returns false even when a roll-out starts.
					setIsTouchEnabled(false);
					activateRollOut();
				} 
			}
		}
		return kEventTag;
	}
	
	@Override
	protected void setBackgroundBox(String filePath) {
		backgroundBox = CCSprite.sprite(getSpriteFrame(filePath));
		backgroundBox.setAnchorPoint(0.0f, 0.0f);
		backgroundBox.setPosition(0.0f, 0.0f);
		addChild(backgroundBox);
		setAnchorPoint(0.0f, 0.0f);
		// Lower-left anchor at (0,201) with size 228x206; the strip box below is derived from
		// these values.
		setPosition(0.0f, 201.0f);
		setContentSize(CGSize.make(228.0f, 206.0f));
		setRollUpBoundBox();
	}
	
	private CCSprite[] stars;
	private CCLabelAtlas conditionAtlas;
	private CCSprite taskHead;
	private CCSprite taskDesc;
	private CCLabelAtlas reward;
	private CCLabelAtlas timeAtlas;
	private CCSprite mark;//任务结果标记 成功/失败
 	private ArrayList<CCSpriteFrame> rouleauAnimFrames;
	
	private void setRollUpActions() {
		rollUpActions = new CCFiniteTimeAction[4];
		rollUpActions[0] = CCDelayTime.action(0.1F); 
		// Rolling up plays frame indices 2, 1, 0 after a 0.1 s pause, 0.4 s in all; index 1 of the
		// array is set last because it wraps the index 2 animation.
		rollUpActions[2] = CCAnimate.action(CCAnimation.animation("", 0.1F, rouleauAnimFrames.get(1)), false);
		rollUpActions[3] = CCAnimate.action(CCAnimation.animation("", 0.1F, rouleauAnimFrames.get(0)), false);
		rollUpActions[1] = CCAnimate.action(CCAnimation.animation("", 0.1F, rouleauAnimFrames.get(2)), false);
		// Hides all current background children together with the first frame, so the contents
		// vanish as closing begins.
		rollUpActions[1] = CCSpawn.actions(CCHideTargetSequence.action(backgroundBox.getChildren()), rollUpActions[1]);
	}
	
	private void setRollOutActions() {
		rollOutActions = new CCFiniteTimeAction[4];
		rollOutActions[0] = CCDelayTime.action(0.1F); 
		// Opening plays indices 0, 1, 2 after 0.1 s; the children appear only with the last frame,
		// through the spawn below.
		rollOutActions[1] = CCAnimate.action(CCAnimation.animation("", 0.1F, rouleauAnimFrames.get(0)), false);
		rollOutActions[2] = CCAnimate.action(CCAnimation.animation("", 0.1F, rouleauAnimFrames.get(1)), false);
		rollOutActions[3] = CCAnimate.action(CCAnimation.animation("", 0.1F, rouleauAnimFrames.get(2)), false);
		rollOutActions[3] = CCSpawn.actions(rollOutActions[3], CCShowTargetSequnce.action(backgroundBox.getChildren()));
	}
	
	public void activateRollUp() {
		// Ignored unless open; it ends with isShown false and touch back on, so the next tap is
		// tested against the strip.
		if ( isShown && backgroundBox != null ) {
			SoundManager.playTriggerEffect(278);
			backgroundBox.runAction(   
				CCSequence.actions( rollUpActions[0], rollUpActions[1], rollUpActions[2], rollUpActions[3],
						   CCCallFuncND.action(this, "callBack_selector_setShown", new Object[]{false}),
						   CCCallFuncND.action(this, "callBack_selector_setIsTouchEnabled", new Object[]{true}) ));
		}	
	}
	
	public void activateRollOut(Object... objData) {
		if ( !isShown && backgroundBox != null ) {
			boolean shown = true;
			boolean touchEnalbed = true;
			boolean invoked = false;
			boolean mark = false;
			// Arguments are shown, touch enabled, whether to play the mark afterwards, and the
			// mark's complete flag; once any argument is given all four indices are read, so
			// callers pass none or four.
			if ( objData != null && objData.length != 0 ) {
				if ( objData[0] instanceof Boolean ) shown = (Boolean)objData[0];
				if ( objData[1] instanceof Boolean ) touchEnalbed = (Boolean)objData[1];
				if ( objData[2] instanceof Boolean ) invoked = (Boolean)objData[2];
				if ( objData[3] instanceof Boolean ) mark = (Boolean)objData[3];
			}
			
			SoundManager.playTriggerEffect(278);
			backgroundBox.runAction(    
				CCSequence.actions( rollOutActions[0], rollOutActions[1], rollOutActions[2], rollOutActions[3],
						       	   CCCallFuncND.action(this, "callBack_selector_setShown", new Object[]{shown}),
						           CCCallFuncND.action(this, "callBack_selector_setIsTouchEnabled", new Object[]{touchEnalbed}),
						           invoked ? CCCallFuncND.action(this, "callBack_selector_activateMark", new Object[]{mark}) : null ));
		}
	}
	
	private void setRouleauAnimFrames() {
		rouleauAnimFrames = getSpriteFrames(
				"random_tasks_box_frame_",
				".png",
				1, 3);
	}
	
	private void setStarts() {
		CGPoint startPos = CGPoint.ccp(138.0F, 171.0F);
		// One star per difficulty point, placed left to right 17 apart with a top-right anchor:
		// difficulty 3 gives x 138, 155 and 172 at y 171. They stay hidden until the roll-out
		// shows them.
		stars = new CCSprite[bean.getDifficulty()];
		for (int i=0; i<bean.getDifficulty(); i++) { 
			stars[i] = CCSprite.sprite(getSpriteFrame("random_tasks_star.png"));
			stars[i].setVisible(false);
			stars[i].setAnchorPoint(1.0f, 1.0f);
			stars[i].setPosition(startPos.x + i * 17.0F, startPos.y);
			backgroundBox.addChild(stars[i], 1);
		}
	}
	
	/**
	 * Kills counted so far, shown as compleCount:kill_count.
	 */
	public int compleCount;

	public int getCompleCount() {
		return compleCount;
	}

	public void setCompleCount(int compleCount) {
		// -1 is read as no progress.
		this.compleCount = compleCount == -1 ? 0 : compleCount;
	}
	
	public synchronized boolean isComplete() {
		// Exact equality: with kill_count 5, progress 4 plus one kill gives 5 and completes.
		return compleCount == bean.getKill_count(); 
	}
	 
	//传入对应当前任务的怪物id，判断是否为当前任务需要杀的怪物
	public boolean isEffective(int targetZombieId) {
		return bean.getZombie_id() == targetZombieId;
	}
	
	public synchronized void updateCompleCount(int addCount) {
		// Counting stops once the target is reached. On completion before time-out the timer
		// freezes; a rolled-up panel opens with isShown and touch left false and then plays the
		// complete mark, while an open one plays it at once.
		if ( compleCount < bean.getKill_count() ) {
			compleCount += addCount; 
			updateConditionAtlas();
			if ( isComplete() && !isTimeOut() ) {
				setTimeOut(true);
				timeAtlas.stopAllActions();
				if ( !isShown ) {
					activateRollOut(false, false, true, true); 
				} else {
					invokeCallBack(this, "callBack_selector_activateMark", true); 
				}
			}
		}
	}
	
	private void setConditionAtlas() {
		// Glyphs start at '0', so the ':' in the progress text draws with the glyph right after
		// '9'.
		conditionAtlas = CCLabelAtlas.label("", "UI/New_Num_x_10x12.png", 10, 12, '0');
		conditionAtlas.setVisible(false);
		updateConditionAtlas();
		backgroundBox.addChild(conditionAtlas, 2);
	}
	
	public void updateConditionAtlas() {
		if ( conditionAtlas != null ) {
			// For example, 2 kills of 10 reads "2:10".
			conditionAtlas.setString(new StringBuilder(String.valueOf(compleCount)).append(":").append(bean.getKill_count()).toString());
			conditionAtlas.setAnchorPoint(0.0F, 0.0F);
			conditionAtlas.setPosition(127.0F, 133.0F);
		}
	}
	
	private void setTaskHead() {
		taskHead = CCSprite.sprite(getSpriteFrame(bean.getIcon_head()));
		taskHead.setVisible(false);
		taskHead.setAnchorPoint(0.0F, 1.0F);
		taskHead.setPosition(173.0F, 155.0F);
		backgroundBox.addChild(taskHead, 2);
	}
	
	private void setTaskDesc() {
		taskDesc = CCSprite.sprite(getSpriteFrame(bean.getDesc_icon()));
		taskDesc.setVisible(false); 
		taskDesc.setAnchorPoint(0.5F, 0.5F);
		taskDesc.setPosition(114.0F, 113.0F);
		backgroundBox.addChild(taskDesc, 3);
	}
	 
	private void setReward() {
		reward = CCLabelAtlas.label("", "UI/New_Num_x_10x12.png", 10, 12, '0');
		reward.setVisible(false);
		reward.setAnchorPoint(0.0F, 0.0F);
		reward.setPosition(150.0F, 78.0F);
		// The bean reward times the scene multiple; callBack_selector_activateMark pays the same
		// figure.
		reward.setString(String.valueOf(bean.getReward() * GameSceneSystem.sharedSystem().getMultiple()));
		backgroundBox.addChild(reward, 4);
	}
	
	/**
	 * Set once the task is settled either way; once set, a completion arriving later plays no mark
	 * and pays nothing.
	 */
	private boolean isTimeOut;
	
	public synchronized boolean isTimeOut() {
		return isTimeOut;
	}
	public synchronized void setTimeOut(boolean isTimeOut) {
		this.isTimeOut = isTimeOut;
	}

	private int second = -1;//记录倒计时 读档情况使用
	
	public int getSecond() {
		return second;
	}
	public void setSecond(int second) {
		this.second = second;
	}

	private void setTimeAtlas() {
		// The label's user data holds the remaining seconds as an Integer; the countdown and
		// updateTimeAtlas both read it from there.
		timeAtlas = CCLabelAtlas.label("", "UI/New_Num_x_10x12.png", 10, 12, '0');
		timeAtlas.setUserData(second == -1 ? bean.getTask_time() : second);//读档时按second显示 否则按照表中的显示
		timeAtlas.setVisible(false);
		updateTimeAtlas();
		backgroundBox.addChild(timeAtlas, 5);
	}
	

	public void updateTimeAtlas() {
		if ( timeAtlas != null ) {
			timeAtlas.setString(getTaskTime((Integer)timeAtlas.getUserData()));
			timeAtlas.setAnchorPoint(0.0F, 0.0F);
			timeAtlas.setPosition(126.0F, 55.0F);
		}
	}

	/**
	 * Ticks once a second until stopAllActions is called on timeAtlas, as completion and time-out
	 * both do.
	 */
	public void callBack_selector_activateTimeAction() {
		if ( timeAtlas != null ) {
			timeAtlas.runAction(
				CCRepeatForever.action(
					CCSequence.actions( 
						CCDelayTime.action(1.0f), 
						CCCallFunc.action(this, "callBack_selector_countdown"))));
		}
	}
	
	public void callBack_selector_countdown() { 
		try {
			int oldSec = (Integer)timeAtlas.getUserData();
			int newSec = oldSec - 1;
			timeAtlas.setUserData(newSec);
			updateTimeAtlas();
			// second mirrors the label, so a saved value can restart the timer from where it
			// stopped.
			setSecond(newSec);
			// At zero the task fails only if it is not already complete; a rolled-up panel first
			// opens with touch off, then shows the failure mark.
			if ( newSec == 0 ) {
				setTimeOut(true);
				timeAtlas.stopAllActions();
				if ( !isComplete() ) {
					if (!isShown) {
						activateRollOut(false, false, true, false);
					} else {
						invokeCallBack(this, "callBack_selector_activateMark", false);
					}
				}
			}
		} catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
 	
	private String getTaskTime(int second) {
		// Swapping ':' for ';' draws the separator with the glyph two past '9' in the number
		// atlas, a different glyph from the progress label's ':'.
		return CCUtil.formatDateTime(CCUtil.parseDateTime(String.valueOf(second), "ss"), "mm:ss").replaceAll(":", ";");
	}
	
	private void addMark() {
		// The sprite is chosen from isComplete at the moment the mark is added.
		mark = CCSprite.sprite(getMarkSpriteFrame());
		mark.setScale(0.0F);
		mark.setAnchorPoint(0.0F, 1.0F);
		mark.setPosition(0.0F, 200.0F);
		// The highest z order keeps the mark above every other child.
		backgroundBox.addChild(mark, Integer.MAX_VALUE);
	}
	
	public void activateMarkAction() {
		if ( mark != null ) {
			// Pops from scale 0 to 3 and back to 1 in 0.2 s, holds for 1 s, then cancels the
			// dialog.
			mark.runAction(
				CCSequence.actions( 
					CCScaleTo.action(0.1F, 3.0F),
					CCScaleTo.action(0.1F, 1.0F),
					CCDelayTime.action(1.0F),
					CCCallFunc.action(this, "callBack_selector_cancel"))
			);
		}
	}
	
	public void callBack_selector_activateMark(Object obj) {
		try {
			addMark();
			activateMarkAction();
			Object[] data = (Object[])obj;
			// Only a completion pays: the label's reward goes through updateUserGold with a
			// callback selector on the caller, followed by a toast. The mark is already running
			// before this cast.
			if ( (Boolean)data[0] ) {
				int reward = bean.getReward() * GameSceneSystem.sharedSystem().getMultiple();
				String selector = "updateUserGold_CallBack";
				GameSceneSystem.updateUserGold(parentCaller, selector, reward, true);
				notifyShowToast("恭喜完成任务,获得奖励" + reward);
			}
		} catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	   
	private CCSpriteFrame getMarkSpriteFrame() {
		return isComplete() ? getSpriteFrame("random_tasks_complete.png") :
							getSpriteFrame("random_tasks_failure.png");
	}

}
