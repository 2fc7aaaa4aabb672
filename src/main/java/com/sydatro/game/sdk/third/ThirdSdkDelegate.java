/*
 * Routes in-game purchase requests either to an in-game billing dialog or to an external payment
 * SDK. The singleton fills billingDataMapping in its constructor, giving each pricing point a UI
 * mode (tagUI) and dialog image names. loadThirdSdk separately initializes SMS billing unless the
 * operator type is 0. A purchase goes from notifyBilling2PayItem through getPricingPointBy and
 * getBillingData into notifyBilling2Pay, which picks a path from GAME_PLATFORM_TAG and tagUI.
 * Results return through a BillingResultCallBack, which ccWithItemSpriteCallBack can build to
 * re-enable the touched menu item and layer.
 */
package com.sydatro.game.sdk.third;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;

import com.sdk.wraper.SDKInvoker;
import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.dialog.system.GameAlertBuilder;
import com.sydatro.game.sdk.billing.SMSGameBilling;
import com.sydatro.game.sdk.ui.CCBillingDialog;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;

import java.util.HashMap;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.GLSurfaceView;

public class ThirdSdkDelegate {
	/**
	 * Built at class load, so initBillingData runs once before any caller reaches delegate().
	 */
	private static ThirdSdkDelegate delegate_ = new ThirdSdkDelegate();

	public static ThirdSdkDelegate delegate(){
		return delegate_;
	}
	
	public static interface BillingResultCallBack{
		void onBillingSuccess();
		void onBillingFailed();
		void onBillingCancel();
	} 
	
	
	
	private ThirdSdkDelegate(){
		this.initBillingData();
	}
	
	/**
	 * Operator type 0 leaves SMS billing uninitialized; any other value sets up its maps and
	 * receivers on the given context.
	 */
	public void loadThirdSdk(Context app){
		int mobileBillingType = GameConstant.MOBILE_OPERATORS_TYPE;
		switch(mobileBillingType){
		case 0:
			break;
		default:
			SMSGameBilling.Instance().initialize(app);
			break;
		}
	}	
	
	/**
	 * Pricing points are the indices 0 to 13. They key billingDataMapping and the SMS maps, and
	 * they index payName, payMoney and the btype arrays.
	 */
	public static final int PRICIING_POINT_01 = 0;
	public static final int PRICIING_POINT_02 = 1;
	public static final int PRICIING_POINT_03 = 2;
	public static final int PRICIING_POINT_04 = 3;
	public static final int PRICIING_POINT_05 = 4;
	public static final int PRICIING_POINT_06 = 5;
	public static final int PRICIING_POINT_07 = 6;
	public static final int PRICIING_POINT_08 = 7;
	public static final int PRICIING_POINT_09 = 8;
	public static final int PRICIING_POINT_10 = 9;
	public static final int PRICIING_POINT_11 = 10;
	public static final int PRICIING_POINT_12 = 11;
	public static final int PRICIING_POINT_13 = 12;
	public static final int PRICIING_POINT_14 = 13;

	/**
	 * Parallel arrays indexed by pricing point. Each has 15 entries, one more than there are
	 * pricing point constants. startPay passes payName[index] to the payment SDK.
	 */
	String payName[] = {"youxijihuo" ,"005" , "007" , "006" , "008","009","001","002","003","010","011","004","012","shenmichoujiang","013" };
	String payMoney[] = {"10" ,"1" , "2" , "2" , "4","4","2","6","10","2","2","1","20","0.1","0.1"};
	
