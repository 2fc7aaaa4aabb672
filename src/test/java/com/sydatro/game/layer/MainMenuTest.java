/*
 * On a first start the game creates a player with 500 gold and shows the main menu; all six
 * buttons are checked by their image names in the screen dump.
 */
package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.dao.UserDataDao;

import org.junit.Test;

public class MainMenuTest extends GameTestBase {

	@Test
	public void firstStartCreatesThePlayerAndShowsTheMenu() {
		startGame();
		waitForLayer(CCNewMenuMainLayer.class, 5);
		assertEquals(500, UserDataDao.userdata.getGold());
		String screen = screen();
		for (String button : new String[] { "Help", "About", "Start", "Top", "Exit", "Music_On" })
			assertTrue(button + "\n" + screen, screen.contains("MenuMain_UI_Btn_" + button));
	}
}
