/*
 * Plays the ranking flow with the rank server unreachable and checks that it recovers. A failed
 * nickname registration shows the connection toast and leaves the name dialog open. A failed
 * ranking fetch shows an alert whose retry button loads the ranks once the server URL is restored.
 * The server is made unreachable or reachable by switching the system property that the game's
 * requests go to.
 */
package com.sydatro.game.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.dialog.system.CCNickNameRegisterDialog;
import com.sydatro.game.layer.CCNewMenuMainLayer;

import java.net.ConnectException;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LeaderboardNoServerTest extends GameTestBase {

	static final String NO_CONNECTION = "连接异常,请检查网络或重新连接.";

	@Test
	public void withNoServerTheConnectionFailureShowsAndTheDialogStaysUsable() throws Exception {
		startGame();
		CCNewMenuMainLayer menu = waitForLayer(CCNewMenuMainLayer.class, 5);
		String url = System.getProperty("rank.server.url");
		// A socket bound to a free port and closed at once leaves a port that nothing listens on,
		// so requests sent there are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("rank.server.url", "http://127.0.0.1:" + closed.getLocalPort() + "/synchronousData/games/");
		}
		tap(567.5f, 33);
		idle(0.1f);
		CCNickNameRegisterDialog dialog = (CCNickNameRegisterDialog) ShadowDialog.getLatestDialog();
		EditText name = LeaderboardTest.field(dialog);
		// The confirm button is the third child of the layout that holds the name field.
		View confirm = ((ViewGroup) name.getParent()).getChildAt(2);
		name.setText("小明");
		confirm.performClick();
		// The failure is awaited in real time as well as looper time, since waitFor also lets the
		// worker threads run.
		waitFor("the failed registration", () -> NO_CONNECTION.equals(ShadowToast.getTextOfLatestToast()), 10);
		waitFor("touch back on the name dialog", dialog::isTouchEnabled, 2);
		assertTrue(dialog.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());	// the progress dialog
		// the name dialog stays usable: with the server back, the same name registers and the ranks show
		System.setProperty("rank.server.url", url);
		Thread.sleep(1600);
		confirm.performClick();
		waitFor("the ranking dialog", () -> topDialog() != null && topDialog().isTouchEnabled(), 10);
		// the ranking dialog: a tab with no server brings the connection dialog, "重试" fetches again
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("rank.server.url", "http://127.0.0.1:" + closed.getLocalPort() + "/synchronousData/games/");
		}
		tap(325, 396);
		waitFor("the connection dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 10);
		idle(0.1f);
		AlertDialog noConnection = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(NO_CONNECTION, Shadows.shadowOf(noConnection).getMessage().toString());
		// The ranking dialog ignores touches while the alert is showing.
		assertFalse(topDialog().isTouchEnabled());
		System.setProperty("rank.server.url", url);
		// The negative button retries, now against the restored server.
		noConnection.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("the kill ranking", () -> screen().contains("GameTop_UI_Img_LsbBar_01.png") && topDialog().isTouchEnabled(), 10);
		assertTrue(screen().contains("GameTop_UI_Btn_Lsb_FocusIn.png"));
		tap(738, 420);
		idle(1);
		// Tapping the close point removes the ranking dialog and gives touch back to the menu.
		assertEquals(null, topDialog());
		assertTrue(menu.isTouchEnabled());
		// Only connection failures may have been logged with a throwable. The log is then cleared
		// so that GameTestBase's after-check, which fails on any throwable logged at warning level
		// or above, passes.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertTrue(item.tag + ": " + item.throwable, item.throwable == null || item.throwable instanceof ConnectException);
		ShadowLog.clear();
	}

	private CCGameTopDialog topDialog() {
		return LeaderboardTest.top(layer());
	}
}
