package com.sydatro.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.wraper.SDKInvoker;
import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewMenuMainLayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The activation dialog (FeeTipDailog) while the game is not activated from level 3: after a level-up and from the menu's Start. */
public class FeeTipTest extends GameTestBase {

	@Test
	public void activateFromLevelThree() throws InterruptedException {
		skipGuide();
		// level 2, one exp short of level 3
		RuntimeEnvironment.getApplication().getSharedPreferences("user_state", 0).edit().putInt("level", 2).putInt("curret_exp", 149).commit();
		playMainGame();

		// a shot levels up; closing the level-up dialog asks for activation; cancel leaves for the menu
		tap(400, 300);
		idle(2);
		assertTrue(screen(), screen().contains("CCUpGradeDialog"));
		tap(400, 240);
		idle(2);
		Dialog levelUpTip = showingFeeTip();
		button(levelUpTip, 1).performClick();
		idle(1);
		assertFalse(levelUpTip.isShowing());
		waitForLayer(CCNewMenuMainLayer.class, 5);

		// Start at level 3 asks again instead of playing; unpaid leaves the game unactivated
		tap(404.5f, 60);
		idle(1);
		Dialog startTip = showingFeeTip();
		assertNotSame(levelUpTip, startTip);
		button(startTip, 0).performClick();
		idle(1);
		assertEquals("激活游戏失败", ShadowToast.getTextOfLatestToast());
		assertTrue(startTip.isShowing());
		assertFalse(UserState.sharedState().isActivateGame());

		// paid (after the dialog's 1.5 s guard): activated, 10 bullets for each weapon, and Start plays
		SDKInvoker.testPaid = true;
		Thread.sleep(1600);
		button(startTip, 0).performClick();
		idle(1);
		assertFalse(startTip.isShowing());
		assertTrue(UserState.sharedState().isActivateGame());
		for (int id : UserWeaponDao.SET_OF_WEAPON_IDS)
			assertEquals(10, UserWeaponDao.sharedDao().findUserWeaponBean(id).getUse_count());
		tap(404.5f, 60);
		waitForLayer(CCNewGameLayer.class, 20);
	}

	private static Dialog showingFeeTip() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(d), d instanceof FeeTipDailog && d.isShowing());
		return d;
	}

	/** 0 confirm, 1 cancel (the order FeeTipDailog adds them). */
	private static View button(Dialog d, int index) {
		return ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
	}
}
