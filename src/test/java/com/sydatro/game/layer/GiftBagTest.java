package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sdk.wraper.SDKInvoker;
import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserWeaponDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The gift bag (CCGiftBagDialog, pay point 12): 10000 gold and 50 bullets for each bought weapon, once a day. */
public class GiftBagTest extends GameTestBase {

	@Test
	public void takeTheGiftBagOnceADay() {
		skipGuide();
		CCNewGameLayer game = playMainGame();
		tap(741.25f, 370);
		idle(1);
		assertTrue(screen(), screen().contains("CCGiftBagDialog"));

		// unpaid: nothing given, the dialog stays and takes touches again
		tap(726, 440);
		idle(1);
		assertTrue(screen(), screen().contains("CCGiftBagDialog"));
		assertEquals(500, UserDataDao.userdata.getGold());
		assertNull(UserWeaponDao.sharedDao().findUserWeaponBean(10016));

		// paid: gold and bullets, the dialog closes and play takes touches again
		SDKInvoker.testPaid = true;
		tap(726, 440);
		idle(2);
		assertFalse(screen(), screen().contains("CCGiftBagDialog"));
		assertEquals(10500, UserDataDao.sharedDao().findUserData().getGold());
		for (int id : UserWeaponDao.SET_OF_WEAPON_IDS)
			assertEquals(50, UserWeaponDao.sharedDao().findUserWeaponBean(id).getUse_count());
		assertTrue(game.isTouchEnabled());

		// the same day it is refused
		tap(741.25f, 370);
		idle(1);
		assertEquals("超值礼包每天限领一次", ShadowToast.getTextOfLatestToast());
		assertFalse(screen(), screen().contains("CCGiftBagDialog"));
		assertTrue(game.isTouchEnabled());
	}
}
