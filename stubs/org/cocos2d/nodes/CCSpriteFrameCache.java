// Stand-in for the cocos2d-android engine's CCSpriteFrameCache: reads the usual cocos2d plist
// (frames dict; frame/textureRect "{{x,y},{w,h}}", optional rotated and sourceSize; texture
// from metadata textureFileName, else the plist's name with .png or the given extension) from the
// assets. Unknown frames are null; nothing is made up.
package org.cocos2d.nodes;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.ContentHelper;
import org.xmlpull.v1.XmlPullParser;

public class CCSpriteFrameCache {
	private static final CCSpriteFrameCache shared = new CCSpriteFrameCache();
	private final Map<String, CCSpriteFrame> frames = new ConcurrentHashMap<String, CCSpriteFrame>();
	private final Map<String, Set<String>> plists = new ConcurrentHashMap<String, Set<String>>();

	public static CCSpriteFrameCache sharedSpriteFrameCache() { return shared; }

	public CCSpriteFrame getSpriteFrame(String name) { return name == null ? null : frames.get(name); }

	/** Loads a plist (once) and returns the names of its frames (empty when it can't be read). */
	public Set<String> addSpriteFrames(String plist) { return load(plist, null); }

	/** As addSpriteFrames(plist), the texture being the plist's name with the extension imageExt (e.g. ".jpg"). */
	public Set<String> addSpriteFrames(String plist, String imageExt) { return load(plist, imageExt); }

	public void addSpriteFrames(String... plistNames) {
		for (String p : plistNames) load(p, null);
	}

	public void addSpriteFrames(List<String> plistNames) {
		for (String p : plistNames) load(p, null);
	}

	public void removeSpriteFrames(String plist) {
		Set<String> names = plists.remove(plist);
		if (names != null) for (String n : names) frames.remove(n);
	}

	/** The frames of a plist in its order (a name that isn't a .plist gives that one frame). */
	public ArrayList<CCSpriteFrame> getSpriteFrames(String plist) {
		if (!plist.endsWith(".plist")) return getSpriteFrames(new String[] { plist });
		return getSpriteFrames(load(plist, null).toArray(new String[0]));
	}

	/** The named frames in the given order (null where a name is unknown). */
	public ArrayList<CCSpriteFrame> getSpriteFrames(String... frameNames) {
		ArrayList<CCSpriteFrame> l = new ArrayList<CCSpriteFrame>();
		for (String n : frameNames) l.add(getSpriteFrame(n));
		return l;
	}

	/** The frames of a plist at the given positions of its list. */
	public ArrayList<CCSpriteFrame> getSpriteFrames(String plist, int... indices) {
		ArrayList<CCSpriteFrame> all = getSpriteFrames(plist), l = new ArrayList<CCSpriteFrame>();
		for (int i : indices) if (i >= 0 && i < all.size()) l.add(all.get(i));
		return l;
	}

	/** Frames prefix + i + suffix for i from first to last (both included). */
	public ArrayList<CCSpriteFrame> getSpriteFrames(String prefix, String suffix, int first, int last) {
		ArrayList<CCSpriteFrame> l = new ArrayList<CCSpriteFrame>();
		for (int i = first; i <= last; i++) l.add(getSpriteFrame(prefix + i + suffix));
		return l;
	}

	/** "dir/name.plist" gives "dir/name.png". */
	public String converToImagePath(String plist) { return plist.replaceAll("\\.plist$", "") + ".png"; }

	private synchronized Set<String> load(String plist, String imageExt) {
		Set<String> names = plists.get(plist);
		if (names != null) return new LinkedHashSet<String>(names);
		names = new LinkedHashSet<String>();
		try {
			InputStream in = ContentHelper.sharedHelper().openInputStream(plist);
			Map<?, ?> root;
			try {
				XmlPullParser p = Xml.newPullParser();
				p.setInput(in, null);
				for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT && !(ev == XmlPullParser.START_TAG && "dict".equals(p.getName())); ev = p.next()) { }
				root = (Map<?, ?>) read(p);
			} finally {
				in.close();
			}
			Map<?, ?> meta = (Map<?, ?>) root.get("metadata");
			Object texName = meta == null ? null : meta.get("textureFileName");
			String dir = plist.substring(0, plist.lastIndexOf('/') + 1), base = plist.replaceAll("\\.plist$", "");
			String texPath = imageExt != null ? base + imageExt : texName != null ? dir + texName : base + ".png";
			CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(texPath);
			Map<?, ?> fs = (Map<?, ?>) root.get("frames");
			for (Map.Entry<?, ?> e : fs.entrySet()) {
				Map<?, ?> d = (Map<?, ?>) e.getValue();
				float[] r = nums(d, "frame", "textureRect"), s = nums(d, "sourceSize", "spriteSourceSize");
				boolean rot = Boolean.TRUE.equals(d.get("rotated")) || Boolean.TRUE.equals(d.get("textureRotated"));
				String n = (String) e.getKey();
				frames.put(n, new CCSpriteFrame(n, tex, CGRect.make(r[0], r[1], r[2], r[3]), rot,
						CGSize.make(s.length > 1 ? s[0] : r[2], s.length > 1 ? s[1] : r[3])));
				names.add(n);
			}
			plists.put(plist, names);
		} catch (Exception e) {
			Log.w("CCSpriteFrameCache", "can't read " + plist, e);
		}
		return new LinkedHashSet<String>(names);
	}

	/** Numbers of a "{{x,y},{w,h}}" / "{x,y}" string under the first key present. */
	private static float[] nums(Map<?, ?> d, String key, String alt) {
		Object v = d.containsKey(key) ? d.get(key) : d.get(alt);
		if (v == null) return new float[0];
		String[] parts = v.toString().replaceAll("[{}\\s]", "").split(",");
		float[] f = new float[parts.length];
		for (int i = 0; i < parts.length; i++) f[i] = Float.parseFloat(parts[i]);
		return f;
	}

	/** A plist value at its start tag: dict, array, true/false, else the element's text. */
	private static Object read(XmlPullParser p) throws Exception {
		String tag = p.getName();
		if ("dict".equals(tag)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			String key = null;
			while (p.nextTag() == XmlPullParser.START_TAG) {
				if ("key".equals(p.getName())) key = p.nextText();
				else m.put(key, read(p));
			}
			return m;
		}
		if ("array".equals(tag)) {
			List<Object> l = new ArrayList<Object>();
			while (p.nextTag() == XmlPullParser.START_TAG) l.add(read(p));
			return l;
		}
		if ("true".equals(tag) || "false".equals(tag)) {
			p.nextTag();
			return "true".equals(tag);
		}
		return p.nextText();
	}
}
