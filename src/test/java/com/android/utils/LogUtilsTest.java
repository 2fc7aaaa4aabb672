/*
 * Logs one value at each of four levels plus one undefined level, then checks through
 * Robolectric's captured log that exactly four entries appear under the tag LOG, in call order,
 * with matching priority and text.
 */
package com.android.utils;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {
	@Test
	public void logsEachLevelUnderTagLog() {
		LogUtils.logString("info", LogUtils.INFO);
		LogUtils.logInt(7, LogUtils.DEBUG);
		// WARM maps to Log.WARN, and the float 8 must print as "8", not "8.0".
		LogUtils.logFloat(8, LogUtils.WARM);
		LogUtils.logByte((byte) 9, LogUtils.ERROR);
		LogUtils.logDouble(10, 4);	// no such level: nothing logged
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LOG");
		assertEquals(4, logs.size());
		int[] types = {Log.INFO, Log.DEBUG, Log.WARN, Log.ERROR};
		String[] msgs = {"info", "7", "8", "9"};
		for (int i = 0; i < 4; i++) {
			assertEquals(types[i], logs.get(i).type);
			assertEquals(msgs[i], logs.get(i).msg);
		}
	}
}
