/*
 * Shows a dialog where the player types a nickname and registers it with the ranking server. The
 * confirm listener calls registerLogical, which checks the text, disables touch, shows the
 * activity's progress dialog and hands the activity a callback that posts the name through
 * GameHttpHelper. On success the returned UserTop is saved in UserState and the dialog cancels
 * itself with the confirm tag; the close button cancels it with the close tag. cancel runs the
 * callbacks given to setCancelCallBackSequence and passes them the dialog and its button tag, so
 * the tag has to be set before cancel is called.
 */
package com.sydatro.game.dialog.system;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserTop;
import com.sydatro.game.http.GameHttpHelper;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.zsyjj.dtzz.R;

import java.util.regex.Pattern;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.GLSurfaceView;

import pay.CMAPI.MgcCheck;

public class CCNickNameRegisterDialog extends Dialog{

	/**
	 * Set to BTN_TAG_CONFIRM or BTN_TAG_CLOSE just before cancel and passed to each cancel
	 * callback.
	 */
	private int buttonTag;          // 记录点击的按钮
	public static final int BTN_TAG_CONFIRM = 1;
	public static final int BTN_TAG_CLOSE = 2;
	
	public int getButtonTag() {
		return buttonTag;
	}

	public void setButtonTag(int btag) {
		buttonTag = btag;
	}
	
	private LogicalHandleCallBack [] cancelCallBackSequence;  // 取消回调同步序列
	
	private AbsoluteLayout layout;
	private Button close;
	private Button confirm;
	
	private EditText nameEt; 

	/**
	 * Cleared while a registration request is in flight and once the dialog is cancelled, so both
	 * buttons ignore clicks at those times.
	 */
	private boolean touchEnabled = true;          // 是否触摸有效
	
	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	/**
	 * Time of the last accepted button press. Because it starts at 0, the first press always
	 * passes. Both buttons share it, so a close right after an accepted confirm is also rejected.
	 */
	private long  btnPressStartTime = 0l;
	/**
	 * Debounce window in seconds, which isSafePressBtn converts to 1500 ms.
	 */
	private float btnPressSafeTime = 1.5f;
	
