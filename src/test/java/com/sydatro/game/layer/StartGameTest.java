/*
 * Starts the game and taps Start on the main menu, then checks that CCNewGameLayer first shows
 * loading_3.png. Once the wait for the layer returns, loading_3.png must be gone and each listed
 * play-screen image must appear. A missing part fails with its name and the whole screen dump.
 */
package com.sydatro.game.layer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.GameTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;

public class StartGameTest extends GameTestBase {

	@Test
	public void startShowsTheLoadingScreenThenThePlayScreen() {
		startGame();
		waitForLayer(CCNewMenuMainLayer.class, 5);
		tap(404.5f, 60);
		waitFor("the loading screen", new Callable<Boolean>() {
			public Boolean call() {
				return layer() instanceof CCNewGameLayer && screen().contains("loading_3.png");
			}
		}, 5);
		waitForLayer(CCNewGameLayer.class, 20);
		String screen = screen();
		assertFalse(screen, screen.contains("loading_3.png"));
		for (String part : new String[] { "Bg_GameMode_Multi_Frame.jpg", "Game_UI_Box_Gold.png", "Game_UI_Btn_Double.png", "wdp_gun.png", "Game_UI_Btn_Skill", "Game_UI_Box_Level.png", "Game_UI_Btn_Pause.png", "Game_UI_Btn_Cjms.png", "Game_UI_Btn_Shms.png" })
			assertTrue(part + "\n" + screen, screen.contains(part));
	}
}
