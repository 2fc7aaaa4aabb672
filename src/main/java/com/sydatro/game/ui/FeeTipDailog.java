/*
 * Shows a full-screen Android dialog with two buttons placed on an AbsoluteLayout scaled by
 * DeviceManager. Confirm starts a payment through ThirdSdkDelegate. On success it sets the
 * activation tag, adds weapons to the database, runs the activation callback, closes and shows a
 * toast. Cancel closes the dialog and runs the cancel callback. Both buttons go through the same
 * gate: the touchEnabled flag plus a shared 1.5-second press interval checked by isSafePressBtn.
 * Build it with sharedDialog; the views are created in onCreate, when the dialog is first shown.
 */
package com.sydatro.game.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.Toast;

import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.zsyjj.dtzz.R;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.GLSurfaceView;

public class FeeTipDailog extends Dialog
{
	private Button confirm;// 确定
	private Button cancel; // 取消
	private boolean touchEnabled = true; // 触摸使能
	/**
	 * Shared by both buttons, so an accepted press on either one restarts the wait for both.
	 */
	private long btnPressStartTime = 0; // 按钮按下时间
	/**
	 * Converted to milliseconds in isSafePressBtn, so 1.5f becomes 1500.
	 */
	private float btnPressSafeTime = 1.5f; // 按钮时间间隔
	private LogicalHandleCallBack activateSuccessCallBack; // 激活游戏成功回调
	private LogicalHandleCallBack cancelCallBack; // 取消回调方法
	private AbsoluteLayout layout;
	private int userLevel; // 当前角色等级

	
	public int getUserLevel()
	{
		return userLevel;
	}
	public void setUserLevel(int userLevel)
	{
		this.userLevel = userLevel;
	}
	private FeeTipDailog(Context context, int level)
	{
		super(context, R.style.Dialog_Fullscreen1);
		

		setUserLevel(level);
	}

	public boolean isTouchEnabled()
	{
		return touchEnabled;
	}

	public void setTouchEnabled(boolean touchEnabled)
	{
		this.touchEnabled = touchEnabled;
	}

	// 游戏激活成功回调
	public void setActivateSuccessCallBack(LogicalHandleCallBack callBack)
	{
		this.activateSuccessCallBack = callBack;
	}

	// 游戏激活成功调用
	private void onActivateSuccessCallBack(Object ... data)
	{
		if (activateSuccessCallBack != null) 
		{
			activateSuccessCallBack.updateHandle();
			activateSuccessCallBack.updateHandleObject(this, data);
		}
	}

	// 取消方法回调
	public void setCancelCallBack(LogicalHandleCallBack cancelCallBack)
	{
		this.cancelCallBack = cancelCallBack;
	}

	private void onCancelCallBack(Object ... data)
	{
		if (cancelCallBack != null)
		{
			cancelCallBack.updateHandle();
			cancelCallBack.updateHandleObject(this, data);
		}
	}

