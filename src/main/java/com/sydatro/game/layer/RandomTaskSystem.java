/*
 * Schedules a random task panel on a layer. A carrier sprite runs a repeating action that calls
 * callBack_selector_activate every second; once the user level is at least 3, that callback shows
 * a saved panel at once, starts a 180-second delayed show, or drops a panel that has left the
 * scene. state 0 means no saved task and 1 means a task stored by save(), whose progress second,
 * compleCount and bean keep so a new panel can resume it. The single static instance is rebound to
 * a layer by sharedSystem and saved and detached by removeSelf.
 */
package com.sydatro.game.layer;

import com.sydatro.game.database.bean.RandomTaskBean;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.RandomTaskDao;
import com.sydatro.game.ui.RandomTaskPanel;
import com.sydatro.game.util.CCGameLog;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

/**
 * 随机系统
 *
 */
public class RandomTaskSystem {
	private static RandomTaskSystem system;
	/*激活间隔*/
	public static final float ACTIVATE_INTERVAL=3f;
	/*激活状态标志*/
	private boolean visible;	
	/*面板层级*/
	public static final int PANEL_ZORDER=1000;
	/*存储面板*/
	private RandomTaskPanel panel;
	/*记录面板的状态*/
	private int state;
	/*记录面板存活期间的时间点与任务完成数*/
	public int second=-1,compleCount=-1;
	/*记录面板存活期间的实体*/
	private RandomTaskBean bean;
	
	/*辅助正常cocos2d的CCLayer*/
	private CCLayer target_;
	
	/*载体节点*/
	private CCNode actionNode;
	
	/*默认构造*/
	private RandomTaskSystem() {
		
	}

	/*获取自身*/
	public static RandomTaskSystem sharedSystem(CCLayer target){
		if(system==null){
			system=new RandomTaskSystem();
		}	
		// Each call rebinds the layer and adds a new carrier node to it.
		system.setTarget(target);
		system.createSelf();
		return system;
	}
	
	/*获取自身*/
	public static RandomTaskSystem getSelf(){
		return system;
	}
	
	/*获取数值*/
	public int getState() {
		return state;
	}

	/*设置数值*/
	public void setState(int type) {
		this.state=type;
	}
	
	/*将存储的数值分配给面板*/
	public void assignSavaValuesTo(RandomTaskPanel panel) {
		// Both values are -1 when nothing is saved, as set by reset.
		panel.setSecond(second);
		panel.setCompleCount(compleCount);
	}

	/*重置参数*/
	public void reset() {
		this.second=-1;
		this.compleCount=-1;
		this.bean=null;
		this.setState(0);
	}

	/*存储参数*/
	public void save() {
		try{
			// Only an existing panel is saved; with no panel, state and progress stay as they
			// were.
			if(panel!=null){
				this.setState(1);
				this.second=panel.getSecond();
				this.compleCount=panel.getCompleCount();
				this.bean=panel.getBean();
			}
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}

	/*创建自身*/
	public void createSelf(){
		setActionNode();
	}
	
	/*移除自身*/
	public void removeSelf(){
		// Saving first keeps the panel's progress and state 1, so a later sharedSystem can show
		// the same task again.
		save();
		actionNode.removeSelf();
		actionNode=null;
		panel=null;
		target_=null;
		visible=false;
	}
	
	/*设置目标图层*/
	public void setTarget(CCLayer target){
		target_=target;
	}
	
	/*设置载体节点*/
	private void setActionNode(){
		actionNode=CCSprite.sprite("point.png");
		// At z -1 the sprite sits behind the layer's other children; it exists only to run
		// actions.
		target_.addChild(actionNode,-1);
	}
	
	/*激活自身*/
	public void activate(){
		if(actionNode!=null){
			// ACTIVATE_INTERVAL/3 gives a 1-second tick.
			actionNode.runAction(
					CCRepeatForever.action(
							CCSequence.actions(
									CCDelayTime.action(ACTIVATE_INTERVAL/3f),
									CCCallFunc.action(this,"callBack_selector_activate")
									)
							)
						);
		}
	}
	
	/*冻结自身*/
	public void freeze(){
		if(actionNode!=null){
			// Also cancels a pending delayed show tagged 2457.
			actionNode.stopAllActions();
		}
	}
	
	/*回调激活*/
	public void callBack_selector_activate(){
		try{
			// With no panel and nothing shown, state 1 shows the saved task now and state 0
			// schedules a new one; with a shown panel, freezePanel drops it only once it has left
			// the scene.
			if(UserState.sharedState().getLevel()>=3){
				if(panel==null){
					if(!this.isVisible()){
						if(state==1){
							showPanel();
							return;
						}else if(state==0){
							activatePanel();
							return;
						}
					}
				}else{
					if(this.isVisible()){
						freezePanel();
						return;
					}
				}
			}
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	
	/*是否已经显示*/
	public synchronized boolean isVisible(){
		return visible;
	}
	
	/*设置激活*/
	public synchronized void setVisible(boolean flag){
		this.visible=flag;
	}
	
	/*得到面板*/
	public RandomTaskPanel getPanel(){
		return panel;
	}

	/*
	 * 随机事件 ： 消灭指定僵尸
	 */
	public void updateTaskCompleCount(int targetZombieId){
		// A kill counts one only while the panel is shown and accepts that zombie id.
		if(panel!=null && this.isVisible() && panel.isEffective(targetZombieId)){
			panel.updateCompleCount(1);
		}
	}
	
	/*激活面板*/
	private void activatePanel(){
		// Tag 2457 keeps at most one delayed show pending; the delay is 3*60 = 180 seconds.
		if(actionNode!=null && actionNode.getAction(2457)==null){
			CCSequence actions=CCSequence.actions(
					CCDelayTime.action(RandomTaskSystem.ACTIVATE_INTERVAL*60f),
					CCCallFunc.action(this,"callBack_selector_activatePanel")
				);
			actions.setTag(2457);
			actionNode.runAction(actions);
		}
	}
	
	/*冻结面板*/
	private void freezePanel(){
		if(actionNode!=null){
			cancelPanel();
		}
	}
	
	/*显示面板*/
	private void showPanel(){
		if(panel==null){
			if(state==1){
				// State 1 restores the saved task; state 0 takes a random one from the DAO.
				panel=RandomTaskPanel.sharedPanel(target_, PANEL_ZORDER, bean);
			}else if(state==0){
				panel=RandomTaskPanel.sharedPanel(target_, PANEL_ZORDER, RandomTaskDao.sharedDao().randomTask());
			}
			
			panel.show();
			
			setVisible(true);
		}
	}
	
	/*取消面板*/
	private void cancelPanel(){
		// A panel still attached to the scene is kept. Once detached, a saved task's progress is
		// cleared, so the next cycle picks a random task.
		if(panel!=null && (panel.getParent()==null)){
			/*只有在需要的情况下才被保存*/
			if(state==1){
				reset();
			}
			
			panel=null;
			setVisible(false);
		}
	}
	
	/*回调激活面板*/
	public void callBack_selector_activatePanel(){
		try{
			showPanel();
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
}
