/*
 * Runs a five-step new-player tutorial. Each step's done flag is stored as a "true"/"false" string
 * in a private SharedPreferences file, keyed "1" to "5". activate() is the entry point: it checks
 * and marks the step, then create() builds the dialog box, description, button and optional
 * blinking highlight and registers them in studyNodesMapping. touched() hit-tests the buttons of
 * the earliest registered step, removes that step's nodes and runs the callback stored in the
 * button's user data, which may open the next step, start a billing request or close the tutorial.
 * sharedData is read when the class loads, so CCDirector.theApp must already be a GameActivityss
 * by then.
 */
package com.sydatro.game.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * 该类负责处理所有新手引导系统的相关逻辑 
 *
 */
public class CCNewManSystem {
	
	/**引导步骤一*/
	public static final int STUDY_ID_1 = 1;
	/**引导步骤二*/
	public static final int STUDY_ID_2 = 2;
	/**引导步骤三*/
	public static final int STUDY_ID_3 = 3;
	/**引导步骤四*/
	public static final int STUDY_ID_4 = 4;
	/**引导步骤五*/
	public static final int STUDY_ID_5 = 5;
	/**引导资源*/
	public static final String RESOUCE_PLIST_PATH = "freshman/NewMan_System_UI.plist"; 
	/**新手引导本地保存数据*/
	public static final String SHARED_KEY_FRESHMAN = "new_man";
	/**新手引导数据*/
	private static SharedPreferences sharedData = sharedFreshManData();
	/**单例对象*/
	private static CCNewManSystem system;

	/**新手引导映射*/
	LinkedHashMap<Integer, List<CCNode>> studyNodesMapping; 
	
	/**新手引导系统激活态*/
	private boolean isActivate;
	/**新手引导系统完成态*/
	private boolean isAllCompleted_;
	
	
	/**
	 * Defaults must be seeded before checkDone and isAllDone run: with an empty store isAllDone
	 * loops over no keys and returns true, so a fresh install would be treated as fully completed.
	 */
	private CCNewManSystem() {
		
		/**新手引导映射*/
		studyNodesMapping = new LinkedHashMap<Integer, List<CCNode>>();
		
		/**初始化*/
		isActivate = false;
		isAllCompleted_ = false;
		
		/**从配置文件中读取新手引导数据*/
		firstLoadSharedFreshManData();
		/**检测是否完成了所有的新手引导*/
		checkDone();
		/**判断详细所有的新手引导*/
		setAllCompleted(isAllDone());
	}
	
	/**
	 * 获取本单例对象
	 * @return
	 */
	public static CCNewManSystem sharedSystem() {
		
		// The instance is created lazily on the first call and reused afterwards.
		if (system == null) {
			
			system = new CCNewManSystem();
		}
		return system;
	}

	/**
	 * 如果这是第一次运行这个游戏，将设置新手引导数据。
	 * 默认开启新手引导，并且设置没完成所有的新手引导
	 */
	private void firstLoadSharedFreshManData() {
		
		// Seeds only when the store holds no entries at all; a store that already has some keys is
		// left unchanged.
		if (sharedData.getAll().isEmpty()) {
			
			SharedPreferences.Editor editor = sharedData.edit();
			
			editor.putString(String.valueOf(STUDY_ID_1), String.valueOf(false));
			editor.putString(String.valueOf(STUDY_ID_2), String.valueOf(false));
			editor.putString(String.valueOf(STUDY_ID_3), String.valueOf(false));
			editor.putString(String.valueOf(STUDY_ID_4), String.valueOf(false));
			editor.putString(String.valueOf(STUDY_ID_5), String.valueOf(false));
			
			editor.commit();
		}
	}
	
