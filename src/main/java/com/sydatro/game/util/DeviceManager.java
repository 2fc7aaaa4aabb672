/*
 * Holds the 800 by 480 design size, the real window size and the scale between them, and sets up
 * the game activity's window. setDeviceWindowSize must run before setCocos2dViewWinSize, since the
 * scene is scaled by the factors it stores; until then both factors are 1.
 */
package com.sydatro.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * 设备与窗口参数. 游戏按 800x480 的设计尺寸布局.
 */
public final class DeviceManager {
	
	// 设计尺寸
	public static final CGSize defaultSize_ = CGSize.make(800, 480);
	public static final CGPoint posZero_ = CGPoint.zero();
	public static final CGRect defaultRect_ = CGRect.make(0, 0, 800, 480);
	// 实际窗口尺寸(横屏) 及其与设计尺寸的比例
	public static CGSize winSize_ = CGSize.make(800, 480);
	public static float SCALE_X = 1f, SCALE_Y = 1f;
	// 低性能设备
	public static boolean isLowCpu;
	
	private DeviceManager() {}
	
	public static void setDeviceParams() {
		// A device with a single processor core is treated as low-performance.
		isLowCpu = Runtime.getRuntime().availableProcessors() < 2;
	}
	
	/**
	 * 设置游戏Activity: 引擎的 theApp, 全屏无标题, 常亮, 横屏, 音量键控制音乐
	 */
	public static void setActivityParams(Activity activity) {
		CCDirector.theApp = activity;
		// Android requires the no-title feature to be requested before the activity's content is
		// set, so this must run before setContentView.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	// 引擎替身的显示参数是固定的(横屏 800x480, 不显示FPS), 无需设置
	public static void setCocos2DEngineParams(Activity activity) {
	}
	
	/**
	 * 记录窗口尺寸(按横屏), 计算与设计尺寸的比例
	 */
	public static void setDeviceWindowSize(CGSize winSize) {
		// The width is always the longer side, so a 1280 by 720 screen gives 1280 by 720 whether
		// it is reported in portrait or landscape, with scales of 1.6 and 1.5.
		winSize_ = CGSize.make(Math.max(winSize.width, winSize.height), Math.min(winSize.width, winSize.height));
		SCALE_X = winSize_.width / defaultSize_.width;
		SCALE_Y = winSize_.height / defaultSize_.height;
	}
	
	/**
	 * 设置场景的渲染尺寸: 800x480 的内容缩放到整个窗口
	 */
	public static void setCocos2dViewWinSize(CCScene scene) {
		// Anchoring at the bottom-left corner makes the scale stretch the content from that corner
		// to fill the window.
		scene.setAnchorPoint(0, 0);
		scene.setScaleX(SCALE_X);
		scene.setScaleY(SCALE_Y);
	}
	
	/**
	 * SIM卡运营商: 1 电信, 2 联通, 其余(移动或未知, 如无SIM卡) 0
	 */
	public static int getOperatorType(Context context) {
		int type = 0;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing telephony service leaves the type at 0, as does any exception, which is
			// only logged.
			String op = tm != null ? tm.getSimOperator() : null;
			if (op != null) {
				if (op.equals("46003") || op.equals("46005") || op.equals("46011")) type = 1;
				else if (op.equals("46001") || op.equals("46006") || op.equals("46009")) type = 2;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return type;
	}
}