	/**
	 * Maps each pricing point to its dialog data; initBillingData fills it once, from the
	 * constructor.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, BillingData> billingDataMapping = new HashMap<Integer, BillingData>();
	
	/**
	 * 充值UI数据
	 */
	public class BillingData{
		/**
		 * point repeats the map key. tagUI 0 means CCBillingDialog is shown with the three image
		 * names; tagUI 1 means the payment SDK is used when the platform tag is positive.
		 */
		public int			point;
		public int			tagUI;
		public String 		resBtn;
		public String 		resDesc;
		public String		resImg;
	}
	
	
	/**
	 * 设置充值UI和充值数据
	 */
	public void initBillingData() {
		// Entries with tagUI 1 take the SDK path in notifyBilling2Pay, which reads no image names.
		// Point 01 is the one notifyBilling2ActivateGame pays for.
		this.put2Mapping(PRICIING_POINT_01, 1, "", "", "");
		this.put2Mapping(PRICIING_POINT_02, 0, "Billing_Dialog_Btn_Bc.png", "Billing_Dialog_PointDesc_Tdp.png", "Billing_Dialog_PointImg_Tdp.png");//通天卡卷
		this.put2Mapping(PRICIING_POINT_03, 0, "Billing_Dialog_Btn_Bc.png", "Billing_Dialog_PointDesc_Dmg.png", "Billing_Dialog_PointImg_Dmg.png");//当铺过关券
		this.put2Mapping(PRICIING_POINT_04, 0, "Billing_Dialog_Btn_Bc.png", "Billing_Dialog_PointDesc_Xrz.png", "Billing_Dialog_PointImg_Xrz.png");//洗刷证
		this.put2Mapping(PRICIING_POINT_05, 0, "Billing_Dialog_Btn_Bc.png", "Billing_Dialog_PointDesc_Xgp.png", "Billing_Dialog_PointImg_Xgp.png");//仙葫匹
		this.put2Mapping(PRICIING_POINT_06, 0, "Billing_Dialog_Btn_Bc.png", "Billing_Dialog_PointDesc_Cgp.png", "Billing_Dialog_PointImg_Cgp.png");//超高匹	
		
		this.put2Mapping(PRICIING_POINT_07, 1, "", "", "");
		this.put2Mapping(PRICIING_POINT_08, 1, "", "", "");
		this.put2Mapping(PRICIING_POINT_09, 1, "", "", "");
		this.put2Mapping(PRICIING_POINT_10, 0, "Billing_Dialog_Btn_Jr.png", "Billing_Dialog_PointDesc_Cjms.png", "Billing_Dialog_PointImg_Cjms.png");//初级装备
		this.put2Mapping(PRICIING_POINT_11, 0, "Billing_Dialog_Btn_Jr.png", "Billing_Dialog_PointDesc_Shms.png", "Billing_Dialog_PointImg_Shms.png");//上等装备
		this.put2Mapping(PRICIING_POINT_12, 0, "Billing_Dialog_Btn_Zh.png", "Billing_Dialog_PointDesc_Zh.png", "Billing_Dialog_PointImg_Zh.png");
		
		this.put2Mapping(PRICIING_POINT_13, 1, "", "", "");
		this.put2Mapping(PRICIING_POINT_14, 1, "Billing_Dialog_Btn_Cj.png", "Billing_Dialog_PointDesc_Smcj.png", "Billing_Dialog_PointImg_Smcj.png");//神秘抽奖
	}
	
	/**
	 * A repeated point replaces the earlier entry.
	 */
	private void put2Mapping(int point, int tagUI, String resBtn, String resDesc, String resImg){
		billingDataMapping.put(point, this.create(point, tagUI, resBtn, resDesc, resImg));
	}
	
	/**
	 * Returns null for a point that is not in the map, such as the -1 from getPricingPointBy.
	 */
	private BillingData getBillingData(int point){
		return billingDataMapping.get(point);
	}
	
