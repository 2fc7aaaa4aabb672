/*
 * Taps the menu's music button twice. Each time it checks the stored "music_lock" preference, the
 * button's On or Off image, and whether SoundManager's static player, read by reflection, is
 * playing. The loop goes off and then on, so it ends in the state it started from.
 */
package com.sydatro.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.sydatro.game.GameTestBase;
import com.sydatro.game.util.SoundManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

public class MusicToggleTest extends GameTestBase {

	@Test
	public void theMusicButtonSwitchesTheStoredMusicAndTheButton() throws Exception {
		// Gives every media source empty info, so the shadow player can prepare and play without
		// real files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo());
		startGame();
		waitForLayer(CCNewMenuMainLayer.class, 5);
		SharedPreferences prefs = app.getSharedPreferences("user_state", 0);
		assertTrue(musicPlaying());
		for (boolean on : new boolean[] { false, true }) {
			idle(1);
			tap(36.25f, 438.75f);
			// With !on as the default, a missing key fails the check whichever way the toggle
			// goes.
			assertEquals(on, prefs.getBoolean("music_lock", !on));
			assertTrue(screen(), screen().contains("MenuMain_UI_Btn_Music_" + (on ? "On" : "Off")));
			assertEquals(on, musicPlaying());
		}
	}

	private boolean musicPlaying() throws Exception {
		Field f = SoundManager.class.getDeclaredField("player");
		f.setAccessible(true);
		MediaPlayer player = (MediaPlayer) f.get(null);
		// A null player counts as not playing.
		return player != null && player.isPlaying();
	}
}
