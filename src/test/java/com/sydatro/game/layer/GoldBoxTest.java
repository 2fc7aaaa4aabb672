package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.util.CCUtil;

import java.net.ConnectException;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The 4-hourly gold box, timed by the network time of the local server (net.time.url). */
public class GoldBoxTest extends GameTestBase {

	@Test
	public void collectTheGoldBoxEveryFourHours() {
		skipGuide();
		startGame();
		waitForLayer(CCNewMenuMainLayer.class, 5);
		String timeUrl = System.getProperty("net.time.url");
		System.setProperty("net.time.url", "http://127.0.0.1:1/");
		tap(404.5f, 60);
		waitForLayer(CCNewGameLayer.class, 20);

		// no network time: the box shows offline and gives nothing
		waitFor("offline box", () -> screen().contains("Game_UI_Img_Offline"), 10);
		tap(228, 402);
		idle(1);
		assertEquals(500, UserDataDao.userdata.getGold());
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) // the failed time requests are logged, as expected here
			assertTrue(item.msg, item.throwable == null || item.throwable instanceof ConnectException);
		ShadowLog.clear();

		// with the time server, the check on resume opens the box
		System.setProperty("net.time.url", timeUrl);
		controller.pause().resume();
		waitFor("open box", () -> screen().contains("Game_UI_Img_TakeGold"), 10);
		final UserState state = UserState.sharedState();
		assertTrue(screen(), state.getNetDateTime() != null && !screen().contains("Game_UI_Img_Offline"));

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
