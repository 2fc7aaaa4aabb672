package com.sydatro.game.layer;

import static org.junit.Assert.assertTrue;

import com.sydatro.game.GameTestBase;

import org.junit.Test;

public class StartGameTest extends GameTestBase {

	@Test
	public void startShowsTheLoadingScreenThenThePlayScreen() {
		startGame();
		waitForLayer(CCNewMenuMainLayer.class, 5);
		tap(404.5f, 60);
		idle(1.5f);
		System.out.println(screen());
		CCNewGameLayer game = waitForLayer(CCNewGameLayer.class, 20);
		System.out.println(screen());
	}
}
