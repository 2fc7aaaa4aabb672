package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.database.dao.UserDataDao;

import org.junit.Test;

public class CJModeTest extends BonusModeBase {

	@Test
	public void thirtySecondRoundPaysTheKillsAndReturnsToTheGame() throws Exception {
		enterMode(401, CCCJNewLayer.class);
		int gold = UserDataDao.userdata.getGold();
		assertEquals(30, shootUntilReward("handsel_mode_zombie", "CJRewardDialog"), 1.5);
		int[] shown = rewardNumbers("CJRewardDialog");
		assertTrue(shown[0] > 0 && shown[1] > 0);
		idle(1);
		// kills drop their gold during the round (kept in memory); the dialog pays the sum again and saves
		assertTrue(UserDataDao.sharedDao().findUserData().getGold() >= gold + shown[1]);
		CCNewGameLayer game = back();
		assertNull(CCCJNewLayer.oneSelf());

		// the second round asks for payment: unpaid, the play screen stays and takes touches again
		tap(401, 448);
		idle(3);
		assertSame(game, layer());
		assertTrue(game.isTouchEnabled());
	}
}
