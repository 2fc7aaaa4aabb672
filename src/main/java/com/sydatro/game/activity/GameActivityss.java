/*
 * Runs a cocos2d-android game inside one activity. onCreate starts the SDKs, tunes the Dalvik
 * heap, creates the database, loads the shared data singletons, then attaches a GL view and runs
 * the main menu scene. Other game code reaches the activity by posting messages to a Handler whose
 * switch on msg.what hands each message to loaders, state singletons, dialogs or callbacks. Every
 * payload sits in a Bundle under the key String.valueOf(msg.what). The exit path saves user data,
 * closes the database and kills the process.
 */
package com.sydatro.game.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;

import com.sdk.wraper.SDKInvoker;
import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.dao.RandomTaskDao;
import com.sydatro.game.database.dao.StoreItemDao;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserLevelDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.database.dao.WeaponDao;
import com.sydatro.game.dialog.system.GameAlertBuilder;
import com.sydatro.game.layer.CCCJNewLayer;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewManSystem;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.layer.CCSHNewLayer;
import com.sydatro.game.layer.GameLoading;
import com.sydatro.game.object.GameWeaponLoader;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.ui.FeeTipDailog;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;
import com.umeng.analytics.MobclickAgent;
import com.zsyjj.dtzz.R;

import dalvik.system.VMRuntime;

import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.opengl.GLSurfaceView;

import pay.CMAPI.CmPayAPI;

public class GameActivityss extends Activity {
	
	/**
	 * Created by a field initializer while the activity is being built, so it binds to the main
	 * thread's looper. Every case below therefore runs on the UI thread unless it starts its own
	 * thread. Any exception from a case is logged and swallowed, so one bad message does not stop
	 * the queue.
	 */
	private Handler handler = new Handler() {
		@Override	
		public void handleMessage(Message msg) {
			
			try {
				switch (msg.what) {
				
				case 2457://检测网络链接
					checkNetWork();
					break;
				
				case -4://加载
					disposeHandlerMsg_Loding();
					break;
					
				case 3://用户武器
					disposeHandlerMsg_UserWeapon(msg);
					break;
					
				case 5://用户状态
					disposeHandlerMsg_UserState(msg);
					break;
					
				case 6://场景系统
					disposeHandlerMsg_GameSceneSystem(msg);
					break;
					
				case -5://扩展对话框
					disposeHandlerMsg_ExtensionDialog(msg);
					break;
				
				case 40092://逻辑回调
					dispatchLogicalHandleCallBack(msg);
					break;
				
				// The looper recycles msg once handleMessage returns. The new thread runs later,
				// so it is given its own Message, which keeps what = 1163548 so the bundle key
				// still matches.
				case 1163548:{//在线程中执行回调
					final Message callBackMsg = Message.obtain(msg);
					new Thread(new Runnable() {
						public void run() {
							handleCallBackForMsg(callBackMsg);
						}
					}).start();
				}
					break;
					
				case 1097996://在消息中执行回调
					handleCallBackForMsg(msg);
					break;
				case 546://更多游戏
					moreGame();
					break;
					
				case 273://退出游戏
					CmPayAPI.exitGame();
					exitGame();
					break;
					
				case -1://错误提示
					// The text is read under the key "-1", following the same
					// String.valueOf(msg.what) rule that putBundleData uses.
					CCUtil.showToast(msg.getData().getString(String.valueOf(msg.what)));
					break;
				
				default:
					break;
				}
				
			} catch (Exception exp) {
				CCGameLog.printStackTrace(exp);
			}
		}
	};
	
	private CCGLSurfaceView _glSurfaceView;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;//设置虚拟机堆内存利用率为75%
	/**
	 * 6 * 1024 * 1024 = 6291456 bytes.
	 */
	private static final int CWJ_HEAP_SIZE = 6* 1024* 1024;//设置虚拟机的堆内存大小为6M
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The SDK wrapper is initialised before anything else in onCreate, ahead of the heap
		// settings and the database.
		SDKInvoker.getInstance(this).initSDK(this);
		
