// Stand-in for the cocos2d-android engine's CCTextureCache: textures by key; an image file of the
// assets gives its size from its header (BitmapFactory, inJustDecodeBounds), nothing is decoded.
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.utils.ContentHelper;

public class CCTextureCache {
	private static final CCTextureCache shared = new CCTextureCache();
	private final Map<String, CCTexture2D> textures = new ConcurrentHashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() { return shared; }

	/** The texture of an image file in the assets (0x0 when the file can't be read). */
	public CCTexture2D addImage(String path) {
		CCTexture2D t = textures.get(path);
		if (t != null) return t;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try {
			InputStream in = ContentHelper.sharedHelper().openInputStream(path);
			try {
				BitmapFactory.decodeStream(in, null, o);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w("CCTextureCache", "image not found: " + path);
		}
		t = new CCTexture2D(path, Math.max(0, o.outWidth), Math.max(0, o.outHeight));
		textures.put(path, t);
		return t;
	}

	public CCTexture2D addImage(Bitmap bmp, String key) {
		CCTexture2D t = new CCTexture2D(key, bmp.getWidth(), bmp.getHeight());
		textures.put(key, t);
		return t;
	}

	/** A nine-patch drawable stretched to width x height. */
	public CCTexture2D addImageNinePng(int drawableResId, int width, int height) {
		return new CCTexture2D("res:" + drawableResId, width, height);
	}

	public CCTexture2D getTexture(String key) { return textures.get(key); }

	public void releaseTexture(String key) { textures.remove(key); }

	public void removeAllTextures() { textures.clear(); }
}
