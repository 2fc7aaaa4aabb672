package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.object.GameBaseZombie;
import com.sydatro.game.object.GameZombie;
import com.sydatro.game.object.GameZombieLoader;

import java.util.concurrent.Callable;

import org.cocos2d.types.CGRect;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShootTest extends GameTestBase {

	@Test
	public void shotsCostGoldGiveExpAndKillZombiesThatDropGold() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("new_man", 0).edit();
		for (int i = 1; i <= 5; i++) e.putString("" + i, "true");
		e.commit();
		startGame();
		waitForLayer(CCNewMenuMainLayer.class, 5);
		tap(404.5f, 60);
		waitForLayer(CCNewGameLayer.class, 20);
		final UserState state = UserState.sharedState();
		state.setCurrentExp(49);
		idle(0.1f);
		assertEquals(1, state.getLevel());

		// one shot of the default gun at bet 1: 1 gold, 1 exp, reaching level 2 (50 exp)
		tap(400, 200);
		idle(0.2f);
		assertEquals(2, state.getLevel());
		assertEquals(50, state.getCurrentExp());
		assertTrue(screen(), screen().contains("UpGrade_Dialog_UI_Img_Title.png"));
		// the dialog pays level 2's 200 gold when it has shown
		waitFor("the level-up reward", new Callable<Boolean>() {
			public Boolean call() {
				return UserDataDao.userdata.getGold() == 500 - 1 + 200;
			}
		}, 3);
		tap(400, 240);
		idle(1f);
		System.out.println(screen());
		assertTrue(screen(), !screen().contains("UpGrade_Dialog_UI_Img_Title.png"));

		final int before = UserDataDao.userdata.getGold();
		waitFor("a kill", new Callable<Boolean>() {
			public Boolean call() {
				for (GameBaseZombie z : GameZombieLoader.sharedLoader().getZombieList()) {
					CGRect r = ((GameZombie) z).getZombie().getBoundingBox();
					if (r.size.width > 1 && r.origin.y + r.size.height / 2 > 130) {
						tap(r.origin.x + r.size.width / 2, r.origin.y + r.size.height / 2);
						break;
					}
				}
				idle(0.3f);
				return UserDataDao.userdata.getKill_total_zombie() > 0;
			}
		}, 60);
		final int afterKill = UserDataDao.userdata.getGold();
		System.out.println("gold " + before + " " + afterKill);
		assertTrue(afterKill < before);
		waitFor("the dropped gold", new Callable<Boolean>() {
			public Boolean call() {
				return UserDataDao.userdata.getGold() > afterKill;
			}
		}, 10);
		System.out.println("gold " + UserDataDao.userdata.getGold());
	}
}
