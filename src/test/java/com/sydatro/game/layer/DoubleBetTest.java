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
		skipGuide();
		CCNewGameLayer game = playMainGame();
		tap(288, 39);
		// touch stays off while the bet's animation plays, then comes back
		assertFalse(game.isTouchEnabled());
		assertEquals(2, GameSceneSystem.sharedSystem().getMultiple());
		idle(1);
		assertTrue(game.isTouchEnabled());
		assertTrue(screen(), screen().contains("New_Num_x_22x21.png text=\"02\""));
		// a shot now costs twice the gun's 1 gold
		assertTrue(screen(), screen().contains("New_Num_x_10x15.png text=\"2\""));
		tap(400, 300);
		idle(0.2f);
		assertEquals(498, UserDataDao.userdata.getGold());
	}
}
