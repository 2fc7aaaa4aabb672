package com.sydatro.game.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.util.GameConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A payment through ThirdSdkDelegate reaches the billing stand-in and is answered unpaid, once, on the UI thread. */
@RunWith(RobolectricTestRunner.class)
public class ThirdSdkDelegateTest {
	@Test
	public void paymentIsAnsweredUnpaidOnce() {
		int platformTag = GameConstant.GAME_PLATFORM_TAG;
		GameConstant.GAME_PLATFORM_TAG = 1;  // as GameActivityss sets it: pay point 13 goes straight to the SDK
		final StringBuilder answers = new StringBuilder();
		ThirdSdkDelegate.delegate().notifyBilling2Pay(13, new ThirdSdkDelegate.BillingResultCallBack() {
			public void onBillingSuccess() {
				answers.append("paid;");
			}

			public void onBillingFailed() {
				answers.append(Looper.myLooper() == Looper.getMainLooper() ? "failed;" : "failed off the UI thread;");
			}

			public void onBillingCancel() {
				answers.append("cancelled;");
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		GameConstant.GAME_PLATFORM_TAG = platformTag;
		assertEquals("failed;", answers.toString());
	}
}
