/*
 * Cuts gold from 500 to 200 with updateUserGold during the main game, then checks that a 60-second
 * countdown box appears, that 10 gold are added and saved once it ends, and that the box goes away
 * at 210 gold.
 */
package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.dao.UserDataDao;

import org.junit.Test;

public class GoldSubsidyTest extends GameTestBase {

	@Test
	public void lowGoldCountsDownAMinuteThenPaysTenSavedGold() {
		skipGuide();
		CCNewGameLayer game = playMainGame();
		idle(1.5f);
		assertFalse(screen(), screen().contains("Game_UI_Box_Djs.png"));
		// 500 minus 300 leaves 200, low enough to start the countdown.
		game.updateUserGold(-300, true);
		idle(1.1f);
		// the countdown box shows its 60 s (its first second may be gone)
		assertTrue(screen(), screen().matches("(?s).*Game_UI_Box_Djs.png.*New_Num_x_20x26.png text=\"(60|59)\".*"));
		idle(58);
		// About 59.1 s in, the countdown has not paid yet; the next 2.5 s pass its end.
		assertEquals(200, UserDataDao.userdata.getGold());
		idle(2.5f);
		assertEquals(210, UserDataDao.userdata.getGold());
		assertEquals(210, UserDataDao.sharedDao().findUserData().getGold());
		idle(1.1f);
		// above 200 the box goes away
		assertFalse(screen(), screen().contains("Game_UI_Box_Djs.png"));
	}
}
