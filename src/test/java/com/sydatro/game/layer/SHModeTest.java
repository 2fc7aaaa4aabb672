/*
 * Enters the bonus mode, shoots until its reward dialog shows about 30 s in, and checks the
 * payout. The dialog must report the flowers left on screen and 100 gold for each, and that gold
 * must reach both the in-memory and the stored user data.
 */
package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.database.dao.UserDataDao;

import org.junit.Test;

public class SHModeTest extends BonusModeBase {

	@Test
	public void thirtySecondGuardPaysTheFlowersLeftAndReturnsToTheGame() throws Exception {
		enterMode(551, CCSHNewLayer.class);
		int gold = UserDataDao.userdata.getGold();
		assertEquals(30, shootUntilReward("guardian_zombie", "SHRewardDialog"), 1.5);
		// split gives one piece more than there are matches, so 3 flowers give length 4, minus 1.
		int flowers = screen().split("guardian_flower").length - 1;
		assertTrue(flowers > 0);
		assertEquals(flowers, rewardNumbers("SHRewardDialog")[0]);
		assertEquals(flowers * 100, rewardNumbers("SHRewardDialog")[1]);
		idle(1);
		assertEquals(gold + flowers * 100, UserDataDao.userdata.getGold());
		assertEquals(gold + flowers * 100, UserDataDao.sharedDao().findUserData().getGold());
		back();
		assertNull(CCSHNewLayer.oneSelf());
	}
}
