/*
 * Fills the skill gauge, raises the bet to 2 and uses the skill once for free. It checks that at
 * least the zombies counted on screen die, that each zombie present gets a drop multiple of 2, and
 * that the gold arrives twice over. It also checks that isCurrFullExp and isLimitPPFeeUseWithZHJL
 * are false afterwards, and that a second use, left unpaid, kills nothing and gives touch back.
 */
package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.dialog.CCGoldGameToast;
import com.sydatro.game.object.GameBaseZombie;
import com.sydatro.game.object.GameZombieLoader;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.Callable;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;

public class SkillTest extends GameTestBase {

	@Test
	public void firstUseIsFreeClearsTheZombiesAndPaysTheirGold() {
		skipGuide();
		final CCNewGameLayer game = playMainGame();
		idle(4);
		// Counts the moving zombie sprites in the screen dump: split yields one piece more than
		// the matches.
		int zombies = screen().split("_move_").length - 1;
		assertTrue(screen(), zombies > 0);
		tap(288, 39); // bet 2: the skill's gold doubles too
		idle(1);
		// A copy keeps the zombies present now for the drop-multiple check, even if the loader's
		// list changes during the skill.
		List<GameBaseZombie> trampled = new ArrayList<GameBaseZombie>(GameZombieLoader.sharedLoader().getZombieList());
		GameSceneSystem.sharedSystem().activateToSkill(1000); // the skill gauge is full
		int gold = UserDataDao.userdata.getGold();
		// The one-element array lets the anonymous Callable store the toast it finds; the loop
		// keeps the last CCGoldGameToast child.
		final CCGoldGameToast[] toast = new CCGoldGameToast[1];
		tap(761, 96);
		waitFor("the skill's gold toast", new Callable<Boolean>() {
			public Boolean call() {
				for (CCNode n : game.getChildren())
					if (n instanceof CCGoldGameToast) toast[0] = (CCGoldGameToast) n;
				return toast[0] != null;
			}
		}, 10);
		assertTrue(UserDataDao.userdata.getKill_total_zombie() >= zombies);
		assertTrue(toast[0].getGold() > 0);
		for (GameBaseZombie z : trampled)
			assertEquals(2, z.getDropMultiple());
		idle(0.5f);
		// The stored data only has to reach the toast's sum this soon, while the in-memory check
		// after touch returns expects the full doubled amount.
		assertTrue(UserDataDao.sharedDao().findUserData().getGold() >= gold + toast[0].getGold());
		// Touch back means the skill is over; with 500 gold and a 40-gold toast, 580 is then
		// expected.
		waitFor("touch back after the skill", new Callable<Boolean>() {
			public Boolean call() { return game.isTouchEnabled(); }
		}, 10);
		// the toast pays the sum, and each killed zombie drops its own coins too
		assertEquals(gold + 2 * toast[0].getGold(), UserDataDao.userdata.getGold());
		assertFalse(GameSceneSystem.sharedSystem().isCurrFullExp());
		assertFalse(UserState.sharedState().isLimitPPFeeUseWithZHJL());

		// the second use asks for payment; unpaid, nothing is killed and touch comes back
		int kills = UserDataDao.userdata.getKill_total_zombie();
		tap(761, 96);
		// Five seconds covers the payment request and its unpaid answer.
		idle(5);
		assertEquals(kills, UserDataDao.userdata.getKill_total_zombie());
		assertTrue(game.isTouchEnabled());
	}
}
