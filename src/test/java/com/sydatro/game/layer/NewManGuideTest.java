package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.sdk.wraper.SDKInvoker;
import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.dao.UserDataDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The beginner's guide (CCNewManSystem) on a first game: 5 steps, the last one paid (pay point 13). */
public class NewManGuideTest extends GameTestBase {

	@Test
	public void playThroughTheGuide() {
		// level 2 with over 50 exp: a shot calls step 2
		RuntimeEnvironment.getApplication().getSharedPreferences("user_state", 0).edit().putInt("level", 2).putInt("curret_exp", 51).commit();
		playMainGame();
		SharedPreferences done = app.getSharedPreferences("new_man", 0);
		idle(1);
		// step 1 takes every touch: a tap in the field fires nothing; its Confirm starts the zombies
		assertStep(1);
		tap(400, 300);
		assertFalse(screen(), screen().contains("_bullet.png"));
		idle(1);
		assertStep(1);
		assertEquals(500, UserDataDao.userdata.getGold());
		tap(608, 97);
		idle(3);
		assertEquals("true", done.getString("1", null));
		assertFalse(screen(), screen().contains("NewMan_System_UI_Box"));
		assertTrue(screen(), screen().contains("zombie_"));

		// steps 2 to 4 chain on Confirm, then step 5
		tap(400, 300);
		idle(1);
		for (int step = 2; step <= 4; step++) {
			assertStep(step);
			tap(608, 97);
			idle(1);
		}
		assertStep(5);

		// unpaid: step 5 again, the guide not finished
		tap(589, 97);
		idle(1);
		assertStep(5);
		assertEquals("false", done.getString("5", null));

		// paid: all steps done, the guide lets touches through to play
		SDKInvoker.testPaid = true;
		tap(589, 97);
		idle(1);
		assertFalse(screen(), screen().contains("NewMan_System_UI_Box"));
		for (int step = 1; step <= 5; step++)
			assertEquals("true", done.getString("" + step, null));
		// a shot costs gold (the weapon's own interval, in wall-clock time, may hold back the first tap)
		final int gold = UserDataDao.userdata.getGold();
		waitFor("a shot", () -> {
			tap(400, 300);
			return UserDataDao.userdata.getGold() == gold - 1;
		}, 5);
	}

	private void assertStep(int step) {
		String screen = screen();
		assertTrue(step + "\n" + screen, screen.contains("NewMan_System_UI_Img_Study_" + step + ".png"));
	}
}
