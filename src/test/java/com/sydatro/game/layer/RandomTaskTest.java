package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sdk.wraper.SDKInvoker;
import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.bean.RandomTaskBean;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.RandomTaskDao;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.dialog.CCGoldGameToast;
import com.sydatro.game.object.GameZombieLoader;
import com.sydatro.game.ui.RandomTaskPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RandomTaskTest extends GameTestBase {

	@Test
	public void taskAppearsCountsKillsAndPaysThenTheNextFailsOnTime() {
		skipGuide();
		// level 2 passes the menu's activation wall; the unactivated game has no gift zombies (stars)
		RuntimeEnvironment.getApplication().getSharedPreferences(UserState.SHARED_NAME, 0).edit().putInt(UserState.KEY_LEVEL, 2).commit();
		final CCNewGameLayer game = playMainGame();
		// draw from the 90-120 s tasks: the skill below can't reliably get a 60 s task's 5 kills in time
		RandomTaskDao.sharedDao().getTaskList().removeIf(t -> t.getTask_time() < 90);
		idle(190);
		assertNull(RandomTaskSystem.getSelf().getPanel()); // below level 3 no task is drawn
		RuntimeEnvironment.getApplication().getSharedPreferences(UserState.SHARED_NAME, 0).edit().putInt(UserState.KEY_LEVEL, 3).putInt(UserState.KEY_CURRET_EXP, 50).commit();
		GameZombieLoader.sharedLoader().updateDymicZomDataBeans(); // as the level-up does
		idle(175);
		assertNull(RandomTaskSystem.getSelf().getPanel());
		idle(10);
		RandomTaskPanel panel = RandomTaskSystem.getSelf().getPanel();
		assertNotNull("no task 3 minutes after level 3", panel);
		RandomTaskBean task = panel.getBean();
		assertTrue(screen(), screen().contains("text=\"0:" + task.getKill_count() + "\""));
		tap(100, 300); // rolls the scroll up
		idle(1);
		assertFalse(panel.isShown());

		// the skill kills every zombie on screen, the task's kind among them (after the free use, paid)
		SDKInvoker.testPaid = true;
		int gold = UserDataDao.userdata.getGold(), skillGold = 0;
		final List<CCNode> toasts = new ArrayList<CCNode>();
		for (int uses = 0;; uses++) {
			assertTrue("task not counted: " + task.getZombie_id(), uses < 8 && !panel.isTimeOut());
			tap(761, 96);
			waitFor("the skill's toast", new Callable<Boolean>() {
				public Boolean call() {
					for (CCNode n : game.getChildren())
						if (n instanceof CCGoldGameToast && !toasts.contains(n)) return toasts.add(n);
					return false;
				}
			}, 10);
			skillGold += ((CCGoldGameToast) toasts.get(uses)).getGold();
			if (panel.isComplete()) break;
			waitFor("the skill's end", new Callable<Boolean>() {
				public Boolean call() { return game.isTouchEnabled() && !screen().contains("disabled @(761,96)"); }
			}, 10);
			idle(4); // zombies come back
		}
		idle(0.5f);
		assertTrue(screen(), screen().contains("random_tasks_complete.png")); // rolled out again, with the success mark
		assertEquals("恭喜完成任务,获得奖励" + task.getReward(), ShadowToast.getTextOfLatestToast());
		idle(5);
		// reward, plus the skill's toasts and each killed zombie's coins
		assertEquals(gold + task.getReward() + 2 * skillGold, UserDataDao.userdata.getGold());
		assertTrue(UserDataDao.sharedDao().findUserData().getGold() >= gold + task.getReward());
		assertNull(RandomTaskSystem.getSelf().getPanel());

		// the next task comes three minutes later; with no kills it fails when its time runs out, unpaid
		idle(180);
		panel = RandomTaskSystem.getSelf().getPanel();
		assertNotNull(panel);
		gold = UserDataDao.userdata.getGold();
		idle(panel.getBean().getTask_time() - 5);
		assertFalse(panel.isTimeOut());
		waitFor("the failure mark", new Callable<Boolean>() {
			public Boolean call() { return screen().contains("random_tasks_failure.png"); }
		}, 10);
		idle(3);
		assertNull(RandomTaskSystem.getSelf().getPanel());
		assertEquals(gold, UserDataDao.userdata.getGold());

		// the task at a position given back is never drawn
		List<RandomTaskBean> tasks = RandomTaskDao.sharedDao().getTaskList();
		for (int i = 0; i < 50; i++) {
			RandomTaskBean last = tasks.get(2);
			assertNotSame(last, RandomTaskDao.sharedDao().randomTask(2));
		}
	}
}
