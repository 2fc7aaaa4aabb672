/*
 * Gathers helpers for a cocos2d Android game. They derive collision rectangles from a sprite's
 * position, anchor and frame size, draw bitmaps through a canvas callback, and turn plist or name
 * sets into sorted frame lists that feed animations and a four-piece background. Other helpers
 * build menu items and tint masks, add or remove children, parse and format dates, list assets,
 * show toasts and locate the running layer. Frame names go from a plist into the shared frame
 * cache, are sorted by the number after their last underscore, and are then resolved to frames; a
 * single missing frame voids the whole list. The lazily created singleton holds only the default
 * canvas listener and the name comparator, while the static helpers keep no state.
 */
package com.sydatro.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.ui.CCGameLayer;
import com.zsyjj.dtzz.R;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.ContentHelper;

/**
 * <b>CCUtil.java</b><br>
 * 游戏工具类<br>
 *
 */
public class CCUtil {
	// 实例
	private static CCUtil util;
	private CCUtil(){}
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static CCUtil sharedUtil() {
		if(util == null) {
			util = new CCUtil();
		}
		
		return util;
	}
	
	/**
	 * 通过点，锚点，大小获取所占碰撞区
	 * @return
	 */
	public static CGRect makeBoundingBox(CGPoint pos, CGPoint anchor, CGSize size) {
		// The origin is the position minus the size scaled by the anchor. For example, pos
		// (100,50), anchor (0.5,0.5) and size 40x20 give origin (80,40) and size 40x20.
		return CGRect.make(pos.x - size.width * anchor.x, pos.y - size.height * anchor.y, size.width, size.height);
	}
	
