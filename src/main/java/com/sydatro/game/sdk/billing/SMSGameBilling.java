/*
 * Sends billing text messages for a pricing point and turns the send result into success or
 * failure callbacks. initialize must run first: it fills two maps from pricing point to message
 * lists, one per operator type, and registers the receivers that hear the send and delivery
 * broadcasts. activateSendSMS stores the caller's callback in the shared billingCallBack field,
 * shows a progress dialog and then sends. The send broadcast later reaches onReceiveSuccess or
 * onReceiveFailure, which fire that callback and close the dialog. Only one callback is held, so a
 * new purchase replaces the one before it.
 */
package com.sydatro.game.sdk.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.nodes.CCDirector;

import static com.sydatro.game.sdk.third.ThirdSdkDelegate.*;

public class SMSGameBilling {
	/**
	 * Created at class load; every caller reaches the same maps, receivers and callback through
	 * Instance().
	 */
	private static SMSGameBilling	billing = new SMSGameBilling();

	public static SMSGameBilling Instance(){
		return billing;
	}

	public static interface SMSBillingCallBack{
		void onBillingSuccess();
		void onBillingfailure();
		void onBillingCancel();
	}

	/**
	 * Keyed by pricing point; getBillingBeans reads it when the operator type is 1.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, List<BillingBean>>			telecomMapping = new HashMap<Integer, List<BillingBean>>();
	/**
	 * Same layout as telecomMapping; read when the operator type is 2.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, List<BillingBean>>			unicomMapping = new HashMap<Integer, List<BillingBean>>();

	/**
	 * Both receivers are kept so that unregisterAllReceiver can pass the same instances back to
	 * unregisterReceiver.
	 */
	private SMSReceiver   	sendReceiver;
	private SMSReceiver   	deliveryReceiver;
	public static String ACTION_SMS_SEND = "SMS_SEND_ACTIOIN";
	public static String ACTION_SMS_DELIVERY = "SMS_DELIVERED_ACTION";

	private SMSGameBilling(){
	}

	/**
	 * The maps are filled before the receivers start listening. Calling this twice registers a
	 * second pair of receivers, and the fields then point only at the newer pair.
	 */
	public void initialize(Context app){
		this.initTelecomMapping();
		this.initUnicomMapping();
		this.registerSmsReceiver(app);
	}

	/**
	 * The one pending callback. Each activateSendSMS sets it and onReceiveSuccess or
	 * onReceiveFailure fires it. It is not cleared after firing, so a later broadcast reaches it
	 * again.
	 */
	private SMSBillingCallBack 					billingCallBack;
	public SMSBillingCallBack getBillingCallBack() {
		return billingCallBack;
	}

	public void setBillingCallBack(SMSBillingCallBack billingCallBack) {
		this.billingCallBack = billingCallBack;
	}

