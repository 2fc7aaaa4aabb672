package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.dao.UserDataDao;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class CJModeTest extends GameTestBase {

	@Test
	public void cj() {
		skipGuide();
		startGame();
		waitForLayer(CCNewMenuMainLayer.class, 5);
		tap(404.5f, 60);
		waitForLayer(CCNewGameLayer.class, 20);
		tap(401, 448);
		final CCCJNewLayer cj = waitForLayer(CCCJNewLayer.class, 10);
		System.out.println("ENTER gold=" + UserDataDao.userdata.getGold());
		System.out.println(screen());
		for (int i = 0; i < 150; i++) {
			Matcher m = Pattern.compile("zombie[^ ]*move[^@]*@\\((\\d+),(\\d+)\\)").matcher(screen());
			if (m.find()) tap(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
			idle(0.1f);
			if (i % 10 == 0) System.out.println("T" + i + " gold=" + UserDataDao.userdata.getGold() + " layer=" + layer() + " destroyed=" + (cj.getZombieLoader() == null ? -1 : cj.getZombieLoader().getDestroyNum()) + " score=" + (cj.getZombieLoader() == null ? -1 : cj.getZombieLoader().getRewardScore()));
		}
		waitFor("reward", new java.util.concurrent.Callable<Boolean>() { public Boolean call() { return screen().contains("CJRewardDialog"); } }, 15);
		idle(2);
		System.out.println("REWARD gold=" + UserDataDao.userdata.getGold() + " db=" + UserDataDao.sharedDao().findUserData().getGold());
		System.out.println(screen());
		for (org.robolectric.shadows.ShadowLog.LogItem it : org.robolectric.shadows.ShadowLog.getLogs()) if (it.throwable != null) { it.throwable.printStackTrace(System.out); break; }
	}
}
