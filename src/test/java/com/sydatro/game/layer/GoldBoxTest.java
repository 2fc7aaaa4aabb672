package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.util.CCUtil;

import java.util.Date;

import org.junit.Test;

/** The 4-hourly gold box, timed by the network time of the local server (net.time.url). */
public class GoldBoxTest extends GameTestBase {

	@Test
	public void collectTheGoldBoxEveryFourHours() {
		skipGuide();
		startGame();
		waitForLayer(CCNewMenuMainLayer.class, 5);
		tap(404.5f, 60);
		waitForLayer(CCNewGameLayer.class, 20);
		final UserState state = UserState.sharedState();
		waitFor("network time", () -> state.getNetDateTime() != null, 10);
		idle(1);
		assertTrue(screen(), screen().contains("Game_UI_Img_TakeGold"));

		// collect: the level's reward gold (saved), then a 4 h countdown replaces the open box
		tap(228, 402);
		waitFor("countdown", () -> screen().contains("text=\"03:59:"), 10);
		assertEquals(700, UserDataDao.sharedDao().findUserData().getGold());
		assertFalse(screen(), screen().contains("Game_UI_Img_TakeGold"));
		tap(228, 402);
		idle(1);
		assertEquals(700, UserDataDao.userdata.getGold());

		// four hours on (the stored collection time moved back), the check on resume opens it again
		Date got = CCUtil.parseDateTime(state.getGetGoldTime());
		state.setGetGoldTime(CCUtil.formatDateTime(new Date(got.getTime() - 4 * 3600 * 1000L)));
		controller.pause().resume();
		waitFor("open box", () -> screen().contains("Game_UI_Img_TakeGold"), 10);
		tap(228, 402);
		waitFor("second collection", () -> UserDataDao.userdata.getGold() == 900, 10);
	}
}
