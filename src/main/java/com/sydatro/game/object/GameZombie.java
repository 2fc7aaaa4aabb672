/*
 * Drives one on-screen zombie from spawn to removal. createSelf picks a data bean, facing and
 * z-order from the loader, loads move and death frames and builds the sprite; runAction then
 * enters either the drill-out reveal or a walk across the screen. While the sprite runs actions, a
 * repeating callback lets the current weapon fire at it, and the weapon answers through the
 * acceptedWeapon_* methods, which flash the sprite and call endOwnLife to roll a capture chance. A
 * successful roll sets deadFlag, drops gold and a star or weapon card, and plays a death animation
 * that ends in recycleSelf. Every step is chained by cocos2d callbacks named as strings, each
 * getting an Object[] whose slot 0 is an integer tag.
 */
package com.sydatro.game.object;

import com.badlogic.gdx.math.MathUtils;
import com.sydatro.game.actions.CCRemove;
import com.sydatro.game.ccobjects.CCMenuItemSelectedWqk;
import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.CaptureRateBean;
import com.sydatro.game.database.bean.StoreItemBean;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.bean.WeaponBean;
import com.sydatro.game.database.bean.ZombieDataBean;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserLevelDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.database.dao.ZombieDao;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewManSystem;
import com.sydatro.game.layer.RandomTaskSystem;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;
import com.sydatro.game.util.SoundManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.instant.CCFlipX;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.actions.interval.custom.CCTextureRectClip;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class GameZombie  extends GameBaseZombie
{
	/**
	 * Set only by executiveToKillSelf; the attack poll and the DMG, XGTS and CGP hit entry points
	 * test it so a dying zombie ignores them.
	 */
	public boolean deadFlag = false;
	
	/**
	 * Loader that owns this zombie: it supplies z-order, data beans and spawn positions, is the
	 * node the sprite is added to, gives the parent used for drop effects, and holds the zombie
	 * list recycleSelf removes this from.
	 */
	private GameZombieLoader creater                   ;
	/**
	 * Z value passed to added() when the walking sprite or the drill-out clip is attached to the
	 * loader; copied into a variation zombie.
	 */
	private int zOrder_                                ;
	/**
	 * Root sprite: every movement, animation and hit action runs on it, and the shadow, gift box,
	 * bubble and hide/show sprites are its children, so removing it removes them too.
	 */
	private CCSprite zombie_                           ;
	/**
	 * Drawn behind the zombie at z -1; its offset depends on facing and is recomputed each time
	 * the flip callback changes flipX_.
	 */
	private CCSprite shadow_      					   ;
	/**
	 * Decided once in setZombie; on death, true makes dropItem fly a star, false makes it roll for
	 * a weapon card instead.
	 */
	private boolean appearGift						   ;	
	/**
	 * Scale of the next trailing copy in the gold fly effect; each copy lowers it by 0.1, and a
	 * value below zero is replaced by 0.1 when applied.
	 */
	float gold_scale = 1.0f;
	/**
	 * true places the spawn just past the left edge and walks right; false starts past the right
	 * edge and walks left, as calcMoveToEndPos and setZombie compute.
	 */
	private boolean flipX_                             ;
	/**
	 * Data record for this zombie (resources, speeds, score, drop odds, ids); set by setRandomBean
	 * or setBean and read by almost every method, so it must be set before frames or the sprite
	 * are built.
	 */
	private ZombieDataBean bean;
	private ArrayList<CCSpriteFrame>moveSpriteFrames   ;//解析帧容器
	private ArrayList<CCSpriteFrame>deadSpriteFrames   ;//解析帧容器
	/**
	 * First move frame; its original size drives the spawn offset, collision box, gift, bubble and
	 * hide/show placement.
	 */
	private CCSpriteFrame displayFrame                 ;//移动表现帧
	private CCSpriteFrame disappearFrame               ;//消失表现帧
	/**
	 * Shared frame cache used to look up the star and bubble frames and the weapon-card icon;
	 * nulled by recycleSelf.
	 */
	private CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
	
	/**
	 * Only stores the loader; nothing is built until createSelf runs, or until a caller sets
	 * z-order, facing and bean by hand as addVariationZombie does.
	 */
	public GameZombie(GameZombieLoader loader)                         
	{
		super();
		creater       = loader ;
	}
	
	/**
	 * The order is required: z-order and facing are read by setZombie, the bean names the frame
	 * resources, and the frames must be loaded before setZombie measures displayFrame.
	 */
	@Override
	public void createSelf()
	{
		//01.设置僵尸层级
		setZorder();
		//02.随机方向
		setRandomFlipX();
		//03.设置僵尸数据
		setRandomBean();
		//04.设置动画帧
		setFramesToCache();
		//05.设置僵尸
		setZombie();
	}
	
	/**
	 * Detaches from the loader, stops and removes the sprite (taking its children with it), clears
	 * the frame lists and resets fields, leaving the object unusable; a second call skips the
	 * sprite removal because zombie_ is already null.
	 */
	@Override
	public void recycleSelf()
	{		
		if(creater != null)
		{
			creater.removeZombie(this);
		}				
		if(this.zombie_ != null)
		{
			this.destroyZombie();
		}
        if(this.deadSpriteFrames != null)
		{
			this.deadSpriteFrames.clear();
		}
        if(this.moveSpriteFrames != null)
		{
        	this.moveSpriteFrames.clear();
		}
        if(this.shadow_ != null)
        {
        	this.shadow_.removeSelf();
        }
        this.zombie_ 			= null;
        this.cache 				= null;
        this.deadSpriteFrames 	= null;
        this.disappearFrame     = null;
        this.displayFrame 		= null;
        this.shadow_ 			= null;
        this.moveSpriteFrames   = null;
        this.flipX_ 			= false;
        this.appearGift 		= false;
        this.zOrder_ 			= 0;
	}
	
	/**
	 * No-argument entry used by CCCallFunc at the end of death animations; any exception from
	 * recycling is logged and swallowed so the action chain does not break.
	 */
	@Override
	public void callBack_selector_recycleSelf()
	{
		try
		{
			this.recycleSelf();
		}
		catch (Exception e) 
		{   
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Chooses the entrance by the move type fixed in setZombie; any other value leaves the zombie
	 * idle and unadded.
	 */
	@Override
	public void runAction()
	{
		try 
		{
			switch (bean.getChangedMoveType()) 
			{
				case ZombieDao.ZOMBIE_MOVE_TYPE_DRILLOUT:
					this.drillOut();
					break;
				case ZombieDao.ZOMBIE_MOVE_TYPE_BOTHSIDE:
					this.moveTo();
					break;	
				default:
					break;
			}			 
		}
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}		
	}

	/**
	 * Shows a temporary copy of the first move frame starting 50 units below the spawn point,
	 * clipping its texture open over 0.25s while a 0.5s jump of +50 (jump height -50) lifts it to
	 * exactly the spawn position; a soil animation fades out over 0.75s meanwhile. The real sprite
	 * is only added when the clip's callback calls moveTo.
	 */
	@Override
	public void drillOut()
	{
		float sub_PosY = -50f;
		CCSprite clipZombie = CCSprite.sprite(displayFrame);
		clipZombie.setPosition(CGPoint.ccpAdd(zombie_.getPosition(), CGPoint.ccp(0, sub_PosY)));
		clipZombie.setAnchorPoint(zombie_.getAnchorPointRef());
		clipZombie.setFlipX(zombie_.getFlipX());
		added(clipZombie,zOrder_);			

		CCSprite soil = CCSprite.sprite("point.png");
		soil.setAnchorPoint(0.5f, 0.5f);
		// Soil sits at the bottom centre of the clip sprite, so it travels with the clip as it
		// rises.
		soil.setPosition(clipZombie.getContentSizeWidth() * 0.5f, 0.0f);
		soil.setFlipX(clipZombie.getFlipX());
		clipZombie.addChild(soil);
		ArrayList<CCSpriteFrame>soilSpriteFrames = CCUtil.sharedUtil().getSpriteFrames(bean.getSoilRes());

		clipZombie.runAction(CCSequence.actions(
														CCSpawn.actions(CCTextureRectClip.action(0.25f, CGSize.make(clipZombie.getTextureRect().size), 1),
				                                        CCEaseExponentialOut.action(CCJumpBy.action(0.5f, CGPoint.ccp(0, 50), sub_PosY, 1))),
		                                                CCCallFuncND.action(this, "callBack_selector_drillOut", new Object[]{2,clipZombie})                                             
															           ));
				
		soil.runAction(CCSequence.actions(
				                                        CCSpawn.actions(CCFadeOut.action(0.75f),
				                                        CCAnimate.action(CCAnimation.animation("soil_animate",0.075f,soilSpriteFrames))),                                           
		                                                CCCallFuncND.action(this, "callBack_selector_drillOut", new Object[]{1, soil})                                             
	                                                                       ));
	}
	/**
	 * data[0] identifies which helper finished: 1 is the soil, 2 the clip sprite. Both are
	 * detached first; only the clip's completion starts the walk, so the real zombie appears in
	 * the clip's final place.
	 */
	@Override
	public void callBack_selector_drillOut(Object obj)
	{
		try
		{
			Object[] data = (Object[])obj;
			removeNodeSelf((CCSprite)data[1]);
			switch ((Integer)data[0])
			{
				case 1:
					break;
				case 2:
					this.moveTo();
					break;
			}
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * The random factor 1.25–1.75 multiplies both the per-frame delay and the travel time, so
	 * larger values mean a slower zombie; with speed_time 0.1 and factor 1.5 each move frame lasts
	 * 0.15s. The endless walk animation is untagged, while the leg sequence is tagged 21 so
	 * autoTurn can cancel it; acceptedAttack starts the weapon poll once the sprite is live.
	 */
	@Override
	public void moveTo()
	{
		if( zombie_ != null)
		{
			added(zombie_,zOrder_);
			float speed = MathUtils.random(1.25f, 1.75f);
			// Exit point on the side the zombie faces and the opposite edge it returns to; both
			// keep the current y.
			CGPoint toGoToPos = calcMoveToEndPos(flipX_);
			CGPoint toBackPos = calcMoveToEndPos(!flipX_) ; 
			float animTime = bean.getSpeed_time() * speed;
			CCAnimate animate = CCAnimate.action(CCAnimation.animation("moveTo_animate",animTime,this.moveSpriteFrames),true);
			CCRepeatForever action = CCRepeatForever.action(animate);
			zombie_.runAction(action);
			
			CCSequence sequence = CCSequence.actions(
					                                              CCFlipX.action(flipX_),
					                          CCCallFuncND.action(this, "callBack_selector_moveTo", new Object[]{1,Boolean.valueOf(flipX_)}),
					                                              CCMoveTo.action(calcMoveTime(toGoToPos,speed),toGoToPos), 
					                          CCCallFuncND.action(this, "callBack_selector_moveTo", new Object[]{0, speed, toGoToPos, toBackPos})                                                                      
                                                                                                     );
			sequence.setTag(21);
			zombie_.runAction(sequence);
			acceptedAttack();
		}
	}
	/**
	 * Cancels the pending leg (tag 21) or return leg (tag 22) but keeps the walk animation and
	 * weapon poll running, reverses facing and walks off the edge now faced; its final callback
	 * (tag 2) recycles the zombie with no return trip.
	 */
	private void autoTurn()
	{
		try
		{
			zombie_.stopAction(zombie_.getAction(21));
			zombie_.stopAction(zombie_.getAction(22));
			setFlipX(!flipX_);
			float speed = MathUtils.random(1.25f, 1.75f);
			CGPoint toGoToPos = calcMoveToEndPos(flipX_);

			CCSequence sequence = CCSequence.actions(
					                                              CCFlipX.action(flipX_),
					                          CCCallFuncND.action(this, "callBack_selector_moveTo", new Object[]{1,Boolean.valueOf(flipX_)}),
					                                              CCMoveTo.action(calcMoveTime(toGoToPos,speed),toGoToPos), 
					                          CCCallFuncND.action(this, "callBack_selector_moveTo", new Object[]{2}) 
			                                                                                                );
			sequence.setTag(21);
			zombie_.runAction(sequence);
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}	
	}
	
	/**
	 * Return leg after reaching the far edge: flips to the opposite facing and crosses back in
	 * bean.getMove_time() * speed, a full-width time not scaled by distance as calcMoveTime does,
	 * then recycles. Tagged 22 so autoTurn can stop it.
	 */
	private void moveTo(float speed,CGPoint toGoToPos,CGPoint toBackPos)
	{
		CCSequence toBackSequence = CCSequence.actions(
                                                                        CCFlipX.action(!flipX_),
                                    CCCallFuncND.action(this, "callBack_selector_moveTo", new Object[]{1,Boolean.valueOf(!flipX_)}),
                                                                        CCMoveTo.action(bean.getMove_time() * speed, toBackPos)
                 						 												 );
		CCCallFuncND callFuncMoveTo = CCCallFuncND.action(this, "callBack_selector_moveTo", new Object[]{2});
		CCSequence sequence = CCSequence.actions(
												    toBackSequence, 
			                               callFuncMoveTo
			                                                                         );
		sequence.setTag(22);
		zombie_.runAction(sequence);
	}
	/**
	 * Tag 0 starts the return leg with the speed and end points from the forward leg; tag 1 stores
	 * the new facing and moves the shadow to the bean's offset for it; tag 2 recycles. The float
	 * speed arrives boxed as Float, hence the cast.
	 */
	@Override
	public void callBack_selector_moveTo(Object obj)
	{
		try
		{
			Object[] data = (Object[])obj;
			int tag = (Integer)data[0];
			switch (tag) 
			{
			   case 0:
				{
				   float speed = (Float)data[1];
			       CGPoint toGoToPos = (CGPoint)data[2];
			       CGPoint toBackPos = (CGPoint)data[3];
			       moveTo(speed,toGoToPos,toBackPos);
				   break;
				}
			   case 1:
				{
				   setFlipX((Boolean)data[1]);
				   shadow_.setPosition(bean.getShadowPos(flipX_));
				   break;
				}
			   case 2:
				{
				  this.recycleSelf();
				  break;
				}			
			default:
				break;
			}
		}
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * The repeated sequence holds only an instant callback, so the weapon check runs again and
	 * again for as long as the sprite runs actions; stopAllActions in executiveToKillSelf or
	 * destroyZombie ends it.
	 */
	@Override
	public void acceptedAttack()
	{
		zombie_.runAction(CCRepeatForever.action(
			    CCSequence.actions(CCCallFuncND.action(this, "callBack_selector_acceptedAttack", zombie_))			              
                                                                                                  				   ));	
	}
	
	/**
	 * While alive, locks on the weapon currently in use and hands this zombie to the fire method
	 * matching its attack id; ids other than the five listed do nothing. If anything throws, the
	 * error is logged and touch input on the game layer is turned back on when it was off.
	 */
	@Override
	public void callBack_selector_acceptedAttack(Object obj)
	{
		try
		{
			if(!deadFlag)
			{
				synchronized (GameWeaponLoader.sharedLoader().getUseWeapon())
				{
					GameWeapon useWeapon = GameWeaponLoader.sharedLoader().getUseWeapon();
					if(useWeapon != null && useWeapon.getBean() != null && useWeapon.getBean().getWeaponBean() != null)
					{
						int weaponID = useWeapon.getBean().getWeaponBean().getAttackId()                                         ;
						switch (weaponID) 
						{
						   case GameWeaponLoader.WEAPON_ID_WDP:
							   {
								   useWeapon.weaponFire_WDP(this);
								   break;
							   }
						   case GameWeaponLoader.WEAPON_ID_JGP:
							   {
								   useWeapon.weaponFire_JGP(this);
								   break;
							   }
						   case GameWeaponLoader.WEAPON_ID_XRZC:
							   {
								   useWeapon.weaponFire_XRZC(this);
								   break;
							   }
						   case GameWeaponLoader.WEAPON_ID_DMG:
							   {
								   useWeapon.weaponFire_DMG(this);
								   break;
							   }
						   case GameWeaponLoader.WEAPON_ID_XGTS:
							   {
								   useWeapon.weaponFire_XGTS(this);
								   break;
							   }
						}
					}		
				}
			}
		}
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
			CCNewGameLayer layer = CCNewGameLayer.oneSelf();
			if(layer != null)
			{
				if(!layer.isTouchEnabled())
				{
					layer.setIsTouchEnabled(true);
				}
			}
		}
	}

	/**
	 * Refreshes the inherited collisionBoundingBox_ from the sprite and its first move frame on
	 * every call and returns that same rectangle, so a caller holding it sees it change on the
	 * next call.
	 */
	@Override
	protected CGRect getCollisionBoundingBox()
	{		
		CCUtil.setBoundingBox(zombie_, displayFrame, collisionBoundingBox_);		
		return collisionBoundingBox_;
	}
	
	/**
	 * Hit sequence: tag 1 at once, 0.09s later tag 2; only the first step needs the bullet, which
	 * it removes.
	 */
	@Override
	public void acceptedWeapon_WDP(CCSprite bullet,Object...objs)
	{
		zombie_.runAction(CCSequence.actions(  
				                             CCCallFuncND.action(this, "callBack_selector_Weapon_WDP", new Object[]{1,bullet})               , 
				                                      CCDelayTime.action(0.09f)                                                                , 
				                             CCCallFuncND.action(this, "callBack_selector_Weapon_WDP", new Object[]{2})                       
				                                                                                                                                   ));		
	}
	
	/**
	 * Tag 1 tints the zombie red, shows a bubble, removes the bullet and plays the hit sound and
	 * bomb effect at it; tag 2 restores white and calls endOwnLife with no arguments, which only
	 * the attack-type-1 branch accepts.
	 */
	@Override
	public void callBack_selector_Weapon_WDP(Object obj)
	{
		GameWeapon useWeapon = GameWeaponLoader.sharedLoader().getUseWeapon();
		try
		{
			Object[] data = (Object[])obj;
			int tag = (Integer)data[0];
			switch (tag)
			{
				case 1:
				{
					zombie_.setColor(ccColor3B.ccRED);
					runOnAcckPPaoAction();
					CCSprite bullet = (CCSprite)data[1];
					useWeapon.destroyBullet(bullet);
					useWeapon.playEffectToBeAttacked();
					useWeapon.runBombEffectAction(useWeapon.loadBombEffect(bullet));							
					break;
				}
				case 2:
				{
					zombie_.setColor(ccColor3B.ccWHITE);	
					endOwnLife();				
					break;
				}			
			}
		}
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Unlike WDP, the bullet goes to the second step, so it survives the 0.09s flash and is fired
	 * onward afterwards.
	 */
	@Override
	public void acceptedWeapon_JGP(CCSprite bullet,Object...objs)
	{
		zombie_.runAction(CCSequence.actions(                                  
					                		 CCCallFuncND.action(this, "callBack_selector_Weapon_JGP", new Object[]{1})              , 
					                     
					                		 CCDelayTime.action(0.09f)                                                             , 
					                		 CCCallFuncND.action(this, "callBack_selector_Weapon_JGP", new Object[]{2,bullet})
	                                       ));								
	}
	
	/**
	 * Tag 1 only flashes; tag 2 restores white, plays the effects and sends the bullet on before
	 * rolling the capture chance with no arguments.
	 */
	@Override
	public void callBack_selector_Weapon_JGP(Object obj)
	{
		GameWeapon useWeapon = GameWeaponLoader.sharedLoader().getUseWeapon();
		try
		{
			Object[] data = (Object[])obj;
			int tag = (Integer)data[0];
			switch (tag)
			{
				case 1:
				    {
				    	zombie_.setColor(ccColor3B.ccRED);
						runOnAcckPPaoAction();
						break;
				    }
				case 2:
				{	
					zombie_.setColor(ccColor3B.ccWHITE);
					CCSprite bullet = (CCSprite)data[1];
					// Mirrors the bullet's rotation and sends it off-screen: C lies just past the
					// right edge when the new rotation is positive, else just past the left edge,
					// at the bullet's height; B is above C by the A–C distance. With screen width
					// 800, bullet width 20 at (300,100) and new rotation 30: C=(820,100), distance
					// 520, B=(820,620).
					float rot = -bullet.getRotation();
					bullet.setRotation(rot);
					CGPoint point_A = CGPoint.ccp(bullet.getPosition().x, bullet.getPosition().y);
					CGPoint point_C = CGPoint.ccp(rot > 0.f ? DeviceManager.defaultSize_.width + bullet.getContentSizeWidth() : - bullet.getContentSizeWidth(), point_A.y);
					CGPoint point_B = CGPoint.ccp(point_C.x, point_A.y + CGPoint.ccpDistance(point_A, point_C));						
			
					useWeapon.playEffectToBeAttacked();
				    useWeapon.runBombEffectAction(useWeapon.loadBombEffect(bullet));							
					useWeapon.shotBullet(bullet, point_B);
					endOwnLife();
					break;
				}			
			}
		}
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * The bullet goes to both steps because its user data carries per-zombie flags that each step
	 * consumes.
	 */
	@Override
	public void acceptedWeapon_XRZC(CCSprite bullet,Object...objs)
	{		
		zombie_.runAction(CCSequence.actions(                                   
			                		         CCCallFuncND.action(this, "callBack_selector_Weapon_XRZC", new Object[]{1,bullet})               , 
			                		
	                                                 CCDelayTime.action(0.09f)                                                                 , 

                                                    CCCallFuncND.action(this, "callBack_selector_Weapon_XRZC", new Object[]{2,bullet})                       
			                                                                                                                                               ));		
	}
	/**
	 * The bullet's user data maps this zombie's hashCode to a two-flag array; tag 1 plays the hit
	 * sound only while flag 0 is true and then clears it, tag 2 rolls the capture chance only
	 * while flag 1 is true and then clears it. A bullet that touches the same zombie repeatedly
	 * therefore sounds and rolls once, though the bomb effect repeats. Without an entry, only the
	 * tint changes.
	 */
	@Override
	public void callBack_selector_Weapon_XRZC(Object obj)
	{
		GameWeapon useWeapon = GameWeaponLoader.sharedLoader().getUseWeapon();
		try
		{
			Object[] data = (Object[])obj;
			int tag = (Integer)data[0];
			switch (tag)
			{
				case 1:
				{
					zombie_.setColor(ccColor3B.ccRED);
					runOnAcckPPaoAction();
					CCSprite bullet = (CCSprite)data[1];
					HashMap<Integer,Object> mapping = (HashMap<Integer,Object>)bullet.getUserData();
					if(mapping.get(this.hashCode()) != null)
					{
						Object[] valueData = (Object[])mapping.get(this.hashCode());
						boolean isPlayEffect = (Boolean)valueData[0];
						if(isPlayEffect)
						{
							valueData[0] = Boolean.valueOf(false);
							useWeapon.playEffectToBeAttacked();
						}
						useWeapon.runBombEffectAction(useWeapon.loadBombEffect(bullet));
					}					
					break;
				}
				case 2:
				{
					zombie_.setColor(ccColor3B.ccWHITE);
					CCSprite bullet = (CCSprite)data[1];
					HashMap<Integer,Object> mapping = (HashMap<Integer,Object>)bullet.getUserData();
					if(mapping.get(this.hashCode()) != null)
					{
						Object[] valueData = (Object[])mapping.get(this.hashCode());
						boolean isRunCapture = (Boolean)valueData[1];
						if(isRunCapture)
						{
							valueData[1] = Boolean.valueOf(false);
							endOwnLife();
						}
					}
					break;
				}			
			}
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * objs must hold two Float values, the cluster sum and weight sum, which are passed through to
	 * endOwnLife after a 0.15s flash.
	 */
	@Override
	public void acceptedWeapon_DMG(CCSprite bullet,Object...objs)
	{
		if(!deadFlag)
		{
			float clusterSum = (Float)objs[0];
			float weightSum  = (Float)objs[1];
			zombie_.runAction(CCSequence.actions( 
					                             CCCallFuncND.action(this, "callBack_selector_Weapon_DMG", new Object[]{1,bullet})                          , 
					                            
				                                          CCDelayTime.action(0.15f)                                                                             , 
				                                                              
				                             CCCallFuncND.action(this, "callBack_selector_Weapon_DMG", new Object[]{2, clusterSum, weightSum})                    

			    																														    		));		
		}
	}
	
	/**
	 * Tag 1 tints red and plays sound and bomb effect with no bubble; tag 2 restores white and
	 * feeds both sums to endOwnLife's attack-type-2 branch.
	 */
	@Override
	public void callBack_selector_Weapon_DMG(Object obj)
	{
		GameWeapon useWeapon = GameWeaponLoader.sharedLoader().getUseWeapon();
		try
		{
			Object[] data = (Object[])obj;
			int tag = (Integer)data[0];
			switch (tag)
			{
				case 1:
				    {
						zombie_.setColor(ccColor3B.ccRED);
						CCSprite bullet = (CCSprite)data[1];
						useWeapon.playEffectToBeAttacked();
						useWeapon.runBombEffectAction(useWeapon.loadBombEffect(bullet));							
						break;
				    }
				case 2:
				{
					float clusterSum = (Float)data[1];
					float weightSum  = (Float)data[2];
					zombie_.setColor(ccColor3B.ccWHITE);	
					endOwnLife(clusterSum, weightSum);				
					break;
				}			
			}
		}
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}	
	}
	
	/**
	 * Same shape as DMG, with a 0.175s flash and a bubble added in the first step.
	 */
	@Override
	public void acceptedWeapon_XGTS(CCSprite bullet,Object...objs)
	{
		if(!deadFlag)
		{
			float clusterSum = (Float)objs[0];
			float weightSum  = (Float)objs[1];
			zombie_.runAction(CCSequence.actions( 
					                           CCCallFuncND.action(this, "callBack_selector_Weapon_XGTS", new Object[]{1,bullet})              , 
					                                                                       
					                                  CCDelayTime.action(0.175f)                                                                               , 
					                                                                       
					                           CCCallFuncND.action(this, "callBack_selector_Weapon_XGTS", new Object[]{2, clusterSum, weightSum})                    

                    																														    					 ));
		}		
	}
	
	/**
	 * Tag 1 flashes red with a bubble and bullet effects; tag 2 restores white and rolls capture
	 * from the two sums.
	 */
	@Override
	public void callBack_selector_Weapon_XGTS(Object obj)
	{
		GameWeapon useWeapon = GameWeaponLoader.sharedLoader().getUseWeapon();
		try
		{
			Object[] data = (Object[])obj;
			int tag = (Integer)data[0];
			switch (tag)
			{
				case 1:
				    {
				    	zombie_.setColor(ccColor3B.ccRED);
						runOnAcckPPaoAction();
						CCSprite bullet = (CCSprite)data[1];
						useWeapon.playEffectToBeAttacked();
						useWeapon.runBombEffectAction(useWeapon.loadBombEffect(bullet));							
						break;
				    }        
		        case 2:
				{
					float clusterSum = (Float)data[1];
					float weightSum  = (Float)data[2];
					zombie_.setColor(ccColor3B.ccWHITE);
					endOwnLife(clusterSum, weightSum);
					break;
				}			
			}
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}	
	}
	
	/**
	 * No bullet is used at all; the flash lasts 0.5s before the two sums reach endOwnLife.
	 */
	@Override
	public void acceptedWeapon_CGP(CCSprite bullet,Object...objs)
	{
		if(!deadFlag)
		{
			float clusterSum = (Float)objs[0];
			float weightSum  = (Float)objs[1];
			zombie_.runAction(CCSequence.actions( 
					   CCCallFuncND.action(this, "callBack_selector_Weapon_CGP", new Object[]{1})                                               , 
					                      		
					          CCDelayTime.action(0.5f)                                                                                        , 
					                                            
					   CCCallFuncND.action(this, "callBack_selector_Weapon_CGP", new Object[]{2, clusterSum, weightSum})                                                     

                    																														    				  ));						
		}
	}

	/**
	 * Tag 1 tints red and shows a bubble; tag 2 restores white and rolls capture from the sums
	 * carried in slots 1 and 2.
	 */
	@Override
	public void callBack_selector_Weapon_CGP(Object obj)
	{
		try
		{
			Object[] data = (Object[])obj;
			int tag = (Integer)data[0];
			switch (tag)
			{
				case 1:
				    { 
				    	zombie_.setColor(ccColor3B.ccRED);
						runOnAcckPPaoAction();
						break;
				    }
		        case 2:
				{
					float clusterSum = (Float)data[1];
					float weightSum  = (Float)data[2];
					zombie_.setColor(ccColor3B.ccWHITE);
					endOwnLife(clusterSum, weightSum);
					break;
				}			
			}
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}	
	}
	
	/**
	 * The current weapon's attack type picks the formula: type 1 expects no arguments and uses the
	 * stored expectation for this weapon and zombie, type 2 expects the two sums and derives the
	 * expectation from them. A mismatch, such as type 1 with arguments, does nothing. The rate is
	 * scaled by the player's level coefficient, e.g. 0.4 × 1.2 = 0.48, so a draw of 0.3 kills and
	 * 0.6 misses; zombie id 10012 in a game that is not activated always uses 0.75.
	 */
	@Override
	public void endOwnLife(Object...objs)
	{
		GameWeaponLoader weaponLoader = GameWeaponLoader.sharedLoader();
		GameWeapon useWeapon          = weaponLoader.getUseWeapon();
		WeaponBean weaponBean         = useWeapon.getBean().getWeaponBean();
		CaptureRateBean captureRateObj= weaponLoader.getCaptureRateObj(useWeapon.getBean().getWeaponBean().getAttackId(),bean.getZombie_id());
		float captureRate             ;
		float finalCapture            ;
		
		switch (weaponBean.getAttackType()) 
		{
		   case 1:
			   {
				   if(objs.length == 0)
				   {
					   captureRate   = weaponLoader.getZombieCaptureRate(captureRateObj.getExpect(),bean.getIntrinsicValue());
					   int level = UserState.sharedState().getLevel();
					   float captureRateC = UserLevelDao.sharedDao().getCoefficient(level);
					   
					   finalCapture  = captureRate * captureRateC;
					   boolean isActivateGame = UserState.sharedState().isActivateGame();
					   boolean isZomobieOfBljs= bean.getZombie_id() == 10012 ? true : false;
					   if(!isActivateGame && isZomobieOfBljs)
					   {
						   finalCapture = 0.75f;
					   }
					   if(MathUtils.random() <= finalCapture)
					   {
						   this.executiveToKillSelf();
					   }
					   else
					   {
						   // After a miss, a zombie worth 25 or more may flee, with probability
						   // zombie_appear, by turning around and walking off.
						   if((bean.getZombie_score() >= 25 && Math.random() <= bean.getZombie_appear()))
						   {
							   autoTurn();
						   }
					   }
				   }				   
				   break;
			   }
		   case 2:
			   {
				   if(objs.length != 0)
				   {
					   float clusterSum = (Float)objs[0];
					   float weightSum  = (Float)objs[1];
					   float cofficient = weaponLoader.getWeaponCofficient(clusterSum, weaponBean);
					   float expect     = weaponLoader.getWeaponExpect(cofficient,weightSum, weaponBean, bean);
					   float intrinsicValue = bean.getIntrinsicValue();
					   captureRate      = weaponLoader.getZombieCaptureRate(expect, intrinsicValue);			   
					   int level = UserState.sharedState().getLevel();
					   float captureRateC = UserLevelDao.sharedDao().getCoefficient(level);
					   
					   finalCapture  = captureRate * captureRateC;
					   boolean isActivateGame = UserState.sharedState().isActivateGame();
					   boolean isZomobieOfBljs= bean.getZombie_id() == 10012 ? true : false;
					   if(!isActivateGame && isZomobieOfBljs)
					   {
						   finalCapture = 0.75f;
					   }
					   if(MathUtils.random() <= finalCapture)
					   {
						   this.executiveToKillSelf();
					   }
					   else
					   {
						   if((bean.getZombie_score() >= 25 && Math.random() <= bean.getZombie_appear()))
						   {
							   autoTurn();
						   }						  
					   }
				   }
				   break;
			   }
		   }
	}
	
	/**
	 * deadFlag is set first so the attack poll and later hits stop at once; stopAllActions then
	 * halts walking, turning and polling; drops are spawned from the sprite's current position
	 * before the death animation; finally the random-task count for this zombie's id and the kill
	 * total are each raised by one.
	 */
	@Override
	protected void executiveToKillSelf()
	{
		try
		{
			deadFlag = true;
			zombie_.setColor(ccColor3B.ccWHITE);
			zombie_.stopAllActions();	
			dropOut();					
			if(bean.getZombie_id() == ZombieDao.ZOMBIE_ID_BLJS)
			{
				runDeadActoin_BLJS();
			}
			else if(bean.getZombie_id() == ZombieDao.ZOMBIE_ID_LWJS)
			{
				runDeadAction_LWJS();
			}
			else
			{
				runDeadAction_DEFAULT();
			}
			RandomTaskSystem.getSelf().updateTaskCompleCount(this.getTag());
			UserDataDao.userdata.modifyKill_total_zombie(1);
			CCGameLog.CCLOG("Test", "kill zombile count = " + UserDataDao.userdata.getKill_total_zombie());
		}
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}																		
	}

	/**
	 * Holds the disappear frame, fades out over 0.75s, then enters the transformation sequence at
	 * sub-state 0 instead of recycling.
	 */
	private void runDeadActoin_BLJS()
	{
		 zombie_.runAction(CCSequence.actions(CCAnimate.action(CCAnimation.animation("dead_bljs_animate",0.01f,this.disappearFrame), false),
 				                                      CCFadeOut.action(0.75f)                                       ,
 				                                      CCCallFuncND.action(this, "callBack_selector_endOwnLife", new Object[]{1,0})        
                                                                                                                             ));
	}
	
	/**
	 * Holds the disappear frame and fades out over 0.75s before recycling.
	 */
	private void runDeadAction_LWJS()
	{
		zombie_.runAction(CCSequence.actions(CCAnimate.action(CCAnimation.animation("dead_lwjs_animate",0.01f,this.disappearFrame), false),
                                             CCFadeOut.action(0.75f)                                       ,
                                             CCCallFunc.action( this, "callBack_selector_recycleSelf")        
                                                                                                    ));
	}
	
	/**
	 * Re-applies the current facing, holds the disappear frame 0.25s, plays the death frames at
	 * 0.05s each, then recycles.
	 */
	private void runDeadAction_DEFAULT()
	{
		 zombie_.runAction( CCSequence.actions(
		                                              CCFlipX.action( flipX_ )    , 
		                        CCAnimate.action( CCAnimation.animation("",0.25f,this.disappearFrame))     ,            
                                CCAnimate.action( CCAnimation.animation("dead_default_animate",0.05f,this.deadSpriteFrames))  ,				                               
			                    CCCallFunc.action(this, "callBack_selector_recycleSelf")                 
										                                                                                       ));
	}
	
	/**
	 * Transformation state machine that alternates two 0.25s flashes on this sprite. Sub-state 0
	 * builds the replacement and starts at pass 0; 1 flashes this zombie's disappear frame; 2
	 * flashes the replacement's first move frame or finishes. Passes run 0 (hide), 1 (show), 2, 3,
	 * 4, 5, 6, and at pass 7 state 2 sees passNum > 6, recycles this zombie, registers the
	 * replacement with the loader and starts it: four hide flashes and three show flashes.
	 */
	private void callBack_deadAction_Logic_BLJS(int tag,Object[] data)
	{
		switch (tag) 
		{
		   case 0:
			   {
				   int passNum = 0;
				   GameZombie variationZombie = addVariationZombie();
				   this.callBack_selector_endOwnLife(new Object[]{1,1,passNum,variationZombie});
				   break;
			   }
		   case 1:
			   {
				   int passNum = ((Integer)data[2]).intValue();
				   GameZombie variationZombie = (GameZombie)data[3];
					  				   
				   // The hide and show sprites are fetched by tag and reused across passes, so
				   // each pass only toggles visibility: shown here, hidden again by the tag-0
				   // callback after 0.25s.
				   CCSprite hide = addHideZombie(this);
				   hide.setVisible(true);
				   hide.runAction(CCSequence.actions(CCDelayTime.action(0.25f), 
						                             CCCallFuncND.action(this, "callBack_selector_endOwnLife", new Object[]{0,hide,false}),
						                             CCCallFuncND.action(this, "callBack_selector_endOwnLife", new Object[]{1,2,passNum + 1,variationZombie})														  
														                                                                                         ));
				   break;
			   }
		   case 2:
			   {
				   int passNum = ((Integer)data[2]).intValue();
				   GameZombie variationZombie = (GameZombie)data[3];
				   if(passNum > 6)
				   {
						// Recycle comes before registering the replacement so this zombie is
						// already out of the loader's list; the replacement's own runAction adds
						// its sprite to the scene.
						recycleSelf();
						creater.getZombieList().add(variationZombie);
						variationZombie.runAction();					
				   }
				   else
				   {
					   CCSprite show = addShowZombie(variationZombie);
					   show.setVisible(true);
					   show.runAction(CCSequence.actions(CCDelayTime.action(0.25f), 
	                                                     CCCallFuncND.action(this, "callBack_selector_endOwnLife", new Object[]{0,show,false}),
	                                                     CCCallFuncND.action(this, "callBack_selector_endOwnLife", new Object[]{1,1,passNum + 1,variationZombie})														  
	                                                                                                                                                 ));
				   }
				   break;
			   }
		}
	}
	
	/**
	 * Tag 0 sets the visibility of data[1] to data[2]; tag 1 forwards data[1] as the sub-state and
	 * the whole array, so data[2] is the pass count and data[3] the replacement zombie.
	 */
	@Override
	public void callBack_selector_endOwnLife(Object obj)
	{
		try
		{
			Object[] data = (Object[])obj;
			int tag = (Integer)data[0];
			switch (tag) 
			{
			   case 0:
				   {
					   CCNode node = (CCNode)data[1];
					   boolean visible = (Boolean)data[2]; 
					   node.setVisible(visible);
					   break;
				   }
			   case 1:
				   {
					   int smallTag = ((Integer)data[1]);
					   callBack_deadAction_Logic_BLJS(smallTag, data);
					   break;  
				   }
			}
		}
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}	
	}
	
	/**
	 * Gold first, then either a star or a weapon-card roll.
	 */
	@Override
	public void dropOut()
	{
		dropGold();
		dropItem();
	}
	
	/**
	 * Runs only when the inherited isDropGold allows. A label ":" + score × multiple (score 30,
	 * multiple 2 gives ":60") and a coin icon start transparent at mid-height of the zombie, icon
	 * left of label, both on top of the loader's parent. Each fades in and hops; after 0.75s the
	 * icon starts spawning a trail and flies to (29.5, 42), where the gold is credited, while the
	 * label fades and is removed.
	 */
	private void dropGold(Object...objs)
	{
		if(isDropGold)
		{
			CGSize frameSize = displayFrame.getOriginalSize_() ;
			CGPoint dropStartPos = zombie_.getPosition() ;
			final CGPoint dropStopPos = CGPoint.make(29.5f, 42.0f) ;
			final String goldIconPlist = "zombie/drop_gold.plist" ;
			final ArrayList<CCSpriteFrame> goldIconFrames = CCUtil.sharedUtil().getSpriteFrames(goldIconPlist) ;
			int score = bean.getZombie_score()     ;
			int muple = getDropMultiple()          ;
			final CCLabelAtlas goldAtlas = CCLabelAtlas.label("","UI/New_Num_x_27x33.png", 27, 33, '0') ;
			goldAtlas.setString(":" + String.valueOf(score * muple))                                  ;
			goldAtlas.setOpacity(0)                                                                   ;
			goldAtlas.setAnchorPoint(0.5f, 0.5f)                                                      ;
			goldAtlas.setPosition(CGPoint.ccp(dropStartPos.x + goldAtlas.getContentSizeWidth() * 0.5f,
					                          dropStartPos.y + frameSize.height * 0.5f)              );			
			final CCSprite goldIcon = CCSprite.sprite("point.png")                                   ;
			goldIcon.setOpacity(0)                                                                   ;
			goldIcon.setScale(0.75f)                                                                 ;
			goldIcon.setAnchorPoint(0.5f, 0.5f)                                                      ;
			goldIcon.setPosition(goldAtlas.getPositionRefX() - goldAtlas.getContentSizeWidth() - 16, 
                                 dropStartPos.y + frameSize.height * 0.5f)                           ;
			creater.getParent().addChild(goldIcon, Integer.MAX_VALUE) ;
			creater.getParent().addChild(goldAtlas, Integer.MAX_VALUE);
			SoundManager.playCoinEffect(0.75f, 1.f);
			CCAnimate goldIconAnim = CCAnimate.action( CCAnimation.animation("dropGold_animate", 0.075f, goldIconFrames), true ) ;
			goldIcon.runAction(CCRepeatForever.action(goldIconAnim))                                 ;			
	        goldIcon.runAction(CCSequence.actions
	        (
	                CCSpawn.actions
		                (
		                 CCFadeIn.action(0.25f),
		                 CCEaseExponentialOut.action(CCJumpBy.action(0.5f, CGPoint.ccp(0, 50), -50, 1))
		                ),
	                CCDelayTime.action(0.75f),	
	                CCCallFuncND.action(this, "callBack_selector_dropOut", new Object[]{1,-1,goldIcon,goldIconFrames}) ,
	                CCEaseExponentialOut.action(CCMoveTo.action(CCUtil.ccuCalcMoveEquivalentTime(dropStartPos, dropStopPos, 440f, 0.75f),dropStopPos)) ,
	                CCCallFuncND.action(this, "callBack_selector_dropOut", new Object[]{1,1,goldIcon})	
	        ))                                                                                       ;
	        goldAtlas.runAction(CCSequence.actions
	        (
	                 CCSpawn.actions
	                 (
	                     CCFadeIn.action(0.25f),
	                     CCEaseExponentialOut.action(CCJumpBy.action(0.5f, CGPoint.ccp(0, 50), -50, 1))
	                 ),
	                 CCDelayTime.action(0.75f),
	                 CCFadeOut.action(0.25f),
	                 CCCallFuncND.action(this, "callBack_selector_dropOut", new Object[]{1,2,goldAtlas})        
	        ));                                
		}	
	}
	/**
	 * A gift zombie's star hops, starts its glow animation, waits 0.75s, then flies to the layer's
	 * next star slot while shrinking to 0.1, and the layer updates its star count on arrival.
	 * Without a gift the weapon-card roll runs instead; a gift with no game layer drops nothing.
	 */
	private void dropItem(Object...objs)
	{
		if(appearGift)
		{
			final CCNewGameLayer targetLayer = CCNewGameLayer.oneSelf();
			if(targetLayer != null)
			{
				CGPoint startPos = zombie_.getPosition();
				CGPoint stopPos = targetLayer.nextGameStarPos(); 
				CCSprite star = CCSprite.sprite(cache.getSpriteFrame("Game_UI_Img_Drop_Star.png"));
				star.setAnchorPoint(0.5f, 0.5f);
				star.setPosition(zombie_.getPosition());
				ArrayList<CCSpriteFrame>effectFrames = CCUtil.sharedUtil().getSpriteFrames("effect/effect_1.plist"); 
				CCSprite starEffect = CCSprite.sprite("point.png");
				starEffect.setAnchorPoint(0.5f, 0.5f);
				starEffect.setPosition(star.getContentSizeWidth() * 0.5f, star.getContentSizeHeight() * 0.5f);
				star.addChild(starEffect, -1);
				creater.getParent().addChild(star, Integer.MAX_VALUE);
				SoundManager.playTriggerEffect(290);
		        star.runAction(CCSequence.actions
		        (
		                CCSpawn.actions
			                (
			                	CCFadeIn.action(0.25f),
			                	CCEaseExponentialOut.action(CCJumpBy.action(0.5f, CGPoint.ccp(0, 50), -50, 1))
			                ),
			                CCCallFuncND.action(this, "callBack_selector_dropOut", new Object[]{2,0,starEffect,effectFrames}),
		                        CCDelayTime.action(0.75f),	
		                        CCSpawn.actions
		                        (
		                   		    CCScaleTo.action(0.75f, 0.1f),
		                            CCEaseExponentialOut.action(CCMoveTo.action(CCUtil.ccuCalcMoveEquivalentTime(startPos, stopPos, 440f, 0.75f),stopPos))
                                ),
		                        CCCallFuncND.action(this, "callBack_selector_dropOut", new Object[]{2,1,star})             
		        ));
			}			
		}
		else
		{
            dropToWeaponCard();
		}
	}
	
	/**
	 * Single callback for all drop effects, keyed by data[0]: 0 removes a finished trail copy, 1
	 * handles the gold icon and label, 2 the star, 3 the weapon card. Exceptions are logged so a
	 * failed drop does not break the chain.
	 */
	@Override
	public void callBack_selector_dropOut(Object obj)
	{
		try
		{
			Object[] data = (Object[])obj;
			int tag = (Integer)data[0];
			switch (tag) 
			{
			    case 0:
			    {
			    	CCNode node = (CCNode)data[1];
			    	destroyNode(node);
			    	break;
			    }
			    case 1:
			    {
			    	int smallTag = (Integer)data[1];
			    	// Sub-state -1 attaches an endless callback to the icon that spawns a trail
			    	// copy (sub-state 0) on each repeat; it lasts until sub-state 1 stops the
			    	// icon's actions by destroying it.
			    	if(smallTag == -1)
			    	{
			    		final CCSprite goldIcon = (CCSprite)data[2];					    		
			    		goldIcon.runAction(CCRepeatForever.action(CCSequence.actions(CCCallFuncND.action(this, "callBack_selector_dropOut", new Object[]{1,0,goldIcon,data[3]}))));
			    	}
			    	if(smallTag == 0)
			    	{
			    		// Each copy sits one z step behind the icon at its current position and is
			    		// 0.1 smaller than the previous one: 0.9, 0.8, and so on. It plays the
			    		// coin animation once and then removes itself through tag 0.
			    		gold_scale = gold_scale - 0.1f;
			    		CCSprite goldIcon = (CCSprite)data[2];
			    		ArrayList<CCSpriteFrame>goldIconFrames = (ArrayList<CCSpriteFrame>)data[3];
			    		CCSprite newGoldIcon = CCSprite.sprite("point.png");
			    		newGoldIcon.setAnchorPoint(goldIcon.getAnchorPoint());
			    		newGoldIcon.setPosition(goldIcon.getPosition());
			    		newGoldIcon.setScale(gold_scale >= 0.0f ? gold_scale : 0.1f);
			    		goldIcon.getParent().addChild(newGoldIcon, goldIcon.getZOrder() - 1);
			    		newGoldIcon.runAction(CCSequence.actions(CCAnimate.action(CCAnimation.animation("dropGold_animate", 0.075f, goldIconFrames), true), CCCallFuncND.action(this, "callBack_selector_dropOut", new Object[]{0,newGoldIcon})));
			    	}
			    	if(smallTag == 1)
			    	{
			    		// The gold is credited only when the icon lands, re-reading score and
			    		// multiple at that moment; with no game layer nothing is credited.
			    		CCSprite goldIcon = (CCSprite)data[2];
			    		destroyNode(goldIcon);
			    		int score = bean.getZombie_score()       ;
						int muple = getDropMultiple()            ;
						CCNewGameLayer targetLayer = CCNewGameLayer.oneSelf();
						if(targetLayer != null)
						{
							targetLayer.updateUserGold(score * muple,false);
						}
			    	}
			    	if(smallTag == 2)
			    	{
			    		CCLabelAtlas goldAtlas = (CCLabelAtlas)data[2];
			    		destroyNode(goldAtlas);
			    	}
			    	break;
			    }
			    case 2:
			    {
			    	int smallTag = (Integer)data[1];
			    	if(smallTag == 0)
			    	{
			    		CCSprite starEffect = (CCSprite)data[2];
			    		ArrayList<CCSpriteFrame>effectFrames = (ArrayList<CCSpriteFrame>)data[3];
			    		CCAnimate animate = CCAnimate.action(CCAnimation.animation("starEffect_animate", 0.075f, effectFrames), true);
						starEffect.runAction(CCRepeatForever.action(animate));
			    	}
			    	else if(smallTag == 1)
			    	{
			    		CCSprite star = (CCSprite)data[2];
			    		destroyNode(star);
			    		CCNewGameLayer targetLayer = CCNewGameLayer.oneSelf();
						if(targetLayer != null)
						{
							targetLayer.updateGameStars();
						}
			    	}
			    	break;
			    }
			    // Card arrival: removes the flying box, records one card in the database, then
			    // refreshes the layer's card items and plays its count effect.
			    case 3:
			    {	
			    	CCNode wqkBoxTarget = (CCNode)data[1];
			    	CCMenuItemSelectedWqk dropWqkItem = (CCMenuItemSelectedWqk)data[2];
			    	destroyNode(wqkBoxTarget);
			    	addWeaponCard(dropWqkItem, 1);	
			    	CCNewGameLayer targetLayer = CCNewGameLayer.oneSelf();
					if(targetLayer != null)
					{
						targetLayer.updateUserWqkItems();
				    	targetLayer.runAddWqkNumAction(dropWqkItem,20,101);	
					}
			    	break;
			    }
			}
		}
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Returns the zombie id from the bean, which executiveToKillSelf uses to credit random tasks;
	 * the bean must be set first.
	 */
	@Override
	public int getTag()
	{
		return bean.getZombie_id();
	}

	/**
	 * Stores facing only; the sprite flips through setZombie or the CCFlipX steps of the move
	 * sequences.
	 */
	public void setFlipX(boolean flipX)
	{
        this.flipX_ = flipX;
	}
	private void setRandomFlipX()
	{		
		this.flipX_ = MathUtils.randomBoolean();
	}

	public void setZorder(int zOrder)
	{
		this.zOrder_ = zOrder;
	}
	/**
	 * Takes the next z-order from the loader.
	 */
	private void setZorder()
	{
		this.zOrder_ = creater.zOrder();
	}

	public void setBean(ZombieDataBean dataBean)
	{
		this.bean = dataBean;
	}
	/**
	 * Lets the loader choose which zombie data this instance uses.
	 */
	public void setRandomBean()
	{		
		this.bean = creater.searchZombieDataBean();
	}

	public boolean isAppearGift()
	{
		return this.appearGift;
	}
	private void setAppearGift(boolean appearGift)
	{
		this.appearGift = appearGift;
	}

	/**
	 * Loads frames from the "zombie/" folder named by the bean; displayFrame becomes the first
	 * frame, so the set must not be empty.
	 */
	private void setMoveSpriteFrames()
	{	
		moveSpriteFrames = CCUtil.sharedUtil().getSpriteFrames("zombie/" + bean.getMove_res());	
		setDisplayFrame();
	}
	/**
	 * Same for the death frames; disappearFrame, the first of them, is the still shown by every
	 * death animation.
	 */
	private void setDeadSpriteFrames()
	{	
		deadSpriteFrames = CCUtil.sharedUtil().getSpriteFrames("zombie/" + bean.getDead_res());
		setDisappearFrame();
	}

	public CCSpriteFrame getDisplayFrame()
	{
		return this.displayFrame;
	}
	private void setDisplayFrame()
	{	
		this.displayFrame = moveSpriteFrames.get(0);
	}

	public CCSpriteFrame getDisappearFrame()
	{
		return this.disappearFrame;
	}
	private void setDisappearFrame()
	{	
		this.disappearFrame = deadSpriteFrames.get(0);
	}	

	/**
	 * Needs the bean already set, since both resource names come from it.
	 */
	public void setFramesToCache()
	{	
		setMoveSpriteFrames();
		setDeadSpriteFrames();
	}

	/**
	 * Builds the sprite without adding it to the scene; drillOut or moveTo does that later.
	 * Both-side spawns start half a frame past the edge opposite the walk: with a frame 100 wide
	 * and flipX_ true, x is posZero_.x - 50. Both kinds of spawn share the y that the loader picks
	 * for the drill-out point.
	 */
	public void setZombie()
	{
		CGPoint drillOutPos = creater.makeRandomPostionByFrame(displayFrame, zOrder_);
		CGPoint bothSidePos = CGPoint.make(flipX_ ? DeviceManager.posZero_.x - displayFrame.getOriginalSize_().width * 0.5f : DeviceManager.defaultSize_.width + displayFrame.getOriginalSize_().width * 0.5f, drillOutPos.y);
	    zombie_ = CCSprite.sprite("point.png");
	    zombie_.setFlipX(flipX_);
	    zombie_.setAnchorPoint(0.5f,0.f);
	    // Boss and higher types are drawn at 0.75 scale.
	    if(bean.getZombie_type() >= ZombieDao.ZOMBIE_TYPE_BOSS)
	    {
	    	zombie_.setScale(0.75f);
	    }
	    if(bean.getMove_type() == ZombieDao.ZOMBIE_MOVE_TYPE_BOTHSIDE)
	    {
	    	zombie_.setPositionToUI(bothSidePos);
	    	bean.setChangedMoveType(ZombieDao.ZOMBIE_MOVE_TYPE_BOTHSIDE);
	    }
	    else
	    {
	    	// Zombies not fixed to walking draw 1 or 2, which the switch matches against the
	    	// drill-out and both-side constants; the draw is stored on the bean so runAction
	    	// follows it.
	    	bean.setChangedMoveType(MathUtils.random(1, 2));
	    	switch (bean.getChangedMoveType()) 
	    	{
	    	   case ZombieDao.ZOMBIE_MOVE_TYPE_DRILLOUT:
	    		   {
	    			   zombie_.setPositionToUI(drillOutPos);
	    			   break;
	    		   }
	    	   case ZombieDao.ZOMBIE_MOVE_TYPE_BOTHSIDE:
	    		   {
	    			   zombie_.setPositionToUI(bothSidePos);
	    			   break;
	    		   }
			}
	    }
	    
	    CCNewManSystem system = CCNewManSystem.sharedSystem();
	    UserState uState = UserState.sharedState();
	    // Gifts are possible only once the tutorial system reports completion and the activate tag
	    // is 1; the box sits 6.25 left of centre and 12.5 above the frame.
	    if(system.isAllCompleted() && uState.getActivateGameTag() == 1)
	    {
	    	if(isMeetOdds(bean.getGift_appear()))
	    	{
	    		setAppearGift(true);
	    		CCSprite gift_ = CCSprite.sprite(bean.getGiftBoxResPath());
		    	gift_.setAnchorPoint(0.5f, 0.5f);
		    	gift_.setPosition(displayFrame.getOriginalSize_().width * 0.5f - 6.25f,
		                       displayFrame.getOriginalSize_().height + 12.5f);
		        zombie_.addChild(gift_); 
	    	}
	    }
	    shadow_ = CCSprite.sprite(bean.getShadowResPath());
	    shadow_.setAnchorPoint(0.5f, 0.5f);
	    shadow_.setPosition(bean.getShadowPos(flipX_));	    
	    zombie_.addChild(shadow_,-1);
	    // Common zombies get a quarter-size shadow and bosses a half-size one; other types keep
	    // full size.
	    switch (bean.getZombie_type()) 
	    {
	       case ZombieDao.ZOMBIE_TYPE_COMMON:
	    	   {
	    		   shadow_.setScale(0.25f);
	    		    break;
	    	   }
	       case ZombieDao.ZOMBIE_TYPE_BOSS:
	    	   {
	    		   shadow_.setScale(0.5f);
	    		    break;
	    	   }
		}
	}

	public ZombieDataBean getBean()
	{
		return bean;
	}

	public CCSprite getZombie()
	{
		return zombie_;
	}

	/**
	 * Requires the sprite to exist; stopping its actions also ends the weapon poll.
	 */
	public void destroyZombie()
	{
		zombie_.stopAllActions();
		zombie_.removeSelf();
	}

	/**
	 * Null-tolerant removal that also stops the node's actions, used for drop effects that may
	 * still be animating.
	 */
	private void destroyNode(CCNode child)
	{
		if(child != null)
		{
		    child.stopAllActions();
		    child.removeSelf();
		}
	}
	
	/**
	 * Detaches without stopping actions; used by the drill-out callback on helper sprites whose
	 * sequence has reached its final step.
	 */
	private void removeNodeSelf(CCNode child)
	{
		if(child != null)
		{
		    child.removeSelf();
		}
	}

	/**
	 * A draw in [0,1) compared with the odds: 0.2 succeeds about one time in five, 1 or more
	 * always succeeds.
	 */
	private boolean isMeetOdds(float odds)
	{
		return MathUtils.random() <= odds ? true : false;
	}

	private CCNode added(CCNode child,int z)
	{
		return creater.addChild(child, z);
	}
	
	/**
	 * Time is proportional to the share of screen width left to travel: distance 400 on a screen
	 * 800 wide with move_time 10 and speed factor 1.5 gives 0.5 × 10 × 1.5 = 7.5s.
	 */
	private float calcMoveTime(CGPoint endPos,float speed)
	{
		float scale = CGPoint.ccpDistance(zombie_.getPosition(),endPos) / DeviceManager.defaultSize_.width;
		return bean.getMove_time() * scale * speed;			
	}
	
    /**
     * flipX true targets half a frame past the right edge, false half a frame past the left; with
     * width 800, posZero_.x 0 and a frame 100 wide that is x=850 or x=-50, at the sprite's current
     * height.
     */
    private CGPoint calcMoveToEndPos(boolean flipX)
    {              
    	float start_posX = DeviceManager.posZero_.x                  ;
		float end_posX   = DeviceManager.defaultSize_.width          ;
    	float frameWidth = displayFrame.getOriginalSize_().width * 0.5f;
	    float toPosX = flipX ? end_posX + frameWidth : start_posX - frameWidth;
	    float toPosY = zombie_.getPosition().y                       ; 						
	    return CGPoint.ccp(toPosX,toPosY)                            ;
    }

    /**
     * Builds the replacement by hand instead of createSelf so it keeps this zombie's z-order and
     * facing, uses the bean named by variation_zombie_id, and starts where this sprite stands. Any
     * exception yields null.
     */
    private GameZombie addVariationZombie()
    {
    	GameZombie zombie = null;
    	try 
    	{
			zombie = new GameZombie(this.creater);
			zombie.setZorder(this.zOrder_);
			zombie.setFlipX(this.flipX_);
			zombie.setBean(creater.getZombieDataBeanByID(bean.getVariation_zombie_id()));
			zombie.setFramesToCache();
			zombie.setZombie();	
			zombie.getZombie().setPosition(zombie_.getPosition());
		}
    	catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
			zombie = null;
		}
    	return zombie;
    }

    /**
     * Creates, once, a hidden child tagged Integer.MIN_VALUE showing the given zombie's disappear
     * frame centred over this sprite at z 10; later passes find it by tag and reuse it. Returns
     * null on failure.
     */
    private CCSprite addHideZombie(GameZombie zombie)                                                                                                            
    {
    	CCSprite childByTag = null;
    	CGSize size = displayFrame.getOriginalSize_();
    	try
		{
			childByTag = (CCSprite)zombie_.getChildByTag(Integer.MIN_VALUE);		
			if(childByTag == null)
			{
				childByTag = CCSprite.sprite(zombie.getDisappearFrame());
				childByTag.setVisible(false);
				childByTag.setTag(Integer.MIN_VALUE);
				childByTag.setFlipX(zombie_.getFlipX());
				childByTag.setAnchorPoint(0.5f, 0.5f);
				childByTag.setPosition(size.width * 0.5f,
                                       size.height * 0.5f);
		        zombie_.addChild(childByTag, 10);
			}
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
			childByTag = null;
		}
    	
    	return childByTag;
    }
    
    /**
     * Like addHideZombie, but the child is tagged Integer.MAX_VALUE and shows the given zombie's
     * first move frame, the replacement's appearance.
     */
    private CCSprite addShowZombie(GameZombie zombie)                                                                                                            
    {
    	CCSprite childByTag = null;
    	CGSize size = displayFrame.getOriginalSize_();
    	try
		{
			childByTag = (CCSprite)zombie_.getChildByTag(Integer.MAX_VALUE);		
			if(childByTag == null)
			{
				childByTag = CCSprite.sprite(zombie.getDisplayFrame());
				childByTag.setVisible(false);
				childByTag.setTag(Integer.MAX_VALUE);
				childByTag.setFlipX(zombie_.getFlipX());
				childByTag.setAnchorPoint(0.5f, 0.5f);
				childByTag.setPosition(size.width * 0.5f,
                                       size.height * 0.5f);
		        zombie_.addChild(childByTag, 10);
			}
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
			childByTag = null;
		}
    	return childByTag;
    }
    
    /**
     * @discription method that for drop weapon card
     */  
    private void dropToWeaponCard()
    {
    	// Drop chance is the bean's card odds times the current level coefficient: 0.1 × 1.5 gives
    	// 0.15. The draw happens before the layer is checked, and no card is given if the layer
    	// has none to offer.
    	float drop = bean.getWeapon_card_drop();
    	float clct = UserLevelDao.sharedDao().getCurrentLevelCoefficient();
    	if(MathUtils.random() <= drop * clct)
    	{
    		final CCNewGameLayer targetLyaer = CCNewGameLayer.oneSelf();
    		if(targetLyaer != null)
    		{
    			CCMenuItemSelectedWqk dropWqkItem = targetLyaer.randomDropWqkItem();
    			if(dropWqkItem != null)
    			{
    				// The card count is recorded as soon as the drop is decided, before the box
    				// reaches the button; the card itself is stored on arrival.
    				UserDataDao.userdata.modifyGet_total_card(1);
    				CCSpriteFrameCache cahce = CCSpriteFrameCache.sharedSpriteFrameCache();
    		    	CCNode wqkBox = CCSprite.sprite(cahce.getSpriteFrame("FunnyGame_Dialog_Box_Item.png"));
                    wqkBox.setAnchorPoint(0.5f, 0.5f);
                    wqkBox.setPosition(zombie_.getPosition());
                    StoreItemBean simBean = dropWqkItem.getStoreItemBean();
                    String imgName = simBean.getItem_icon();
                    CCSprite wqkImg = CCSprite.sprite(cache.getSpriteFrame(imgName));
                    wqkImg.setScale(0.6f);
                    wqkImg.setAnchorPoint(0.5f, 0.5f);
                    wqkImg.setPosition(CCUtil.ccuMult(wqkBox.getContentSize(),0.5f));
                    wqkBox.addChild(wqkImg);
                    ArrayList<CCSpriteFrame>effectFrames = CCUtil.sharedUtil().getSpriteFrames("effect/effect_1.plist"); 
    				CCSprite effectNode = CCSprite.sprite("point.png");
    				effectNode.setAnchorPoint(0.5f, 0.5f);
    				effectNode.setPosition(CCUtil.ccuMult(wqkBox.getContentSize(),0.5f));
    				wqkBox.addChild(effectNode, -1);
    		    	CGPoint startPos = wqkBox.getPosition();
   			        CGPoint stopPos = dropWqkItem.getPosition();
   			        CGPoint centerPos = CGPoint.make(400.f, 240.f);
   			        // The time computed for the flight to the centre point (400, 240) is reused
   			        // for the flight from there to the card's button, after a 0.9s pause; the box
   			        // then shrinks to nothing over 0.42s before the tag-3 callback.
   			        float moveTime = CCUtil.ccuCalcMoveEquivalentTime(startPos, centerPos, 440f, 0.75f);
   			        
   			        SoundManager.playTriggerEffect(290);
   			        creater.getParent().addChild(wqkBox, Integer.MAX_VALUE);
    				CCAnimate effectAction = CCAnimate.action(CCAnimation.animation("", 0.1f, effectFrames),true);
    				CCRepeatForever forever = CCRepeatForever.action(effectAction);
    				effectNode.runAction(forever);
					CCMoveTo moveTo_Center = CCMoveTo.action(moveTime, centerPos);
					CCEaseExponentialOut eeout_center = CCEaseExponentialOut.action(moveTo_Center);
					CCDelayTime dyTime = CCDelayTime.action(0.9f);
					CCMoveTo moveTo_Stop = CCMoveTo.action(moveTime, stopPos);
					CCEaseExponentialOut eeout_stop = CCEaseExponentialOut.action(moveTo_Stop);
					CCScaleTo scaleTo = CCScaleTo.action(0.42f, 0.f);
					CCCallFuncND funcNd = CCCallFuncND.action(this, "callBack_selector_dropOut", new Object[]{3,wqkBox,dropWqkItem});
					CCSequence wqkAcions = CCSequence.actions(eeout_center,dyTime,eeout_stop,scaleTo,funcNd);
		    		wqkBox.runAction(wqkAcions);
    			}
    		}
    	}
    }
    
    /**
     * @discription method that for add weaponCard data record 
     * @param wqkItem CCMenuItemSelectedWqk object
     * @param holdCount add count
     */  
    private void addWeaponCard(CCMenuItemSelectedWqk wqkItem,int holdCount)
	{
    	// A card the player lacks creates a record holding holdCount; otherwise the use count
    	// grows by the weapon's bullet count times holdCount (30 × 1 adds 30) and is saved. When
    	// the weapon in use has the same quote id, its in-memory bean takes the saved counts so
    	// the running game matches the database.
    	UserWeaponDao uwDao = UserWeaponDao.sharedDao();
    	StoreItemBean simBean = wqkItem.getStoreItemBean();
    	if(!uwDao.containUserWeapon(simBean.getId()))
		{	
			UserWeaponBean uwBean = uwDao.createUserWeapon(simBean.getId() , holdCount);
			DBTool.PRINTLN("Insert data to [userweapons] is " + uwDao.addUserWeapon(uwBean));
		}
		else
		{
			UserWeaponBean uwBean = uwDao.findUserWeaponBean(simBean.getId());
			uwBean.modifyUse_count(uwBean.getWeaponBean().getBullet_count() * holdCount);
			DBTool.PRINTLN("Update [userweapons] data is " + uwDao.modifyUserWeapon(uwBean)) ;
			GameWeaponLoader loader = GameWeaponLoader.selfLoader(); 
		    UserWeaponBean useWnBean = loader.getUseWeapon().getBean();
		    if(useWnBean.getQuote_id() == uwBean.getQuote_id())
		    {
		       useWnBean.setHold_count(uwBean.getHold_count()); 
		       useWnBean.setUse_count(uwBean.getUse_count()); 
		    }
		}
	}

    @Override
	protected void runOnAcckPPaoAction()
    {
    	// Picks one of five bubble effects with equal chance, both bounds included.
    	int index = MathUtils.random(1, 5);
    	switch (index)
    	{
			case 1:
			{
				runPPaoAction_1();
				break;
			}
			case 2:
			{
				runPPaoAction_2();
				break;
			}
			case 3:
			{
				runPPaoAction_3();
				break;
			}
			case 4:
			{
				runPPaoAction_4();
				break;
			}
			case 5:
			{
				runPPaoAction_5();
				break;
			}
		}
    }
    
    private void runPPaoAction_1()
    {
    	// Each variant runs only when no bubble tagged 592137 is present, so at most one bubble
    	// shows at a time; CCRemove detaches it at the end, freeing the tag for the next hit. This
    	// one grows to 1.2 while fading over 0.3s.
    	if(getZombie().getChildByTag(592137) == null)
    	{
    		String name = "Zombie_Pao_1.png";
        	CCSprite pao = createPPaoNode(name);
        	CCScaleTo scaleTo = CCScaleTo.action(0.3f, 1.2f);
        	CCFadeOut fadeOut = CCFadeOut.action(0.3f);
        	CCSpawn spawn = CCSpawn.actions(scaleTo,fadeOut);
        	CCSequence action = CCSequence.actions(spawn,
        			CCRemove.action());
        	pao.runAction(action);
    	}
    }
    
    private void runPPaoAction_2()
    {
    	if(getZombie().getChildByTag(592137) == null)
    	{
    		String name = "Zombie_Pao_2.png";
    		CCSprite pao = createPPaoNode(name);    		
        	// Bobs +2, -3, +2 twice in 0.6s, ending 2 units above where it started before removal.
        	CCMoveBy moveBy_1 = CCMoveBy.action(0.1f, CGPoint.ccp(0, 2));
        	CCMoveBy moveBy_2 = CCMoveBy.action(0.1f, CGPoint.ccp(0, -3));
        	CCMoveBy moveBy_3 = CCMoveBy.action(0.1f, CGPoint.ccp(0, 2));
        	CCRepeat repeat = CCRepeat.action(CCSequence.actions(moveBy_1,
        			moveBy_2 , moveBy_3 ), 2);
        	CCSequence action = CCSequence.actions(repeat, CCRemove.action());
        	pao.runAction(action);
    	}
    }
    
    private void runPPaoAction_3()
    {
    	if(getZombie().getChildByTag(592137) == null)
    	{
    		String name = "Zombie_Pao_3.png";
    		CCSprite pao = createPPaoNode(name);
        	// Pulses between 1.0 and 1.1 three times, 0.6s in all.
        	CCScaleTo scaleTo_1 = CCScaleTo.action(0.1f, 1.0f);
        	CCScaleTo scaleTo_2 = CCScaleTo.action(0.1f, 1.1f);
        	CCRepeat repeat = CCRepeat.action(CCSequence.actions(
        			scaleTo_1,scaleTo_2
        			), 3);
        	CCSequence action = CCSequence.actions(repeat, CCRemove.action());
        	pao.runAction(action);
    	}
    }
    
    private void runPPaoAction_4()
    {
    	if(getZombie().getChildByTag(592137) == null)
    	{
    		String name = "Zombie_Pao_4.png";
    		CCSprite pao = createPPaoNode(name);
    		// Shakes -1, +1, -1 twice in 0.6s, ending 2 units left of its start.
    		CCMoveBy moveBy_1 = CCMoveBy.action(0.1f, CGPoint.ccp(-1, 0));
        	CCMoveBy moveBy_2 = CCMoveBy.action(0.1f, CGPoint.ccp(1, 0));
        	CCMoveBy moveBy_3 = CCMoveBy.action(0.1f, CGPoint.ccp(-1, 0));
        	CCRepeat repeat = CCRepeat.action(CCSequence.actions(moveBy_1,
        			moveBy_2 , moveBy_3 ), 2);
        	CCSequence action = CCSequence.actions(repeat, CCRemove.action());
        	pao.runAction(action);
    	}
    }
    
    private void runPPaoAction_5()
    {
    	if(getZombie().getChildByTag(592137) == null)
    	{
    		String name = "Zombie_Pao_5.png";
    		CCSprite pao = createPPaoNode(name);
        	// Steps down through 1.0, 0.7 and 0.5 in 0.3s, then is removed.
        	CCScaleTo scaleTo_1 = CCScaleTo.action(0.1f, 1.0f);
        	CCScaleTo scaleTo_2 = CCScaleTo.action(0.1f, 0.7f);
        	CCScaleTo scaleTo_3 = CCScaleTo.action(0.1f, 0.5f);
        	CCSequence action = CCSequence.actions(
        			scaleTo_1,
        			scaleTo_2,
        			scaleTo_3,
        			CCRemove.action());
        	pao.runAction(action);
    	}
    }
    
    /**
     * Centres the bubble on the top edge of the first move frame, adds it as this sprite's topmost
     * child and tags it 592137 for the one-bubble check.
     */
    private CCSprite createPPaoNode(String name)
    {
    	CGSize size = getDisplayFrame().getOriginalSize_();
		CCSprite pao = CCSprite.sprite(cache.getSpriteFrame
				(name));
		pao.setTag(592137);
		pao.setAnchorPoint(0.5f, 0.5f);
		pao.setPosition(size.width * 0.5f,size.height);	
		getZombie().addChild(pao, Integer.MAX_VALUE);
		return pao;
    }
}
