/*
 * Drives the main game through three kinds of pause and checks each by comparing screen()
 * snapshots taken before and after idle time. It checks the activity controller's pause and
 * resume, then the in-game pause dialog and its Resume button, and finally the dialog's menu
 * button, which must lead back to CCNewMenuMainLayer.
 */
package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.GameTestBase;

import org.junit.Test;

public class PauseTest extends GameTestBase {

	@Test
	public void pauseResumeLeaveToMenuAndTheActivitysPause() {
		skipGuide();
		CCNewGameLayer game = playMainGame();
		idle(3);
		// the activity's pause stops the engine's frames, its resume starts them again
		controller.pause();
		String frozen = screen();
		idle(2);
		// Equal snapshots after 2 s of idle show that no frame ran while the activity was paused.
		assertEquals(frozen, screen());
		controller.resume();
		idle(0.5f);
		assertNotEquals(frozen, screen());
		// The activity's pause alone never sets the game's own pause flag.
		assertFalse(game.isGamePause());

		// The same tap at (761,449) later opens the dialog for Menu, so it is the pause button.
		tap(761, 449);
		idle(1);
		assertTrue(game.isGamePause());
		assertFalse(game.isTouchEnabled());
		assertTrue(screen(), screen().contains("InGamePause_Dialog_UI_Btn_Resume.png"));
		// the play screen stands still under the pause dialog
		frozen = screen();
		idle(2);
		assertEquals(frozen, screen());
		// Resume
		tap(257, 224);
		idle(1);
		assertFalse(game.isGamePause());
		assertTrue(game.isTouchEnabled());
		assertFalse(screen(), screen().contains("InGamePause_Dialog"));
		frozen = screen();
		idle(0.5f);
		assertNotEquals(frozen, screen());
		// Menu
		tap(761, 449);
		idle(1);
		tap(545, 224);
		waitForLayer(CCNewMenuMainLayer.class, 5);
	}
}
