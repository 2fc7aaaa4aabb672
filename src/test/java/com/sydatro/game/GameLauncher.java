package com.sydatro.game;

import com.sydatro.game.activity.GameActivityss;

import java.util.concurrent.TimeUnit;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game's start under Robolectric (not a test: surefire runs it only when named, see README).
 * Builds GameActivityss (create, start, resume), runs the frame loop for -Dseconds (5 by default)
 * and prints the running scene.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	@Test
	public void start() {
		Robolectric.buildActivity(GameActivityss.class).setup();
		ShadowLooper.idleMainLooper(Long.getLong("seconds", 5), TimeUnit.SECONDS);
		System.out.println(CCDirector.sharedDirector().dumpScene());
	}
}
