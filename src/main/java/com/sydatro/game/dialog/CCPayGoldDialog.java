/*
 * Presents a gold-purchase dialog with a close button and three buy buttons, each carrying a store
 * item read from the StoreItemDao cache. onCreateCall caches the sprite frames, builds the buttons
 * and then adds them to the background box, so the frames must be cached before any sprite is
 * made. A buy tap switches touch off and hands the item's id to ThirdSdkDelegate billing. The
 * success, failure or cancel result then decides whether touch comes back, and on success the gold
 * amount is pushed to the optional callback set through setOnGetGoldCallBack.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.database.bean.StoreItemBean;
import com.sydatro.game.database.dao.StoreItemDao;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.types.CGPoint;

public class CCPayGoldDialog extends CCDialog{
	
	//------------------------------------------------
	//-----------回调方法------用于余额不足时弹出-------
	//------------------------------------------------
	/** 购买金币成功后回调处理对象,用于用于余额不足是充值时 */
	private LogicalHandleCallBack onGetGoldCallBack;
	
	//------------------------------------------------
	//--------------ccMenuItemSprite------------------
	//------------------------------------------------
	/** 关闭按钮 */
	private CCMenuItemSprite btnClose;
	/** 购买按钮 */
	private ArrayList<CCMenuItemSprite> buyBtns = new ArrayList<CCMenuItemSprite>();

	
	/**
	 * The constructor already runs onCreateCall, so the returned dialog has all its children but
	 * still needs show() to appear.
	 */
	public static CCPayGoldDialog ccDialog(CCLayer caller){
		CCPayGoldDialog dialog = new CCPayGoldDialog(caller);
		return dialog;
	}

	protected CCPayGoldDialog(CCLayer caller) {
		super(caller);
		//初始化
		onCreateCall();
	}
	
	@Override
	protected void onCreateCall() {
		//添加纹理到cache中
		addTexturesToCache();
		//创建自身
		createSelf();
		//控制子类视图显示层级
		sortChildren();
	}
	@Override
	public void show() {
		super.show();
		//播放弹窗音效
		SoundManager.playTriggerEffect(277);
	}
	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
		onCancelFinishCallBack();
	}
	//------------------------------------------------
	//-------------override SuperFunc-----------------
	//------------------------------------------------
	@Override
	protected void addTexturesToCache() {
		//添加plist
		addSpriteFrames("UI/CCPayGoldDialog.plist");
	}
	@Override
	protected void createSelf() {
		setBackgroundBox("CCPayGoldDialog_Bg.png");
		//add subview
		setBtnClose();
		setBuyBtns();
	}
	/**
	 * buyBtns is cleared only if present but set to null either way, so nothing in this dialog may
	 * use the list after recycling.
	 */
	@Override
	protected void recycleSelf() {
		//child menu items
		if(buyBtns != null)buyBtns.clear(); buyBtns = null;
		btnClose = null;
	}
	@Override
	protected void sortChildren() {
		// Buy buttons sit at z 1 and the close button at z 10, so the close button draws above
		// them; both must already exist, which onCreateCall ensures by calling createSelf first.
		backgroundBox.addChildren(buyBtns,1);
		backgroundBox.addChild(btnClose,10);
	}
	@Override
	public String getUserDoPathName() {
		return "金币购买确认框";
	}
	//------------------------------------------------
	//----------@override CCTouchMethod---------------------
	//------------------------------------------------
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Each touch phase is offered to backgroundBox's children, where the buttons live; an
		// exception there is only logged, and the base class's result is still returned.
		try {
			//control transfer to backgroundBox
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			//control transfer to backgroundBox
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			//control transfer to backgroundBox
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	
	private void setBtnClose(){
		String name = "CCPayGoldDialog_Btn_Cancel.png";
		CGPoint pnt = CGPoint.ccp(665f, 221f);
		btnClose = CCUtil.ccCreateMenuItmSp(name, this, "btnClose_CallBack", pnt,-1); 
		//sound effect
		btnClose.setPlaySoundEffect(274);
	}
	public void btnClose_CallBack(Object obj){
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			// The button and all dialog touch are switched off before cancel(), so further taps
			// during the cancel reach nothing.
			target.setIsEnabled(false);
			setIsTouchEnabled(false);
			cancel();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	private void setBuyBtns(){
		int rowIdx = 0,colIdx = 0;
		CGPoint interval = CGPoint.ccp(205f, 0f);
		CGPoint startPos = CGPoint.ccp(128f, 35f);
		//获取storeitemdao
		StoreItemDao dao = StoreItemDao.sharedDao();
		// Three buttons, one per value 10029–10031; colIdx walks 0, 1, 2 and wraps only after the
		// third, so all sit in one row: x = 128 + colIdx × 205 gives 128, 333 and 538, all at y
		// 35.
		for(int i = 10029; i <= 10031; i++){
			float posX = startPos.x + colIdx * interval.x;
			float posY = startPos.y + rowIdx * interval.y;
			String name = "CCPayGoldDialog_Btn_Get.png";
			CGPoint pnt = CGPoint.ccp(posX, posY);
			// The item attached as user data is looked up by colIdx + 14, so column 0 gets cache
			// entry 14 and column 2 gets entry 16; btns_CallBack reads it back on a tap.
			CCMenuItemSprite target = CCUtil.ccCreateMenuItmSp(name, this, "btns_CallBack", CGPoint.zero(), i);
			//index:0~2 need index:14~16
			target.setUserData(dao.get4Cache(colIdx+14));
			target.setPosition(pnt);
			//sound effect
			target.setPlaySoundEffect(274);
			buyBtns.add(target);
			colIdx++;
			if(colIdx == 3){
				colIdx = 0;
				rowIdx++;
			}
		}
	}
	public void btns_CallBack(Object obj){
		try {
			// Touch stays off until a billing result arrives; if the user data is not a
			// StoreItemBean the cast throws, the exception is logged and touch is not restored.
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			//暂停屏蔽触摸
			setIsTouchEnabled(false);
			//获得商品信息
			StoreItemBean bean = (StoreItemBean)target.getUserData();
			//处理转移到购买器
			activateBilling2PayGold(bean);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	/**激活支付*/
	private void activateBilling2PayGold(final StoreItemBean bean){
		try {	
			// bean is final so this anonymous callback can reach it; each of the three billing
			// outcomes is routed to its own handler below.
			ThirdSdkDelegate.BillingResultCallBack delegateCallBack = new ThirdSdkDelegate.BillingResultCallBack(){
				@Override
				public void onBillingSuccess() {
					logicalHandleToBuyGoldOnSuccess(bean);
				}

				@Override
				public void onBillingFailed() {
					logicalHandleToBuyGoldOnFailed(bean);
				}

				@Override
				public void onBillingCancel() {
					logicalHandleToBuyGoldOnCancel(bean);
				}
			};
			// Only the item's id goes to billing; price and gold are read from the same bean again
			// when the result comes back.
			ThirdSdkDelegate.delegate().notifyBilling2PayItem(bean.getId(), delegateCallBack);
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	/**处理支付返回的成功结果业务逻辑*/
	private void logicalHandleToBuyGoldOnSuccess(StoreItemBean bean){
		try {
			
			int rmbPrice = bean.getPrice();
			// Touch is turned back on and the toast shown only when onGetGoldCallBack is set, so
			// without one the dialog stays untouchable after a successful purchase.
			int getGold = bean.getGold();
			//若更新回调存在
			boolean isCallBack = updateHandleTo(onGetGoldCallBack, getGold, true);
			//判断是否有回调监听器
			if(isCallBack){
				//有监听则恢复touch
				setIsTouchEnabled(true);
				notifyToast("购买金币成功,已获得金币"+getGold);
				CCGameLog.CCLOG("Test", "金币购买成功,消费"+rmbPrice+"元,已获得金币"+getGold+"!!!");
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	/**处理支付返回的失败结果业务逻辑*/
	private void logicalHandleToBuyGoldOnFailed(StoreItemBean bean){
		try {
			//恢复触摸
	    	notifyToast("购买金币失败");
	    	// Failure and cancel restore touch without checking for a callback, so another item
	    	// can be picked.
	    	setIsTouchEnabled(true);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	/**处理支付返回的取消结果业务逻辑*/
	private void logicalHandleToBuyGoldOnCancel(StoreItemBean bean){
		try {
			//恢复触摸
			CCGameLog.CCLOG("Test", "购买金币取消");
			setIsTouchEnabled(true);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	//------------------------------------------------
	//----------callback method------------------------
	//------------------------------------------------
	public void setOnGetGoldCallBack(LogicalHandleCallBack onGetGoldCallBack){
		this.onGetGoldCallBack = onGetGoldCallBack;
	}
	/**这个方法有回调对象才更新，并且回调对象更新处理方法中的参数有意义
	 * 若无回调对象则无需更新*/
	private boolean updateHandleTo(LogicalHandleCallBack targetCallBack,Object... obj){
		// Hands this dialog and the varargs array to the callback; an item worth 500 gold gives
		// updateHandleObject(this, [500, true]), and false is returned when there is no callback.
		if(targetCallBack != null){
			targetCallBack.updateHandleObject(this, obj);
			return true;
		}
		return false;
	}
}
