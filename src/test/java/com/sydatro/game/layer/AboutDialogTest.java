/*
 * Starts the game, taps the menu's About button at (243.75, 33) and checks the alert's title and
 * its message from R.string.game_about. It also checks that the menu stops taking touches while
 * the alert shows and that the negative button closes it. A second tap must build a new dialog
 * rather than show the old one again.
 */
package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sydatro.game.GameTestBase;
import com.zsyjj.dtzz.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

public class AboutDialogTest extends GameTestBase {

	@Test
	public void aboutShowsTheTextAndReturnGivesTheMenuBack() {
		startGame();
		CCNewMenuMainLayer menu = waitForLayer(CCNewMenuMainLayer.class, 5);
		tap(243.75f, 33);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals("关于", Shadows.shadowOf(about).getTitle().toString());
		assertEquals(app.getString(R.string.game_about), Shadows.shadowOf(about).getMessage().toString());
		assertFalse(menu.isTouchEnabled());
		about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the game for a second so the dismissal takes effect before the next tap.
		idle(1);
		assertFalse(about.isShowing());
		tap(243.75f, 33);
		assertNotSame(about, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
