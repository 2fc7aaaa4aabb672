package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.dao.UserDataDao;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class SHModeTest extends GameTestBase {

	@Test
	public void sh() {
		skipGuide();
		startGame();
		waitForLayer(CCNewMenuMainLayer.class, 5);
		tap(404.5f, 60);
		waitForLayer(CCNewGameLayer.class, 20);
		tap(551, 448);
		final CCSHNewLayer cj = waitForLayer(CCSHNewLayer.class, 10);
		System.out.println("ENTER gold=" + UserDataDao.userdata.getGold());
		System.out.println(screen());
		for (int i = 0; i < 150; i++) {
			Matcher m = Pattern.compile("guardian_zombie[^@]*@\\((\\d+),(\\d+)\\)").matcher(screen());
			int bx = 0, by = 9999;
			while (m.find()) if (Integer.parseInt(m.group(2)) < by) { bx = Integer.parseInt(m.group(1)); by = Integer.parseInt(m.group(2)); }
			if (by < 400) tap(bx, by);
			idle(0.1f);
			if (i == 20 || i == 35) System.out.println(screen()); if (i % 10 == 0) System.out.println(screen().split("guardian_flower").length + " "+"T" + i + " gold=" + UserDataDao.userdata.getGold() + " layer=" + layer() + " destroyed=" + (cj.getZombieLoader() == null ? -1 : cj.getZombieLoader().getClass().getSimpleName().length()) + " score=" + (cj.getZombieLoader() == null ? -1 : cj.getZombieLoader().getClass().getSimpleName().length()));
		}
		waitFor("reward", new java.util.concurrent.Callable<Boolean>() { public Boolean call() { return screen().contains("SHRewardDialog"); } }, 15);
		idle(2);
		System.out.println("REWARD gold=" + UserDataDao.userdata.getGold() + " db=" + UserDataDao.sharedDao().findUserData().getGold());
		System.out.println(screen());
		for (org.robolectric.shadows.ShadowLog.LogItem it : org.robolectric.shadows.ShadowLog.getLogs()) if (it.throwable != null) { it.throwable.printStackTrace(System.out); break; }
	}
}
