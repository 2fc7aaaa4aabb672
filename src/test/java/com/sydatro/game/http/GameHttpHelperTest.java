/*
 * Each test starts a local RankServer on a free port, points GameHttpHelper at it through the
 * rank.server.url system property, and swaps UserDataDao's static userdata for one with 300 gold
 * and 12 kills, so registrations carry known numbers. The first test registers two names, uploads
 * scores of both rank types and reads both rankings back ordered by score. The second points the
 * property at a port with no listener and expects null or false from every call. tearDown stops
 * the server, clears the property and puts the saved userdata back, so later tests see the
 * original shared object.
 */
package com.sydatro.game.http;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.sydatro.game.database.bean.UserData;
import com.sydatro.game.database.bean.UserTop;
import com.sydatro.game.database.dao.UserDataDao;

import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rankserver.RankServer;

/** GameHttpHelper against the ranking stand-in, pointed at it by rank.server.url. */
@RunWith(RobolectricTestRunner.class)
public class GameHttpHelperTest {
	private HttpServer server;
	/**
	 * Read when the test object is built, before setUp replaces the static field, so tearDown can
	 * restore it.
	 */
	private UserData userdata = UserDataDao.userdata;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port; the URL below reads the bound port back from
		// the server's address.
		server = RankServer.start(0);
		System.setProperty("rank.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/synchronousData/games/");
		// Registration takes its gold and kill numbers from this shared object, which is why the
		// registered UserTop reports 300 and 12.
		UserDataDao.userdata = new UserData();
		UserDataDao.userdata.setGold(300);
		UserDataDao.userdata.setKill_total_zombie(12);
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("rank.server.url");
		UserDataDao.userdata = userdata;
	}

	@Test
	public void registersUploadsAndFetchesTheRanking() throws Exception {
		GameHttpHelper h = GameHttpHelper.gHelper();
		UserTop me = h.doRegisterNickNameWithResponse("小明");
		UserTop other = h.doRegisterNickNameWithResponse("abc");
		assertEquals("小明", me.getNickName());
		assertEquals(300, me.getGoldNum());
		assertEquals(12, me.getKillNum());
		assertNotEquals(me.getServerId(), other.getServerId());
		assertNull("a taken name is refused", h.doRegisterNickNameWithResponse("abc"));

		assertTrue(h.doUpLoadScoreWithResponse(me.getServerId(), GameHttpHelper.RANK_STYPE_GOLD, 300, 1));
		assertTrue(h.doUpLoadScoreWithResponse(other.getServerId(), GameHttpHelper.RANK_STYPE_GOLD, 900, 1));
		assertTrue(h.doUpLoadScoreWithResponse(me.getServerId(), GameHttpHelper.RANK_STYPE_KILL, 12, -1));
		assertFalse("unknown user", h.doUpLoadScoreWithResponse(99, GameHttpHelper.RANK_STYPE_GOLD, 5, 1));

		// The ranking is a JSON object keyed by the positions "1" and "2", each an array of server
		// id, nick name and score; 900 beats 300, so the other player comes first.
		JSONObject gold = h.doUpdateRankingWithResponse(me.getServerId(), GameHttpHelper.RANK_STYPE_GOLD);
		assertEquals(2, gold.length());
		JSONArray first = gold.getJSONArray("1"), second = gold.getJSONArray("2");
		assertEquals(other.getServerId(), first.getInt(0));
		assertEquals("abc", first.getString(1));
		assertEquals(900, first.getInt(2));
		assertEquals(me.getServerId(), second.getInt(0));
		assertEquals("小明", second.getString(1));
		assertEquals(300, second.getInt(2));
		// Only one player uploaded a kill score, so the kill ranking has a single entry.
		JSONObject kill = h.doUpdateRankingWithResponse(me.getServerId(), GameHttpHelper.RANK_STYPE_KILL);
		assertEquals(1, kill.length());
		assertEquals(12, kill.getJSONArray("1").getInt(2));
	}

	@Test
	public void failsWhenNoServerAnswers() throws Exception {
		int port;
		// Binding a socket on port 0 and closing it at once leaves a port that was just free and
		// now has no listener, so connections to it are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("rank.server.url", "http://127.0.0.1:" + port + "/synchronousData/games/");
		// setUp's server is still running, but the property now points away from it.
		GameHttpHelper h = GameHttpHelper.gHelper();
		assertNull(h.doRegisterNickNameWithResponse("abc"));
		assertFalse(h.doUpLoadScoreWithResponse(1, GameHttpHelper.RANK_STYPE_GOLD, 5, 1));
		assertNull(h.doUpdateRankingWithResponse(1, GameHttpHelper.RANK_STYPE_GOLD));
	}
}
