package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sdk.wraper.SDKInvoker;
import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.dao.UserDataDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The add-gold button opens CCPayGoldDialog; its first pack (10029, 2000 gold) is bought through billing. */
public class BuyGoldTest extends GameTestBase {

	@Test
	public void buyAGoldPack() {
		skipGuide();
		CCNewGameLayer game = playMainGame();
		tap(207.5f, 40);
		idle(1);
		assertTrue(screen(), screen().contains("CCPayGoldDialog"));

		// unpaid: gold stays, the dialog takes touches again
		tap(178, 150);
		idle(1);
		assertEquals("购买金币失败", ShadowToast.getTextOfLatestToast());
		assertEquals(500, UserDataDao.userdata.getGold());

		// paid: 2000 gold, saved
		SDKInvoker.testPaid = true;
		tap(178, 150);
		idle(1);
		assertEquals("购买金币成功,已获得金币2000", ShadowToast.getTextOfLatestToast());
		assertEquals(2500, UserDataDao.userdata.getGold());
		assertEquals(2500, UserDataDao.sharedDao().findUserData().getGold());

		// close: back to the play screen with touch on
		tap(715, 336);
		idle(1);
		assertFalse(screen(), screen().contains("CCPayGoldDialog"));
		assertTrue(game.isTouchEnabled());
	}
}
