/*
 * Builds and drives one player weapon in a cocos2d scene. createSelf reads a UserWeaponBean, loads
 * sprite frames, and adds the gun, sight, situ and light sprites plus a bullet sprite sheet
 * through the loader; recycleSelf tears all of it down. shotBullet turns a touch into a rotated
 * bullet, recoil, muzzle light, throttled sound and a move action whose callbacks either remove
 * off-screen bullets or detonate them. The FireDelegate weaponFire_* methods receive a zombie,
 * test bullets in bulletSheet against its collision box and, for blast weapons, gather nearby
 * zombies through weaponFire_CLUSTER. Separate timestamp fields throttle the firing rate and each
 * sound.
 */
package com.sydatro.game.object;

import com.sydatro.game.database.bean.CaptureRateBean;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialIn;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.instant.CCPlace;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class GameWeapon implements FireDelegate {

	/**
	 * Time of the last accepted shot in milliseconds; starting at 0 lets the first
	 * isSafeToOpenFire call pass.
	 */
	long fireStartTime = 0;
	
	/**
	 * Plays this weapon's attack sound with no throttle, unlike playEffectToAttack, looking it up
	 * by the weapon's attack id.
	 */
	LogicalHandleCallBack playEffectToAttackCallBack = new LogicalHandleCallBack() {
		@Override
		public void updateHandle() {
			SoundManager.playEffect(SoundManager.effectMapping_weaponAttack
					.get(bean.getWeaponBean().getAttackId()));			
		}
	};
	
	/**
	 * Plays the hit sound for this weapon's attack id, passing true as the second argument, with
	 * no throttle, unlike playEffectToBeAttacked.
	 */
	LogicalHandleCallBack playEffectToBeAttackedCallBack = new LogicalHandleCallBack()  {
		@Override
		public void updateHandle() {
			SoundManager.playEffect(SoundManager.effectMapping_weaponBeAttacked
					.get(bean.getWeaponBean().getAttackId()),true);
		}
	};
	
	/**
	 * Distance from the gun to just past the top of the screen, set in setBullet and used as the
	 * reference distance when timing bullet flights.
	 */
	private float normBallistic;
	private CCSpriteFrameCache cache;

	private GameWeaponLoader loader;

	private UserWeaponBean bean;

	private CCSprite gun;
	private CCSprite sight;

	private CCSprite situ;
	private ArrayList<CCSpriteFrame> situFrames;

	private CCSprite light;
	private ArrayList<CCSpriteFrame> lightFrames;

	private CCSpriteSheet bulletSheet;
	private CCSpriteFrame bulletFrame;
	private CCSpriteFrame bombFrame;
	private ArrayList<CCSpriteFrame> bombEffectFrames;

	public GameWeapon(GameWeaponLoader weaponLoader) {
		this.loader = weaponLoader;
		this.cache = CCSpriteFrameCache.sharedSpriteFrameCache();
	}

	/**
	 * Order matters: every later step reads bean; setFramesToCache fills bulletFrame, which
	 * setBullet needs for the sheet texture; setBullet reads the gun position, so it must follow
	 * setWeapon.
	 */
	public void createSelf(UserWeaponBean bean) {

		setBean(bean);
		setFramesToCache();
		setWeapon();
		setBullet();
	}

	/**
	 * Detaches every node and empties the frame lists before nulling the fields, including loader
	 * and cache, so a recycled instance cannot run createSelf again.
	 */
	public void recycleSelf() {
		if (bean != null) {
			bean.removeSelf();
		}

		if (bombEffectFrames != null) {
			bombEffectFrames.clear();
		}

		if (bulletSheet != null) {
			bulletSheet.removeSelf();
		}

		if (situFrames != null) {
			situFrames.clear();
		}

		if (gun != null) {
			gun.removeSelf();
		}

		if (light != null) {
			light.removeSelf();
		}

		if (lightFrames != null) {
			lightFrames.clear();
		}

		if (situ != null) {
			situ.removeSelf();
		}

		if (sight != null) {
			sight.removeSelf();
		}

		bean = null;
		bombEffectFrames = null;
		bombFrame = null;
		bulletFrame = null;
		bulletSheet = null;
		cache = null;
		situFrames = null;

		gun = null;
		light = null;
		lightFrames = null;
		loader = null;
		situ = null;
		sight = null;
		normBallistic = 0;
		fireStartTime = 0;
	}

	public void runAction() {
		runGunAction();
		runSituAction();
	}

	private void runGunAction() {
		if (gun != null) {
			// Endless subtle pulse that scales the gun to 1.0, 0.99 and 1.01, taking 0.2 s for
			// each step.
			gun.runAction(CCRepeatForever.action(CCSequence.actions(
					CCScaleTo.action(0.2f, 1.f),
					CCScaleTo.action(0.2f, 0.99f),
					CCScaleTo.action(0.2f, 1.01f))));
		}
	}

	private void runSituAction() {
		if (situ != null) {
			// Loops the situ frames at 0.2 s per frame; the sprite starts as point.png, so the
			// animation alone gives it its look.
			situ.runAction(CCRepeatForever.action(CCAnimate.action(CCAnimation
					.animation("", 0.2f, situFrames))));
		}
	}

	/*武器发射子弹时调用*/
	public void runLightAction() {
		float offset = 0.25f;
		// A flash starts only while none is running, so rapid shots do not stack animations; with
		// offset 0.25 the flash waits 0.025 s, then shows each frame for 0.025 s and restores the
		// original frame.
		if (light.numberOfRunningActions() == 0) {
			light.runAction(
					CCSequence.actions(
					CCDelayTime.action(0.1f*offset),
					CCAnimate.action(CCAnimation.animation(
							"", 0.1f*offset, lightFrames), true)
							));
		}
	}

	/*武器受到子弹反冲力*/
	public void runAntiShockAction(float rot) {
		try {
			if (gun != null) {
				float offset = 16.f;
				// Tilted left past -10 degrees kicks the gun 16 px right, tilted right past 10
				// kicks it 16 px left, and near vertical it moves straight down.
				if (rot < -10) {
					offset = 16.f;
				} else if (rot > 10) {
					offset = -16;
				} else {
					offset = 0;
				}
				// Moves 16 px down over 0.075 s and back over 0.075 s, then CCPlace snaps to the
				// configured position so overlapping recoils cannot leave the gun drifted.
				gun.runAction(CCSequence.actions(
						CCEaseExponentialIn.action(
							CCMoveBy.action(0.075f, 
								CGPoint.ccp(offset, -16.f))
								),
						CCEaseExponentialOut.action(
							CCMoveBy.action(0.075f, 
								CGPoint.ccp(-offset, 16.f))
								),
						CCPlace.action(bean.getWeaponBean().getWeaponPos())));	
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	public void shotBullet(CGPoint touch) {
		// Angle from the gun to the touch; touches outside -90..90 degrees are ignored, with no
		// bullet, sound or recoil.
		float rot = CGPoint.ccpCalcRotate(getBulletBornPos(), touch);
		if (!isAngle(rot)) {
			return;
		}
		
		// The bullet is created already rotated to rot and added to bulletSheet before the gun
		// turns.
		CCSprite bullet = loadBullet(rot);
		CGPoint endPos = getBulletEndPos(bullet, touch, rot);

		/* 武器旋转 */
		gun.setRotation(rot);
		light.setRotation(rot);
		/* 声音 */
		playEffectToAttack();
		/* 武器后坐力 */
		runAntiShockAction(rot);
		/* 焰火 */
		runLightAction();
		/* 子弹运动 */
		runBulletAction(bullet, endPos);

	}

	public void shotBullet(CCSprite bullet, CGPoint rotPos) {
		// Re-aims an existing bullet: with exactly three recorded targets in its userData set it
		// spins out, otherwise it flies to rotPos.
		bullet.stopAllActions();
		
		Set<Integer> nodeSet = (Set<Integer>) bullet.getUserData();
		if (nodeSet.size() == 3) {
			runBulletRotateAction(bullet);
		} else {
			runBulletAction(bullet, rotPos);			
		}
	}
	
	public void runBulletAction(CCSprite bullet, CGPoint endPos) {

		// Each known weapon id adds 1 to its own usage counter on UserDataDao.userdata, then picks
		// a motion; CGP flies to a point and explodes, and the others fly and are removed
		// off-screen. An unknown id leaves the bullet without any action.
		switch (bean.getWeaponBean().getAttackId()) {
		case GameWeaponLoader.WEAPON_ID_WDP:
			UserDataDao.userdata.modifyUse_total_weapon_wdss(1);
			runBulletMoveAction(bullet, endPos);
			break;
		case GameWeaponLoader.WEAPON_ID_JGP:
			UserDataDao.userdata.modifyUse_total_weapon_jgp(1);
			runBulletMoveAction(bullet, endPos);
			break;
		case GameWeaponLoader.WEAPON_ID_XRZC:
			UserDataDao.userdata.modifyUse_total_weapon_xrzc(1);
			runBulletMoveAction(bullet, endPos);
			break;
		case GameWeaponLoader.WEAPON_ID_DMG:
			UserDataDao.userdata.modifyUse_total_weapon_dmg(1);
			runBulletMoveAction(bullet, endPos);
			break;
		case GameWeaponLoader.WEAPON_ID_XGTS:
			UserDataDao.userdata.modifyUse_total_weapon_xgts(1);
			runBulletMoveAction(bullet, endPos);
			break;			
		case GameWeaponLoader.WEAPON_ID_CGP:
			UserDataDao.userdata.modifyUse_total_weapon_cgp(1);
			runBulletPointAction(bullet, endPos);
			break;

		default:
			break;
		}

	}

	public void runBulletMoveAction(CCSprite bullet, CGPoint endPos) {
		if (bullet != null) {
			// Flight time comes from CCUtil, given the start and end points, normBallistic as
			// reference distance and twice the weapon's fly time.
			float time = CCUtil.ccuCalcMoveEquivalentTime(bullet.getPosition(), endPos, normBallistic,
					bean.getWeaponBean().getFlyTime() * 2);
			bullet.runAction(CCMoveTo.action(time, endPos));
			// The single-step sequence repeats every frame, so callback tag 1 keeps testing the
			// bullet and removes it once it leaves DeviceManager.defaultRect_.
			bullet.runAction(CCRepeatForever.action(
					CCSequence.actions(CCCallFuncND.action(this, "callBack_selector_bullet", new Object[] { 1, bullet }))));
		}
	}

	public void runBulletPointAction(CCSprite bullet, CGPoint endPos) {
		if (bullet != null) {
			float time = CCUtil.ccuCalcMoveEquivalentTime(bullet.getPosition(), endPos, normBallistic,
					bean.getWeaponBean().getFlyTime() * 2);
			// Runs after the move, not every frame, so tag 2 detonates exactly once at endPos.
			bullet.runAction(CCSequence.actions
					(
					CCMoveTo.action(time, endPos),
					CCCallFuncND.action(this, "callBack_selector_bullet", new Object[] { 2, bullet })
					));
		}
	}

	public void runBulletRotateAction(CCSprite bullet) {
		if (bullet != null) {
			// Spins to 1800 degrees, five full turns, in 0.75 s, then tag 3 removes the bullet.
			bullet.runAction(CCSequence
					.actions(CCRotateTo.action(0.75f, 1800),
							 CCCallFuncND.action(this, "callBack_selector_bullet", new Object[] { 3, bullet })));
		}
	}

	public void callBack_selector_bullet(Object obj) {
		try {
			Object[] data = (Object[]) obj;
			int tag = (Integer) data[0];
			CCSprite bullet = (CCSprite) data[1];
			// Tag 1 is the off-screen check, tag 2 detonates a CGP shell and tag 3 ends a spin;
			// any exception is logged and swallowed so the scheduled action cannot crash the
			// scene.
			switch (tag) {
			case 1:
				if (!CGRect.containsPoint(DeviceManager.defaultRect_, bullet
						.getPositionRef())) {
					destroyBullet(bullet);
				}
				break;
			case 2:
				weaponFire_CGP(bullet);
				break;
			case 3:
				destroyBullet(bullet);
				Set<Integer> nodeSet = (Set<Integer>) bullet.getUserData();
				// Emptying the hit set returns its size to 0, so a later shotBullet call takes the
				// move path rather than the spin path.
				nodeSet.clear();
				break;			
			default:
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public void runBombEffectAction(CCSprite bombEffect) {
		if (bombEffect != null) {
			bombEffect
					.runAction(CCSequence
							.actions(
									CCAnimate
											.action(
													CCAnimation
															.animation(
																	"bombEffect_animate",
																	0.05f,
																	bombEffectFrames),
													true),
									CCCallFuncND
											.action(
													this,
													"callBack_selector_bombEffect",
													bombEffect)));
		}
	}

	public void callBack_selector_bombEffect(Object obj) {
		try {
			CCSprite bombEffect = (CCSprite) obj;
			destroyBombEffect(bombEffect);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	@Override
	public void weaponFire_WDP(GameBaseZombie zombie) {
		// Only the first bullet found overlapping the zombie is applied; the others stay in flight
		// for later checks.
		for (CCNode node : bulletSheet.getChildren()) {
			CCSprite bullet = (CCSprite) node;
			CGRect zombieBox = zombie.getCollisionBoundingBox();
			// The test point is what CCUtil.makeOriginX/Y return for factor 0.5 on the bullet,
			// checked against the zombie box.
			if (zombieBox.contains(CCUtil.makeOriginX(bullet, 0.5f), CCUtil.makeOriginY(bullet, 0.5f))) {
				int mple = GameSceneSystem.sharedSystem().getMultiple();
				zombie.setDropMultiple(mple);
				
				zombie.acceptedWeapon_WDP(bullet);
				break;
			}
		}
	}

	@Override
	public void weaponFire_JGP(GameBaseZombie zombie) {
		lab: {
			for (CCNode node : bulletSheet.getChildren()) {
				CCSprite bullet = (CCSprite) node;				
				CGRect zombieBox = zombie.getCollisionBoundingBox();
				if (zombieBox.contains(CCUtil.makeOriginX(bullet, 0.5f), CCUtil.makeOriginY(bullet, 0.5f))) {

					Set<Integer> nodeSet;
					// The bullet's userData holds a set of zombie hash codes, created on the first
					// hit.
					if (bullet.getUserData() == null) {
						nodeSet = new HashSet<Integer>();
						bullet.setUserData(nodeSet);
					} else {
						nodeSet = (Set<Integer>) bullet.getUserData();
					}
					// 穿透最多次数为4次
					if (nodeSet.size() <= 3) {
						// A duplicate hash code makes add return false, so a zombie already
						// pierced is not hit again; accepting while the size is at most 3 allows
						// up to four distinct zombies.
						if (nodeSet.add(zombie.hashCode())) {
							int mple = GameSceneSystem.sharedSystem().getMultiple();
							zombie.setDropMultiple(mple);
							
							zombie.acceptedWeapon_JGP(bullet);
						}
					}					
					break lab;
				}
			}
		}
	}

	@Override
	public void weaponFire_XRZC(GameBaseZombie zombie) {
		int i = 0;
		lableY: {
			for (CCNode node : bulletSheet.getChildren()) {
				CCSprite bullet = (CCSprite) node;				
				CGRect zombiBox = zombie.getCollisionBoundingBox();
				if (i == 3) {
					return;
				}
				// Record keeping here uses a HashMap keyed by zombie hash code with the value
				// {true, true}, stored only while the map has at most three entries and only for a
				// zombie not yet recorded.
				if (zombiBox.contains(CCUtil.makeOriginX(bullet, 0.5f), CCUtil.makeOriginY(bullet, 0.5f))) {

					HashMap<Integer, Object> hm;
					if (bullet.getUserData() == null) {
						hm = new HashMap<Integer, Object>();
						bullet.setUserData(hm);
					} else {
						hm = (HashMap<Integer, Object>) bullet.getUserData();
					}
					// 穿透最多次数为4次
					if (hm.size() <= 3) {
						// 一只僵尸类只会中一次
						if (hm.get(zombie.hashCode()) == null) {
							hm.put(zombie.hashCode(), new Object[] { true,
									true });
						}
					}
					++i;
					
					int mple = GameSceneSystem.sharedSystem().getMultiple();
					zombie.setDropMultiple(mple);
					
					// acceptedWeapon_XRZC runs on every overlap, whether or not the map recorded
					// the zombie.
					zombie.acceptedWeapon_XRZC(bullet);					
					break lableY;
				}
			}
		}
	}

	@Override
	public void weaponFire_DMG(GameBaseZombie zombie) {
		for (CCNode node : bulletSheet.getChildren()) {
			CCSprite bullet = (CCSprite) node;
			CGRect zombieBox = zombie.getCollisionBoundingBox();
			if (zombieBox.contains(CCUtil.makeOriginX(bullet, 0.5f), CCUtil.makeOriginY(bullet, 0.5f))) {
				int mple = GameSceneSystem.sharedSystem().getMultiple();
				zombie.setDropMultiple(mple);
				
				// The shell is removed on impact, but its position is still read below to centre
				// the blast.
				destroyBullet(bullet);
				
				int maxCatchNum = 6;
				// Blast rectangle placed by the bomb-effect anchor; for example, anchor (0.5, 0.5)
				// gives origin (x - 64, y - 59.5) for 128x119.
				CGSize size = CGSize.make(128, 119);
				CGPoint anchor = bean.getWeaponBean().getBombEffectAnchor();
				CGPoint origin = CGPoint.ccp(bullet.getPositionRefX() - size.width* anchor.x, 
						bullet.getPositionRefY() - size.height* anchor.y);
				CGRect bombRange = CGRect.make(origin, size);
				
				zombie.runOnAcckPPaoAction();
				// The extras passed are bullet, maxCatchNum and bombRange, in the order
				// weaponFire_CLUSTER reads them; with no fourth value it applies a multiple of -1.
				weaponFire_CLUSTER(null, bullet, maxCatchNum, bombRange);			
				break;
			}
		}

	}

	@Override
	public void weaponFire_XGTS(GameBaseZombie zombie) {
		for (CCNode node : bulletSheet.getChildren()) {
			CCSprite bullet = (CCSprite) node;
			CGRect zombieBox = zombie.getCollisionBoundingBox();
			if (zombieBox.contains(CCUtil.makeOriginX(bullet, 0.5f), CCUtil.makeOriginY(bullet, 0.5f))) {
				int mple = GameSceneSystem.sharedSystem().getMultiple();
				zombie.setDropMultiple(mple);
				destroyBullet(bullet);
				
				int maxCatchNum = 8;
				// For example, anchor (0.5, 0.5) gives origin (x - 65, y - 70) for 130x140,
				// catching at most 8 zombies.
				CGSize size = CGSize.make(130, 140);
				CGPoint anchor = bean.getWeaponBean().getBombEffectAnchor();
				CGPoint origin = CGPoint.ccp(bullet.getPositionRefX() - size.width* anchor.x, 
						bullet.getPositionRefY() - size.height* anchor.y);
				CGRect bombRange = CGRect.make(origin, size);
				
				weaponFire_CLUSTER(null, bullet, maxCatchNum, bombRange);	
				
				break;
			}
		}
	}

	@Override
	public void weaponFire_CGP(CCSprite bullet, Object... objs) {
		// The multiple is read before the blast and passed as the fourth extra, so every captured
		// zombie gets this value.
		int mple = GameSceneSystem.sharedSystem().getMultiple();
		destroyBullet(bullet);
		
		int maxCatchNum = 12;
		// The effect sprite is placed at the bullet position with the bomb-effect anchor, so the
		// blast rectangle below lines up with the animation.
		CCSprite bombEffect = loadBombEffect(bullet);
		
		CGSize size = CGSize.make(279,249);
		// Example: anchor (0.5, 0.5) with 279x249 gives origin = (x - 139.5, y - 124.5).
		CGPoint origin = CGPoint.ccp(bombEffect.getPositionRefX()-size.width*bombEffect.getAnchorPointX(), 
				bombEffect.getPositionRefY()-size.height*bombEffect.getAnchorPointY());
		CGRect bombRange = CGRect.make(origin, size);
		
		playEffectToBeAttacked();
		runBombEffectAction(bombEffect);
		weaponFire_CLUSTER(null, bullet, maxCatchNum, bombRange, mple);			
		return;
	}

	@Override
	public void acceptedWeaponFire_CLUSTER(GameBaseZombie zombie,
			CCSprite bullet, Object... objs) {
		// Maps the weapon's attack id to the zombie's matching handler; other ids do nothing. objs
		// here carry clusterSum and weightSum.
		switch (bean.getWeaponBean().getAttackId()) {
		case GameWeaponLoader.WEAPON_ID_DMG:
			zombie.acceptedWeapon_DMG(bullet,objs);
			break;
		case GameWeaponLoader.WEAPON_ID_XGTS:
			zombie.acceptedWeapon_XGTS(bullet,objs);
			break;
		case GameWeaponLoader.WEAPON_ID_CGP:
			zombie.acceptedWeapon_CGP(bullet,objs);
			break;
		default:
			break;
		}
		
	}

	/***
	 * objs[0] bullet; objs[1] maxCatchNum objs[2] bombRange objs[3] muple
	 * 
	 * @param objs
	 */
	@Override
	public void weaponFire_CLUSTER(List<GameBaseZombie> zombieList, Object... objs) {
		try {
			int catchCount = 0;
			float clusterSum = 0;
			float weightSum = 0;
			int muple = -1;

			// Extras are positional: 0 is the bullet, 1 is the cap as an Integer, 2 is the
			// rectangle, and an optional 3 is the multiple. A wrong type throws and is logged
			// below.
			int maxCatchNum = (Integer) objs[1];
			CCSprite bullet = (CCSprite) objs[0];
			CGRect bombRange = (CGRect) objs[2];
			if (objs.length > 3) {
				muple = (Integer) objs[3];
			}

			List<GameBaseZombie> capturedZombieList = new ArrayList<GameBaseZombie>();
			
			// The zombieList parameter is ignored; candidates always come from the loader, tested
			// in its list order.
			List<GameBaseZombie> exitingZombieList = loader.getZombieList();

			for (GameBaseZombie zombie : exitingZombieList) {
				// Once maxCatchNum zombies are caught the scan stops; for example, with a cap of
				// 6, a seventh overlapping zombie is left out.
				if (catchCount == maxCatchNum) {
					break;
				} else {
					if(CGRect.intersects(zombie.getCollisionBoundingBox(), bombRange)) {
						// Capture values depend on both this weapon's attack id and the zombie's
						// tag; each caught zombie adds its cluster and weight to the running
						// totals.
						CaptureRateBean captureRateBean = loader.getCaptureRateObj(bean.getWeaponBean().getAttackId(), zombie.getTag());			
						++catchCount;
						clusterSum += captureRateBean.getCluster();
						weightSum += captureRateBean.getWeight();
						
						capturedZombieList.add(zombie);
					}
				}
			}
			
			// Totals are applied only after the scan, so every captured zombie receives the same
			// final clusterSum and weightSum.
			for (GameBaseZombie zombie : capturedZombieList) {
				zombie.setDropMultiple(muple);
				acceptedWeaponFire_CLUSTER(zombie, bullet, clusterSum, weightSum);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	public UserWeaponBean getBean() {
		return bean;
	}

	private void setBean(UserWeaponBean bean) {
		this.bean = bean;
	}

	private void setFramesToCache() {
		// Loads the shot plist into the shared frame cache before the loader is asked for the
		// bullet frame, and before setWeapon asks for the gun and sight frames.
		cache.addSpriteFrames(bean.getWeaponBean().getShotPlist());
		
		bulletFrame = loader.getBulletFrame(bean
				.getWeaponBean().getShotPlist());
		situFrames = CCUtil.sharedUtil().getSpriteFrames("shot/leaves_shot.plist");
		lightFrames = CCUtil.sharedUtil().getSpriteFrames(
				"shot/light_shot.plist");
		
		// Without a weapon-specific bomb effect, the generic bullet effect plist is used; either
		// way the first frame becomes bombFrame.
		if(bean.getWeaponBean().getBombEffect_plist() != null) {
			bombEffectFrames = CCUtil.sharedUtil().getSpriteFrames(
					bean.getWeaponBean().getBombEffect_plist());
			
			bombFrame = bombEffectFrames.get(0);
		} else {
			bombEffectFrames = CCUtil.sharedUtil().getSpriteFrames(
				"bullet/wd_bullet_effect.plist");
			bombFrame = bombEffectFrames.get(0);
		}		
	}

	private void setWeapon() {
		String shotPlist = bean.getWeaponBean().getShotPlist();
		gun = CCSprite.sprite(loader.getGunFrame(shotPlist));
		gun.setPosition(bean.getWeaponBean().getWeaponPos());
		gun.setAnchorPoint(bean.getWeaponBean().getWeaponAnchor());
		sight = CCSprite.sprite(loader.getSightFrame(shotPlist));
		sight.setPosition(bean.getWeaponBean().getSightPos());
		sight.setAnchorPoint(bean.getWeaponBean().getWeaponAnchor());
		situ = CCSprite.sprite("point.png");
		situ.setPosition(bean.getWeaponBean().getSituPos());
		situ.setAnchorPoint(bean.getWeaponBean().getSituAnchor());
		light = CCSprite.sprite("point.png");
		light.setPosition(bean.getWeaponBean().getLightPos());
		light.setAnchorPoint(bean.getWeaponBean().getLightAnchor());
		
		// Added in this order, so with equal z the sight is drawn on top and the situ underneath.
		added(situ);
		added(gun);
		added(light);
		added(sight);
	}

	private void setBullet() {
		bulletSheet = CCSpriteSheet.spriteSheet(bulletFrame.getTexture());
		// z of -1 keeps bullets behind the weapon sprites.
		added(bulletSheet, -1);

		CGPoint pos = gun.getPositionRef();
		// Vertical distance from the gun to screen height plus one bullet height, so it measures a
		// shot leaving the screen fully.
		normBallistic = CGPoint.ccpDistance(pos, CGPoint.make(pos.x,
				DeviceManager.defaultSize_.height
						+ bulletFrame.getOriginalSize_().height));
	}

	private CCSprite loadBullet(float rot) {
		CCSprite bullet;
		try {
			// On failure the exception is logged and null is returned, and the runBullet* methods
			// skip a null bullet.
			bullet = CCSprite.sprite(bulletFrame);
			bullet.setAnchorPoint(bean.getWeaponBean().getBulletAnchor());

			bullet.setPosition(getBulletBornPos());
			bullet.setRotation(rot);

			bulletSheet.addChild(bullet);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			bullet = null;
		}
		return bullet;
	}

	public void destroyBullet(CCSprite bullet) {
		if (bullet != null) {
			// Hidden and stopped before removal, so a repeating callback cannot fire on a detached
			// bullet.
			bullet.setVisible(false);
			bullet.stopAllActions();
			bullet.removeSelf();
		}

	}

	public CCSprite loadBombEffect(CCSprite bullet) {
		CCSprite bombEffect;
		try {
			bombEffect = CCSprite.sprite("point.png");
			bombEffect.setPosition(bullet.getPositionRef());
			bombEffect.setAnchorPoint(bean.getWeaponBean().getBombEffectAnchor());
			added(bombEffect, -1);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			bombEffect = null;
		}
		return bombEffect;
	}

	public void destroyBombEffect(CCSprite bombEffect) {
		if (bombEffect != null) {
			bombEffect.setVisible(false);
			bombEffect.removeSelf();
		}
	}

	public boolean isSafeToOpenFire() {
		boolean isSafe = false;
		float time = bean.getWeaponBean().getShootInterval();			
		// Interval in milliseconds, five times longer on low-CPU devices; for example, a 0.2 s
		// interval allows one shot per 200 ms, or per 1000 ms on a slow device.
		long allow = (long) (1000 * (DeviceManager.isLowCpu ? time * 5 : time));
		
		// The timestamp moves only when a shot is allowed, so rejected taps do not push the next
		// allowed shot later.
		if (System.currentTimeMillis() - fireStartTime >= allow) {
			fireStartTime = System.currentTimeMillis();
			isSafe = true;
		}
		return isSafe;
	}


	public boolean isAngle(float rot) {
		if (rot >= -90 && rot <= 90) {
			return true;
		}
		return false;
	}

	private CGPoint getBulletBornPos() {
		return gun.getPositionRef();
	}

	private CGPoint getBulletEndPos(CCSprite bullet, CGPoint touch, float rot) {
		int shotType = bean.getWeaponBean().getShotType();
		// Shot type 1 asks the loader for a computed end point, type 2 flies to the touch itself,
		// and any other type yields null.
		switch (shotType) {
		case 1:
			touch = calcBulletEndPoint(bullet, touch,rot);
			break;
		case 2:
			break;
		default:
			touch = null;
			break;
		}
		
		return touch;
	}

	public CGPoint calcBulletEndPoint(CCSprite bullet, CGPoint touch, float rotation) {
		return loader.endPoint(bullet, getBulletBornPos(), touch,rotation);
	}

	private CCNode added(CCNode child) {
		return loader.addChild(child);
	}

	private CCNode added(CCNode child, int z) {
		return loader.addChild(child, z);
	}

	public CCSprite getWeapon() {
		return gun;
	}

	public CCSprite getSight() {
		return sight;
	}

	public CCSpriteSheet getBulletSheet() {
		return bulletSheet;
	}


	private long toAttackStartTime;
	private long beAttackedStartTime;
	
	private boolean isSafePlayToAttack(float factor){
		boolean isSafe = false;
		int wpnId = bean.getWeaponBean().getAttackId();
	 	// The per-weapon sound limit is in seconds and is scaled by factor; for example, 0.8 s
	 	// times 0.25 gives one attack sound at most every 200 ms.
	 	long safeResponseTime = (long)(1000*SoundManager.timeLimitMapping_weaponAttack
	 			.get(wpnId).floatValue());
	 	safeResponseTime = (long) (safeResponseTime*factor);
	 	
	 	if(System.currentTimeMillis()-toAttackStartTime >= safeResponseTime) {
	 		toAttackStartTime = System.currentTimeMillis();
	 		isSafe = true;
	 	}
	 	
	 	return isSafe;
	}
	
	private boolean isSafePlayBeAttacked(float factor){
		boolean isSafe = false;
		int wpnId = bean.getWeaponBean().getAttackId();
	 	// Same scheme as the attack sound, with its own timestamp, so hit and attack sounds
	 	// throttle independently; 0.8 s times 0.4 gives 320 ms.
	 	long safeResponseTime = (long)(1000*SoundManager.timeLimitMapping_weaponBeAttacked
	 			.get(wpnId).floatValue());
	 	safeResponseTime = (long) (safeResponseTime*factor);
	 	
	 	if(System.currentTimeMillis()-beAttackedStartTime >= safeResponseTime) {
	 		beAttackedStartTime = System.currentTimeMillis();
	 		isSafe = true;
	 	}
	 	
	 	return isSafe;
	}

	public void playEffectToAttack() {
		try {
			
			// A missing id in the sound mappings would throw inside the throttle check; the catch
			// logs it, and no sound plays.
			if(isSafePlayToAttack(0.25f)) {
				SoundManager.playEffect(SoundManager.effectMapping_weaponAttack
						.get(bean.getWeaponBean().getAttackId()));	
			}
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	public void playEffectToBeAttacked() {
		try {
			
			if(isSafePlayBeAttacked(0.4f)) {
				SoundManager.playEffect(SoundManager.effectMapping_weaponBeAttacked
						.get(bean.getWeaponBean().getAttackId()),true);
			}
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}		
	}
}