	/**
	 * Adapts the delegate's callback to this class's interface, with onBillingfailure forwarding
	 * to onBillingFailed. Each forward has its own try, so an exception from game code is logged
	 * instead of escaping.
	 */
	private SMSBillingCallBack createCallBack(final ThirdSdkDelegate.BillingResultCallBack callBack) {
		return new SMSBillingCallBack(){
			@Override
			public void onBillingSuccess() {
				try{
					callBack.onBillingSuccess();
				}catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
			}
			@Override
			public void onBillingfailure() {
				try{
					callBack.onBillingFailed();
				}catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
			}
			@Override
			public void onBillingCancel() {
				try{
					callBack.onBillingCancel();
				}catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	
	/**
	 * Fires the success callback if one is set, then closes the progress dialog. Both steps share
	 * one try, so an exception thrown by the callback skips closing the dialog.
	 */
	public void onReceiveSuccess() {
		try{
			if(billingCallBack != null){
				billingCallBack.onBillingSuccess();
			}
			GameActivityss app = (GameActivityss)CCDirector.theApp;
			app.closeProgressDialog();
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Failure path mirroring onReceiveSuccess, reached for any send result other than RESULT_OK.
	 */
	public void onReceiveFailure() {
		try{
			if(billingCallBack != null){
				billingCallBack.onBillingfailure();
			}
			GameActivityss app = (GameActivityss)CCDirector.theApp;
			app.closeProgressDialog();
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
		
	/**
	 * Handles both actions whichever filter it was registered with. Only the send result decides
	 * the purchase; the delivery report is just logged.
	 */
	public class SMSReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int resultCode = getResultCode();
			String actionName = intent.getAction();
			if(ACTION_SMS_SEND.equals(actionName)){
				CCGameLog.CCLOG("Test", "actionName = ACTION_SMS_SEND");
				CCGameLog.CCLOG("Test", "resultCode = " + resultCode);
				// Example: a send reporting RESULT_OK calls onReceiveSuccess, while an error code
				// such as a generic failure or radio-off result calls onReceiveFailure.
				switch(resultCode){
				case Activity.RESULT_OK:
					CCGameLog.CCLOG("Test", "resultCode = Activity.RESULT_OK");
					onReceiveSuccess();
					break;
				default:
					onReceiveFailure();
					break;
				}
			}else if(ACTION_SMS_DELIVERY.equals(actionName)){
				CCGameLog.CCLOG("Test", "actionName = ACTION_SMS_DELIVERY");
				CCGameLog.CCLOG("Test", "resultCode = " + resultCode);
				switch(resultCode){
				case Activity.RESULT_OK:
					CCGameLog.CCLOG("Test", "对方已经收到信息");
					break;
				default:
					break;
				}
			}
		}
	}

	public void registerSmsReceiver(Context context){
		sendReceiver = new SMSReceiver();
		IntentFilter sendFilter = new IntentFilter(ACTION_SMS_SEND);
		context.registerReceiver(sendReceiver, sendFilter);

		deliveryReceiver = new SMSReceiver();
		IntentFilter deliveryFilter = new IntentFilter(ACTION_SMS_DELIVERY);
		context.registerReceiver(deliveryReceiver, deliveryFilter);
	}

	public void unregisterAllReceiver(Context context){
		context.unregisterReceiver(sendReceiver);
		context.unregisterReceiver(deliveryReceiver);
	}

    /**
     * Looks up the message list for the configured operator type and pricing point, then sends
     * each entry with the same sent and delivery PendingIntents. No message is sent in two cases:
     * when there is no list (an operator type other than 1 or 2, or a point missing from the map),
     * and when GAME_PLATFORM_TAG is 0; success is then reported at once. An exception here is only
     * logged, so no callback fires.
     */
    private void sendSMS(Context context, int pricingPoint /*计费点*/){
		try{
			SmsManager sms = SmsManager.getDefault();
			Intent sentIntent = new Intent(ACTION_SMS_SEND);
			PendingIntent sentPI = PendingIntent.getBroadcast(context,0, sentIntent, 0);

			Intent deliverIntent = new Intent(ACTION_SMS_DELIVERY);
			PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0,deliverIntent, 0);

			List<BillingBean> beanList = this.getBillingBeans(GameConstant.MOBILE_OPERATORS_TYPE, pricingPoint);
			if(beanList == null){
				this.onReceiveSuccess();//没有计费点对应的运营商，按成功处理
			}else{
				// Platform tag 0 reports success without sending any message.
				if(GameConstant.GAME_PLATFORM_TAG == 0){
					this.onReceiveSuccess();
				}else{
					for(BillingBean bb : beanList){
						CCGameLog.CCLOG("Test", "短信指令="
								+ bb.instructions
								+ ",发送号码="
								+ bb.phoneNumber);
						// Each bean is one message, and every mapping built in initialize holds a
						// single bean, so one send result arrives per purchase.
						sms.sendTextMessage(bb.phoneNumber, null, bb.instructions, sentPI, deliverPI);
					}
				}
			}
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
    }
    
    /**
     * Wraps sendSMS in a LogicalHandleCallBack so that it can be handed to
     * activateCallBackToMsgDelayed.
     */
    private LogicalHandleCallBack sendSMSWithCallBack(final Context context, final int pricingPoint){
    	return new LogicalHandleCallBack(){
			@Override
			public void updateHandle() {
				sendSMS(context, pricingPoint);
			}};
    }
    
    /**
     * Stores the callback, then schedules two steps on the activity: the progress dialog after 500
     * ms and the send after 1000 ms, so the dialog is requested first. In this class, only
     * onReceiveSuccess and onReceiveFailure close that dialog.
     */
    public void activateSendSMS(final int pricingPoint/**计费点*/, SMSBillingCallBack smsCallBack){
    	try{
	    	this.setBillingCallBack(smsCallBack);
			GameActivityss app = (GameActivityss)CCDirector.theApp;
	    	long delayMillis = 500;
	    	app.activateCallBackToMsgDelayed(app.showProgressDialogWithCallBack(), delayMillis);
	    	// The send delay is cumulative: 500 + 500 = 1000 ms.
	    	delayMillis = delayMillis + 500;
	    	app.activateCallBackToMsgDelayed(this.sendSMSWithCallBack(app, pricingPoint), delayMillis);
    	}catch(Exception e){
    		CCGameLog.printStackTrace(e);
    	}
    }
    
    /**
     * Same scheduling as the overload above; createCallBack adapts the delegate's callback.
     */
    public void activateSendSMS(final int pricingPoint/**计费点*/, final ThirdSdkDelegate.BillingResultCallBack callBack){
    	try{
	    	this.setBillingCallBack(this.createCallBack(callBack));
			GameActivityss app = (GameActivityss)CCDirector.theApp;
	    	long delayMillis = 500;
	    	app.activateCallBackToMsgDelayed(app.showProgressDialogWithCallBack(), delayMillis);
	    	delayMillis = delayMillis + 500;
	    	app.activateCallBackToMsgDelayed(this.sendSMSWithCallBack(app, pricingPoint), delayMillis);
    	}catch(Exception e){
    		CCGameLog.printStackTrace(e);
    	}
    }

	/**
	 * Gives each of the fourteen pricing point constants a one-message list for operator type 1.
	 * All of them share the same instruction text and number.
	 */
	private void initTelecomMapping(){
		this.putByTelecom(PRICIING_POINT_01, this.createBillingBeanList(1, "  ", "10660540"));
		this.putByTelecom(PRICIING_POINT_02, this.createBillingBeanList(1, "  ", "10660540"));
		this.putByTelecom(PRICIING_POINT_03, this.createBillingBeanList(1, "  ", "10660540"));
		this.putByTelecom(PRICIING_POINT_04, this.createBillingBeanList(1, "  ", "10660540"));
		this.putByTelecom(PRICIING_POINT_05, this.createBillingBeanList(1, "  ", "10660540"));
		this.putByTelecom(PRICIING_POINT_06, this.createBillingBeanList(1, "  ", "10660540"));
		this.putByTelecom(PRICIING_POINT_07, this.createBillingBeanList(1, "  ", "10660540"));
		this.putByTelecom(PRICIING_POINT_08, this.createBillingBeanList(1, "  ", "10660540"));
		this.putByTelecom(PRICIING_POINT_09, this.createBillingBeanList(1, "  ", "10660540"));
		this.putByTelecom(PRICIING_POINT_10, this.createBillingBeanList(1, "  ", "10660540"));
		this.putByTelecom(PRICIING_POINT_11, this.createBillingBeanList(1, "  ", "10660540"));
		this.putByTelecom(PRICIING_POINT_12, this.createBillingBeanList(1, "  ", "10660540"));
		this.putByTelecom(PRICIING_POINT_13, this.createBillingBeanList(1, "  ", "10660540"));
		this.putByTelecom(PRICIING_POINT_14, this.createBillingBeanList(1, "  ", "10660540"));
	}

	/**
	 * Same fourteen pricing points for operator type 2, each with that operator's number.
	 */
	private void initUnicomMapping(){
		this.putByUnicom(PRICIING_POINT_01, this.createBillingBeanList(1, "  ", "106671719"));
		this.putByUnicom(PRICIING_POINT_02, this.createBillingBeanList(1, "  ", "106671719"));
		this.putByUnicom(PRICIING_POINT_03, this.createBillingBeanList(1, "  ", "106671719"));
		this.putByUnicom(PRICIING_POINT_04, this.createBillingBeanList(1, "  ", "106671719"));
		this.putByUnicom(PRICIING_POINT_05, this.createBillingBeanList(1, "  ", "106671719"));
		this.putByUnicom(PRICIING_POINT_06, this.createBillingBeanList(1, "  ", "106671719"));
		this.putByUnicom(PRICIING_POINT_07, this.createBillingBeanList(1, "  ", "106671719"));
		this.putByUnicom(PRICIING_POINT_08, this.createBillingBeanList(1, "  ", "106671719"));
		this.putByUnicom(PRICIING_POINT_09, this.createBillingBeanList(1, "  ", "106671719"));
		this.putByUnicom(PRICIING_POINT_10, this.createBillingBeanList(1, "  ", "106671719"));
		this.putByUnicom(PRICIING_POINT_11, this.createBillingBeanList(1, "  ", "106671719"));
		this.putByUnicom(PRICIING_POINT_12, this.createBillingBeanList(1, "  ", "106671719"));
		this.putByUnicom(PRICIING_POINT_13, this.createBillingBeanList(1, "  ", "106671719"));
		this.putByUnicom(PRICIING_POINT_14, this.createBillingBeanList(1, "  ", "106671719"));
	}

	private void putByTelecom(int key, List<BillingBean> beans){
		telecomMapping.put(key, beans);
	}

	private void putByUnicom(int key, List<BillingBean> beans){
		unicomMapping.put(key, beans);
	}

	private BillingBean createBillingBean(String msg, String phoneNum){
		BillingBean bean = new BillingBean();
		bean.instructions = msg;
		bean.phoneNumber = phoneNum;
		return bean;
	}

	/**
	 * Builds count beans with identical fields. A count of 0 or less gives an empty list, which
	 * sendSMS treats as found but sends nothing from, so no result broadcast and no callback
	 * follow.
	 */
	private List<BillingBean> createBillingBeanList(int count, String inst, String number){
		List<BillingBean> beans = new ArrayList<BillingBean>();
		for(int i = 0; i < count; i++){
			BillingBean bean = new BillingBean();
			bean.instructions = inst;
			bean.phoneNumber = number;
			beans.add(bean);
		}
		return beans;
	}

	/**
	 * Arrays.asList returns a fixed-size list backed by the given array, so calling add or remove
	 * on it throws.
	 */
	private List<BillingBean> createBillingBeanList(BillingBean...beanArray){
		return Arrays.asList(beanArray);
	}

	/**
	 * Operator type 1 reads telecomMapping, type 2 reads unicomMapping, and any other type returns
	 * null; a point missing from the chosen map also gives null. Example: type 2 with
	 * PRICIING_POINT_03 (value 2) returns the unicom list stored under key 2.
	 */
	public List<BillingBean> getBillingBeans(int telecomOperatorsType/*移动运营商类型*/, int pricingPoint/*本游戏的计费点*/){
		List<BillingBean> beans = null;
		switch(telecomOperatorsType){
		case 1:
			beans  = telecomMapping.get(pricingPoint);
			break;
		case 2:
			beans  = unicomMapping.get(pricingPoint);
			break;
		default:
			break;
		}
		return beans;
	}
}