	/**
	 * 加载引导系统资源
	 * @param target 添加的地方
	 */
	public void loadSystem(CCLayer target) {
		
		try {
			// create() takes its sprites from this sheet's frames, so this must run before any
			// step is activated; once every step is completed the sheet is not loaded.
			if (!isAllCompleted_) {
				
				// 添加引导相关资源
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(RESOUCE_PLIST_PATH);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 设置新手引导已经完成
	 * @param studyId
	 */
	public void doneTo(int studyId) {
		
		setStudyStepTo(studyId, true);
	}

	/**
	 * 设置新手引导准备完成， 即 没有开始
	 * @param studyId
	 */
	public void resetTo(int studyId) {

		setStudyStepTo(studyId, false);
	}
	/**
	 * 新手引导设置为指定的状态
	 * @param studyId
	 * @param newState
	 */
	public void setStudyStepTo(int studyId, boolean newState) {
		
		try {
			
			String oldValueStr = sharedData.getString(String.valueOf(studyId), null);
			// Only keys already present are written, so an id outside the seeded 1..5 is silently
			// ignored.
			if (oldValueStr != null) {
				
				SharedPreferences.Editor editor = sharedData.edit();
				
				editor.putString(String.valueOf(studyId), String.valueOf(newState));
				
				editor.commit();
			}
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 完成整个的新手引导系统，关闭该系统的激活状态，并且设置完成态为true，表明该系统工作完成。
	 * 完成态后，该系统不再被使用
	 */
	private void finish() {
		
		try {
			setActivate(false);
			setAllCompleted(true);
			
			SharedPreferences.Editor editor = sharedData.edit();
			// Marks every step true, whatever the earlier flags were, so later isDone and
			// isAllDone calls return true.
			for (int index = STUDY_ID_1; index <= STUDY_ID_5; index++) {
				
				editor.putString(String.valueOf(index), String.valueOf(true));
			}
			editor.commit();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 将新手引导关联的节点放入其中
	 * @param nodes 新手引导关联的节点
	 */
	public void putNodes2Mapping(int studyId, List<CCNode> nodes) { try {
		
		// If the id is already mapped, the first list is kept, the new one is dropped and the
		// active flag is not set.
		if (studyNodesMapping.get(studyId) == null) {
			
			setActivate(true);
			studyNodesMapping.put(studyId, nodes);
		}
	} catch (Exception e) {
		CCGameLog.printStackTrace(e);
	} }
	
	/**
	 * 移除引导数据，从父节点移除当前引导的相关内容节点
	 * @param studyId
	 */
	public void removeNodes4Mapping(int studyId) { try {
		
		synchronized (studyNodesMapping) {
		
			List<CCNode> nodes = studyNodesMapping.remove(studyId);
			CCNode.removeChildren(nodes);
		}
	} catch (Exception e) {
		CCGameLog.printStackTrace(e);
	} }
	
	/**
	 * 新手引导系统触摸相应检测
	 * @param event
	 */
	public void touched(MotionEvent event) { try {
		
		if (!studyNodesMapping.isEmpty()) {
			
			SoundManager.playTriggerEffect(274);
			
			// LinkedHashMap keeps insertion order, so this is the earliest registered step;
			// activate only builds a step when the map is empty, so usually it is the only one.
			Integer studyId = studyNodesMapping.keySet().iterator().next();
			List<CCNode> nodes = studyNodesMapping.get(studyId);
			
			for (CCNode node : nodes) {
				
				Object userData = node.getUserData();
				if (userData instanceof LogicalHandleCallBack) {
					
					CGRect boundingBox = node.getBoundingBox();
					CCNode parent = node.getParent();
					// The bounding box is in the parent's coordinates, so the touch is converted
					// into that same space before the hit test.
					CGPoint pnt = parent.convertTouchToNodeSpace(event);
					
					if (CGRect.containsPoint(boundingBox, pnt)) {
						
						// Nodes are removed before the callback runs, so a callback that calls
						// activate finds an empty mapping and can open the next step.
						removeNodes4Mapping(studyId);
						
						LogicalHandleCallBack callBack = (LogicalHandleCallBack) userData;
						callBack.updateHandle();
						
						
						break;
					}
				}
			}
		}
	} catch (Exception e) {
		CCGameLog.printStackTrace(e);
	} }
	
	/**
	 * 新手引导系统共用的创建代码
	 * @param studyId 当前步骤
	 * @param nextStudyId 下一个步骤的数据
	 * @param studyType 新手引导内容类别
	 * @param targetLayer 插入的层
	 * @param nodes 保存节点的列表
	 * @param callBack 回调函数
	 */
	@SuppressWarnings("deprecation")
	private void create(final int studyId, final int nextStudyId, 
					final int studyType, final CCLayer targetLayer, 
					final List<CCNode> nodes, final LogicalHandleCallBack callBack,
					final LogicalHandleCallBack billingCallBack) { try {
		
		// 1: 创建主框体
		final CCSprite box = spriteByFrame("NewMan_System_UI_Box.png");
		
		box.setAnchorPoint(CGPoint.make(0.5f, 0.5f));
		box.setPosition(400, 240);
		// 2147483547 is Integer.MAX_VALUE minus 100, keeping the dialog above other layer
		// children; the highlight uses one more so it draws above the dialog.
		targetLayer.addChild(box, 2147483547);
		
		// 2. 创建描述图片
		final CCSprite desc = spriteByFrame("NewMan_System_UI_Img_Study_" + studyId + ".png");
		box.addChild(desc);
		desc.setAnchorPoint(CGPoint.make(0.5f, 0.5f));
		desc.setPositionWithCcso(97, -33);
		
		// 3. 根据新手引导步骤的不同创建不同按钮
		// 1确认 2开始
		final String btnName;
		final CGPoint pnt;
		if (studyType == 1) {
			
			btnName = "Confirm";
		} else {
			
			btnName = "Start";
		}
		// The Confirm button sits at x 208 and the Start button at x 189, both 143 below the box's
		// reference point.
		pnt = CGPoint.ccp((studyType == 1 ? 208f : 189f), -143.0f);
		final CCSprite btn = spriteByFrame("NewMan_System_UI_Btn_" + btnName + ".png");
		
		box.addChild(btn);
		btn.setAnchorPoint(CGPoint.make(0.5f, 0.5f));
		btn.setPositionWithCcso(pnt);
		
		// 4. 设置回调函数
		final LogicalHandleCallBack back = 
					(callBack != null ? callBack : activateCallBack(nextStudyId, targetLayer));
		// For step 5 the button carries the billing callback instead, so the closing callback only
		// runs after billing succeeds.
		btn.setUserData(studyId != STUDY_ID_5 ? back : billingCallBack);
		
		// 5. 设置介绍框
		
		nodes.add(btn);
		// The button is added at index 0 and the box at index 1; the step 5 branch of activate
		// reads nodes.get(1) as the box, so this order must be kept.
		nodes.add(box);
		
		switch (studyId) {
			
			case STUDY_ID_2: 
			case STUDY_ID_3: 
			case STUDY_ID_4: {
				
				// 6. 添加闪烁框体
				
				final CCSprite hltBox = spriteByFrame("NewMan_System_UI_HltBox_" + studyId + ".png");
				
				targetLayer.addChild(hltBox, 2147483548);
				hltBox.setAnchorPoint(CGPoint.make(0.5f, 0.5f));
				
				// Each highlight is placed over a different screen spot: step 2 near the lower
				// right, step 3 near the lower left, step 4 at the bottom centre.
				if (studyId == STUDY_ID_2) {
					
					hltBox.setPosition(636, 39);
				} else if (studyId == STUDY_ID_3) {
					
					hltBox.setPosition(120, 40);
				} else if (studyId == STUDY_ID_4) {
					
					hltBox.setPosition(400, 17.5f);
				}

				final CCRepeatForever hltBoxAction = 
						CCRepeatForever.action(CCBlink.action(0.8f, 1));
				hltBox.runAction(hltBoxAction);
				
				nodes.add(hltBox);
				
				break;
			}
		}
		
		putNodes2Mapping(studyId, nodes);
	} catch (Exception e) {
		CCGameLog.printStackTrace(e);
	} }
	
	/**
	 * 获取结束当前引导步骤的回调对象
	 * @param isFinish 完成新手引导即关闭新手引导系统
	 * @param targetLayer 激活的目标层
	 * @return 回调对象
	 */
	private LogicalHandleCallBack cancelLglCallBack(final boolean isFinish, 
									final CCLayer targetLayer) {
		
		return new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				
				// Clears the active flag; when isFinish is set, all steps are also persisted as
				// done. On a CCNewGameLayer it restarts zombie loading if the zombie list is
				// empty, and the random task system if it is hidden.
				setActivate(false);
				
				if (isFinish) {
					
					finish();
				}
				
				if (targetLayer instanceof CCNewGameLayer) {
					
					CCNewGameLayer ngLayer = (CCNewGameLayer) targetLayer;
					
					boolean isEmptyZom = ngLayer.getZombieLoader().isZombieListEmpty();
					boolean isVisibleRm = ngLayer.getRdomSystem().isVisible();
					
					if (isEmptyZom) {
						
						ngLayer.activateLoadZombies();
					}
					
					if (!isVisibleRm) {
						
						ngLayer.activateRandomTaskSystem();
					}
				}
			}
		};
	} 
	
	/**
	 * 用于新手引导的系统主控入口
	 * @param studyId 新手引导步骤
	 * @param targetLayer 激活的目标层
	 */
	public void activate(final int studyId, final CCLayer targetLayer) { try {
		
		// -1 is the "no next step" value that create receives for steps 1 and 5.
		if (studyId == -1 || targetLayer == null){
			
			return ;
		}
		
		/*
		 * 1. 当前的新手引导没有全部完成
		 * 2. 当前的set标志为新手引导没有完成
		 * 3. 没有其他新手引导步骤的显示
		 */
		if (!isAllCompleted_ && !isDone(studyId) && studyNodesMapping.isEmpty()){
			
			// The step is marked done before it is shown, so a repeat call for the same id is
			// refused by the isDone check above.
			doneTo(studyId);
			final List<CCNode> nodes = new ArrayList<CCNode>();
			
			switch (studyId) {
			
				case STUDY_ID_1 : {
					
					// Step 1 does not chain: there is no next id, and its button only closes the
					// dialog without finishing the tutorial.
					create(studyId, -1, 1, targetLayer, nodes, cancelLglCallBack(false, targetLayer), null);
					break;
				}
				case STUDY_ID_2 : {
					
					// Passing a null callback makes create use activateCallBack(nextStudyId), so
					// step 2's button opens step 3, step 3's opens 4 and step 4's opens 5.
					create(studyId, studyId + 1, 1, targetLayer, nodes, null, null);
					break;
				}
				case STUDY_ID_3 : {

					create(studyId, studyId + 1, 1, targetLayer, nodes, null, null);
					break;
				}
				case STUDY_ID_4 : {

					create(studyId, studyId + 1, 1, targetLayer, nodes, null, null);
					break;
				}
				
				case STUDY_ID_5 : {
				
					// Step 5 is set back to false so it only counts as done after billing
					// succeeds; this matters because checkDone at startup finishes the whole
					// tutorial once step 5 is true.
					resetTo(studyId);
					
					final LogicalHandleCallBack cancelLglCallBack = cancelLglCallBack(true, targetLayer);
					final LogicalHandleCallBack billingLglCallBack = new LogicalHandleCallBack() {
						
						@Override
						public void updateHandle() {
	
							// 收费成功后完成第五步，失败或取消时重新显示第五步
							ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
							ThirdSdkDelegate.BillingResultCallBack delegateCallBack = new ThirdSdkDelegate.BillingResultCallBack() {
								
								@Override
								public void onBillingSuccess() {

									doneTo(studyId);
									cancelLglCallBack.updateHandle();
								}
								
								@Override
								public void onBillingFailed() {
									
									// Step 5 is still false and touched already emptied the
									// mapping, so this call shows the step 5 dialog again.
									activate(studyId, targetLayer);
								}
								
								@Override
								public void onBillingCancel() {
									
									activate(studyId, targetLayer);
								}
							};
							delegate.notifyBilling2Pay(13, delegateCallBack);
						}
					};
					
					create(studyId, -1, 2, targetLayer, nodes, cancelLglCallBack, billingLglCallBack); 
					// Relies on create having put the box at index 1.
					final CCSprite box = (CCSprite) nodes.get(1);
					
					final CCSprite bDesc = CCSprite.sprite("billing/freshman_billing_start.png");
					box.addChild(bDesc);
					bDesc.setAnchorPoint(CGPoint.make(0.5f, 0.5f));
					bDesc.setPositionWithCcso(109, 66);
					
					break;
				}
			}
		}
		
	} catch (Exception e) {
		CCGameLog.printStackTrace(e);
	} }

	public LogicalHandleCallBack activateCallBack(final int studyId, final CCLayer target) {
		
		return new LogicalHandleCallBack() {

			@Override
			public void updateHandle() {
				
				// The flag is set even for -1; only ids 1..5 actually open a step.
				setActivate(true);
				
				if (studyId >= STUDY_ID_1 && studyId <= STUDY_ID_5) {
					
					activate(studyId, target);
				}
			}
		};
	} 
	
	/**
	 * @return the isActivate
	 */
	public boolean isActivate() {
		return isActivate;
	}

	/**
	 * @param isActivate the isActivate to set
	 */
	public void setActivate(boolean isActivate) {
		this.isActivate = isActivate;
	}
	
	/**
	 * @return the isAllCompleted_
	 */
	public boolean isAllCompleted() {
		return isAllCompleted_;
	}
	
	/**
	 * 设置是否完成了所有的新手引导 
	 * @param isAllCompleted_
	 */
	private void setAllCompleted(boolean isAllCompleted_) {
		this.isAllCompleted_ = isAllCompleted_;
	}

	/**
	 * 检测引导是否完成了最终的步骤
	 * <p>
	 * 如果检测到最后一步已经完成，直接调用完成引导的方法，
	 * 此时不检测前面的步骤是否完成
	 */
	private void checkDone() {
		
		// Only step 5 is checked; earlier flags are ignored and overwritten by finish.
		if (isDone(STUDY_ID_5)) {
			
			finish();
		}
	}
	
	/**
	 * 检测所有的新手引导是否已经完成
	 * @return 是否全部完成
	 */
	private boolean isAllDone() {
		
		boolean result = false;
		
		try {
			// Walks every stored key, not just 1..5, and returns false at the first value that is
			// not "true"; a missing value parses as false.
			Set<String> keys = sharedData.getAll().keySet();
			String[] names = keys.toArray(new String[0]);
			for (String name : names) {
				
				String oldValueStr = sharedData.getString(name, null);
				boolean oldValue = Boolean.valueOf(oldValueStr);
				
				if (!oldValue) {
					
					return result;
				}
			}
			return true;
		} catch (Exception e) { CCGameLog.printStackTrace(e); }
		
		return result;
	}
	
	/**
	 * 检测当前步骤是否被完成了
	 * @param studyId 要检测的步骤
	 * @return 步骤是否完成
	 */
	public boolean isDone(int studyId) {
		
		boolean result = false;
		
		try {
			
			// Once all steps are complete, every id reports done; otherwise an id with no stored
			// key reports false.
			if (isAllCompleted_) {
				
				result = true;
			} else {

				String studyStr = String.valueOf(studyId);
				
				String oldValueStr = sharedData.getString(studyStr, null);
				if (oldValueStr != null) {
					
					result = Boolean.valueOf(oldValueStr);
				}
			}
		} catch (Exception e) { CCGameLog.printStackTrace(e); }
		
		return result;
	}
	
	/**
	 * 检测当前步骤是否被完成了
	 * @param statuses 需要检测的步骤
	 * @return 是否完成
	 */
	public boolean isDone(int... statuses) {
		
		// Starts true so an empty argument list reports done; the loop stops at the first step
		// that is not done.
		boolean result = true;
		
		try {
			
			for (final int status : statuses) {
				
				result = isDone(status);
				
				if (!result) {
					
					break;
				}
			}
		} catch (Exception e) {
			result = false;
			CCGameLog.printStackTrace(e);
		}
		
		return result;
	}
	
	protected CCSprite spriteByFrame(String filename) {

		// The frame must already be in the shared cache, which loadSystem provides.
		return CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(filename));
		
	}
	
	private static SharedPreferences sharedFreshManData() {
		
        // Uses the fixed preferences file name "new_man" in private mode; the cast requires the
        // running app object to be a GameActivityss.
        return ((GameActivityss) CCDirector.theApp).
				getSharedPreferences(SHARED_KEY_FRESHMAN, Context.MODE_PRIVATE);
	}
}