	// 获取对象
	public static FeeTipDailog sharedDialog(Context context, int level)
	{
		FeeTipDailog dialog = new FeeTipDailog(context, level);
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		
		// Because the back key cannot dismiss the dialog, it closes only through cancel(), either
		// from the cancel button or after a successful payment.
		setCancelable(false);
		createSelf();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The search key is consumed; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show()
	{
		if (!isShowing())
		{
			super.show();
		}
	}

	@Override
	public void cancel()
	{
		// recycleSelf runs only if the dialog was actually showing. It clears touchEnabled, so
		// late clicks on either button are ignored.
		if (isShowing())
		{
			super.cancel();
			recycleSelf();
		}
	}

	public void createSelf()
	{
		
		setLayout();
		setConfirm();
		setCancel();

		// The content view is set after both buttons are in the layout, and the window is sized
		// last.
		addView(layout, confirm);
		addView(layout, cancel);

		setContentView(layout);
		updateWindow();
	}

	public void recycleSelf()
	{
		touchEnabled = false;
	}
	// 横向窗口对话框
	public void updateWindow()
	{
		try
		{
			Window window = getWindow();

			WindowManager.LayoutParams wlp = window.getAttributes();
						
			// For example, with SCALE_X 1.5 and SCALE_Y 1.25 the window becomes 1200 by 600.
			wlp.width  = Math.round(800 * DeviceManager.SCALE_X);
			wlp.height = Math.round(480 * DeviceManager.SCALE_Y);

			CCGameLog.CCLOG("Test", "wlp.x = " + wlp.x);
			CCGameLog.CCLOG("Test", "wlp.y = " + wlp.y);

			window.setBackgroundDrawable(new BitmapDrawable(createBitmap(getWindowBoxDrawableId())));
			window.setAttributes(wlp);

		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}

	private void setLayout()
	{
		layout = new AbsoluteLayout(getContext());
	}

	public void setConfirm()
	{
		confirm = new Button(getContext());
		confirm.setBackgroundResource(R.drawable.btn_onclick_status_x_1);
		setViewPos(confirm, 625, 40,  144 , 58);
		confirm.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// A click needs both the touch flag and an elapsed interval. The flag is cleared
				// at once, so taps during payment are ignored until a failed or cancelled result
				// turns it back on.
				if (isTouchEnabled() && isSafePressBtn())
				{
					setTouchEnabled(false);
					activateBillingGame();
				}
			}
		});
	}

	// 激活计费游戏
	private void activateBillingGame()
	{
		ThirdSdkDelegate.BillingResultCallBack delegateCallBack = new ThirdSdkDelegate.BillingResultCallBack()
		{
			
			public void onBillingSuccess()
			{
				activateGameSuccess();
			}
			
			public void onBillingFailed()
			{
				// Failure and cancel both turn touch back on so the user can retry. Failure shows
				// a toast, while cancel only logs.
				setTouchEnabled(true);
				CCUtil.showSytemToast("激活游戏失败");
			}
			
			public void onBillingCancel()
			{
				setTouchEnabled(true);
				CCGameLog.CCLOG("Test","激活游戏取消");
			}
		};
		
		// The result arrives through the callback object, and only onBillingSuccess goes on to
		// activation and closing.
		ThirdSdkDelegate.delegate().startPay(14, delegateCallBack);	
	}

	// 激活成功后处理方法
	private void activateGameSuccess()
	{
		try
		{
			GLSurfaceView.noPause = true;
			UserState uState = UserState.sharedState();
			UserWeaponDao wpnDao = UserWeaponDao.sharedDao();

			// The user weapons are added with -1, 10 and SET_OF_WEAPON_IDS, and the result of the
			// insert is only printed.
			uState.setActivateGameTag(1);
			DBTool.PRINTLN("Add More UserWeapon data to [userweapons] is " + wpnDao.addUserWeapons(-1, 10, 
					UserWeaponDao.SET_OF_WEAPON_IDS));
			// The callback receives 10 and runs before cancel(), so the caller is told while the
			// dialog is still showing. An exception skips the remaining steps and is only logged.
			onActivateSuccessCallBack(10);
			cancel();
			CCUtil.showToast(CCDirector.theApp, "免费领取成功:\n"
					+ "恭喜获得【魔法炮子弹x10】\n"
					+ "恭喜获得【水晶炮子弹x10】\n"
					+ "恭喜获得【迫击炮子弹x10】\n"
					+ "恭喜获得【雷光炮子弹x10】\n"
					+ "恭喜获得【光速离子炮子弹x10】\n", Toast.LENGTH_LONG);
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}

	// 取消
	public void setCancel()
	{
		cancel = new Button(getContext());
		cancel.setBackgroundResource(R.drawable.btn_onclick_status_x_2);
		setViewPos(cancel, 0, 2, 51, 49);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (isTouchEnabled() && isSafePressBtn())
				{
					setTouchEnabled(false);
					// The dialog closes before the cancel callback runs, and that callback
					// receives an empty data array.
					cancel();
					onCancelCallBack();
				}
			}
		});
	}

	// 获取窗口背景资源ID
	private int getWindowBoxDrawableId()
	{
		
			return R.drawable.ui_dialog_box_feetip;
		
	}

	// 获取自身对象
	public FeeTipDailog getSelf()
	{
		return this;
	}

	// 判定是否安全地按下按下按钮
	public boolean isSafePressBtn()
	{
		boolean result = false;
		// Example: with 1500 ms, an accepted press at time t blocks presses until t+1500. A
		// rejected press at t+1000 does not move the start time. The first press passes because
		// btnPressStartTime starts at 0.
		long safeResponseTime_ = (long) (btnPressSafeTime * 1000);
		if (System.currentTimeMillis() - btnPressStartTime >= safeResponseTime_)
		{
			btnPressStartTime = System.currentTimeMillis();
			result = true;
		}
		else
		{
			result = false;
		}
		return result;
	}

	public void addView(ViewGroup parent, View child)
	{
		if (parent != null && child != null)
		{
			// Adds the child only if it is not already under this parent. A null argument is
			// ignored.
			if (!parent.equals(child.getParent()))
			{
				parent.addView(child);
			}
		}
	}

	// 设置视图的位置
	private void setViewPos(final View target, float uix, float uiy, float sizew,float sizeh)
	{
		if (target != null)
		{
			// Example: at scale 1.5 on both axes, the confirm button (625, 40, 144, 58) becomes x
			// 937, y 60, width 216, height 87 after the int casts.
			uix = uix * DeviceManager.SCALE_X;
			uiy = uiy * DeviceManager.SCALE_Y;
			sizew = sizew * DeviceManager.SCALE_X;
			sizeh = sizeh * DeviceManager.SCALE_Y;

			target.setLayoutParams(new AbsoluteLayout.LayoutParams((int) sizew,
					(int) sizeh, (int) uix, (int) uiy));
			// Calling layout as well as setting LayoutParams gives the view its bounds
			// immediately, before the next layout pass.
			target.layout((int) uix, (int) uiy, (int) (uix + sizew),
					(int) (uiy + sizeh));
		}
	}

	// 通过资源ID获取Bitmap
	private Bitmap createBitmap(int drawableId)
	{
		Bitmap bitmap = null;
		try
		{
			// decodeResource returns null if it cannot decode the resource. A thrown exception is
			// logged and also leaves null, which updateWindow then wraps in a BitmapDrawable.
			bitmap = BitmapFactory.decodeResource(getContext()
					.getResources(), drawableId);
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}

		return bitmap;
	}
}
