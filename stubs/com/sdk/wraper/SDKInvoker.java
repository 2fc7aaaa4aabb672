// Stand-in for the billing SDK wrapper (com.sdk.wraper.SDKInvoker): it takes no payment, so every invokePay
// is answered unpaid, once, through onBillingFailed on the UI thread. Only tests set testPaid.
package com.sdk.wraper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sydatro.game.sdk.third.ThirdSdkDelegate;

public class SDKInvoker {
	/** For tests only: answer payments as paid. Nothing in the game sets it. */
	public static boolean testPaid;
	private static SDKInvoker invoker;

	public static synchronized SDKInvoker getInstance(Context context) {
		if (invoker == null) invoker = new SDKInvoker();
		return invoker;
	}

	public void initSDK(Activity activity) {}

	public void invokePay(String payCode, final ThirdSdkDelegate.BillingResultCallBack callBack) {
		final boolean paid = testPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (paid) callBack.onBillingSuccess();
				else callBack.onBillingFailed();
			}
		});
	}
}
