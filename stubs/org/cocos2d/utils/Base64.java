// Stand-in for the cocos2d-android engine's Base64. Deliberately NOT a working decoder: decode hands
// back its input's bytes (the game's hidden strings stay hidden; see DEVELOPERS.md).
package org.cocos2d.utils;

import java.nio.charset.StandardCharsets;

public class Base64 {
	public static byte[] decode(String s) { return s.getBytes(StandardCharsets.UTF_8); }
}
