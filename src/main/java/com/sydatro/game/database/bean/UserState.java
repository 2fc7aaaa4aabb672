/*
 * Keeps the player's locally saved game state in one private SharedPreferences file and fetches
 * network time on a background thread. A single instance, made lazily by sharedState, opens the
 * preferences through the running activity and then rebuilds the player's own ranking entry from
 * them. Most getters read the preferences with a default, and the private put helpers write with
 * commit and then read the value back. Level and experience changes made through editUserState are
 * not written at once: they are sent to the activity's handler as a "key,value" string with code
 * 5. disposeMessage parses a string of that form from a Message and stores it. The inner thread
 * fills the network date time and the gold tag, and then may call a UI method by reflection.
 */
package com.sydatro.game.database.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserLevelDao;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.cocos2d.nodes.CCDirector;

/**
 * The Class UserState.此类负责管理用户玩游戏保存在本地的信息.
 */
public class UserState {
	
	// ---------------------------------------------------
	// 共享文件的名称
	public static final String SHARED_NAME = "user_state";

	// ---------------------------------------------------
	// 统一用户数据类
	private static UserState state;

	/** 用户玩游戏保存在本地的信息. */
	private static SharedPreferences sharedUserState;
	
	/* 进度条最大值. */
	public static final float PROGRESS_CJMS_END_SEC = 5F*60;
	/**
	 * The first progress ends at 300 seconds and this one at 360. Both are also the defaults when
	 * reading, so a progress that was never saved counts as already at its end.
	 */
	public static final float PROGRESS_SHMS_END_SEC = 6F*60;
	
	// ---------------------------------------------------
	// 最新的日期时间
	String netDateTime = null;
	// 用户领取 "金币管理员" 的标签
	int ggTag = -1;
	// 用户自己的排名
	public UserTop uTop;
	
	/* 联网访问时间的子线程. */
	private volatile AccessNetWorkTimeThread anwtThread;
	/* 玩家登陆游戏到网络上的时间，固定不变. */
	private String loginNetWorkTime;
	/* 账号登录游戏的信息，0为第一次登录按钮，1为重复登录按钮. */
	private int netWorkTag;
	
	/* 首次充值包扣费金额上限"超级长矛" */
	public static final int PP_FEE_USELIMIT_MAX_CJMS = 1;
	/* 首次充值包扣费金额上限"死神绝对防御" */
	public static final int PP_FEE_USELIMIT_MAX_SHMS = 1;
	/* 首次充值包扣费金额上限"战魂绝命打击" */
	public static final int PP_FEE_USELIMIT_MAX_ZHJL = 1;
	
	// ---------------------------------------------------
	// 联网信息的键的字母
	
	// Key
	/* 是否已经激活 appinit . */
	public static final String KEY_ACTIVATE_GAME_TAG = "activate_game_tag";
	/* 领取金币. */
	public static final String KEY_GETGOLD_TAG = "to_get_gold";
	public static final String KEY_GETGOLD_TIME = "get_gold_time";
	/* 每日礼包. */
	public static final String KEY_MRLQ_DATE = "mrlq_date";
	public static final String KEY_MRLQ_TAG = "mrlq_tag";
	public static final String KEY_MRLQ_DAY = "mrlq_day";

	/* 自己排行榜的排名. */
	public static final String KEY_USER_TOP = "key_user_top";
	/* 进度条当前秒，超长矛. */
	public static final String KEY_PROGRESS_CJMS_NOW_SEC = "progress_cjms_now_sec";
	/* 进度条当前秒，死神绝对防御. */
	public static final String KEY_PROGRESS_SHMS_NOW_SEC = "progress_shms_now_sec";
	
	/* 游戏等级. */
	public static final String KEY_LEVEL = "level";
	/* 积累经验. */
	public static final String KEY_CURRET_EXP = "curret_exp";
	/* 是否关闭音乐. */
	public static final String KEY_MUSIC_LOCK = "music_lock";
	/* 小游戏得星数. */
	public static final String KEY_SMALLGAME_STAR_COUNT = "smallgame_star_count";
	// ---------------------------------------------------

	/**
	 * 构造函数.
	 */
	private UserState() {
		// Order matters: initSelfUserTop reads sharedUserState, which setUserState must assign
		// first, and that needs CCDirector.theApp to be a GameActivityss.
		setUserState();
		initSelfUserTop();
	}

