/*
 * Static sound facade: a static block builds the weapon and trigger tables keyed by game ids,
 * loadMusic loads every referenced raw resource into one SoundPool keyed by resource id, and the
 * play calls translate back through that map. Background music uses a single MediaPlayer that is
 * replaced whenever the requested track changes. Every play, pause and release path catches and
 * logs exceptions. loadMusic must run first: before it, effects are skipped and music calls only
 * stop playback.
 */
package com.sydatro.game.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.WeaponDao;
import com.zsyjj.dtzz.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏声音管理: 背景音乐(MediaPlayer, 按层播放)与音效(SoundPool, 按编号播放).
 * 都听从 UserState 的音乐开关(getMusicLock, true 为开启).
 */
public final class SoundManager {
	
	// 武器编号 → 开炮音效 / 中弹音效(R.raw)
	public static final Map<Integer, Integer> effectMapping_weaponAttack = new HashMap<Integer, Integer>();
	public static final Map<Integer, Integer> effectMapping_weaponBeAttacked = new HashMap<Integer, Integer>();
	// 武器编号 → 同一音效两次播放的最短间隔(秒)
	public static final Map<Integer, Float> timeLimitMapping_weaponAttack = new HashMap<Integer, Float>();
	public static final Map<Integer, Float> timeLimitMapping_weaponBeAttacked = new HashMap<Integer, Float>();
	// 触发音效编号 → R.raw
	private static final Map<Integer, Integer> triggerEffects = new HashMap<Integer, Integer>();
	
	static {
		int[] attack = {R.raw.pao1, R.raw.pao2, R.raw.pao3, R.raw.pao4, R.raw.pao5, R.raw.pao6};
		int[] beAttacked = {R.raw.zhongdan1, R.raw.zhongdan2, R.raw.zhongdan3, R.raw.zhongdan4, R.raw.zhongdan5, R.raw.zhongdan6};
		// Six weapons, at ids WEAPON_ID_WDP through WEAPON_ID_WDP + 5, each get their own shot and
		// hit effect, a 0.6 second shot spacing and a 0.5 second hit spacing.
		for (int i = 0; i < 6; i++) {
			effectMapping_weaponAttack.put(WeaponDao.WEAPON_ID_WDP + i, attack[i]);
			effectMapping_weaponBeAttacked.put(WeaponDao.WEAPON_ID_WDP + i, beAttacked[i]);
			timeLimitMapping_weaponAttack.put(WeaponDao.WEAPON_ID_WDP + i, 0.6f);
			timeLimitMapping_weaponBeAttacked.put(WeaponDao.WEAPON_ID_WDP + i, 0.5f);
		}
		triggerEffects.put(273, R.raw.coin1);			// 领取金币
		triggerEffects.put(274, R.raw.touch);			// 按钮
		triggerEffects.put(275, R.raw.touch1);			// 武器按钮
		triggerEffects.put(277, R.raw.ui);				// 弹窗
		triggerEffects.put(278, R.raw.ui1);				// 随机任务面板
		triggerEffects.put(280, R.raw.levelup);			// 升级
		triggerEffects.put(281, R.raw.boss);			// 必杀技
		triggerEffects.put(290, R.raw.effects_get_card);// 奖励飞入
	}
	
	private static Context context;
	private static SoundPool soundPool;
	// R.raw → SoundPool 的声音id / 最近一次播放的流id
	private static final Map<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	private static final Map<Integer, Integer> streamIds = new HashMap<Integer, Integer>();
	private static MediaPlayer player;
	private static int playerResId;
	
	private SoundManager() {}
	
