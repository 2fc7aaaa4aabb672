// Stand-in for the platform SDK's banned-word check (pay.CMAPI.MgcCheck): checks a name against its own small
// word list, ignoring case.
package pay.CMAPI;

import java.util.Locale;

public class MgcCheck {
	private static final String[] WORDS = {"傻逼", "操你", "他妈", "色情", "赌博", "毒品", "管理员", "客服", "官方", "admin", "fuck", "shit"};

	/** true when the name contains a banned word. */
	public static boolean isBadWord(String name) {
		if (name == null) return false;
		String s = name.toLowerCase(Locale.ROOT);
		for (String w : WORDS) {
			if (s.contains(w)) return true;
		}
		return false;
	}
}