	/**
	 * 获得单实例对象.
	 *
	 * @return --userState 对象
	 */
	public static UserState sharedState() {
		// Made on the first call. Every later call returns the same object and so shares its
		// in-memory fields such as netDateTime, ggTag and uTop.
		if (state == null) {
			state = new UserState();
		}
		return state;
	}
	
	/**
	 * 取得首次充值包扣费的剩余次数.
	 *
	 * @return the ppFeeUseNumWithCJMS
	 */
	public int getppFeeUseNumWithCJMS() {
		// A stored count of 0 is assumed when the key is missing, so on a fresh install the
		// matching isLimit check returns true.
		return sharedUserState.getInt("PP_FEE_USELIMIT_MAX_CJMS", 0);
	}

	/**
	 * 设置首次充值包扣费的剩余次数.
	 */
	public void saveppFeeUseNumWithCJMS() {
		// Stores the constant maximum rather than adding to the stored count, so one call or
		// several leave the same value, 1.
		putInt("PP_FEE_USELIMIT_MAX_CJMS",  PP_FEE_USELIMIT_MAX_CJMS);
	}
	
	public boolean isLimitPPFeeUseWithCJMS(){
		// True only while the stored count is below 1: 0 < 1 before saveppFeeUseNumWithCJMS runs,
		// and 1 < 1 is false after it. The SHMS and ZHJL pairs below behave the same way.
		return getppFeeUseNumWithCJMS() < PP_FEE_USELIMIT_MAX_CJMS;
	}

	/**
	 * 取得首次充值包扣费的剩余次数.
	 *
	 * @return the ppFeeUseNum
	 */
	public int getppFeeUseNumWithSHMS() {
		return sharedUserState.getInt("PP_FEE_USELIMIT_MAX_SHMS", 0);
	}

	/**
	 * 设置首次充值包扣费的剩余次数.
	 */
	public void saveppFeeUseNumWithSHMS() {
		putInt("PP_FEE_USELIMIT_MAX_SHMS",  PP_FEE_USELIMIT_MAX_SHMS);
	}
	
	public boolean isLimitPPFeeUseWithSHMS(){
		return getppFeeUseNumWithSHMS() < PP_FEE_USELIMIT_MAX_SHMS;
	}
	
	/**
	 * 取得首次充值包扣费的剩余次数.
	 *
	 * @return the ppFeeUseNum
	 */
	public int getppFeeUseNumWithZHJL() {
		return sharedUserState.getInt("PP_FEE_USELIMIT_MAX_ZHJL", 0);
	}

	/**
	 * 设置首次充值包扣费的剩余次数.
	 */
	public void saveppFeeUseNumWithZHJL() {
		putInt("PP_FEE_USELIMIT_MAX_ZHJL",  PP_FEE_USELIMIT_MAX_ZHJL);
	}
	
	public boolean isLimitPPFeeUseWithZHJL(){
		return getppFeeUseNumWithZHJL() < PP_FEE_USELIMIT_MAX_ZHJL;
	}

	/**
	 * 初始化自己的排行信息.
	 */
	public void initSelfUserTop(){
		// When no entry is stored, uTop is left as it was, which is null on a new instance.
		String data =  sharedUserState.getString(KEY_USER_TOP, null);
		if(isExistSelfUserTop()){
			uTop = new UserTop();
			uTop.set(data);
			// The stored gold and kill values are replaced by the current ones from
			// UserDataDao.userdata, so that data has to be loaded before the first sharedState
			// call.
			uTop.setGoldNum(UserDataDao.userdata.getGold());
			uTop.setKillNum(UserDataDao.userdata.getKill_total_zombie());
		}
	}
	
	/**
	 * 设置自己的排行信息
	 */
	public void setSelfUserTop(UserTop uTop){
		this.uTop = uTop;
	}
 	
 	/**
 	 * 判断是否存在自己的排行信息.
 	 */
	public boolean isExistSelfUserTop(){
		return sharedUserState.getString(KEY_USER_TOP, null) != null;
	}
	
	/**
	 * 保存自己的排行信息.
	 */
	public void saveSelfUserTop(){
		// Needs uTop to be non-null, either rebuilt from the stored entry or set through
		// setSelfUserTop. The saved form is the six comma-separated fields from UserTop.toString.
		putString(KEY_USER_TOP, uTop.toString());
	}
	
