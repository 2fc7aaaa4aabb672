/*
 * Seeds the rank server with two players, registers the player through the name dialog, and checks
 * which requests the game sends and in what order, what it stores, and the ranking list it draws.
 * Requests are counted by wrapping the server's root handler.
 */
package com.sydatro.game.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.dialog.system.CCNickNameRegisterDialog;
import com.sydatro.game.http.GameHttpHelper;
import com.sydatro.game.layer.CCNewMenuMainLayer;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rankserver.RankServer;

public class LeaderboardTest extends GameTestBase {

	/**
	 * It is synchronized because the server's handler threads add to it while the test thread
	 * reads and clears it.
	 */
	final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	@Test
	public void aNicknameRegistersTheScoresUploadAndTheRanksShow() throws Exception {
		startGame();
		waitForLayer(CCNewMenuMainLayer.class, 5);
		countRequests();
		// Ann and Bob get ids 1 and 2, so the player registered later gets id 3.
		assertEquals("1", send("add?UName=Ann"));
		send("score?UID=1&SType=1&Score=9000");
		assertEquals("2", send("add?UName=Bob"));
		send("score?UID=2&SType=1&Score=100");
		sent.clear();
		tap(567.5f, 33);
		idle(0.1f);
		CCNickNameRegisterDialog dialog = (CCNickNameRegisterDialog) ShadowDialog.getLatestDialog();
		EditText name = field(dialog);
		View confirm = ((ViewGroup) name.getParent()).getChildAt(2);
		// An empty name and a name with a blocked word are both refused with the same toast, and
		// neither may send a request.
		for (String refused : new String[] { "", "abc傻逼" }) {
			name.setText(refused);
			confirm.performClick();
			idle(0.1f);
			assertEquals("昵称长度不可以超过6个字符,不允许使用敏感词!!!", ShadowToast.getTextOfLatestToast());
			Thread.sleep(1600);
		}
		assertTrue(sent.toString(), sent.isEmpty());
		name.setText("小明");
		confirm.performClick();
		waitFor("the ranking", () -> top(layer()) != null && top(layer()).isTouchEnabled(), 10);
		assertEquals(Arrays.asList("add", "score", "score", "ranking"), sent);
		assertEquals("the manifest's game id", 1, GameHttpHelper.RANK_GAME_ID);
		assertEquals("3,小明,2,500,0,0", app.getSharedPreferences("user_state", 0).getString("key_user_top", null));
		String list = screen().split("CCTopDataPanel")[1].split("point.png")[0];
		// The regex checks that the rows run by score, 9000, 500 and 100, with the bar images
		// alternating 02, 01 and 02.
		assertTrue(list, list.matches("(?s).*Bar_02.*\"9000\".*\"Ann\".*Bar_01.*\"500\".*\"小明\".*Bar_02.*\"100\".*\"Bob\".*"));
	}

	private void countRequests() {
		final RankServer rank = new RankServer();
		// The old root context is removed first, since HttpServer refuses a second context on the
		// same path.
		server.removeContext("/");
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// Records the last path segment: for example, .../games/add gives add.
			sent.add(path.substring(path.lastIndexOf('/') + 1));
			rank.handle(ex);
		});
	}

	private String send(String action) throws Exception {
		try (InputStream in = new URL(System.getProperty("rank.server.url") + action).openStream()) {
			// The delimiter \A, the start of input, makes the whole body a single token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	static CCGameTopDialog top(CCNode layer) {
		for (CCNode n : layer == null ? new ArrayList<CCNode>() : layer.getChildren())
			if (n instanceof CCGameTopDialog) return (CCGameTopDialog) n;
		return null;
	}

	static EditText field(CCNickNameRegisterDialog dialog) {
		ViewGroup layout = (ViewGroup) dialog.findViewById(android.R.id.content);
		while (!(layout.getChildAt(0) instanceof EditText)) layout = (ViewGroup) layout.getChildAt(0);
		return (EditText) layout.getChildAt(0);
	}
}