	/**
	 * 通过精灵,精灵帧获取所占碰撞区
	 * @return
	 */
	public static CGRect makeBoundingBox(CCSprite argSprite, CCSpriteFrame argFrame) {
		CGRect boundingBox = null;
		try {
			// Takes the frame's original size instead of the sprite's content size, with the
			// sprite's current position and anchor. Any exception, such as from a null argument,
			// is printed and null is returned.
			CGSize size = argFrame.getOriginalSize_();
			CGPoint pos = argSprite.getPositionRef();
			CGPoint anchor = argSprite.getAnchorPointRef();		
			boundingBox = CGRect.make(pos.x - size.width * anchor.x, pos.y - size.height * anchor.y, size.width, size.height);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return boundingBox;
	}
	
	/**
	 * 通过精灵,精灵帧获取所占碰撞区(宽高修剪)
	 * @return
	 */
	public static CGRect makeBoundingBox(CCSprite argSprite, CCSpriteFrame argFrame, CGSize indent) {
		CGRect boundingBox = null;
		try {
			CGSize size = argFrame.getOriginalSize_();
			CGPoint pos = argSprite.getPositionRef();
			CGPoint anchor = argSprite.getAnchorPointRef();		
			// The indent moves only the left and bottom edges inward. For example, pos (100,50),
			// anchor (0.5,0.5), a 40x20 frame and a 4x2 indent give origin (84,42) and size 36x18,
			// so the right edge stays at 120 and the top edge at 60.
			boundingBox = CGRect.make(pos.x - size.width * anchor.x + indent.width, 
					pos.y - size.height * anchor.y + indent.height, 
					size.width - indent.width, 
					size.height - indent.height);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return boundingBox;
	}
	
	/**
	 * 通过精灵,精灵帧获取所占碰撞区(宽高修剪)
	 * @return
	 */
	public static CGRect makeBoundingBox(CCSprite argSprite, CCSpriteFrame argFrame, float scale) {
		CGRect boundingBox = null;
		try {
			CGSize size = argFrame.getOriginalSize_();
			CGPoint pos = argSprite.getPositionRef();
			CGPoint anchor = argSprite.getAnchorPointRef();		
			// scale is a fraction of the frame size taken off the left and bottom edges only. For
			// example, a 40x20 frame at pos (100,50) with anchor (0.5,0.5) and scale 0.1 gives
			// origin (84,42) and size 36x18. A scale of 0 gives the plain rectangle.
			boundingBox = CGRect.make(pos.x - size.width * anchor.x + size.width * scale, 
					pos.y - size.height * anchor.y + size.height * scale, 
					size.width - size.width * scale, 
					size.height - size.height * scale);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return boundingBox;
	}
	
	/**
	 * 设置精灵所占碰撞区
	 * @param argSprite
	 * @param argFrame
	 * @param argRect 碰撞区
	 */
	public static void setBoundingBox(CCSprite argSprite, CCSpriteFrame argFrame, CGRect argRect) {
		try {
			CGSize size = argFrame.getOriginalSize_();
			CGPoint pos = argSprite.getPositionRef();
			CGPoint anchor = argSprite.getAnchorPointRef();
			// Writes into the caller's rect instead of allocating a new one, so repeated collision
			// checks can reuse one object. If anything throws before the set, argRect keeps its
			// old value.
			argRect.set(pos.x - size.width * anchor.x, pos.y - size.height * anchor.y, size.width, size.height);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置精灵所占碰撞区(宽高修剪)
	 * @param argSprite
	 * @param argFrame
	 * @param argRect 碰撞区
	 */
	public static void setBoundingBox(CCSprite argSprite, CCSpriteFrame argFrame, CGRect argRect, CGSize indent) {
		try {
			CGSize size = argFrame.getOriginalSize_();
			CGPoint pos = argSprite.getPositionRef();
			CGPoint anchor = argSprite.getAnchorPointRef();
			// Uses the same edge rule as the indent overload of makeBoundingBox: only the left and
			// bottom edges move inward.
			argRect.set(pos.x - size.width * anchor.x + indent.width, 
					pos.y - size.height * anchor.y + indent.height, 
					size.width - indent.width, 
					size.height - indent.height);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置精灵所占碰撞区(宽高修剪)
	 * @param argSprite
	 * @param argFrame
	 * @param argRect 碰撞区
	 */
	public static void setBoundingBox(CCSprite argSprite, CCSpriteFrame argFrame, CGRect argRect, float scale) {
		try {
			CGSize size = argFrame.getOriginalSize_();
			CGPoint pos = argSprite.getPositionRef();
			CGPoint anchor = argSprite.getAnchorPointRef();
			// Uses the same edge rule as the scale overload of makeBoundingBox: size times scale
			// comes off the left and bottom edges, and the right and top edges stay fixed.
			argRect.set(pos.x - size.width * anchor.x + size.width * scale, 
					pos.y - size.height * anchor.y + size.height * scale, 
					size.width - size.width * scale, 
					size.height - size.height * scale);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通过精灵获取指定锚点的sprite.x起始值
	 * @param argSprite
	 * @param anchorX
	 * @return
	 */
	public static float makeOriginX(CCSprite argSprite, float anchorX) {
		// Uses the content size and the given anchorX, not the sprite's own anchor. For example, x
		// 100, width 40 and anchorX 0.5 give 80.
		return argSprite.getPositionRefX() - argSprite.getContentSizeWidth() * anchorX;
	}
	
	/**
	 * 通过精灵获取指定锚点的sprite.y起始值
	 * @param argSprite
	 * @param anchorY
	 * @return
	 */
	public static float makeOriginY(CCSprite argSprite, float anchorY) {
		// Mirrors makeOriginX on the vertical axis, using the content height and the given
		// anchorY.
		return argSprite.getPositionRefY() - argSprite.getContentSizeHeight() * anchorY;
	}
	
	/**
	 * 创建画布Bitmap(AntiAlias, ARGB_8888 format)
	 * @param size 画布大小
	 * @return
	 */
	public Bitmap createCanvasBitmap(CGSize size) {
		// The casts truncate, so a width of 40.9 becomes a 40-pixel bitmap.
		int width = (int)size.width;
		int height = (int)size.height;
		return createCanvasBitmap(width, height, defaultCanvasSettingListener(width, height));
	}
	
	/**
	 * 创建画布Bitmap(AntiAlias, ARGB_8888 format)
	 * @param spriteFrame
	 * @return
	 */
	public Bitmap createCanvasBitmap(CCSpriteFrame spriteFrame) {
		// Sizes the bitmap from the frame's original, untrimmed size.
		int width = (int)spriteFrame.getOriginalSize_().width;
		int height = (int)spriteFrame.getOriginalSize_().height;
		return createCanvasBitmap(width, height, defaultCanvasSettingListener(width, height));
	}
	
	/**
	 * 创建画布Bitmap(ARGB_8888 format)
	 * @param width 画布宽
	 * @param height 画布高
	 * @param listener 画布设置监听器
	 * @return
	 */
	public Bitmap createCanvasBitmap(int width, int height, CanvasSettingListener listener) {
		Bitmap targetBitmap = null;
	
		try {
			// A width or height of zero or less makes Bitmap.createBitmap throw; the catch prints
			// it and null is returned.
			targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(targetBitmap);
			Paint paint = new Paint();
			if(listener != null) {
				// With a null listener the bitmap comes back blank. Otherwise the listener draws
				// onto it through the canvas before it is returned.
				listener.setCanvas(canvas, paint);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			targetBitmap = null;
		}
		return targetBitmap;
	}
	
	/**
	 * 画布创建监听器
	 *
	 */
	public static interface CanvasSettingListener {
		/**
		 * Receives a new Canvas bound to the bitmap being built and a new Paint, once per bitmap,
		 * before that bitmap is handed back.
		 */
		public void setCanvas(Canvas canvas, Paint paint);
	}
	
	/**
	 * 从指定路径获取Bitmap
	 * @param path
	 * @return
	 */
	public Bitmap createBitmapFromFilePath(String path) {
		Bitmap targetBitmap = null;
		try {
			// decodeStream yields null for data it cannot decode, and that null is passed on; any
			// exception is logged and also gives null.
			InputStream is = ContentHelper.sharedHelper().openInputStream(path);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			targetBitmap = BitmapFactory.decodeStream(is, null, opt);
			is.close();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			targetBitmap = null;
		}
		return targetBitmap;
	}
	
	/**
	 * Holds the default listener, built on first use by defaultCanvasSettingListener and shared by
	 * both size-based createCanvasBitmap overloads.
	 */
	private CanvasSettingListener canvasSettingListener_;
	private CanvasSettingListener defaultCanvasSettingListener(final int width, final int height) {
		if(canvasSettingListener_ == null) {
			// The default setup strokes a 4-pixel red border along the bitmap's edge. The listener
			// is built once and reused on later calls, so it takes the size from the canvas.
			canvasSettingListener_ = new CanvasSettingListener() {

				public void setCanvas(Canvas canvas, Paint paint) {
					paint.setAntiAlias(true);
					paint.setStrokeWidth(4);
					paint.setColor(Color.RED);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
					canvas.save();
				}
				
			};
		}
		
		return canvasSettingListener_;
	}
	
	/**
	 * 精灵动画
	 * @param delay 延迟时间
	 * @param frame
	 * @return
	 */
	public CCAnimate spriteAnimate(float delay, CCSpriteFrame frame) {
		
		// Wraps one frame in an unnamed animation whose frames each last delay seconds.
		return CCAnimate.action(CCAnimation.animation("", delay, frame), true);
		
	}
	
	/**
	 * 精灵动画序列
	 * @param delay
	 * @param frames
	 * @return
	 */
	public CCAnimate spriteAnimates(float delay, ArrayList<CCSpriteFrame> frames) {
		
		// Builds the same kind of unnamed animation over a list of frames, each shown for delay
		// seconds.
		return CCAnimate.action(CCAnimation.animation("", delay, frames), true);
				
	}
	
	/**
	 * 精灵动画序列
	 * @param delay
	 * @param frames
	 * @return
	 */
	public CCAnimate spriteAnimates(float delay, CCSpriteFrame[] frames) {
		
		// Array form of the list overload, with the same per-frame delay.
		return CCAnimate.action(CCAnimation.animation("", delay, frames), true);
		
	}
	
	/**
	 * 精灵动画集合
	 * @param frameList 帧容器
	 * @param args args[i] 存放一个动画标记索引为i级，[0]标记动画第几个SpriteFrame标记，[1]标记动画延迟时间
	 * @return
	 */
	public CCAnimate[] spriteAnimates(ArrayList<CCSpriteFrame> frameList, float[]... args) {
		CCAnimate[] animates = null;
		try {
			int len = frameList.size();
			animates = new CCAnimate[len];	
			for(int i = 0; i < len; i ++) {
				// The loop runs once per entry in frameList: row i gives the frame index in [0]
				// and the delay in [1]. For example, frames A, B, C with rows {2,0.1f}, {0,0.2f}
				// and {1,0.1f} give animates[0] as C for 0.1 s. Fewer rows than frames, or an
				// index out of range, throws; the exception is printed and null is returned.
				float delay = args[i][1];
				int frameListIndex = (int)args[i][0];
				animates[i] = spriteAnimate(delay, frameList.get(frameListIndex));
			}
		} catch(Exception e) {
			e.printStackTrace();
			animates = null;
		}
		return animates;
	}
	
	/**
	 * 获得状态帧序列
	 * @param plist
	 * @return
	 */
	public ArrayList<CCSpriteFrame> getSpriteFrames(String plist) {
		// Loading the plist adds its frames to the shared cache first, so the name lookup that
		// follows can find them.
		return getSpriteFrames(getSpriteFrameNames(plist));
	}
	
	/**
	 * 状态帧序列
	 * @param argSet
	 * @return
	 */
	public ArrayList<CCSpriteFrame> getSpriteFrames(Set<String> argSet) {
		// Sorts the set's names with the numeric comparator before resolving each name to a frame.
		return getSpriteFrames(getSpriteFrameNames(argSet));
	}
	
	/**
	 * All-or-nothing: an empty array gives an empty list, while the first name missing from the
	 * cache logs an error and makes the result null. A null array throws, which is printed, and
	 * null is returned.
	 */
	public ArrayList<CCSpriteFrame> getSpriteFrames(String[] names) {
		ArrayList<CCSpriteFrame> spriteFrames = null;
		boolean isLoad = true;
		try {		
			CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
			int len = names.length;			
			spriteFrames = new ArrayList<CCSpriteFrame>(len);			
			for(int i = 0; i < len; i ++) { 
				CCSpriteFrame frame = cache.getSpriteFrame(names[i]);				
				spriteFrames.add(frame);
				// The frame is added before the null check, so the partial list is emptied in the
				// finally block rather than returned.
				if(frame == null) {
					isLoad = false;
					CCGameLog.CCLOGERROR(getClass().getSimpleName(), "Frame not found " + names[i]);
					break;
				}
			}	
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// finally also runs after the break, so a partial load never reaches the caller.
			if(!isLoad) {
				spriteFrames.clear();
				spriteFrames = null;
			}
		}
		return spriteFrames;
	}
	
	/**
	 * 根据资源Id获取NineSprite九图
	 * @param drawableId
	 * @param objWidth
	 * @param objHeight
	 * @return
	 */
	public static CCSprite getNineSprite(int drawableId, int objWidth, int objHeight) {
		CCSprite sprite = null;
		try {	
			// The scale maps the texture's own size onto the requested size. For example, a
			// 100-wide texture asked to be 200 wide gets scaleX 2.
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImageNinePng(drawableId, objWidth, objHeight);
			float scaleX = objWidth / texture.getWidth();
			float scaleY = objHeight / texture.getHeight();	
			sprite = CCSprite.sprite(texture);
			sprite.setScaleX(scaleX);
			sprite.setScaleY(scaleY);
		} catch(Exception e) {
			CCGameLog.printStackTrace(e);
			sprite = null;
		}
		return sprite;
	}
	
	/**
	 * 获得合图背景
	 * @return
	 */
	public CCSprite[] getMergeBackground(String plist) {
		
		// The default position is the centre of DeviceManager.defaultSize_: half its width and
		// half its height.
		return getMergeBackground(plist, 
				CGPoint.ccp(DeviceManager.defaultSize_.width * 0.5f, DeviceManager.defaultSize_.height * 0.5f));
	}
	
	/**
	 * 获得合图背景
	 * @return
	 */
	public CCSprite[] getMergeBackground(ArrayList<CCSpriteFrame> frames) {
		return getMergeBackground(frames, 
				CGPoint.ccp(DeviceManager.defaultSize_.width * 0.5f, DeviceManager.defaultSize_.height * 0.5f));
	}
	
	/**
	 * 获得合图背景
	 * @param plist
	 * @param pos
	 * @return
	 */
	public CCSprite[] getMergeBackground(String plist, CGPoint pos) {
		// Needs exactly four frames; any other count, or a failed load that throws, gives null.
		// All four sprites share one position and differ only by the anchor from
		// GameConstant.asSplitPartPoint(i). Index i follows the numeric order of the frame names.
		CCSprite[] sprites = null;
		try {
			sprites = new CCSprite[4];
			ArrayList<CCSpriteFrame> frames = getSpriteFrames(plist);			
			if(frames.size() == 4){
				for(int i = 0; i < 4; i ++) {
					sprites[i] = CCSprite.sprite(frames.get(i));
					sprites[i].setAnchorPoint(GameConstant.asSplitPartPoint(i));
					sprites[i].setPosition(pos);
				}
			} else {
				sprites = null;
			}
		} catch(Exception e) {
			CCGameLog.printStackTrace(e);
			sprites = null;
		}
		return sprites;
	}
	
	/**
	 * 获得合图背景
	 * @param frames
	 * @param pos
	 * @return
	 */
	public CCSprite[] getMergeBackground(ArrayList<CCSpriteFrame> frames, CGPoint pos) {
		// Same as the plist overload, but it takes frames already loaded and relies on their list
		// order to match GameConstant.asSplitPartPoint(i).
		CCSprite[] sprites = null;
		try {
			sprites = new CCSprite[4];
			if(frames.size() == 4){
				for(int i = 0; i < 4; i ++) {
					sprites[i] = CCSprite.sprite(frames.get(i));
					sprites[i].setAnchorPoint(GameConstant.asSplitPartPoint(i));
					sprites[i].setPosition(pos);
				}
			} else {
				sprites = null;
			}
		} catch(Exception e) {
			CCGameLog.printStackTrace(e);
			sprites = null;
		}
		return sprites;
	}
	
	/**
	 * Built once by getOwnCompartaor_ and reused for every default name sort.
	 */
	private OwnCompartaor ownCompartaor_;
	public OwnCompartaor getOwnCompartaor_() {
		if(ownCompartaor_ == null) {
			ownCompartaor_ = new OwnCompartaor();
		}
		return ownCompartaor_;
	}
	
	private class OwnCompartaor implements Comparator<String> {
		/**
		 * Compares the integers found between the last underscore and the last dot. For example,
		 * bg_10.png gives 10 and bg_2.png gives 2, so bg_2 sorts first, unlike plain string order.
		 * A name with no dot, or with text that is not a number there, throws inside the try, and
		 * the pair counts as equal (0).
		 */
		public int compare(String lhs, String rhs) {
			int val = 0;
			try {
				int l = Integer.parseInt(lhs.substring(lhs.lastIndexOf("_") + 1, lhs.lastIndexOf(".")).trim());
				int r = Integer.parseInt(rhs.substring(rhs.lastIndexOf("_") + 1, rhs.lastIndexOf(".")).trim());
				if(l > r) {
					val = 1;
				} else if(l < r) {
					val = -1;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return val;
		}
		
	}
	
	/**
	 * 根据资源唯一标示获得帧名称（例：aaa_name_0.png）
	 * @param designation 资源唯一标示（aaa_name_）
	 * @param ext 扩展名（.png)
	 * @param start
	 * @param end
	 * @return
	 */
	public String[] getSpriteFrameNames(String designation, String ext, int start, int end) {
		// The range is inclusive. For example, "aaa_name_", ".png", 0 and 2 give aaa_name_0.png,
		// aaa_name_1.png and aaa_name_2.png. A start greater than end gives an empty array.
		String[] spriteFrameNames = null;
		try {
			List<String> ns = new ArrayList<String>();
			StringBuilder builder = new StringBuilder();
			for(int i = start; i <= end; i ++) {
				// Clears the one reused builder so each name starts empty.
				builder.setLength(0);
				builder.append(designation).append(i).append(ext);
				ns.add(builder.toString());
			}
			spriteFrameNames = ns.toArray(new String[0]);
		} catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return spriteFrameNames;
	}
	
	/**
	 * 获得帧名称排序
	 * @param argSet
	 * @return
	 */
	public String[] getSpriteFrameNames(Set<String> argSet) {
		return getSpriteFrameNames(argSet, getOwnCompartaor_());
	}
	
	/**
	 * 获得帧名称排序
	 * @param argSet
	 * @param comparator
	 * @return
	 */
	public String[] getSpriteFrameNames(Set<String> argSet, Comparator<String> comparator) {
		String[] spriteFrameNames = null;
		try {
			// Without a comparator the result keeps the set's own iteration order.
			spriteFrameNames = argSet.toArray(new String[0]);
			if(comparator != null) {
				Arrays.sort(spriteFrameNames, comparator);
			}
		} catch(Exception e) {
			e.printStackTrace();
			spriteFrameNames = null;
		}
		return spriteFrameNames;
	}
	
	/**
	 * 通过图集获得帧名称并排序
	 * @param plist
	 * @return
	 */
	public String[] getSpriteFrameNames(String plist) {
		return getSpriteFrameNames(plist, getOwnCompartaor_());
	}
	
	/**
	 * 通过图集获得帧名称并排序
	 * @param plist
	 * @return
	 */
	public String[] getSpriteFrameNames(String plist, Comparator<String> comparator) {
		String[] spriteFrameNames = null;
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		try {
			// addSpriteFrames loads the plist into the shared cache and returns its frame names. A
			// failure here, or a null set, is printed and null is returned.
			Set<String> set = cache.addSpriteFrames(plist);
			spriteFrameNames = set.toArray(new String[0]);
			if(comparator != null) {
				Arrays.sort(spriteFrameNames, comparator);
			}
		} catch (Exception e) {
			e.printStackTrace();
			spriteFrameNames = null;
		}
		return spriteFrameNames;
	}
	
	/**
	 * 遍历Assets，获取指定根目录下文件
	 * @param rootPath
	 * @return
	 */
	public List<String> asListInAssetsFileName(String rootPath) {
		List<String> dataList = null;
		try {
			// Arrays.asList returns a fixed-size view, so add or remove on the result throws.
			// AssetManager.list gives bare names, not paths. On an error the result is null.
			dataList = Arrays.asList(CCDirector.theApp.getAssets().list(rootPath));
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return dataList;
	}
	
	/**
	 * 遍历Assets，获取指定根目录下文件
	 * @param rootPath
	 * @return
	 */
	public String[] asArrayInAssetsFileName(String rootPath) {
		String[] dataArray = null;
		try {
			// Returns the same bare asset names as an array, or null if listing fails.
			dataArray = CCDirector.theApp.getAssets().list(rootPath);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return dataArray;
	}
	
	/**
	 * 通过匹配后缀获得指定根目录下文件相对路径
	 * @param dataList
	 * @param rootPath
	 * @param suffix 含有点.
	 * @return
	 */
	public List<String> asListInAssetsFilePathBySuffix(List<String> dataList, String rootPath, String suffix) {
		// The suffix is matched literally, at the end of the name. Returned paths are
		// rootPath + "/" + name.
		String regex = "(.*?)" + Pattern.quote(suffix) + "$";
		List<String> names = null;
		try {
			names = new ArrayList<String>(); 
			for(String name : dataList) {
				// DOTALL lets the leading group span newlines, and $ pins the suffix to the end.
				// For example, suffix ".png" with rootPath "images" keeps "a.png" as
				// "images/a.png" and skips "a.png.bak". An error inside the loop leaves an empty
				// list.
				if(matcherFind(regex, name, Pattern.DOTALL)) {
					names.add(new StringBuilder(String.valueOf(rootPath)).append("/").append(name).toString());
				}
			}		
		} catch(Exception e) {
			e.printStackTrace();
			names.clear();
		}
		
		return names;
	}
	
	/**
	 * 创建精灵图片菜单选项按钮
	 * @param frameName
	 * @param targetObj
	 * @param selName
	 * @param pnt
	 * @param tag 不对Tag做赋值操作请传入-1
	 * @return
	 */
	public static CCMenuItemSprite ccCreateMenuItmSp(String frameName, CCNode targetObj, String selName, 
			CGPoint pnt, int tag) {
		CCMenuItemSprite menuItm = null;
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		// Tries the cached frame first. If it is absent, frameName is used as an image file name,
		// which must include its extension.
		CCSpriteFrame frame = cache.getSpriteFrame(frameName);
		CCSprite normalImage = null;
		if(frame != null) {
			normalImage = CCSprite.sprite(frame);
		} else {
			// 包含后缀名.png
			normalImage = CCSprite.sprite(frameName);
		}
		menuItm = CCMenuItemSprite.item(normalImage, targetObj, selName);
		// -1 is the sentinel meaning the item's tag is left untouched.
		if(tag != -1) {
			menuItm.setTag(tag);
		}
		menuItm.setAnchorPoint(0.5f, 0.5f);				//锚点居中
		menuItm.setPosition(pnt);							//位置
		menuItm.setSafePressMode(true);
		menuItm.setSafeResponseTime(0.75f);
		menuItm.setAnimPressMode(true, 0.75f);
		return menuItm;
	}
	
	/**
	 * 通过指定文本获得CCLabelAtlas
	 * @param charmapfile
	 * @param w
	 * @param h
	 * @return
	 */
	public CCLabelAtlas label(String charmapfile, int w, int h) {
		// Cell zero of the charmap stands for '0', so each character is drawn from the cell at its
		// offset from '0' in a grid of w by h cells.
		return CCLabelAtlas.label("1:", charmapfile, w, h, '0');
	}
	
	/**
	 * 选择性灰化
	 * @param color3b
	 * @param opacityScale
	 * @return
	 */
	public CCSprite asMaskOffSprite(ccColor3B color3b, float opacityScale) {
		CCSprite sprite_ = null;
		try {
			sprite_ = CCSprite.sprite("white_point.png");
			// The anchor (0,1) is the top-left corner, so the sprite hangs down from
			// DeviceManager.posZero_ and is stretched to DeviceManager.defaultSize_.
			maskOff(sprite_, 
					CGPoint.make(0, 1), 
					DeviceManager.posZero_, 
					DeviceManager.defaultSize_, 
					color3b, 
					opacityScale);
			
		} catch(Exception e) {
			e.printStackTrace();
			sprite_ = null;
		}
		return sprite_;
	}
	
	/**
	 * 选择性灰化
	 * @param anchor
	 * @param pos
	 * @param size
	 * @param color3b
	 * @param opacityScale
	 * @return
	 */
	public static CCSprite asMaskOffSprite(CGPoint anchor, CGPoint pos, CGSize size, ccColor3B color3b, float opacityScale) {
		CCSprite maskOffSprite = null;
		try {
			maskOffSprite = CCSprite.sprite("white_point.png");
			maskOffSprite.setAnchorPoint(anchor);
			maskOffSprite.setPosition(pos);
			maskOffSprite.setColor(color3b);
			// Opacity is truncated: a scale of 0.5 gives 127.
			maskOffSprite.setOpacity((int)(255 * opacityScale));
			// Stretches the image to the requested size. For example, 4x4 content with a requested
			// size of 480x320 gives scales of 120 and 80.
			maskOffSprite.setScaleX(size.width / maskOffSprite.getContentSizeWidth());
			maskOffSprite.setScaleY(size.height / maskOffSprite.getContentSizeHeight());
		} catch(Exception e) {
			CCGameLog.printStackTrace(e);
			maskOffSprite = null;
		}
		
		return maskOffSprite;
	}
	
	/**
	 * 选择性灰化
	 * @param mask
	 * @param anchor
	 * @param uiPos
	 * @param size
	 * @param color3b
	 * @param opacityScale
	 */
	public void maskOff(CCSprite mask, CGPoint anchor, CGPoint uiPos, CGSize size, ccColor3B color3b, float opacityScale) {
		try {
			// Changes the given sprite in place. An exception partway through is only printed, so
			// the sprite can be left half-configured.
			mask.setAnchorPoint(anchor);
			mask.setPositionToUI(uiPos);
			mask.setColor(color3b);
			mask.setOpacity((int)(255 * opacityScale));
			mask.setScaleX(size.width / mask.getContentSizeWidth());
			mask.setScaleY(size.height / mask.getContentSizeHeight());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加子类
	 * @param z
	 * @param parent
	 * @param childs
	 */
	public static void addChilds(int z, CCNode parent, CCNode... childs) {
		// Every child goes in at the same z order. A null parent or null child is skipped, and an
		// exception from addChild stops the remaining children.
		try {
			if(parent != null) {
				for(CCNode child : childs) {
					if(child != null) {
						parent.addChild(child, z);
					}
				}
			}
		} catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 删除子类
	 * @param parent
	 * @param childs
	 */
	public static void removeChilds(CCNode parent, CCNode... childs) {
		// Each child removes itself from whatever parent holds it; parent only gates the call
		// through its null check.
		try {
			if(parent != null) {
				for(CCNode child : childs) {
					if(child != null) {
						child.removeSelf();
					}
				}
			}
		} catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**两点间移动固定速度时，假设指定距离为一个标准距离的移动标准时间
	 * @param start
	 * @param end
	 * @param fixableDis
	 * @param fixableTime
	 * @return
	 */	
	public static float ccuCalcMoveEquivalentTime(CGPoint start, CGPoint end, float fixableDis, float fixableTime) {
		// Converts the two points to a distance and hands it to the float overload.
		float ccpDis = CGPoint.ccpDistance(start, end);
		return ccuCalcMoveEquivalentTime(ccpDis, fixableDis, fixableTime);
	}
	
	/**两点间移动固定速度时，假设指定距离为一个标准距离的移动标准时间
	 * @param ccpDis
	 * @param fixableDis
	 * @param fixableTime
	 * @return
	 */
	public static float ccuCalcMoveEquivalentTime(float ccpDis, float fixableDis, float fixableTime) {	
		// Scales time linearly with distance. For example, a distance of 300 with 100 units taking
		// 0.5 s gives 1.5 s. A fixableDis of 0 gives Infinity or NaN rather than an exception,
		// because this is float division.
		float proportion = ccpDis / fixableDis;
		return fixableTime * proportion;
	}
	
	/**
	 * 获得Matcher
	 */
	public Matcher matcher(String regex, String s, int flag) {
		// Compiles the regex on every call; nothing is cached.
		Pattern pattern = Pattern.compile(regex, flag);
		return pattern.matcher(s);
	}
	
	/**
	 * 依据正则表达式判断指定字符串是否匹配
	 * @param regex
	 * @param s
	 * @param flag Pattern标志，传入-1则不使用标志
	 * @return
	 */
	public boolean matcherFind(String regex, String s, int flag) {
		boolean isFound = false;
		// -1 means no flags. find() succeeds on a match anywhere in s, not only on a whole-string
		// match.
		if(flag != -1) {
			Pattern pattern = Pattern.compile(regex, flag);
			isFound = pattern.matcher(s).find();
		} else {
			isFound = Pattern.compile(regex).matcher(s).find();
		}
		
		return isFound;
	}
	
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * 日期时间转化统一格式化
	 * @param designatedDateTime
	 * @return 返回当前日期时间
	 */
	public static Date parseDateTime(String designatedDateTime) {
		Date date = null;
		try {
			// Each call builds its own formatter, so no SimpleDateFormat is shared between
			// threads. Unparsable input returns the current time, which callers cannot tell apart
			// from a real "now".
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
			date = sdf.parse(designatedDateTime);
		} catch (Exception e) {
			date = new Date();
		} 
		return date;
	}
	
	/**
	 * 日期时间转化统一格式化
	 * @param designatedDateTime
	 * @param pattern
	 * @return 返回当前日期时间
	 */
	public static Date parseDateTime(String designatedDateTime, String pattern) {
		Date date = null;
		try {
			// An invalid pattern throws too, and it is caught the same way, giving the current
			// time.
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			date = sdf.parse(designatedDateTime);
		} catch (Exception e) {
			date = new Date();
		} 
		return date;
	}
	
	/**
	 * 日期时间转化统一格式化
	 * @param date
	 * @return 返回当前日期时间
	 */
	public static String formatDateTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
		// A null date formats the current time.
		return date != null ? sdf.format(date) : sdf.format(new Date());
	}
	
	/**
	 * 日期时间转化统一格式化 
	 * @param date
	 * @param pattern
	 * @return 返回当前日期时间
	 */
	public static String formatDateTime(Date date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return date != null ? sdf.format(date) : sdf.format(new Date());
	}
	
	/**
	 * 计算两日期之间的天数
	 * @param smdate
	 * @param bdate
	 * @return 两日期之间的天数
	 */
	public static int daysBetween(String smdate,String bdate) {
		// -1 is the result on any failure. A bdate earlier than smdate gives a negative count, so
		// -1 can also be a real answer for one day back.
		int between_days = -1;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
			// In UTC every day has 24 hours, so a daylight-saving change costs no day.
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Calendar cal = Calendar.getInstance();  
			cal.setTime(simpleDateFormat.parse(smdate));  
			long time1 = cal.getTimeInMillis();               
			cal.setTime(simpleDateFormat.parse(bdate));
			long time2 = cal.getTimeInMillis();        
			// Both times are midnights in UTC, so the difference is an exact multiple of a day.
			// For example, a bdate three days later gives 3.
			long between_days_ = (time2 - time1) / (1000 * 3600 * 24);       
			// The long passes through a string into an int, so a count beyond int range throws and
			// leaves -1.
			between_days = Integer.parseInt(String.valueOf(between_days_));  
		} catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return between_days;
	}
	
	/**
	 * 反射成员属性
	 * @param classObj
	 */
	public void reflectObject(Object classObj) {
		// Logs only the fields declared on the object's own class, not inherited ones. Each field
		// is logged first as generated removal text, then as a "name = value;" line padded so the
		// equals signs line up.
		ArrayList<String> nameList = new ArrayList<String>();
		ArrayList<Integer> lengthList = new ArrayList<Integer>();
		try {
			Field[] clsFields = classObj.getClass().getDeclaredFields();	
			ArrayList<String> msgs = new ArrayList<String>();
			for(Field f : clsFields) {				
				// Flips accessibility so private fields can be read, then flips it back after the
				// read.
				f.setAccessible(!f.isAccessible());				
				String name = f.getName();
				Object value = f.get(classObj);				
				ccMacros.CCLOG("Reflect", removeSelfSnippet(name, value));				
				nameList.add(name);
				lengthList.add(name.length());
				msgs.add(new StringBuilder(name)
								.append(" = ")
								.append(value)
								.append(";")
								.toString());
				f.setAccessible(!f.isAccessible());
			} 
			// Sorting the name lengths puts the longest last, and that length sets the column. A
			// class with no fields makes this index throw, and the catch prints it.
			Integer[] lenArray = lengthList.toArray(new Integer[0]);
			Arrays.sort(lenArray);
			// 将最长的值为标准
			int maxLength = lenArray[lenArray.length - 1];
			int size = msgs.size();
			for(int i = 0; i < size; i ++) {
				String prev = msgs.get(i);				
				int nameLength = nameList.get(i).length();
				if(nameLength < maxLength) {
					// =对齐空格填充
					prev = prev.replaceAll(" = ", new StringBuilder(addSpaces(maxLength - nameLength))
						.append(" = ")
						.toString());
					ccMacros.CCLOG("Reflect", prev);
				} else {
					ccMacros.CCLOG("Reflect", prev);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A len of zero or less gives an empty string.
	 */
	private String addSpaces(int len) {
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < len; i ++) {
			builder.append(" ");
		}
		return builder.toString();
	}
	
	/**
	 * Builds text only: an if-block that null-checks name and calls removeSelf(), clear() and
	 * onDestroy() on it. The text is logged, never run.
	 */
	private String removeSelfSnippet(String name, Object obj) {
		StringBuilder builder = new StringBuilder();
		builder.append("if ")
			.append("(")
			.append(name)
			.append(" != ")
			.append("null")
			.append(")")
			.append(" {")
			.append("\n")
			.append("   ")
			.append(name)
			.append(".")
			.append("removeSelf()")
			.append(";")
			.append("\n")
			.append("   ")
			.append(name)
			.append(".")
			.append("clear()")
			.append(";")
			.append("\n")
			.append("   ")
			.append(name)
			.append(".")
			.append("onDestroy()")
			.append(";")
			.append("\n")
			.append("\n")
			.append("}");
		return builder.toString();
	}
	
	/**
	 * 提示用Debug标识号调试文本
	 * @param msg
	 */
	public static void debugToast(String msg) {
		// Prefixes msg with a debug marker and passes it on to notifyToast.
		notifyToast("Debug调试:【" + msg + "】");
	}
	
	/**
	 * 提示信息
	 * @param msg
	 */
	public static void notifyToast(String msg) {
		// Works only when CCDirector.theApp is a GameActivityss; otherwise the cast throws and the
		// error is just logged.
		try {
			((GameActivityss)CCDirector.theApp).notifyHandler(-1, msg);
		} catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 提示信息
	 * @param text
	 */
	public static void showToast(String text) {
		// Takes its context from the director's activity.
		CCDirector director = CCDirector.sharedDirector();
		Context context = director.getActivity();
		showToast(context, text);
	}
	
	/**
	 * 提示信息
	 * @param context
	 * @param text
	 */
	public static void showToast(Context context, String text) {
		// The styled TextView replaces the default toast view, so the text passed to makeText is
		// not what shows; the view set by setView is.
		TextView toastView = new TextView(context);
		//设置toast背景
		toastView.setBackgroundResource(R.drawable.toast);
		toastView.setGravity(Gravity.CENTER);
		formatHtmlNewLine(toastView, text);
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(toastView);
		toast.show();
	}
	
	/**
	 * 提示信息
	 * @param context
	 * @param text
	 * @param duration
	 */
	public static void showToast(Context context, String text, int duration) {
		// duration is a Toast length such as Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		TextView toastView = new TextView(context);
		//设置toast背景
		toastView.setBackgroundResource(R.drawable.toast);
		toastView.setGravity(Gravity.CENTER);
		formatHtmlNewLine(toastView, text);
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(toastView);
		toast.show();
	}
	
	/**
	 * toast格式化文本(\n)
	 * @param toastView
	 * @param text
	 */
	private static void formatHtmlNewLine(TextView toastView, String text) {
		// Each line of text becomes a bold, coloured run, joined by <br>. For example, "a\nb"
		// shows two lines. split drops trailing empty pieces, so "a\n" takes the single-line
		// branch, where HTML folds the newline into whitespace.
		String[] token = text.split("\n");
		StringBuffer buffer = new StringBuffer();
		if(token.length > 1) {
			int len = token.length;
			StringBuilder builder = new StringBuilder();
			for(int i = 0; i < len; i ++) {
				builder.setLength(0);
				builder.append("<font color='#104E8B'><B>")
					.append(token[i])
					.append("</B></font>");
				if(i < len - 1) {
					builder.append("<br>");
				}
				buffer.append(builder.toString());
			}
		} else {
			buffer.append("<font color='#104E8B'><B>" + text + "</B></font>");
		}
		toastView.setText(Html.fromHtml(buffer.toString()));
	}
	
	/**
	 * 提示信息
	 * @param text
	 */
	public static void showSytemToast(final String text) {
		// 可在工作线程调用: Toast 需要主线程
		CCDirector.theApp.runOnUiThread(new Runnable() { public void run() {
		// Uses the plain system toast view, centred, with CCDirector.theApp as context.
		Toast toast = Toast.makeText(CCDirector.theApp, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		}});
	}
	
	/**
	 * CGSize相乘结果
	 * @param size
	 * @param s
	 * @return
	 */
	public static CGPoint ccuMult(CGSize size, float s) {
		// Scales both dimensions alike. For example, size 40x20 with s 0.5 gives the point
		// (20,10).
		float x = size.width * s;
		float y = size.height * s;
		return CGPoint.ccp(x, y);
	}
	
	/**
	 * CGPoint相乘结果
	 * @param a x
	 * @param b y
	 * @param s
	 * @return
	 */
	public static CGPoint ccuMult(float a, float b, float s) {
		// Scales the pair (a, b) by s into a point. For example, a 3, b 4 and s 2 give (6,8).
		float x = a * s;
		float y = b * s;
		return CGPoint.ccp(x, y);
	}
	
	/**
	 * 获取当前正在运行的Layer
	 * @return
	 */
	public CCLayer findRuningLayer() {
		// Returns a layer only when the running scene has exactly one child and that child is a
		// CCLayer. An empty child list makes get(0) throw, and the catch turns that into null.
		CCLayer layer = null;
		try {
			CCDirector director = CCDirector.sharedDirector();
			CCScene scene = director.getRunningScene();
			if(scene == null) {
				return null;
			}
			List<CCNode> children = scene.getChildren();
			if(children == null) {
				return null;
			}
			if(children.size() > 1) {
				return null;
			}
			CCNode node = children.get(0);
			layer = node instanceof CCLayer ? (CCLayer)node : null;
		} catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return layer;
	}
	
	/**
	 * 获取当前正在运行的GameLayer
	 * @return
	 */
	public CCGameLayer findRunningGameLayer() {
		CCLayer layer = findRuningLayer();
		// A null layer fails instanceof, so the cast below is applied to null and does not throw.
		layer = layer instanceof CCGameLayer ? layer : null;
		return (CCGameLayer)layer;
	}
	
	public String findRunningGameLayerUserDoPath() {
		CCGameLayer gameLayer = findRunningGameLayer();
		// Returns null whenever no single running CCGameLayer is found.
		return gameLayer != null ? gameLayer.getUserDoPathName() : null;
	}
}
