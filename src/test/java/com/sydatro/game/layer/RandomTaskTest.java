package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.UserDataDao;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RandomTaskTest extends GameTestBase {

	@Test
	public void task() throws Exception {
		skipGuide();
		RuntimeEnvironment.getApplication().getSharedPreferences(UserState.SHARED_NAME, 0).edit().putInt(UserState.KEY_LEVEL, 3).putInt(UserState.KEY_ACTIVATE_GAME_TAG, 1).commit();
		startGame();
		waitForLayer(CCNewMenuMainLayer.class, 5);
		tap(404.5f, 60);
		CCNewGameLayer game = waitForLayer(CCNewGameLayer.class, 20);
		idle(2);
		for (CCNode n : game.getChildren()) if (n.getAction(2457) != null) System.out.println("SCHEDULED " + n);
		long t = System.currentTimeMillis();
		idle(181);
		System.out.println("IDLE took " + (System.currentTimeMillis() - t) + " panel=" + RandomTaskSystem.getSelf().getPanel());
		System.out.println(screen());
		for (org.robolectric.shadows.ShadowLog.LogItem it : org.robolectric.shadows.ShadowLog.getLogs()) if (it.throwable != null) { it.throwable.printStackTrace(System.out); break; }
	}
}
