/*
 * Reads the capture rates of one weapon from capture_rate through the shared DBTool and returns
 * them as a map from zombie id to rate.
 */
package com.sydatro.game.database.dao;

import android.database.Cursor;

import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.CaptureRateBean;
import com.sydatro.game.util.CCGameLog;

import java.util.HashMap;

/**
 * 捕捉概率表 capture_rate 的查询.
 */
public class CaptureRateDao {
	private static CaptureRateDao dao;

	private CaptureRateDao() {
	}

	public static CaptureRateDao sharedDao() {
		if (dao == null) {
			dao = new CaptureRateDao();
		}
		return dao;
	}

	/**
	 * The rates of one weapon keyed by zombie id; empty (never null) when the query fails.
	 */
	public HashMap<Integer, CaptureRateBean> asCaptureRateMapByWeaponId(int attackId) {
		HashMap<Integer, CaptureRateBean> map = new HashMap<Integer, CaptureRateBean>();
		Cursor cursor = null;
		DBTool tool = DBTool.getInstance();
		try {
			// The id goes in as a bound ? argument rather than being spliced into the SQL.
			cursor = tool.doQueryCursor("SELECT * FROM capture_rate WHERE weapon_id = ?;", String.valueOf(attackId));
			while (cursor.moveToNext()) {
				CaptureRateBean bean = new CaptureRateBean();
				bean.setExpect(tool.getCursorFloat(cursor, "expect"));
				bean.setCluster(tool.getCursorFloat(cursor, "cluster"));
				bean.setWeight(tool.getCursorFloat(cursor, "weight"));
				// Two rows for the same zombie_id keep the later one, since put replaces.
				map.put(tool.getCursorInt(cursor, "zombie_id"), bean);
			}
		} catch (Exception e) {
			// A failure mid-loop, such as a missing column, empties the map so callers never see a
			// partial set.
			map.clear();
			CCGameLog.printStackTrace(e);
		} finally {
			// Runs on success and on failure; closeCursor accepts the null left when the query
			// itself threw.
			tool.closeCursor(cursor);
		}
		return map;
	}
}
