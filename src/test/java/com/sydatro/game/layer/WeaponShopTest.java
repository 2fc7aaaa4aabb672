package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.sdk.wraper.SDKInvoker;
import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.object.GameZombie;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Weapon bar: a slot without bullets buys through CCBillingDialog; a held slot switches the weapon in use. */
public class WeaponShopTest extends GameTestBase {

	@Test
	public void buyThenSwitchWeapons() throws Exception {
		skipGuide();
		RuntimeEnvironment.getApplication().getSharedPreferences("user_state", 0).edit().putInt("level", 2).commit();
		CCNewGameLayer game = playMainGame();
		UserWeaponDao dao = UserWeaponDao.sharedDao();

		// 10016 (second slot, level 2) is not held: its tap opens billing; unpaid changes nothing
		tap(560, 40);
		idle(1);
		assertTrue(screen(), screen().contains("CCBillingDialog"));
		tap(391, 296);
		idle(1);
		assertFalse(screen(), screen().contains("CCBillingDialog"));
		assertNull(dao.findUserWeaponBean(10016));
		assertTrue(game.isTouchEnabled());

		// paid: the weapon is bought with its bullets and taken into use
		SDKInvoker.testPaid = true;
		tap(560, 40);
		idle(1);
		tap(391, 296);
		idle(1);
		UserWeaponBean bought = dao.findUserWeaponBean(10016);
		assertEquals(20, bought.getUse_count());
		assertEquals(1, bought.getNow_use());
		assertEquals(0, dao.findUserWeaponBean(10015).getNow_use());
		assertTrue(screen(), screen().contains("jgp_gun.png"));
		assertTrue(game.isTouchEnabled());

		// no switch while a shot is in flight; once it has landed, a tap on the first slot switches back
		touch(MotionEvent.ACTION_DOWN, 400, 300);
		touch(MotionEvent.ACTION_UP, 400, 300);
		assertTrue(screen(), screen().contains("jgp_bullet.png"));
		tap(509, 40);
		assertEquals(1, dao.findUserWeaponBean(10016).getNow_use());
		waitFor("the shot to land", () -> !screen().contains("jgp_bullet.png"), 10);
		tap(509, 40);
		idle(1);
		assertEquals(1, dao.findUserWeaponBean(10015).getNow_use());
		assertEquals(0, dao.findUserWeaponBean(10016).getNow_use());
		assertTrue(screen(), screen().contains("wdp_gun.png"));

		// 10020 (sixth slot, level 6) bursts where it lands: the zombie it is aimed at is caught (turns red)
		RuntimeEnvironment.getApplication().getSharedPreferences("user_state", 0).edit().putInt("level", 6).commit();
		tap(764, 40);
		idle(1);
		tap(391, 296);
		idle(1);
		assertEquals(1, dao.findUserWeaponBean(10020).getNow_use());
		Thread.sleep(1000); // the gun's interval, in real time
		final GameZombie[] aimed = new GameZombie[1];
		waitFor("a zombie to aim at", () -> (aimed[0] = tapAZombie()) != null, 30);
		waitFor("the burst to catch it", () -> aimed[0].getZombie().getColor().g == 0, 5);
	}
}
