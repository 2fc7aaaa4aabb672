/*
 * Singleton that spawns enemies on a repeating timer and tracks the live ones. creatSelf must run
 * first: it stores the parent node and base z order, adds a helper sprite whose only job is to run
 * timed actions, and builds the shared rope texture. startLoader schedules a spawn round. Each
 * round adds 1 to 3 SHGameZombie objects without letting the list pass 25, starts their actions,
 * and schedules the next round one second later until stopLoader clears the actions. Enemies leave
 * the list through removeZombie when they recycle.
 */
package com.sydatro.game.object;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;
import com.zsyjj.dtzz.R;

import java.util.ArrayList;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;

public class SHGameZombieLoader{

	private static SHGameZombieLoader loader;
	
	private CCNode parent;
	private CCSprite actionLoader;
	private CCTexture2D ropeTexture;
	
	private int zOrder_;
	
	/**
	 * Upper limit on live enemies. A slot frees when an enemy's recycleSelf calls removeZombie.
	 */
	private int count = 25;
	
	private int minCreate = 1;
	private int maxCreate = 3;
	

	private ArrayList<GameBaseZombie>zombieList = new ArrayList<GameBaseZombie>();
	
	public static SHGameZombieLoader sharedLoader(){
		if (loader == null) {
			loader = new SHGameZombieLoader();
		}
		return loader;
	}
	
	public void creatSelf(CCNode parent,int zOrder){
		setZorder(zOrder);
		setParent(parent);
		setActionLoader();
		setSharedRopeTexture();
	}
	
	public void recycleSelf(){
		if(zombieList != null) zombieList.clear();
		if (actionLoader != null) actionLoader.removeSelf();
		parent = null;
		actionLoader = null;
		ropeTexture = null;
	}
	
	public void startLoader(float createTime){
		if (actionLoader != null) actionLoader.runAction(CCSequence.actions(CCDelayTime.action(createTime)
				,CCCallFunc.action(this,"callBack_selector_startLoader")));
	}
	
	public void stopLoader(){
		if (actionLoader != null) actionLoader.stopAllActions();
	}
	
	public void callBack_selector_startLoader(){
		try {
			// When the list is full no enemies are made, but the next round is still scheduled.
			if (zombieList.size() < count) {
				int[]indexArray = new int[getLoadCount()];
				SHGameZombie zombie = null;
				for(int i = 0;i< indexArray.length;i++){
					zombie = new SHGameZombie(this,FlowerCreater.sharedCreater());
					zombie.createSelf();
					zombieList.add(zombie);
					// The new object appears only once in the list, so indexOf returns the
					// position it was just added at.
					indexArray[i] = zombieList.indexOf(zombie);
				}
				startZombieAction(indexArray);
			}
			// Reschedules every second, so the chain continues until stopLoader clears the
			// actions.
			startLoader(1f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void startZombieAction(int[] indexArray){
		for(int index : indexArray){
			zombieList.get(index).runAction();
		}
	}

	private void setSharedRopeTexture() {
		String key = "guardian_rope";
		try {
			ropeTexture = CCTextureCache.sharedTextureCache().getTexture(key);
			if(ropeTexture == null){
				// The texture is built only when the cache has nothing under the key, and later
				// calls reuse the cached texture.
				final Bitmap ropeNode = BitmapFactory.decodeResource(CCDirector
						.sharedDirector().getActivity().getResources(),
						R.drawable.rope);
				final int sourceWidth = ropeNode.getWidth();
				final int sourceHeight = ropeNode.getHeight();
				final int height = (int) DeviceManager.winSize_.height;
				Bitmap copyRopes = CCUtil.sharedUtil().createCanvasBitmap(
						sourceWidth, height, new CCUtil.CanvasSettingListener() {

							@Override
							public void setCanvas(Canvas canvas, Paint paint) {
								// Tiles the rope image down the window height, and integer
								// division drops any leftover. For example, height 800 with
								// 64-pixel tiles draws 12 copies and leaves the bottom 32 pixels
								// empty.
								int count = height / sourceHeight;
								for (int i = 0; i < count; i++) {
									canvas.drawBitmap(ropeNode, 0, ropeNode
											.getHeight() * i, paint);
								}
								canvas.save();
							}
						});
				ropeTexture = CCTextureCache.sharedTextureCache().addImage(
						copyRopes, key);
				// Both bitmaps are recycled once addImage has returned the texture.
				ropeNode.recycle();
				copyRopes.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public CCNode getParent() {
		return parent;
	}

	public void setParent(CCNode parent) {
		this.parent = parent;
	}

	public void setZorder(int z){
		zOrder_ = z;
	}
	
	public void setActionLoader() {
		actionLoader = CCSprite.sprite("point.png");
		parent.addChild(actionLoader,-1);
	}
	
	public CCTexture2D sharedRopeTexture() {
		return ropeTexture;
	}

	public CCNode addChild (CCNode child,int z) {
		// Adds the base zOrder_ to the caller's z, so enemies layer relative to the loader's base.
		return parent.addChild(child, zOrder_ + z);
	}
	
	private int getLoadCount(){
		// The count is clamped so the list never passes count. For example, 23 live enemies and a
		// roll of 3 give 2.
		int loadCount = MathUtils.random(minCreate, maxCreate);
		if (zombieList.size() + loadCount > count) {
			loadCount = count - zombieList.size();
		}
		return loadCount;
	}

	public void removeZombie(SHGameZombie zombieObj) {
		zombieList.remove(zombieObj);
	}
	
	public void removeAllZombie(){
		zombieList.clear();
	}
	
	
}