	/**
	 * 获得当前超长矛按钮的进度条时间.
	 * @return
	 */
	public float getCjmsPrgsNowSec(){
		return sharedUserState.getFloat(KEY_PROGRESS_CJMS_NOW_SEC, PROGRESS_CJMS_END_SEC);
	}
	
	/**
	 * 设置当前超长矛按钮的进度条时间.
	 * @param toValue
	 */
	public void setCjmsPrgsNowSec(float toValue){
		putFloat(KEY_PROGRESS_CJMS_NOW_SEC, toValue);
	}
	
	/**
	 * 设置增加当前超长矛按钮的进度条时间.
	 * @param byValue
	 */
	public void modifyCjmsPrgsNowSec(float byValue){
		float nowSec = getCjmsPrgsNowSec();
		float newSec = nowSec + byValue;
		// There is no clamp: 299 plus 5 stores 304, which isEndPrgsCjms then reports as ended.
		putFloat(KEY_PROGRESS_CJMS_NOW_SEC, newSec);
	}
	
	/**
	 * 是否到达结束时间.
	 * @return
	 */
	public boolean isEndPrgsCjms(){
		// Same as nowSec >= 300. For example, 150 / 300 = 0.5 is not ended, while 300 / 300 = 1 is
		// ended.
		return (getCjmsPrgsNowSec() / PROGRESS_CJMS_END_SEC) >= 1;
	}
	
	/**
	 * 重置当前超长矛按钮的进度条时间.
	 */
	public void resetPrgsCjmsNowSec(){
		if(isEndPrgsCjms()){
			// Restarts at 1, not 0, and only once the end is reached: 310 becomes 1, while 200
			// stays 200.
			setCjmsPrgsNowSec(1);
		}
	}
	
	// --------------------------------------------------------
	/**
	 * 获得当前死神绝对防御按钮的进度条时间.
	 * @return
	 */
	public float getShmsPrgsNowSec(){
		return sharedUserState.getFloat(KEY_PROGRESS_SHMS_NOW_SEC, PROGRESS_SHMS_END_SEC);
	}
	
	/**
	 * 设置当前死神绝对防御按钮的进度条时间.
	 * @param toValue
	 */
	public void setShmsPrgsNowSec(float toValue){
		putFloat(KEY_PROGRESS_SHMS_NOW_SEC, toValue);
	}
	
	/**
	 * 设置增加当前死神绝对防御按钮的进度条时间.
	 * @param byValue
	 */
	public void modifyShmsPrgsNowSec(float byValue){
		float nowSec = getShmsPrgsNowSec();
		float newSec = nowSec + byValue;
		putFloat(KEY_PROGRESS_SHMS_NOW_SEC, newSec);
	}
	
	/**
	 * 是否到达结束时间.
	 * @return
	 */
	public boolean isEndPrgsShms(){
		return (getShmsPrgsNowSec() / PROGRESS_SHMS_END_SEC) >= 1;
	}
	
	/**
	 * 重置当前死神绝对防御按钮的进度条时间.
	 */
	public void resetPrgsShmsNowSec(){
		if(isEndPrgsShms()){
			// Same rule with the 360-second end: 360 or more becomes 1.
			setShmsPrgsNowSec(1);
		}
	}
	
	/**
	 * 设置联网模式开始时间.
	 * @param time
	 */
	public void setLoginNetWorkTime(String time){
		// This value and netWorkTag live only in fields, not in the preferences, so each new
		// process starts with null and 0.
		this.loginNetWorkTime = time;
	}
	
	/**
	 * 获得联网模式第一次登陆时间.
	 */
	public String getLoginNetWorkTime(){
		return loginNetWorkTime;
	}
	
	/**
	 * 设置账号登录游戏的标签，0为第一次登录按钮，1为重复登录按钮.
	 * @param tag
	 */
	public void setNetWorkTag(int tag){
		this.netWorkTag = tag;
	}
	
	/**
	 * 获得账号登录游戏的标签，0为第一次登录按钮，1为重复登录按钮.
	 */
	public int getNetWorkTag(){
		return this.netWorkTag;
	}
	
	/**
	 * 设置每日礼包中累计领取日期.
	 * @param formatDate
	 */
	public void setMrlqDate(String formatDate){
		putString(KEY_MRLQ_DATE, formatDate);
	}
	
