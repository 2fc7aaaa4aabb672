/*
 * Checks what a shot and a kill cost and give in the main game. With exp set one short of level 2,
 * one tap spends 1 of 500 gold, reaches level 2 and shows the level-up dialog, whose 200 gold then
 * arrives. After that, taps on zombies repeat until the kill counter rises, and the gold must then
 * climb again.
 */
package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.UserDataDao;

import java.util.concurrent.Callable;

import org.junit.Test;

public class ShootTest extends GameTestBase {

	@Test
	public void shotsCostGoldGiveExpAndKillZombiesThatDropGold() {
		skipGuide();
		playMainGame();
		UserState state = UserState.sharedState();
		// 49 plus the first shot's 1 exp makes 50, the level-2 threshold, so the tap below levels
		// up.
		state.setCurrentExp(49);
		idle(0.1f);

		// one shot of the default gun at bet 1 costs 1 gold and gives 1 exp: level 2 is at 50
		tap(400, 200);
		assertEquals(499, UserDataDao.userdata.getGold());
		assertEquals(2, state.getLevel());
		assertEquals(50, state.getCurrentExp());
		assertTrue(screen(), screen().contains("UpGrade_Dialog_UI_Img_Title.png"));
		waitFor("level 2's reward of 200", new Callable<Boolean>() {
			public Boolean call() {
				return UserDataDao.userdata.getGold() == 699;
			}
		}, 3);
		// Closes the level-up dialog; the next assertion proves it is gone.
		tap(400, 240);
		idle(1);
		assertFalse(screen(), screen().contains("UpGrade_Dialog"));

		// shoot at zombies (away from the buttons) until one dies, then its gold arrives
		final int before = UserDataDao.userdata.getGold();
		waitFor("a kill", new Callable<Boolean>() {
			public Boolean call() {
				tapAZombie();
				// Idling inside the wait lets each shot fly and land before the kill counter is
				// read.
				idle(0.3f);
				return UserDataDao.userdata.getKill_total_zombie() > 0;
			}
		}, 60);
		final int afterKill = UserDataDao.userdata.getGold();
		// Shots spent before the kill leave less gold, because the dropped coins have not arrived
		// yet; the next wait needs the gold to rise above this.
		assertTrue(afterKill < before);
		waitFor("the dropped gold", new Callable<Boolean>() {
			public Boolean call() {
				return UserDataDao.userdata.getGold() > afterKill;
			}
		}, 10);
	}
}
