package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.dao.UserDataDao;

import org.junit.Test;

public class DoubleBetTest extends GameTestBase {

	@Test
	public void doubleRaisesTheBetAndGivesTouchBack() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		skipGuide();
		startGame();
		waitForLayer(CCNewMenuMainLayer.class, 5);
		tap(404.5f, 60);
		CCNewGameLayer game = waitForLayer(CCNewGameLayer.class, 20);
		tap(288, 39);
		System.out.println(screen());
		assertEquals(2, GameSceneSystem.sharedSystem().getMultiple());
		idle(1);
		System.out.println(screen());
		assertTrue(game.isTouchEnabled());
		assertTrue(screen(), screen().contains("text=\"02\""));
		tap(400, 300);
		idle(0.2f);
		assertEquals(498, UserDataDao.userdata.getGold());
	}
}