		 /*		
		  * dalvik.system.VMRuntime 类是Android 系统提供的Dalvik 虚拟机运行时类，提供了Android 的Dalvik 
		  * 虚拟机运行时反射接口。 1.1 setMinimumHeapSize()方法    为当前进程设置最小虚拟机堆内存值（以字节为单位）的新大小。 
		  * 1.2 setTargetHeapUtilization()方法   
		  * 为该进程的 Java 虚拟机设置期望堆利用率。
		  */
		
		VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		
		initializeVellavelSdk(this);
		initializeThirdSdk(this);
		
		DeviceManager.setDeviceParams();
		DeviceManager.setActivityParams(this);
		DeviceManager.setCocos2DEngineParams(this);
		
		// The database must exist before loadOwnUserData reads from it. User data is loaded before
		// the other shared singletons are touched.
		DBOperation.getInstance().createDatabases(this);
		UserDataDao.loadOwnUserData();//首先加载UserData
		
		UserLevelDao.sharedDao();
		UserState.sharedState();
		RandomTaskDao.sharedDao();
		GameSceneSystem.sharedSystem();
		CCNewManSystem.sharedSystem();
		StoreItemDao.sharedDao();
		WeaponDao.sharedDao();
		SoundManager.loadMusic(this);
		
		// This only queues message 2457 on the main thread. checkNetWork therefore runs after
		// onCreate returns, with the view and scene already set up.
		notifyHandlerToEmptyMsg(2457);
		onCreateContentView();
		onCreateContentCCScene();
	}
	
	public void initializeVellavelSdk(Context context){
		CCGameLog.CCLOG("Test", "initializeVellavelSdk");
		
		GameConstant.GAME_PLATFORM_TAG = 1;
		GameConstant.MOBILE_OPERATORS_TYPE = DeviceManager.getOperatorType(context);
		
	}
	
	public void initializeThirdSdk(Activity activity){
		CCGameLog.CCLOG("Test", "initializeThirdSdk");
		ThirdSdkDelegate.delegate().loadThirdSdk(activity);
	}
	
	private void onCreateContentView () {
		
		//获取cocos2dView，就是 GLSurfaceView 对象，呈现视图的容器
		_glSurfaceView = new CCGLSurfaceView(this);
		// The window size is read from the director only after the view has been attached to it.
		CCDirector.sharedDirector().attachInView(_glSurfaceView);
		
		//设置窗口大小
		DeviceManager.setDeviceWindowSize(CCDirector.sharedDirector().winSize());
		setContentView(_glSurfaceView);
	}
	
	private void onCreateContentCCScene () {
		
		//获取 CCScene 对象
		CCScene scene = CCScene.node();
		// The first scene always holds only the main menu layer. Later scenes come through
		// switchCCSceneTo.
		scene.addChild(CCNewMenuMainLayer.ccLayer());
		
		//设置 CCScene对象的渲染大小（尺寸）
		DeviceManager.setCocos2dViewWinSize(scene);
		
		//执行runWithScene 可看见场景UI 和场景的层消息响应
		CCDirector.sharedDirector().runWithScene(scene);
	}
	
	/**
	 * @param pushScene: 待切换的场景
	 * */
	public void switchCCSceneTo(CCScene pushScene){
		// A null scene is ignored, and a failing replace is printed without rethrowing.
		if (pushScene != null) {
			try {
				CCDirector.sharedDirector().replaceScene(pushScene);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 返回键调用移动平台退出游戏
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		
		boolean super_keyDown = true;
		// Only the first back press acts, because held-key repeats have a count above 0. The event
		// is then reported as not consumed (false), while every other key goes to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0){
			CmPayAPI.exitGame();
			exitGame();
			super_keyDown = false;
		}else {
			super_keyDown = super.onKeyDown(keyCode, keyEvent);
		}
		return super_keyDown;
	}
	/**
	 * Home键离开时记录日志
	 * */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		try {
			CCGameLog.CCLOG("Test", "按HOME键退出");
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		GLSurfaceView.noPause = true;
		SoundManager.pauseSound();
		CCDirector.sharedDirector().onPause();
	}
	
	@Override
	protected void onResume() {
		try {
			super.onResume();
			MobclickAgent.onResume(this);
			SoundManager.resumeSound();
			CCDirector.sharedDirector().onResume();
			
			// Runs after the director resumes, so a paused game layer is resumed on a running
			// director.
			resumeRuningLayer();
			
		} catch (Exception exp) {
			CCGameLog.printStackTrace(exp);
		}
	}
	
	private void resumeRuningLayer(){
		
		if(CCNewGameLayer.oneSelf()!=null){
			
			if(CCNewGameLayer.oneSelf().isGamePause())
				CCNewGameLayer.oneSelf().onGameResume();
			
			boolean noDelay = true;
			// The gold refresh is requested whenever the game layer exists, whether or not it was
			// paused.
			UserState.sharedState().activateToAnwtThread(noDelay, CCNewGameLayer.oneSelf(), "callBack_selector_updateGold", 0);
		}
	}
	
	@Override
	protected void onDestroy() {
		
		try {
			// User data is written before the caches are cleared. exitGame also calls this method
			// directly, before it closes the database, so the save still has an open database
			// there.
			super.onDestroy();
			//更新一次数据
			DBTool.PRINTLN("Update data to [userdata] is " + 
					UserDataDao.sharedDao().updateAllUserData(UserDataDao.userdata));
			
			RandomTaskDao.sharedDao().clear();
			StoreItemDao.sharedDao().cleareCache();
			UserLevelDao.sharedDao().clear();
			WeaponDao.sharedDao().clear();
			SoundManager.releaseAllMusic();
			// The director is ended last, after sound has been released.
			ccMacros.CC_DIRECTOR_END();
			
		} catch (Exception exp) {
			CCGameLog.printStackTrace(exp);
		}
	}

	/**
	 * 
	 * 移动平台退出游戏代码
	 * */
	public void exitGame() {
		try {
			
			// A null result fails all three instanceof tests below, so with no running game layer
			// the confirm dialog is shown.
			CCGameLayer gameLayer = CCUtil.sharedUtil().findRunningGameLayer();
			
			// Inside one of the three play layers, back pauses the game through that layer instead
			// of asking to quit.
			if(!(gameLayer instanceof CCNewGameLayer) &&
					!(gameLayer instanceof CCCJNewLayer)
					&& !(gameLayer instanceof CCSHNewLayer) )
			{
				
				GLSurfaceView.noPause = true;
				
				GameAlertBuilder.alertBuilder(this)
					.setTitle("退出游戏")
					.setMessage("是否退出游戏")
					
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Before quitting, the user's action path is reported. When no layer
							// path is found, the fixed quit label is used instead.
							String sdCode = UserDataDao.userdata.getUserActionData();
							String action = CCUtil.sharedUtil().findRunningGameLayerUserDoPath();
							action = (action==null)? "退出游戏" : action;
							GameConstant.userActionToUpdateBanner(action, "BANNER_退出_" + sdCode, "");
							GameConstant.userActionToUpdatePath(action, "退出游戏");
							
							// The order matters: save data and free caches in onDestroy, then stop
							// the background thread, close and drop the database, and only then
							// kill the process.
							GameActivityss.this.onDestroy();
							
							UserState.sharedState().stopAnwtThread();
							DBOperation.getInstance().closeDataBase();
							DBOperation.getInstance().removeSelf();
							
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					})
					.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							CCLayer runningLayer = CCUtil.sharedUtil().findRuningLayer();
							if(runningLayer!=null){
								// Touch is turned back on for whichever layer is running, so the
								// scene responds again after the dialog closes.
								runningLayer.setIsTouchEnabled(true);
							}
							
						}
					})
					.create().show();
			}
			else  {
				gameLayer.onGamePauseWithOut();
			}
			
		} catch (Exception exp) {
			CCGameLog.printStackTrace(exp);
		}
		
	}
	
	/**
	 * Only writes a log line.
	 */
	public void moreGame() {
		try {
			CCGameLog.CCLOG("Test", "更多游戏");
		} catch (Exception exp) {
			CCGameLog.printStackTrace(exp);
		}
	}
	
	/**
	 * 验证网络链接
	 * */
	public void checkNetWork(){
		try {
			// Runs on its own thread because each attempt can block for up to 1.5 s to connect
			// plus 1.5 s to read, for each of up to four reads.
			new Thread(new Runnable() {
				public void run() {
					
					// With count starting at 1 and max_count at 2, the loop makes at most one more
					// call. getNetWorkTime is therefore called at most twice, and each call can
					// itself read up to four times.
					int count = 1;
					int max_count = 2;
					String loginNetWorkTime = getNetWorkTime();
					if(loginNetWorkTime == null){
						while(count != max_count){
							loginNetWorkTime = getNetWorkTime();
							if(loginNetWorkTime == null)
								count = count + 1;
							else
								break;
						}
					}
					// A null time means no connection. The tag becomes 1 or -1, and the time
					// (possibly null) is stored alongside it in UserState.
					boolean netWorkTag = (loginNetWorkTime != null);
					int tag = (netWorkTag) ? 1 : -1;
					UserState.sharedState().setNetWorkTag(tag);
					UserState.sharedState().setLoginNetWorkTime(loginNetWorkTime);
					String logTitle = (netWorkTag) ? "网络已连接" : "网络未连接";
					CCGameLog.CCLOG("Test", logTitle);
					
				}
			}).start();
		} catch (Exception exp) {
			CCGameLog.printStackTrace(exp);
		}
		
	}
	
	/**
	 * Counts re-reads across the recursive calls of getNetWorkTime. It is reset to 0 when each
	 * call finishes, so a later checkNetWork starts again from zero.
	 */
	private int netTimeRetries;
	/**
	 * 获取网络时间
	 * */
	private String getNetWorkTime(){
		
		String defaultTime = null;
		try {
			
			// The time source can be overridden through the system property net.time.url.
			// Otherwise the built-in address is used.
			String webUrl = System.getProperty("net.time.url", "http://www.bjtime.cn");
			
			URL url=new URL(webUrl);
			URLConnection uc=url.openConnection();
			// Both timeouts are 1500 ms, which limits how long each connect and each read can
			// block.
			uc.setConnectTimeout(1500);
			uc.setReadTimeout(1500);
			uc.connect();
			// getDate returns 0 when the response carries no date, and that formats as a 1970
			// date, which the check below treats as a failed read and reads again, at most three
			// more times.
			long date = uc.getDate();
			defaultTime = CCUtil.formatDateTime(new Date(date),"yyyy-MM-dd HH:mm:ss");
			
			//返回的日期为1970-01-01时重新获取
			String[] split_data = defaultTime.split(" ");
			// Only the date part before the space is compared.
			if("1970-01-01".startsWith(split_data[0])){
				CCGameLog.CCLOG("Test", "errorTime: " + defaultTime);
				defaultTime = netTimeRetries++ < 3 ? getNetWorkTime() : null;
			}
			
		} catch (Exception exp) {
			CCGameLog.printStackTrace(exp);
			defaultTime = null;
		}
		netTimeRetries = 0;
		
		// Null on any exception, or when three more reads still give no date, which checkNetWork
		// counts as not connected.
		return defaultTime;
	}
	
	/**
	 * 消息传递
	 * */
	public void handleCallBackToMsg(int MESSAGE_KEY, Parcelable paceArg){
		
		// Builds the same message shape as withCallBackMsg, with the Parcelable stored under
		// String.valueOf(MESSAGE_KEY), and sends it at once.
		Message withCallBackMsg = Message.obtain();
		withCallBackMsg.what = MESSAGE_KEY;
		Bundle data = new Bundle();
		data.putParcelable(String.valueOf(MESSAGE_KEY), paceArg);
		withCallBackMsg.setData(data);
		handler.sendMessage(withCallBackMsg);
		
	}
	
	public void notifyHandlerToEmptyMsg(int MESSAGE_KEY){
		handler.sendEmptyMessage(MESSAGE_KEY);
	}
	
	/**
	 * A call with a single String takes this overload, because it matches without varargs, and the
	 * text is stored with putString. The varargs overload below is used for zero or several
	 * strings and stores a String[]. Both overloads end in asMessage.
	 */
	public void notifyHandler(int MESSAGE_KEY, Object object){
		handler.sendMessage(asMessage(MESSAGE_KEY, object));
	}
	
	public void notifyHandler(int MESSAGE_KEY, String ...object){
		handler.sendMessage(asMessage(MESSAGE_KEY, object));
	}
	
	public Message asMessage(int MESSAGE_KEY, Object object){
		Message msg = Message.obtain();
		msg.what = MESSAGE_KEY;
		msg.setData(putBundleData(msg, object));
		return msg;
	}
	/**
	 * 消息绑定数据
	 * */
	private Bundle putBundleData(Message msg, Object object){
		
		// Only String, Integer, String[] and Parcelable are stored. Any other type, or null,
		// leaves the bundle empty. For example, notifyHandler(5, "a") stores "a" under the key
		// "5".
		Bundle data = new Bundle();
		if(object instanceof String)
			data.putString(String.valueOf(msg.what), (String)object);
		else if(object instanceof Integer)
			data.putInt(String.valueOf(msg.what), (Integer) object);
		else if(object instanceof String[])
			data.putStringArray(String.valueOf(msg.what), (String[]) object);
		else if (object instanceof Parcelable) {
			data.putParcelable(String.valueOf(msg.what), (Parcelable) object);
		}
		return data;
	}
	
	public void dispatchLogicalHandleCallBack(Message msg){
		try {
			Bundle data = msg.getData();
			// A Parcelable that is not a LogicalHandleCallBack throws ClassCastException here.
			// That exception is caught and logged, and no callback runs.
			Parcelable parcel = data.getParcelable(String.valueOf(msg.what));
			if(parcel!=null){
				((LogicalHandleCallBack) parcel).updateHandle();
			}
		} catch (Exception exp) {
			CCGameLog.printStackTrace(exp);
		}
	}
	
	public void disposeHandlerMsg_Loding(){
		// Does nothing when no loading layer instance exists.
		GameLoading inst = GameLoading.getSelf();
		if(inst != null)
			inst.invokeTargetLoadSelf();
	}
	
	public void disposeHandlerMsg_UserData(Message msg){
	}
	public void disposeHandlerMsg_UserState(Message msg){
		UserState.sharedState().disposeMessage(msg);
	}
	public void disposeHandlerMsg_GameSceneSystem(Message msg){
		GameSceneSystem.sharedSystem().disposeMessage(msg);
	}
	
	public void disposeHandlerMsg_UserWeapon(Message msg){
		try {
			/***************************************
			 * 更新用户武器表中当前使用武器的数据
			 * *************************************/
			UserWeaponBean useWeapon = GameWeaponLoader.sharedLoader().getUseWeapon().getBean();
			// Writes the weapon currently in use back to the user-weapon table and logs the result
			// of modifyUserWeapon.
			DBTool.PRINTLN("Update data to [userweapons] is " + 
					UserWeaponDao.sharedDao().modifyUserWeapon(useWeapon));
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		
	}
	
 /****************************************
  *				弹出窗口
  ***************************************/
	public void activateGame(final int userLevel, final LogicalHandleCallBack activateSuccessCallBack,
			final LogicalHandleCallBack cancelCallBack){
		
		try {
			GLSurfaceView.noPause = true;
			final GameActivityss activityss = this;
			// The dialog is built inside a callback and posted through activateCallBackToMsg. This
			// way it is created and shown on the handler's main thread even when activateGame is
			// called from another thread.
			LogicalHandleCallBack showFeeTipCallBack = new LogicalHandleCallBack() {
				@Override
				public void updateHandle() {
					FeeTipDailog dialog = FeeTipDailog.sharedDialog(activityss, userLevel);
					dialog.setActivateSuccessCallBack(activateSuccessCallBack);
					dialog.setCancelCallBack(cancelCallBack);
					dialog.show();
				}
			};
			activateCallBackToMsg(showFeeTipCallBack);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 处理对话框在messageHandler里面
	 * */
	public void disposeHandlerMsg_ExtensionDialog(Message msg){
		
		GLSurfaceView.noPause = true;
		try {
			// The payload is one string in the form tag,argument. A missing payload or missing
			// argument throws, and the exception is caught and logged.
			String _splitData = msg.getData().getString(String.valueOf(msg.what));
			String[] splitDatas = _splitData.split(",");
			String dialogTag = splitDatas[0];
			if(FeeTipDailog.class.getSimpleName().equals(dialogTag)){
				// For example, "FeeTipDailog,3" shows the fee dialog for level 3. A non-numeric
				// level throws and is logged.
				int level = Integer.valueOf(splitDatas[1]);
				FeeTipDailog.sharedDialog(this, level).show();
			}
			else if("GAME_ABOUT".equals(dialogTag)) {
				// The argument must match a LayerTag constant name exactly. Otherwise valueOf
				// throws, the exception is caught, and no dialog appears. Unknown tags fall
				// through without any effect.
				GameConstant.LayerTag targetTag = GameConstant.LayerTag.valueOf(splitDatas[1]);
				showGameAboutDialog(targetTag);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	   
	/****************************************
	 * 			游戏对话框 
	 ***************************************/
	
	private void showGameAboutDialog(final GameConstant.LayerTag targetTag){
		GameAlertBuilder.alertBuilder(this)
		.setTitle("关于").setMessage(R.string.game_about)
		.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Main-menu touch is turned back on only when a target tag was passed and the menu
				// layer exists.
				if(targetTag != null && CCNewMenuMainLayer.getSelf() != null)
					CCNewMenuMainLayer.getSelf().setIsTouchEnabled(true);
			}
		})
		.create().show();
	}
	
	public void activateGameAlertDialog(boolean noPause, String title, String msg, 
			String pos, String nes, final LogicalHandleCallBack positiveCallBack, 
								final LogicalHandleCallBack negativeCallBack){
		// Unlike the other dialogs in this class, the caller chooses the flag value here.
		GLSurfaceView.noPause = noPause;
		GameAlertBuilder.alertBuilder(this).setTitle(title).setMessage(msg)
			.setPositiveButton(pos, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A null callback makes the button do nothing from this code. Otherwise the
					// callback receives the dialog and the button index.
					if(positiveCallBack != null)
						positiveCallBack.updateHandleObject(dialog, which);
				}
			})
			.setNegativeButton(nes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(negativeCallBack != null)
						negativeCallBack.updateHandleObject(dialog, which);
				}
			})
			.create().show();
		
	}
	
	/**
	 * 构建携带回调的消息
	 * 
	 * @param paceArg: 回调
	 * @param MESSAGE_KEY: 消息类型
	 * */
	private Message withCallBackMsg(Parcelable paceArg, int MESSAGE_KEY){
		final Message msg = Message.obtain();
		msg.what = MESSAGE_KEY;
		Bundle data = new Bundle();
		data.putParcelable(String.valueOf(msg.what), paceArg);
		msg.setData(data);
		return msg;
	}
	/**
	 * 延时 在线程执行
	 * */
	public void activateCallBackToThreadDelayed(final Parcelable paceArg, final long delayMills){
		
		// Code 1163548 makes the handler copy the message and run the callback on a new thread
		// once the delay has passed.
		final Message msg = withCallBackMsg(paceArg, 1163548);
		
		handler.sendMessageDelayed(msg, delayMills);
	}
	
	public void activateCallBackToMsgDelayed(final Parcelable paceArg, final long delayMills){
		// Code 1097996 runs the callback directly on the handler's main thread after the delay.
		final Message msg = withCallBackMsg(paceArg, 1097996);
		handler.sendMessageDelayed(msg, delayMills);
	}
	
	public void activateCallBackToThread(final Parcelable paceArg){
		
		// Builds the same message as withCallBackMsg(paceArg, 1163548), with no delay.
		Message msg = Message.obtain();
		msg.what = 1163548;
		Bundle data = new Bundle();
		data.putParcelable(String.valueOf(msg.what), paceArg);
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	public void activateCallBackToMsg(final Parcelable paceArg){
		Message msg = Message.obtain();
		msg.what = 1097996;
		Bundle data = new Bundle();
		data.putParcelable(String.valueOf(msg.what), paceArg);
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	public void handleCallBackForMsg(Message msg){
		try {
			Bundle data = msg.getData();
			// The key comes from msg.what, which is either 1163548 or 1097996 depending on the
			// path. A null or non-callback Parcelable runs nothing.
			Parcelable parcel = data.getParcelable(String.valueOf(msg.what));
			if(parcel!=null){
				((LogicalHandleCallBack) parcel).updateHandle();
			}
		} catch (Exception exp) {
			CCGameLog.printStackTrace(exp);
		}
	}
	
	/**
	 * Holds the dialog most recently created by showProgressDialog. closeProgressDialog acts only
	 * on this one.
	 */
	ProgressDialog prgsDialog;
	public LogicalHandleCallBack showProgressDialogWithCallBack(){
		
		// Returns a callback rather than showing the dialog at once, so callers can post it
		// through activateCallBackToMsg and have it run on the main thread.
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				showProgressDialog();
			}
		};
	}
	
	public void showProgressDialog(){
		
		GLSurfaceView.noPause = true;
		
		// A new dialog is created on every call. setCancelable(false) keeps back from closing it.
		prgsDialog = new ProgressDialog(this);
		prgsDialog.setIndeterminate(true);
		prgsDialog.setCancelable(false);
		prgsDialog.setMessage("请稍候...");
		prgsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes only the search key. Every other key goes on to the
				// dialog's normal handling.
				return (keyCode == KeyEvent.KEYCODE_SEARCH);
			}
		});
		
		if(!prgsDialog.isShowing())
			prgsDialog.show();
		
	}
	
	public LogicalHandleCallBack closeProgressDialogWithCallBack(){
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				closeProgressDialog();
			}
		};
	}
	
	public void closeProgressDialog(){
		// Safe to call before any dialog was shown, since a null or already-hidden dialog is
		// skipped.
		if(prgsDialog != null && prgsDialog.isShowing())
			prgsDialog.dismiss();
	}
	
	  
	public int getRankWithGameID(){
		
		int rankNumber = -1;
		
		try {
			
			PackageManager packageManager = getPackageManager();
			ApplicationInfo ainfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String gameIdValue = ainfo.metaData.getString("rankWithGameID");
			// Drops the first 15 characters of the meta-data value and parses the rest as an int.
			// The result stays -1 when the meta-data is missing, when the value has 15 or fewer
			// characters, or when the rest is not a number.
			rankNumber = Integer.parseInt(gameIdValue.substring(15));
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		
		return rankNumber;
	}
	
}
