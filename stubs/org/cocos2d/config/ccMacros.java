// Stand-in for the cocos2d-android engine's ccMacros: CCLOG (a debug log line) and CC_DIRECTOR_END
// (ends the director).
package org.cocos2d.config;

import android.util.Log;

import org.cocos2d.nodes.CCDirector;

public class ccMacros {
	public static void CCLOG(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

	public static void CC_DIRECTOR_END() { CCDirector.sharedDirector().end(); }
}