	/**
	 * 获得每日礼包中累计领取日期.
	 */
	public String getMrlqDate(){
		// Returns null when no date has been stored yet.
		return sharedUserState.getString(KEY_MRLQ_DATE, null);
	}
	
	/**
	 * 设置每日礼包中累计领取的标签.
	 * @param tag
	 */
	public void setMrlqTag(int tag){
		putInt(KEY_MRLQ_TAG, tag);
	}
	
	/**
	 * 获得每日礼包中累计领取的标签.
	 */
	public int getMrlqTag(){
		return sharedUserState.getInt(KEY_MRLQ_TAG, 0);
	}
	
	/**
	 * 设置每日礼包中领取的天数.
	 * @param day
	 */
	public void setMrlqDay(int day){
		putInt(KEY_MRLQ_DAY, day);
	}
	
	/**
	 * 获得每日礼包中累计领取的天数.
	 */
	public int getMrlqDay(){
		return sharedUserState.getInt(KEY_MRLQ_DAY, 0);
	}
	
	/*
	 * 玩家每日领取奖励一天天之后加一天，一直累加到加到第五天之后不会加了,
	 */
	public void modifyMrlqDay(){
		int currDay = getMrlqDay();
		int nextDay = currDay + 1;
		// Capped at five: 3 becomes 4, 4 becomes 5, and 5 stays 5.
		if(nextDay >= 5) nextDay = 5;
		setMrlqDay(nextDay);
	}
	
	/**
	 * 设置等级.
	 *
	 * @param level the level
	 */
	public void setLevel(int level) {
		// Does not write at once. The value goes through the activity's handler, so a getLevel
		// call right after this may still return the old level.
		editUserState(KEY_LEVEL, level);
	}

	/**
	 * 累积游戏等级.
	 * 
	 * @param level
	 *            the level
	 */
	public void modifyLevel(int level) {
		// The sum is taken now from the stored level: level 3 with level 2 sends "level,5".
		editUserState(KEY_LEVEL, getLevel() + level);
	}

	/**
	 * 取得等级.
	 *
	 * @return the level
	 */
	public int getLevel() {
		int value = sharedUserState.getInt(KEY_LEVEL, -1);
		if (value == -1) {
			// -1 marks a missing key. The first read stores 1 and returns putInt's read-back
			// value, which is -1 if the write threw.
			value = putInt(KEY_LEVEL, 1);
		}
		return value;
	}

	/**
	 * 设置当前经验.
	 *
	 * @param exp the exp
	 */
	public void setCurrentExp(int exp) {
		editUserState(KEY_CURRET_EXP, exp);
	}

	/**
	 * 累积游戏当前经验.
	 * 
	 * @param exp
	 *            the exp
	 */
	public void modifyCurrenExp(int exp) {
		editUserState(KEY_CURRET_EXP, getCurrentExp() + exp);
	}

	/**
	 * 取得当前经验.
	 *
	 * @return the current exp
	 */
	public int getCurrentExp() {
		int value = sharedUserState.getInt(KEY_CURRET_EXP, -1);
		if (value == -1) {
			// Same missing-key rule as getLevel, with 0 as the stored start value.
			value = putInt(KEY_CURRET_EXP, 0);
		}
		return value;
	}

	/**
	 * 修改是否启用音乐.
	 * 
	 * @param lock true 启用音乐
	 */
	public void modifyMusicLock(boolean lock) {
		putBoolean(KEY_MUSIC_LOCK, lock);
	}

	/**
	 * 是否启用音乐.
	 * 
	 * @return true 已启用音乐, else
	 */
	public boolean getMusicLock() {
		// Music counts as enabled until false is stored.
		return sharedUserState.getBoolean(KEY_MUSIC_LOCK, true);
	}

	/**
	 * 设置游戏中最后得的星数.
	 * 
	 * @param count
	 *            星数
	 */
	public void setGameStarCount(int count) {
		putInt(KEY_SMALLGAME_STAR_COUNT, count);
	}

	/**
	 * 累加游戏中得的星数.
	 * 
	 * @param addCount
	 *            增加的星数
	 */
	public void modifyGameStarCount(int addCount) {
		putInt(KEY_SMALLGAME_STAR_COUNT, getGameStarCount() + addCount);
	}