	/**
	 * 第一次调用激活游戏
	 */
	public void notifyBilling2ActivateGame(final BillingResultCallBack delegateCallBack){
		// Always pays for PRICIING_POINT_01, whose tagUI is 1. With platform tag 0 nothing
		// happens; with a positive tag the SDK is invoked.
		try{
			BillingData bData = this.getBillingData(PRICIING_POINT_01);
			this.notifyBilling2Pay(PRICIING_POINT_01, bData, delegateCallBack);
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 监听目标
	 * @param targetId
	 * @param delegateCallBack
	 */
	public void notifyBilling2PayItem(final int targetId, final BillingResultCallBack delegateCallBack){
		// An unknown target id gives -1 and getBillingData then returns null. notifyBilling2Pay
		// catches and logs the resulting NullPointerException, so no callback fires.
		try{
			int pricingPoint = this.getPricingPointBy(targetId);
			BillingData bData = this.getBillingData(pricingPoint);
			this.notifyBilling2Pay(pricingPoint, bData, delegateCallBack);
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}	
	
	/**
	 * 调用充值接口
	 * @param pricingPoint
	 * @param delegateCallBack
	 */
	public void notifyBilling2Pay(int pricingPoint, final BillingResultCallBack delegateCallBack){
		// Overload that looks up the BillingData for the point itself.
		this.notifyBilling2Pay(pricingPoint, this.getBillingData(pricingPoint), delegateCallBack);
	}
	
	/**
	 * 点击监听目标, 调用充值接口
	 * @param bData
	 * @param pricingPoint
	 * @param delegateCallBack
	 */
	public void notifyBilling2Pay(int pricingPoint, final BillingData bData, final BillingResultCallBack delegateCallBack){
		// With tag 0, the dialog is shown only for tagUI 0. With a positive tag, tagUI 0 shows the
		// dialog and tagUI 1 calls startPay. A negative tag, or any other tagUI, does nothing
		// here. Example: target 10017 gives point 3 with tagUI 0, so the dialog with the Xrz
		// images appears.
		try {
			boolean checkTag = GameConstant.GAME_PLATFORM_TAG == 0 	?  true : false;
			if(checkTag) {
				switchLabel: switch(bData.tagUI) {
					case 0:
						CCGameLayer caller = CCUtil.sharedUtil().findRunningGameLayer();
						CCBillingDialog dialog = CCBillingDialog.ccDialog(caller, bData, delegateCallBack);
						dialog.show();	
					break switchLabel;
				}				
			} else {
				boolean checkTagPositive = GameConstant.GAME_PLATFORM_TAG > 0 ?  true : false;
				if (checkTagPositive){	
					switchLabel: switch(bData.tagUI)
					{
						case 0:
							CCGameLayer caller = CCUtil.sharedUtil().findRunningGameLayer();
							CCBillingDialog dialog = CCBillingDialog.ccDialog(caller, bData, delegateCallBack);
							dialog.show();	
							break switchLabel;
						case 1:
							
							GameActivityss theApp = (GameActivityss)CCDirector.theApp;
							
						    int btypeArr1[] = {60,61,62,63,64,65,66,67,68,69,70,71,72,73};
						    int btypeArr2[] = {80,81,82,83,84,85,86,87,88,89,90,91,92,93};
						    // Both arrays have 14 entries, so a point outside 0 to 13 throws
						    // ArrayIndexOutOfBoundsException here, before startPay, and the catch
						    // below logs it.
						    int btype1 = btypeArr1[pricingPoint];
						    int btype2 = btypeArr2[pricingPoint];
						    int index= 5;
						   
						    /*
						     * 启用支付
						     */
							startPay(pricingPoint,  delegateCallBack);
							if(index==0)
							{
								String detailergouMaiInfo="ydpay(:)"+payName[pricingPoint]+"(:)"+payMoney[pricingPoint]+"(:)"+pricingPoint;
							}else if(index==2)
							{
								String detailergouMaiInfo="ltpay(:)"+payName[pricingPoint]+"(:)"+payMoney[pricingPoint]+"(:)"+pricingPoint;
							}else if(index==1)
							{
								String detailergouMaiInfo="dxpay(:)"+payName[pricingPoint]+"(:)"+payMoney[pricingPoint]+"(:)"+pricingPoint;
							}
							break switchLabel;
					}
				}
			}
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}

	}
	
	/**
	 * Passes the dialog construction to the activity through activateCallBackToMsg instead of
	 * building it here, with glViewNoPause set to true.
	 */
	private void activateDebugPayDialog(final BillingResultCallBack delegateCallBack){
		final GameActivityss app = (GameActivityss)CCDirector.theApp;
		app.activateCallBackToMsg(new LogicalHandleCallBack(){
			@Override
			public void updateHandle() {
				ccShowDebugPayDialog(app, true, 
						"调试计费", 
						"调试计费点", 
						"计费成功", 
						"计费失败", 
						"计费取消", 
						delegateCallBack);
			}
		});
	}
	
	/**
	 * On success, lglCallBack runs and then layer touch is re-enabled, with target left as it is.
	 * Cancel re-enables both target and layer, and failure is handled as a cancel. An exception
	 * from lglCallBack is not caught, so layer touch then stays off.
	 */
	public BillingResultCallBack ccWithItemSpriteCallBack(final CCLayer layer, 
			final CCMenuItemSprite target, 
			final LogicalHandleCallBack lglCallBack) {
		return new BillingResultCallBack(){	
			@Override
			public void onBillingSuccess() {
				lglCallBack.updateHandle();
				layer.setIsTouchEnabled(true);
			}
			@Override
			public void onBillingCancel() {	
				try{
					target.setIsEnabled(true);	
					layer.setIsTouchEnabled(true);
				}catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
			}
			@Override
			public void onBillingFailed() {
				this.onBillingCancel();
			}
		};
	}
	
	/**
	 * Three-button alert: positive reports success, neutral reports failure and negative reports
	 * cancel. A null callBack is skipped and callback exceptions are logged. GLSurfaceView.noPause
	 * is set before the dialog is built.
	 */
	private void ccShowDebugPayDialog(
			final Context app, 
			final boolean glViewNoPause,
			final String title, 
			final String msg, 
			final String btnText1,
			final String btnText2,
			final String btnText3,
			final BillingResultCallBack callBack){
		GLSurfaceView.noPause = glViewNoPause;
		GameAlertBuilder.alertBuilder(app)
		   .setTitle(title)    
		   .setMessage(msg)   
		   .setPositiveButton(btnText1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				try{
					if(callBack != null){
				    	callBack.onBillingSuccess();
					}
				}catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
			}
		   })   
		   .setNeutralButton(btnText2, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				try{
					if(callBack != null){
				    	callBack.onBillingFailed();
					}
				}catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
				
			}
		   })   
		   .setNegativeButton(btnText3, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) { 
				try{
					if(callBack != null){
				    	callBack.onBillingCancel();
					}
				}catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
			}
		   })
		   .create().show();			
	}
	
    /**
     * 创建充值UI数据
     * @param pricingPoint
     */
    public BillingData create(int pricingPoint, int tagUI, String resBtn, String resDesc, String resImg){
    	BillingData data = new BillingData();
    	data.point = pricingPoint;
    	data.tagUI = tagUI;
    	data.resBtn = resBtn;
    	data.resDesc = resDesc;
    	data.resImg  = resImg;
    	return data;
    }
    
    /**
     * Field-by-field copy into a new BillingData; the String fields are shared references.
     */
    public BillingData copyBData(BillingData copyData){
    	BillingData data = new BillingData();
    	data.point = copyData.point;
    	data.tagUI = copyData.tagUI;
    	data.resBtn = copyData.resBtn;
    	data.resDesc = copyData.resDesc;
    	data.resImg  = copyData.resImg;
    	return data;
    }
    
    /**
     * 获取计费点
     * @param targetId
     * @return
     */
    public int getPricingPointBy(int targetId) {
    	// -1 marks an unmapped id. Only eight ids are mapped, to points 1 to 8, and not in id
    	// order: 10017 maps to point 3 and 10018 to point 2.
    	int pricingPoint = -1;
		switch(targetId) {
			case 10016:
	        	pricingPoint = PRICIING_POINT_02;
				break;
			case 10017:
				pricingPoint = PRICIING_POINT_04;
				break;
			case 10018:
				pricingPoint = PRICIING_POINT_03;
				break;
			case 10019:
				pricingPoint = PRICIING_POINT_05;
				break;
			case 10020:
				pricingPoint = PRICIING_POINT_06;
				break;
			case 10029:
				pricingPoint = PRICIING_POINT_07;
				break;
			case 10030:
				pricingPoint = PRICIING_POINT_08;
				break;
			case 10031:
				pricingPoint = PRICIING_POINT_09;
				break;
		}
		return pricingPoint;
    	
    }
    /**
     * Hands payName[index] and the caller's callback, unwrapped, to SDKInvoker; an index outside
     * the payName array throws.
     */
    public void startPay(int index,BillingResultCallBack callBack)
    {
    	String pay=payName[index];
    	SDKInvoker.getInstance(CCDirector.theApp).invokePay(pay, callBack);
    }
}
