/*
 * Exercises the game's SQLite layer the way the activity starts it. Before and after each test it
 * resets the singletons by reflection and deletes the database file, which mimics a fresh install.
 * start() replays the activity's database steps in order. The tests then check the first-run rows,
 * that saved state survives a simulated restart, the writes made by a weapon purchase and switch,
 * that one unreadable weapon row is skipped while the others load, and that level-up reads the
 * level table.
 */
package com.sydatro.game.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.database.bean.CaptureRateBean;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.bean.WeaponBean;
import com.sydatro.game.database.bean.ZombieDataBean;
import com.sydatro.game.database.dao.CaptureRateDao;
import com.sydatro.game.database.dao.RandomTaskDao;
import com.sydatro.game.database.dao.StoreItemDao;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserLevelDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.database.dao.WeaponDao;
import com.sydatro.game.database.dao.ZombieDao;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The database as GameActivityss.onCreate starts it: unpacked from data/data.zip, then loaded. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * A fresh install, also left behind for the test classes that follow: no database file, and
	 * nothing of a former process in memory.
	 */
	@Before
	@After
	public void freshInstall() throws Exception {
		// The in-memory reset comes first, so the open database is closed before its file is
		// deleted.
		newProcess();
		new File(Environment.getDataDirectory(), "data/com.zsyjj.dtzz/databases/pvzk.db").delete();
	}

	/** What ends with the process: the open database and the DAOs' cached rows. */
	private static void newProcess() throws Exception {
		DBOperation.getInstance().closeDataBase();
		DBOperation.getInstance().removeSelf();
		// secondStartKeepsTheStoredState relies on this reset: the values it checks after the
		// restart must not be the in-memory ones.
		UserDataDao.userdata = null;
		singleton(UserLevelDao.class, "dao", false);
		singleton(RandomTaskDao.class, "dao", false);
	}

	/** Drops a singleton, or builds it anew as the class's first use in a new process does. */
	private static void singleton(Class<?> type, String field, boolean build) throws Exception {
		Field instance = type.getDeclaredField(field);
		Constructor<?> constructor = type.getDeclaredConstructor();
		instance.setAccessible(true);
		constructor.setAccessible(true);
		// With build false the static field is set to null; with build true the private
		// constructor is made accessible and a new instance is stored, as the class's first use
		// would do.
		instance.set(null, build ? constructor.newInstance() : null);
	}

	/** The database steps of GameActivityss.onCreate, in its order. */
	private static void start() throws Exception {
		// get() creates the activity without running its lifecycle, so onCreate's own database
		// steps do not run and this method performs them itself.
		GameActivityss app = Robolectric.buildActivity(GameActivityss.class).get();
		CCDirector.theApp = app;
		DBOperation.getInstance().createDatabases(app);
		UserDataDao.loadOwnUserData();
		UserLevelDao.sharedDao();
		UserState.sharedState();
		RandomTaskDao.sharedDao();
		GameSceneSystem.sharedSystem();
		// These two are rebuilt on every start rather than dropped by newProcess, so their caches
		// reflect the current database.
		singleton(StoreItemDao.class, "itemDao", true);
		singleton(WeaponDao.class, "dao", true);
	}

	private static int count(String table) {
		Cursor cursor = DBTool.getInstance().doQueryCursor("SELECT count(*) FROM " + table);
		// A fresh cursor sits before the first row, so it must be moved before the single count is
		// read.
		cursor.moveToNext();
		int n = cursor.getInt(0);
		cursor.close();
		return n;
	}

	@Test
	public void firstStartInsertsThePlayerAndLoadsTheCatalogues() throws Exception {
		start();
		assertEquals(500, UserDataDao.userdata.getGold());
		assertEquals(1, count("userdata"));

		UserWeaponBean using = UserWeaponDao.sharedDao().findUsingUserWeapon();
		assertEquals(10015, using.getQuote_id());
		assertNotNull(using.getWeaponBean().getWeaponPos());

		List<ZombieDataBean> zombies = ZombieDao.sharedDao().findAllGameZombies();
		assertEquals(14, zombies.size());
		List<ZombieDataBean> jackpot = ZombieDao.sharedDao().findZombiesByType(ZombieDao.ZOMBIE_TYPE_HANDSEL);
		assertFalse(jackpot.isEmpty());
		// The jackpot zombies join the list so that the capture-rate check below covers them too.
		zombies.addAll(jackpot);
		List<WeaponBean> weapons = WeaponDao.sharedDao().findWeaponList();
		assertEquals(6, weapons.size());
		for (WeaponBean weapon : weapons) {
			// For each of the six weapons, every zombie (the 14 regular ones plus the jackpot
			// ones) must have a positive move time and a capture-rate entry under its id.
			HashMap<Integer, CaptureRateBean> rates = CaptureRateDao.sharedDao().asCaptureRateMapByWeaponId(weapon.getAttackId());
			for (ZombieDataBean zombie : zombies) {
				assertTrue(zombie.getMove_time() > 0);
				assertNotNull(rates.get(zombie.getZombie_id()));
			}
		}
		assertEquals(10015, StoreItemDao.sharedDao().findAllWqkItemBeans().get(0).getId());
		assertEquals(10029, StoreItemDao.sharedDao().get4Cache(14).getId());
		assertEquals(0, UserLevelDao.sharedDao().getCurrentFullExp(1));
		assertNotNull(RandomTaskDao.sharedDao().randomTask());
	}

	@Test
	public void secondStartKeepsTheStoredState() throws Exception {
		start();
		UserDataDao.userdata.modifyGold(-20);
		UserDataDao.userdata.modifyKill_total_zombie(3);
		// GameActivityss.onDestroy saves the player's row this way
		assertTrue(UserDataDao.sharedDao().updateAllUserData(UserDataDao.userdata));
		newProcess();

		start();
		// The starting 500 gold minus 20 gives 480, read back from the file after the simulated
		// restart; a single row shows that the second start did not insert another player.
		assertEquals(480, UserDataDao.userdata.getGold());
		assertEquals(3, UserDataDao.userdata.getKill_total_zombie());
		assertEquals(1, count("userdata"));
	}

	@Test
	public void weaponSwitchAndPurchaseWriteUserweapons() throws Exception {
		start();
		UserWeaponDao dao = UserWeaponDao.sharedDao();
		// a first purchase, as GameWeaponLoader.toBuyWeapon
		assertTrue(dao.addUserWeapon(dao.createUserWeapon(10016, 1)));
		// the switch, as GameWeaponLoader.switchWeapon
		UserWeaponBean old = dao.findUsingUserWeapon();
		old.setNow_use(0);
		// The old weapon is marked unused and written back after the switch, so 10016 is the only
		// weapon found in use.
		assertTrue(dao.switchUserWeaponToNowUse(old.getQuote_id(), 10016));
		assertTrue(dao.modifyUserWeapon(old));
		UserWeaponBean using = dao.findUsingUserWeapon();
		assertEquals(10016, using.getQuote_id());
		assertEquals(20, using.getUse_count());
		// the activation gift: 10 bullets for each weapon but the default, in one batch
		assertTrue(dao.addUserWeapons(-1, 10, UserWeaponDao.SET_OF_WEAPON_IDS));
		assertEquals(6, dao.findUserWeaponList().size());
		// The bought weapon's 20 uses plus the gift's 10 give 30; weapon 10020, which was never
		// bought, now holds one.
		assertEquals(30, dao.findUserWeaponBean(10016).getUse_count());
		assertEquals(1, dao.findUserWeaponBean(10020).getHold_count());
	}

	@Test
	public void aWeaponRowThatCannotBeReadLeavesTheOthersCached() throws Exception {
		start();
		// Writes a one-byte blob into the name of weapon 10016; the rebuilt cache must then lack
		// 10016 but still hold 10015.
		assertTrue(DBTool.getInstance().doUpdate("UPDATE weapons SET name = x'00' WHERE attackId = 10016"));
		singleton(WeaponDao.class, "dao", true);
		assertEquals(null, WeaponDao.sharedDao().cacheGet(10016));
		assertEquals(10015, WeaponDao.sharedDao().cacheGet(10015).getAttackId());
	}

	@Test
	public void levelUpReadsTheLevelTable() throws Exception {
		start();
		UserState state = UserState.sharedState();
		state.setLevel(1);
		state.setCurrentExp(0);
		// Draining the main looper runs anything the setters posted before the upgrade, and the
		// second drain does the same after it, before the level is read.
		shadowOf(Looper.getMainLooper()).idle();
		// userlevel: level 3 starts at 150 exp, level 4 at 300
		state.activateToUpgrade(160);
		shadowOf(Looper.getMainLooper()).idle();
		// 160 exp is at least 150 and below 300, so the player lands on level 3 and keeps the 160
		// as current exp.
		assertEquals(3, state.getLevel());
		assertEquals(160, state.getCurrentExp());
	}
}