	/**
	 * 取得游戏中最后得的星数.
	 * 
	 * @return 游戏中最后得的星数
	 */
	public int getGameStarCount() {
		int value = sharedUserState.getInt(KEY_SMALLGAME_STAR_COUNT, -1);
		if (value == -1) {
			// A missing key is stored as 0 on the first read, in the same way as getCurrentExp.
			value = putInt(KEY_SMALLGAME_STAR_COUNT, 0);
		}
		return value;
	}
	
	/**
	 * 设置激活游戏的标签.
	 * @param tag 1为激活.
	 */
	public void setActivateGameTag(int tag) {
		putInt(KEY_ACTIVATE_GAME_TAG, tag);
	}
	
	/**
	 * 设置激活游戏的标签.
	 * @param activateFlag false 为 0, true 为 1.
	 */
	public void modifyActivateGameTag(boolean activateFlag) {
		if(activateFlag){
			setActivateGameTag(1);
		}else{
			setActivateGameTag(0);
		}
	}
	
	/**
	 * 获得激活游戏的标签.
	 * @return 1为激活.
	 */
	public int getActivateGameTag() {
		int tag = sharedUserState.getInt(KEY_ACTIVATE_GAME_TAG, 0);
		return tag;
	}
	
	/**
	 * 获得激活游戏的标签.
	 * @return 1为激活.
	 */
	public boolean isActivateGame() {
		int tag = getActivateGameTag();
		// Only exactly 1 counts as activated. The default of 0, and any other stored value, do
		// not.
		return tag == 1;
	}
	
	/**
	 * 激活联网获取时间的线程，默认锁打开.
	 * @param updateLock 默认false，是否来更新UI线程.
	 */
	public void activateToAnwtThread(boolean updateLock, Object target, String selector,
			Object... objs){
		// Only one fetch thread runs at a time. While one exists, this call does nothing, and the
		// target, selector and arguments passed to it are ignored.
		if(anwtThread == null){
			anwtThread = new AccessNetWorkTimeThread(){
				@Override
				public void run() {
					try{
						// Runs the fetch-and-callback body of AccessNetWorkTimeThread.run.
						super.run();
						// Clearing the field when done lets the next call start a fresh thread;
						// a newer thread started meanwhile is left running.
						if(anwtThread == this) stopAnwtThread();
					}catch (Exception e){
						CCGameLog.printStackTrace(e);
					}
				}
			};
			// run does its work only when the access lock is true, so it has to be set before
			// start.
			anwtThread.setAccessLock(true);
			anwtThread.setUpdateLock(updateLock);
			// The callback is bound before start so the new thread sees it when its fetch
			// finishes.
			anwtThread.setTargetUpdateArgs(target, selector, objs);
			anwtThread.start();
		}
	}
	
	/**
	 * 停止联网获取时间的线程.
	 */
	public void stopAnwtThread(){
		if(anwtThread != null){
			// killSelf only clears the two locks. The field is nulled before the interrupt so that
			// activateToAnwtThread can start a new thread at once. An old thread already past its
			// lock check still finishes its fetch, but it skips the callback if its update lock
			// was cleared first.
			anwtThread.killSelf();
			Thread tempThread = anwtThread;
			anwtThread = null;
			if(tempThread != null) tempThread.interrupt();
		}
	}
	
	/**
	 * 设置领取金币时可以被领取的钥匙标签.
	 * @param tag
	 */
	public void setKeyGetGoldTag(int tag) {
		putInt(KEY_GETGOLD_TAG, tag);
	}
	
	/**
	 * 获得领取金币时可以被领取的钥匙标签.
	 */
	public int getKeyGetGoldTag() {
		// 0 is returned when no tag has been stored.
		return sharedUserState.getInt(KEY_GETGOLD_TAG, 0);
	}
	
	/**
	 * 设置领取金币的下一个封存的时间.
	 * @param time
	 */
	public void setGetGoldTime(String time) {
		putString(KEY_GETGOLD_TIME, time);
	}
	
	/**
	 * 获得领取金币的下一个封存的时间.
	 */
	public String getGetGoldTime() {
		// null is returned when no time has been stored.
		return sharedUserState.getString(KEY_GETGOLD_TIME, null);
	}
	
	/**
	 * @return the netDateTime
	 */
	public String getNetDateTime() {
		// Set only by the fetch thread, and it holds null when the last fetch failed.
		return netDateTime;
	}

