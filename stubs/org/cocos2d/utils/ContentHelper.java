// Stand-in for the cocos2d-android engine's ContentHelper: opens files of the app's assets.
package org.cocos2d.utils;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCDirector;

public class ContentHelper {
	private static final ContentHelper shared = new ContentHelper();

	public static ContentHelper sharedHelper() { return shared; }

	public InputStream openInputStream(String assetPath) throws IOException {
		return CCDirector.theApp.getAssets().open(assetPath);
	}
}
