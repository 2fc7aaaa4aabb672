package com.sydatro.game.layer;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.ui.CCGameLayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The bonus modes (CJ, SH): entered from the play screen's buttons, played with the trigger held. */
abstract class BonusModeBase extends GameTestBase {

	/** Starts the main game, taps a bonus-mode button on the play screen and waits until the mode's round runs. */
	protected <T extends CCGameLayer> T enterMode(float buttonX, Class<T> kind) {
		skipGuide();
		playMainGame();
		idle(1);
		tap(buttonX, 448);
		return waitForLayer(kind, 10);
	}

	/**
	 * Holds the trigger on the lowest zombie until the reward dialog shows, giving real time too (the
	 * gun's rate of fire runs on the wall clock); returns the seconds of game time played.
	 */
	protected float shootUntilReward(String zombieFrame, String dialog) throws InterruptedException {
		long start = SystemClock.uptimeMillis();
		Pattern zombie = Pattern.compile(zombieFrame + "[^@]*@\\((\\d+),(\\d+)\\)");
		touch(MotionEvent.ACTION_DOWN, 400, 300);
		for (String s = screen(); !s.contains(dialog); s = screen()) {
			assertTrue("no " + dialog + "\n" + s, SystemClock.uptimeMillis() - start < 40000);
			Matcher m = zombie.matcher(s);
			int x = 0, y = 9999;
			while (m.find())
				if (Integer.parseInt(m.group(2)) < y) {
					x = Integer.parseInt(m.group(1));
					y = Integer.parseInt(m.group(2));
				}
			if (y < 380) touch(MotionEvent.ACTION_MOVE, x, y);
			idle(0.05f);
			Thread.sleep(50);
		}
		return (SystemClock.uptimeMillis() - start) / 1000f;
	}

	/** The numbers the reward dialog shows: {count, gold}. */
	protected int[] rewardNumbers(String dialog) {
		Matcher m = Pattern.compile("text=\"(\\d+)\"").matcher(screen().substring(screen().indexOf(dialog)));
		assertTrue(m.find());
		int count = Integer.parseInt(m.group(1));
		assertTrue(m.find());
		return new int[] { count, Integer.parseInt(m.group(1)) };
	}

	/** Taps the reward dialog's Back button; the main game comes back. */
	protected CCNewGameLayer back() {
		idle(2);
		tap(561, 160);
		return waitForLayer(CCNewGameLayer.class, 20);
	}
}