	/**
	 * @param netDateTime the netDateTime to set
	 */
	public void setNetDateTime(String netDateTime) {
		this.netDateTime = netDateTime;
	}
	
	/**
	 * 得到领取金币的标签.
	 * @return
	 */
	public int getGGTag(){
		// -1 is the initial value, and modifyGGTag also sets it when no network time is known.
		return ggTag;
	}
	
	/**
	 * 初始化领取金币的标签.
	 * @param tag
	 */
	public void setGGTag(int tag){
		this.ggTag = tag;
	}
	
	/**
	 * 对领取金币的标签进行修改.
	 */
	public void modifyGGTag(){
		try{
			String nowNetDateTime = getNetDateTime();
			//目前无网络，不应该可以领取
			if(nowNetDateTime == null){
				setGGTag(-1);
			}else{
				// With a network time present, the in-memory tag copies the stored gold key tag.
				setGGTag(getKeyGetGoldTag());
			}
		} catch (Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 得到下一个的4小时的时间
	 * @param beforeTime
	 * @return
	 */
	public String getNextGetGoldTime(String beforeTime){
		String nextTime = null;
		try{
			Calendar calr = Calendar.getInstance();
			// A time that CCUtil cannot parse, including null, lands in the catch block, and null
			// is returned.
			calr.setTime(CCUtil.parseDateTime(beforeTime));
			// Four hours are added, rolling over days: 22:30 becomes 02:30 on the next day.
			calr.add(Calendar.HOUR, 4);
			nextTime = CCUtil.formatDateTime(calr.getTime());
		}catch (Exception e){
			CCGameLog.printStackTrace(e);
		}
		return nextTime;
	}
	
	/**
	 * 处理修改等级、经验的任务.
	 * #setLevel(int)
	 * #setCurrentExp(int)
	 * @param msg
	 */
	public void disposeMessage(Message msg){
		try {
			// The bundle key is the what code as text, for example what 5 gives the key "5". A
			// value "level,7" splits into ["level", "7"], which is the same "key,value" form that
			// editUserState builds.
			String[] splitDatas = msg.getData().getString(String.valueOf(msg.what)).split(",");
			String keyTag = splitDatas[0];
			if(KEY_LEVEL.equals(keyTag)){
				int level = Integer.valueOf(splitDatas[1]);
				// Writes through putInt directly rather than editUserState, so handling the
				// message does not send another one.
				putInt(KEY_LEVEL, level);
				// The layer is refreshed only when one exists. The level bean is looked up for the
				// new level.
				CCNewGameLayer target = CCNewGameLayer.oneSelf();
				if(target != null){
					UserLevelBean bean = UserLevelDao.sharedDao().getLevelBean(level);
					target.updateLevelAtlas();
					target.activateUpGrade(bean);
				}
			}else if(KEY_CURRET_EXP.equals(keyTag)){
				// A value that is not a number throws in Integer.valueOf, which the catch below
				// logs, and nothing is stored.
				putInt(KEY_CURRET_EXP, Integer.valueOf(splitDatas[1]));
				CCNewGameLayer target = CCNewGameLayer.oneSelf();
				if(target != null){
					target.setLevelBarUpdateLock(true);
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 根据的到的经验，计算是否可以升级.
	 * @param multipleCostCold 得到的经验
	 */
	public void activateToUpgrade(int multipleCostCold) {
		// Levels up when the gained amount reaches the next threshold, and otherwise only adds
		// experience. Both changes pass through editUserState, so the level and experience read
		// here are the stored ones before this call takes effect.
		int level = getLevel();
		
		// 80 为最高等级
		if(level == UserLevelDao.MAX_LEVEL) return;
		int currentExp = getCurrentExp();
		int fullExp = UserLevelDao.sharedDao().getNextFullExp(level);
		// Example: level 3, exp 90, gain 50 and a full exp of 100 give 140 >= 100, so a level-up
		// is worked out. Exp 40 with the same gain gives 90 < 100, and only the experience is
		// added.
		if(currentExp + multipleCostCold >= fullExp){
			// When the next level is the top level, both the level and the experience are set to
			// their maximum, and the method returns without adding the gain.
			if((level+1) == UserLevelDao.MAX_LEVEL){
				setLevel(UserLevelDao.MAX_LEVEL);
				setCurrentExp(UserLevelDao.sharedDao().getMaxLevelFullExp());
				return;
			}else{
				int levelNum = 1;
				// Finds the first level i whose max_exp is at most the new total and whose next
				// level's max_exp is above it. The jump is i minus the current level, and it stays
				// 1 if no level matches.
				for (int i = (level+1); i <= UserLevelDao.MAX_LEVEL; i++) {
					int newExp = currentExp + multipleCostCold;
					UserLevelBean curr = UserLevelDao.sharedDao().getLevelBean(i);
					UserLevelBean next = UserLevelDao.sharedDao().getLevelBean(i+1);
					//当前是否经验值
					if (newExp >= curr.getMax_exp()  && newExp < next.getMax_exp()){
						levelNum = i-level;
						break;
					}
				}
				// 升级
				modifyLevel(levelNum);
			}
		}
		// 经验值较少，只能提高经验，没有达到经验值的临界点
		modifyCurrenExp(Math.abs(multipleCostCold));
	}
	
	// ---------------------------------------------------
	/**
	 * 添加一个 Integer 数据.
	 *
	 * @param key 键
	 * @param value 值
	 */
	private int putInt(String key, int value) {
		// Each put helper commits synchronously and returns the value read back. On an exception
		// it returns its fallback: -1 here, -1 for float, null for String and false for boolean.
		int result = -1;
		try {
			SharedPreferences.Editor editor = sharedUserState.edit();
			editor.putInt(key, value);
			editor.commit();
			result = sharedUserState.getInt(key, -1);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return result;
	}
	/**
	 * 添加一个 float 数据.
	 *
	 * @param key 键
	 * @param value 值
	 */
	private float putFloat(String key, float value) {
		float result = -1;
		try {
			SharedPreferences.Editor editor = sharedUserState.edit();
			editor.putFloat(key, value);
			editor.commit();
			result = sharedUserState.getFloat(key, -1);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 添加一个 String 数据.
	 *
	 * @param key 键
	 * @param value 值
	 */
	private String putString(String key, String value) {
		String result = null;
		try {
			SharedPreferences.Editor editor = sharedUserState.edit();
			editor.putString(key, value);
			editor.commit();
			result = sharedUserState.getString(key, null);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 添加一个 boolean 数据.
	 *
	 * @param key 键
	 * @param value 值
	 */
	private boolean putBoolean(String key, boolean value) {
		boolean result = false;
		try {
			SharedPreferences.Editor editor = sharedUserState.edit();
			editor.putBoolean(key, value);
			editor.commit();
			result = sharedUserState.getBoolean(key, false);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * 编辑修改用户数据状态以后，通知过去修改数据.
	 * @param key 键
	 * @param value 值
	 */
	public void editUserState(String key, Object value){
		// Builds "key,value", for example "level,5", and sends it with code 5. If the cast or the
		// call fails, the error is only logged and nothing is stored.
		try{
			((GameActivityss)CCDirector.theApp).notifyHandler(
					5, key + "," + value);
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 通知handler.
	 * @param obj
	 */
	public void notifyHandler(Object obj){
		// Passes obj unchanged under the same code 5 that editUserState uses.
		try{
			((GameActivityss) CCDirector.theApp).
				notifyHandler(5, obj);
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 设定共享参数.
	 */
	private static void setUserState() {
		sharedUserState = getUserState();
	}

	/**
	 * 取得共享参数.
	 *
	 * @return the user state
	 */
	private static SharedPreferences getUserState() {
		// Opens the file "user_state" in private mode through the current activity.
		return ((GameActivityss) CCDirector.theApp).getSharedPreferences(
				SHARED_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * 联网获取时间的线程.
	 */
	public class AccessNetWorkTimeThread extends Thread{
		
		/* 联网线程的开关锁. */
		boolean accessLock = true;
		/* 联网线程的是否来更新UI线程. */
		boolean updateLock = false;
		
		/* 当前锁的状态. */
		public boolean isAccessLock() {
			return accessLock;
		}

		/* 是否开启线程锁. */
		public void setAccessLock(boolean accessLock) {
			this.accessLock = accessLock;
		}

		/* 当前线程的锁. */
		public boolean isUpdateLock() {
			return updateLock;
		}

		/* 是否更新数据的锁. */
		public void setUpdateLock(boolean updateLock) {
			this.updateLock = updateLock;
		}
		
		/**
		 * Counts retries across the nested calls of getNetWorkTime. Only the thread that owns it
		 * uses it.
		 */
		private int netTimeRetries;
		/* 获取联网时间. */
		private String getNetWorkTime(){
			String s = null;
			try{
				// The system property net.time.url, when set, replaces the default address.
				URL url = new URL(System.getProperty("net.time.url", "http://www.bjtime.cn"));
				URLConnection uc = url.openConnection();
				// The connect and the read each wait at most 1500 ms, and a timeout lands in the
				// catch block, which leaves s null.
				uc.setConnectTimeout(1500);
				uc.setReadTimeout(1500);
				uc.connect();
				// getDate() returns 0 when the response carries no date. That formats to the epoch
				// day, and the request is made again, at most three more times before null.
				s = CCUtil.formatDateTime(new Date(uc.getDate()), "yyyy-MM-dd HH:mm:ss");
				// Takes the date part before the space and compares it with the epoch day.
				String netYearTime = s.split(" ")[0];
				if("1970-01-01".startsWith(netYearTime)){
					CCGameLog.CCLOG("Test", "errorTime: " + s);
					s = netTimeRetries++ < 3 ? getNetWorkTime() : null;
				}
			}catch (Exception e){
				CCGameLog.printStackTrace(e);
			}
			// Runs at every level as the calls return, so the next fetch counts its retries from
			// zero.
			netTimeRetries = 0;
			return s;
		}
		
		/**
		 * CCGame updateUI method.
		 */
		private void updateUI(){
			try{
				invokeCallback(updateTarget, updateSelector, updateArgs);
			}catch (Exception e){
				CCGameLog.printStackTrace(e);
			}
		}
		
		/**
		 * Drops the callback references after one use, so the target is not kept alive by this
		 * thread.
		 */
		private void setNullToTargetUpdateArgs(){
			updateTarget = null;
			updateSelector = null;
			updateArgs = null;
		}
		
		/**
		 * 需要绑定更新的回调线程.
		 */
		private Object updateTarget;
		private String updateSelector;
		private Object[] updateArgs;

		/**
		 * 设置需要绑定的回调线程.
		 * @param target 回调对象.
		 * @param selector 字符方法名.
		 * @param objs 参数.
		 */
		public void setTargetUpdateArgs(Object target, String selector, Object... objs){
			this.updateTarget = target;
			this.updateSelector = selector;
			this.updateArgs = objs;
		}
		
		/* 子线程运行. */
		@Override
		public void run() {
			try{
				// The access lock is cleared first, so a second run on the same object does
				// nothing. netDateTime is set before modifyGGTag because that method reads it, and
				// the UI callback runs at most once.
				if(accessLock){
					//性能优化，结束后去掉锁
					setAccessLock(false);
					
					setNetDateTime(getNetWorkTime());
					modifyGGTag();
					
					if(updateLock){
						setUpdateLock(false);
						updateUI();
						setNullToTargetUpdateArgs();
					}
				}
			}catch(Exception e){
				CCGameLog.printStackTrace(e);
			}
		}
		
		/**
		 * 杀死自己.
		 */
		public void killSelf(){
			// Only flips the flags. A run already past its checks is not stopped here.
			setAccessLock(false);
			setUpdateLock(false);
			Thread.yield();
		}
		
		/**
		 * 通过反射调用目标对象中以 Object 为参数的方法.
		 * @param target 调用对象
		 * @param methodName 调用的方法名
		 * @param callArgs 方法中的参数
		 */
		public void invokeCallback(Object target, String methodName, Object... callArgs) {
			Method invocation = null;
			Object receiver	  = target;
			Object[] args		 = null;

			try {
				if (null != target && null != methodName) {
					Class<?> myClass = target.getClass();
					// Finds only a public method with this name that takes exactly one Object
					// parameter. A method with other parameter types is not found, and nothing is
					// called.
					invocation =  myClass.getMethod(methodName, Object.class);
				}
				if (null != invocation & null != receiver) {
					// All arguments go in as one Object[] argument: objs (a, b) reach the method
					// as new Object[]{a, b}, and a null callArgs passes null.
					invocation.invoke(receiver, new Object[]{((null == callArgs ) ? args : (Arrays.asList(callArgs).toArray(new Object[0])))});
				}
			} catch (Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}
	}
}