	/**
	 * 建立音效池并加载全部音效
	 */
	public static synchronized void loadMusic(Context ctx) {
		try {
			context = ctx.getApplicationContext();
			// Up to 8 effect streams can play at once on the music stream.
			soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
			soundIds.clear();
			Map<Integer, Integer> all = new HashMap<Integer, Integer>(triggerEffects);
			// The plain coin effect has no trigger id, so it is added under key 0 only so that it
			// gets loaded.
			all.put(0, R.raw.coin);
			all.putAll(effectMapping_weaponAttack);
			all.putAll(effectMapping_weaponBeAttacked);
			for (Integer resId : all.values()) {
				// Several keys may share a resource, so each resource is loaded once; soundIds
				// maps a resource id to its pool sound id.
				if (!soundIds.containsKey(resId)) soundIds.put(resId, soundPool.load(context, resId, 1));
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private static boolean isSoundOn() {
		return UserState.sharedState().getMusicLock();
	}
	
	/**
	 * 播放层的背景音乐, 同一曲目正在播放时不重新开始; 音乐关闭时停止
	 */
	public static synchronized void playBackgroundSound(GameConstant.LayerTag tag, boolean isLoop, int index) {
		try {
			if (context == null || !isSoundOn()) {
				stopBackgroundSound();
				return;
			}
			int resId;
			switch (tag) {
			// The index picks between two tracks only for the main game layer; every other layer
			// ignores it.
			case CCNewGameLayer: resId = index == 0 ? R.raw.changjing1 : R.raw.changjing2; break;
			case CCCJNewLayer: resId = R.raw.sgame; break;
			case CCSHNewLayer: resId = R.raw.sgame2; break;
			default: resId = R.raw.start; break;
			}
			// Asking again for the current track keeps its position, only updating looping and
			// restarting it if paused.
			if (player != null && playerResId == resId) {
				player.setLooping(isLoop);
				if (!player.isPlaying()) player.start();
				return;
			}
			stopBackgroundSound();
			player = MediaPlayer.create(context, resId);
			if (player != null) {
				playerResId = resId;
				player.setLooping(isLoop);
				player.start();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private static void stopBackgroundSound() {
		if (player != null) {
			player.release();
			player = null;
		}
		playerResId = 0;
	}
	
	public static void playTriggerEffect(int effectId) {
		Integer resId = triggerEffects.get(effectId);
		if (resId != null) playEffect(resId, false, 1f, 1f);
	}
	
	/**
	 * The key here is a raw resource id, not a trigger id, because lookups go through soundIds.
	 */
	public static void playEffect(int soundKey) {
		playEffect(soundKey, false, 1f, 1f);
	}
	
	/**
	 * @param stopPrevious 先停止此音效上一次的播放(中弹音效不叠加)
	 */
	public static void playEffect(int soundKey, boolean stopPrevious) {
		playEffect(soundKey, stopPrevious, 1f, 1f);
	}
	
	// 金币音效, 指定音量与速率
	public static void playCoinEffect(float volume, float rate) {
		playEffect(R.raw.coin, false, volume, rate);
	}
	
	private static synchronized void playEffect(int resId, boolean stopPrevious, float volume, float rate) {
		try {
			Integer soundId = soundIds.get(resId);
			if (soundPool == null || soundId == null || !isSoundOn()) return;
			Integer last = streamIds.get(resId);
			// Only the latest stream per resource is remembered, so stopPrevious stops just the
			// most recent play of that sound.
			if (stopPrevious && last != null) soundPool.stop(last);
			streamIds.put(resId, soundPool.play(soundId, volume, volume, 1, 0, rate));
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public static synchronized void pauseSound() {
		try {
			if (player != null && player.isPlaying()) player.pause();
			if (soundPool != null) soundPool.autoPause();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public static synchronized void resumeSound() {
		try {
			// Music restarts on resume only while the user's switch is on, whether or not it was
			// playing before the pause.
			if (player != null && isSoundOn()) player.start();
			if (soundPool != null) soundPool.autoResume();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public static synchronized void releaseAllMusic() {
		try {
			stopBackgroundSound();
			if (soundPool != null) soundPool.release();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		// The pool is dropped even if release threw, so later effects are skipped until loadMusic
		// runs again.
		soundPool = null;
		soundIds.clear();
		streamIds.clear();
	}
}