	/**
	 * Private, so instances come from sharedDialog, which builds a new dialog on every call.
	 */
	private CCNickNameRegisterDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen1);
	}
	
	// 创建对话框实例
	public static CCNickNameRegisterDialog sharedDialog(Context context) {
		return new CCNickNameRegisterDialog(context);
	}
	
	// ---- super method start ----
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The dialog is not cancelable, so the back key does not dismiss it; in this code only the
		// close button and a successful registration call cancel.
		setCancelable(false);
		createSelf();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The search key is consumed here; every other key gets the default dialog handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show() {
        // The flag is set on each call, even when the dialog is already showing and super.show is
        // skipped.
        GLSurfaceView.noPause = true;
		if (!isShowing())
			super.show();
	}

	@Override
	public void cancel() {
		// The isShowing guard means a second cancel neither disables touch again nor runs the
		// callbacks twice.
		if (isShowing()) {
			super.cancel();
			recycleSelf();
			onCancelCallBackSequence();
		}
	}
	// ---- super method end----
		
	// 创建自身
	public void createSelf() {
		// The views have to exist before addView runs, so the layout and both setup methods come
		// first; setContentView then gets the filled layout.
		setLayout();
		setCloseButton();
		setConfirmButton();
		addView(layout, nameEt);
		addView(layout, close);
		addView(layout, confirm);
		setContentView(layout);
		updateWindow();
		
	}
	// 回收自身
	public void recycleSelf() {
		touchEnabled = false;
	}
	
	// 更新窗口显示
	public void updateWindow() {
		try {
			Window window = getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			// The design size of 435 x 261 is scaled per axis and rounded. With SCALE_X 2.0 and
			// SCALE_Y 1.5, the window becomes 870 x 392 pixels, since 391.5 rounds up.
			wlp.width = Math.round(435*DeviceManager.SCALE_X);
			wlp.height = Math.round(261*DeviceManager.SCALE_Y);
			window.setBackgroundDrawableResource(R.drawable.nickname_register_dialog_bg);
			window.setAttributes(wlp);
		}catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	// 布局设置
	private void setLayout() {
		layout = new AbsoluteLayout(getContext());
		layout.setLayoutParams(new ViewGroup.LayoutParams( 
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Returns false when the entered name does not match the pattern or MgcCheck.isBadWord flags it.
	 */
	private boolean isMathcesNickName() {
		
		// Accepts one or more characters from the CJK range shown, ASCII letters, digits or
		// underscore. An empty field fails, and so does any space or punctuation.
		String match = "^[一-龥a-zA-Z0-9_]+$";
		String nickName = nameEt.getText().toString();
		if(!Pattern.matches(match, nickName)) {
			return false;
		}
		// Only a name that already passed the pattern is sent to the word check.
		if(MgcCheck.isBadWord(nickName)) {
			return false;
		}
		return true;
	}
	
	// upload-check nickName 
	private boolean checkNickName() {

		boolean isTrue = true;
		if(!isMathcesNickName()) {
			CCUtil.showSytemToast("昵称长度不可以超过6个字符,不允许使用敏感词!!!");
			isTrue = false;
		}
		return isTrue;
	}
	
	// 增加关闭按钮
	private void setCloseButton() {	
		close = new Button(this.getContext());
		close.setBackgroundResource(R.drawable.nickname_register_dialog_btn_close_onclick_status);
		setViewPos(close, 368.0f, 4.0f, 64.0f, 64.0f);
		close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				        // Clicks are dropped while touch is disabled and within 1.5 s of the
				        // previous accepted press.
				        if (isTouchEnabled() && isSafePressBtn()) {
				                    setButtonTag(CCNickNameRegisterDialog.BTN_TAG_CLOSE);
				                    cancel();
				        }
					}
				});
	}
		
	// 增加昵称输入框和确认按钮
	private void setConfirmButton() {
		nameEt = new EditText(this.getContext());
		nameEt.setSingleLine(true);
		// The edit field sits at design position (60,100) with size 315 x 60, below the close
		// button and above the confirm button.
		setViewPos(nameEt, 60.0f, 100.0f, 315.0f, 60.0f);
		confirm = new Button(this.getContext());
		confirm.setBackgroundResource(R.drawable.nickname_register_dialog_btn_confrim_onclick_status);
		setViewPos(confirm, 148.0f, 180.0f, 140.0f, 64.0f);
		confirm.setOnClickListener(new NickNameConfirmClickListener(this));
	}

	// logical register
	final void registerLogical() {
		// A failed check shows a toast and leaves touch enabled, so the player can edit the name
		// and try again.
		if(!checkNickName()) {
			return;
		}
		// show Progress and web operating
		setTouchEnabled(false);
		// Touch is disabled before the request starts, so further taps cannot send a second
		// registration; the result callback re-enables it only when the server gives no UserTop.
		GameActivityss app = (GameActivityss)CCDirector.theApp;
		app.activateCallBackToMsg(app.showProgressDialogWithCallBack());
		// The network callback is handed over with zero delay, and that callback closes the
		// progress dialog itself.
		app.activateCallBackToThreadDelayed(result4ServerCallBack(), 0l);	
	}
	
	// result4Server
	private LogicalHandleCallBack result4ServerCallBack() {
		return new LogicalHandleCallBack() {
			public void updateHandle() {
				try {
					String nickName = nameEt.getText().toString();
					UserTop uTop = GameHttpHelper.gHelper().doRegisterNickNameWithResponse(nickName);
					GameActivityss app = (GameActivityss)CCDirector.theApp;
					app.closeProgressDialog(); 	// hide progress dialog 
					// A null UserTop covers a network error, a non-200 reply, a reply that is not
					// a number, and a reply of 0.
					if(uTop == null) {       			// register failure
						CCUtil.showSytemToast("连接异常,请检查网络或重新连接.");
						setTouchEnabled(true);
					}else {							// register success
						UserState uState = UserState.sharedState();
						// The record is stored and saved before cancel, so the callbacks run by
						// cancel can already read it.
						uState.setSelfUserTop(uTop);
						uState.saveSelfUserTop();

						// The tag has to be set before cancel because cancel passes it to the
						// cancel callbacks.
						setButtonTag(CCNickNameRegisterDialog.BTN_TAG_CONFIRM);
						cancel();          	    	// relax dialog
					}
				}catch(Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
		
	}

	// 取消回调同步序列
    public void onCancelCallBackSequence() {
    	// With no sequence set, nothing runs, and null entries are skipped. Each remaining entry,
    	// in array order, gets updateHandle first and then updateHandleObject with this dialog and
    	// the button tag.
    	if(cancelCallBackSequence != null) {
	    	int len = cancelCallBackSequence.length;
	    	for(int i = 0;i < len;i++) {
	    		LogicalHandleCallBack lglCallBack = cancelCallBackSequence[i];
	    		if(lglCallBack != null) {  //同步序列的成员有可能为空
	        		lglCallBack.updateHandle();
	        		lglCallBack.updateHandleObject(this, getButtonTag()); // 传递参数
	    		}
	    		
	    	}
    	}
    }
	
	// 取消时同步回调序列设置
    public void setCancelCallBackSequence(LogicalHandleCallBack ... sequence) {
    	// Replaces any earlier sequence. Calling it with no arguments stores an empty array, so
    	// cancel then runs nothing.
    	cancelCallBackSequence = sequence;
    }
	    
	
    // 添加视图控件
	public void addView(ViewGroup layout, View view) {
		// Skips null arguments, and skips a view whose parent is already this layout, so adding
		// the same child twice does nothing.
		if (layout != null && view != null
				&& !layout.equals(view.getParent()))
			layout.addView(view);
	}
	
	// 设置在布局中的相对位置
	private void setViewPos(View view, float uix, float uiy, float sizew, float sizeh)
	{
		if(view != null) {
			// Design coordinates are multiplied by the axis scales and truncated to int. With a
			// scale of 1.5, the close button at (368,4) sized 64 x 64 lands at x 552, y 6 with
			// size 96 x 96.
			float converX = uix * DeviceManager.SCALE_X,
				  converY = uiy * DeviceManager.SCALE_Y,
				  converW = sizew * DeviceManager.SCALE_X,
				  converH = sizeh * DeviceManager.SCALE_Y;
			view.setLayoutParams(
					new AbsoluteLayout.LayoutParams((int)converW, (int)converH, (int)converX, (int)converY));
			// Applies the scaled bounds directly as well as through the layout params.
			view.layout((int)converX, (int)converY, (int)(converX + converW), (int)(converY + converH));
		}
	}

	// 创建位图
	private Bitmap createBitmap(int id) {
		// Stays null when decoding throws.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(
					getContext().getResources(), id);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return bitmap;
	}
		
	// 是否是安全按点击
	public boolean isSafePressBtn() {
		// 安全反应时间
		long safeResponseTime_ = (long)((btnPressSafeTime)*1000l);
		boolean isSafe = true;
		if (System.currentTimeMillis() - btnPressStartTime < safeResponseTime_)
		isSafe = false;
		else
		btnPressStartTime = System.currentTimeMillis();
		return isSafe;
	}
}
