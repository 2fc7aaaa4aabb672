package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.dao.UserDataDao;

import org.junit.Test;

public class GoldSubsidyTest extends GameTestBase {

	@Test
	public void lowGoldCountsDownAMinuteThenPaysTenSavedGold() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		skipGuide();
		startGame();
		waitForLayer(CCNewMenuMainLayer.class, 5);
		tap(404.5f, 60);
		CCNewGameLayer game = waitForLayer(CCNewGameLayer.class, 20);
		idle(1.5f);
		assertTrue(screen(), !screen().contains("Game_UI_Box_Djs.png"));
		game.updateUserGold(-300, true);
		idle(1.1f);
		System.out.println(screen());
		assertTrue(screen(), screen().contains("Game_UI_Box_Djs.png"));
		idle(30);
		System.out.println(screen());
		idle(30);
		System.out.println(screen());
		assertEquals(210, UserDataDao.userdata.getGold());
		assertEquals(210, UserDataDao.sharedDao().findUserData().getGold());
		idle(1.1f);
		assertTrue(screen(), !screen().contains("Game_UI_Box_Djs.png"));
	}
}
