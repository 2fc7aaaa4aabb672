package com.sydatro.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sdk.wraper.SDKInvoker;
import com.sydatro.game.GameTestBase;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewMenuMainLayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FeeTipTest extends GameTestBase {

	@Test
	public void explore() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		skipGuide();
		RuntimeEnvironment.getApplication().getSharedPreferences("user_state", 0).edit().putInt("level", 2).putInt("curret_exp", 149).commit();
		startGame();
		waitForLayer(CCNewMenuMainLayer.class, 5);
		tap(404.5f, 60);
		waitForLayer(CCNewGameLayer.class, 20);
		tap(400, 300);
		idle(2);
		tap(400, 240);
		idle(2);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		System.out.println("=====DLG " + d + " " + (d != null && d.isShowing()));
		android.view.ViewGroup l = (android.view.ViewGroup) ((android.view.ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("=====L " + l + " " + l.getChildCount());
		l.getChildAt(1).performClick();
		idle(3);
		System.out.println("=====AFTER " + d.isShowing() + "\n" + screen());
	}
}
