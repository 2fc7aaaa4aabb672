package com.sydatro.game;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.object.GameBaseZombie;
import com.sydatro.game.object.GameZombie;
import com.sydatro.game.object.GameZombieLoader;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGRect;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import rankserver.RankServer;

/**
 * Drives the real GameActivityss: touches in through the engine view (800x480 design space, y up),
 * time through the main looper. Each test class runs in its own JVM (surefire reuseForks=false),
 * since the game keeps its state in singletons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class GameTestBase {

	protected ActivityController<GameActivityss> controller;
	protected GameActivityss app;

	protected static HttpServer server;

	/** Starts the game with the ranking stand-in (also the network-time server) on this machine. */
	protected GameActivityss startGame() {
		if (server == null) {
			// the database file lives under ANDROID_DATA in the build dir: each test class starts on a fresh one
			new java.io.File(android.os.Environment.getDataDirectory(), "data/com.zsyjj.dtzz/databases/pvzk.db").delete();
			try {
				server = RankServer.start(0);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			System.setProperty("rank.server.url", url + "synchronousData/games/");
			System.setProperty("net.time.url", url);
		}
		controller = Robolectric.buildActivity(GameActivityss.class).setup();
		app = controller.get();
		idle(0.5f);
		return app;
	}

	/** Stores the beginner's guide as done (the keys CCNewManSystem reads); call before startGame(). */
	protected static void skipGuide() {
		android.content.SharedPreferences.Editor e = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("new_man", 0).edit();
		for (int i = 1; i <= 5; i++) e.putString("" + i, "true");
		e.commit();
	}

	/** Starts the game and taps Start on the menu: the main game, once loaded. */
	protected CCNewGameLayer playMainGame() {
		startGame();
		waitForLayer(CCNewMenuMainLayer.class, 5);
		tap(404.5f, 60);
		return waitForLayer(CCNewGameLayer.class, 30);
	}

	/** Plays the game for the given seconds of looper time. */
	protected void idle(float seconds) {
		ShadowLooper.idleMainLooper((long) (seconds * 1000), TimeUnit.MILLISECONDS);
	}

	/** Plays until the condition holds, giving the game's worker threads real time too. */
	protected void waitFor(String what, Callable<Boolean> condition, float seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		try {
			while (!condition.call()) {
				assertTrue("timed out waiting for " + what + "\n" + screen(), System.currentTimeMillis() < end);
				idle(0.05f);
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
	}

	/** Waits until a layer of the given class runs with its touch on (its creation has finished). */
	protected <T extends CCGameLayer> T waitForLayer(final Class<T> kind, float seconds) {
		waitFor(kind.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				CCGameLayer l = layer();
				return kind.isInstance(l) && l.isTouchEnabled();
			}
		}, seconds);
		return kind.cast(layer());
	}

	protected CCGameLayer layer() {
		org.cocos2d.layers.CCScene s = CCDirector.sharedDirector().getRunningScene(); // empty while a transition swaps scenes
		if (s == null || s.getChildren().isEmpty()) return null;
		return CCUtil.sharedUtil().findRunningGameLayer();
	}

	protected String screen() {
		return CCDirector.sharedDirector().dumpScene();
	}

	/** A tap at a design point (x right, y up), down then up after a frame. */
	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(0.05f);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(0.05f);
	}

	/** Taps the middle of a zombie in the play area, away from the buttons; null when none is there. */
	protected GameZombie tapAZombie() {
		for (GameBaseZombie z : GameZombieLoader.sharedLoader().getZombieList()) {
			CGRect r = ((GameZombie) z).getZombie().getBoundingBox();
			float x = r.origin.x + r.size.width / 2, y = r.origin.y + r.size.height / 2;
			if (r.size.width > 1 && y > 140 && y < 330 && x > 20 && x < 700) {
				tap(x, y);
				return (GameZombie) z;
			}
		}
		return null;
	}

	protected void touch(int action, float x, float y) {
		View view = ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x * view.getWidth() / 800f, (480 - y) * view.getHeight() / 480f, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** No exception was logged while the job ran, and no image or sprite sheet was missing. */
	@After
	public void noExceptionLogged() {
		List<String> errors = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.type >= Log.WARN && (item.throwable != null || item.tag.startsWith("CCTextureCache") || item.tag.startsWith("CCSpriteFrameCache")))
				errors.add(item.tag + ": " + item.msg + " " + item.throwable);
		assertTrue(errors.toString(), errors.isEmpty());
	}
}
