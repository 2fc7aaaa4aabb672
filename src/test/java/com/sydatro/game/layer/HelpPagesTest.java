/*
 * Opens GameHelpLayer from the menu's Help button and reads its private tableView by reflection,
 * to follow the scroll offset as the arrow taps move it. The close button then takes the game back
 * to the menu.
 */
package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.GameTestBase;

import java.lang.reflect.Field;

import org.cocos2d.extensions.scroll.CCTableView;
import org.junit.Test;

public class HelpPagesTest extends GameTestBase {

	@Test
	public void helpOpensPagesWithTheArrowsAndGoesBackToTheMenu() throws Exception {
		startGame();
		waitForLayer(CCNewMenuMainLayer.class, 5);
		tap(94, 33);
		GameHelpLayer help = waitForLayer(GameHelpLayer.class, 5);
		assertTrue(screen(), screen().contains("GameHelp_UI_Img_1.png"));
		Field f = GameHelpLayer.class.getDeclaredField("tableView");
		f.setAccessible(true);
		CCTableView table = (CCTableView) f.get(help);
		// One page is 461 high, so the start offset is 429 - 4 × 461 = -1415, with the first page
		// in view.
		assertEquals(429 - 4 * 461, table.getContainer().getPosition().y, 0.01f);
		float[] arrows = { 16, 16, 432 };	// down, down, up: a quarter page each
		for (float y : arrows) {
			tap(400, y);
			idle(0.6f);
		}
		// Two quarter pages down and one up leave one quarter: -1415 + 115.25 = -1299.75.
		assertEquals(429 - 4 * 461 + 461 * 0.25f, table.getContainer().getPosition().y, 0.01f);
		tap(761, 448);
		waitForLayer(CCNewMenuMainLayer.class, 5);
	}
}
