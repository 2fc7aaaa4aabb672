/*
 * With the guide skipped and the main game running, a back key press pauses play, turns touch off
 * and puts CCInGamePauseDialog on screen as a game node rather than an Android alert, so no
 * AlertDialog is expected.
 */
package com.sydatro.game.layer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.dialog.CCInGamePauseDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BackKeyPausesPlayTest extends GameTestBase {

	@Test
	public void theBackKeyPausesThePlayScreen() {
		skipGuide();
		CCNewGameLayer game = playMainGame();
		assertFalse(game.isGamePause());
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(1);
		assertTrue(game.isGamePause());
		assertFalse(game.isTouchEnabled());
		assertTrue(screen(), screen().contains(CCInGamePauseDialog.class.getSimpleName()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
