/*
 * Presets the stored small-game star count to 2, starts the main game and calls updateGameStars to
 * add the third star. That should show a toast, reset the count to 0 and open CCFunnyGameDialog.
 * While the wheel runs, the test records the screen lines of the highlighted card each quarter
 * second, so the last record is the card the wheel stopped on. It then parses that record for a
 * gold amount or a weapon card with bullets and checks them against the saved gold and the
 * weapon's bullet count.
 */
package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserWeaponDao;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LuckyWheelTest extends GameTestBase {

	@Test
	public void thirdStarOpensTheWheelAndItsPrizeIsPaid() {
		skipGuide();
		// Written before playMainGame so the game starts with two stars; the next check counts
		// their images on screen.
		RuntimeEnvironment.getApplication().getSharedPreferences(UserState.SHARED_NAME, 0).edit().putInt(UserState.KEY_SMALLGAME_STAR_COUNT, 2).commit();
		final CCNewGameLayer game = playMainGame();
		// split yields one more piece than there are matches, hence the minus one.
		assertEquals(2, screen().split("Game_UI_Img_Star.png").length - 1);
		int gold = UserDataDao.userdata.getGold();

		game.updateGameStars(); // the third star lands, as a gift zombie's star does
		assertFalse(game.isTouchEnabled());
		waitFor("the lucky wheel", new Callable<Boolean>() {
			public Boolean call() { return screen().contains("CCFunnyGameDialog"); }
		}, 10);
		assertEquals("您已集齐3颗小星星,即将进入幸运大抽奖!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, UserState.sharedState().getGameStarCount());
		idle(1);
		tap(400, 240); // Start

		// the card under the highlight when the wheel closes is the prize
		String prize = null;
		long end = SystemClock.uptimeMillis() + 60000;
		for (String s = screen(); s.contains("CCFunnyGameDialog"); s = screen()) {
			assertTrue("the wheel never stops", SystemClock.uptimeMillis() < end);
			String[] lines = s.split("\n");
			for (int i = 0; i < lines.length; i++)
				if (lines[i].contains("FunnyGame_Dialog_Box_Hlt")) {
					// The card is the highlight line plus the following lines whose first 'C' sits
					// in the same column as the highlight line's.
					int j = i + 1, indent = lines[i].indexOf('C');
					while (j < lines.length && lines[j].indexOf('C') == indent) j++;
					// Overwritten on every pass, so after the loop it holds the last card
					// highlighted before the dialog left the screen.
					prize = Arrays.toString(Arrays.copyOfRange(lines, i, j));
				}
			idle(0.25f);
		}
		waitFor("touch back after the prize", new Callable<Boolean>() {
			public Boolean call() { return game.isTouchEnabled(); }
		}, 10);
		idle(3); // the prize card flies to the game before it is paid
		Matcher g = Pattern.compile("Gold_x(\\d+)").matcher(prize), b = Pattern.compile("Icon_(\\w+)kp.png.*Bullet_\\+(\\d+)").matcher(prize);
		// A card without "Gold_x" pays no gold, so 0 is added to the expected total.
		int paid = g.find() ? Integer.parseInt(g.group(1)) : 0;
		assertEquals(prize, gold + paid, UserDataDao.sharedDao().findUserData().getGold());
		if (b.find()) {
			// The five icon names map, in this order, to weapon ids 10016 to 10020.
			int weapon = 10016 + Arrays.asList("Jgp", "Xrzc", "Dmg", "Xgts", "Cgp").indexOf(b.group(1));
			assertEquals(prize, Integer.parseInt(b.group(2)), UserWeaponDao.sharedDao().findUserWeaponBean(weapon).getUse_count());
		} else assertTrue(prize, paid > 0 || prize.contains("Img_Nothing"));
		assertFalse(screen().contains("Game_UI_Img_Star.png"));
	}
}
