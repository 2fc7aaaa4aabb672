/*
 * From the main menu, both the Exit button at (717.5, 33) and the back key open a "退出游戏" alert;
 * quitDialog runs the game briefly, then checks that the latest alert is showing with that title.
 * The negative button closes the alert and gives the menu its touch back. The positive button
 * kills the process, which Robolectric's ShadowProcess records instead of ending the run.
 */
package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;

import com.sydatro.game.GameTestBase;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class ExitGameTest extends GameTestBase {

	@Test
	public void exitButtonAndBackKeyAskToQuit() {
		startGame();
		CCNewMenuMainLayer menu = waitForLayer(CCNewMenuMainLayer.class, 5);
		tap(717.5f, 33);
		AlertDialog quit = quitDialog();
		assertFalse(menu.isTouchEnabled());
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0.1f);
		assertFalse(quit.isShowing());
		assertTrue(menu.isTouchEnabled());
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first argument is read before the assignment runs, so this checks that the back key
		// built a new dialog, and it keeps that dialog in quit.
		assertNotSame(quit, quit = quitDialog());
		// Until the positive button is pressed, the process must still be alive.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0.1f);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private AlertDialog quitDialog() {
		idle(0.1f);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d != null && d.isShowing());
		assertEquals("退出游戏", Shadows.shadowOf(d).getTitle().toString());
		return d;
	}
}
