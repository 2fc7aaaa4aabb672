/*
 * Provides the base behaviour for modal layers that sit above a calling layer. The constructor
 * records the caller, finds the caller's topmost ancestor below the scene, and takes the caller's
 * layer tag. show() disables touch along the caller's tree, adds the dialog to that ancestor at
 * zOrder_, and plays a pop-in scale animation; when it finishes, a "path in" user-action line is
 * logged. cancel() fades the box and then runs onEnd, which removes the dialog, logs "path out",
 * re-enables touch and drops both parent references. Its other members wrap the shared sprite
 * frame cache and a few utilities.
 */
package com.sydatro.game.ui;

import android.os.Parcelable;

import com.sydatro.game.actions.CCDepthFadeOut;
import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;
import com.sydatro.game.util.GameConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;

public abstract class CCGameDialog extends CCLayer {
    
    /**
     * The default of Integer.MAX_VALUE places the dialog above any sibling with a lower z when
     * show adds it.
     */
    protected int zOrder_ = Integer.MAX_VALUE;
    protected GameConstant.LayerTag actionCallTag_;
    
    protected String actionPathIn; //本次层的Path判断数据,用于初始化
    protected String actionPathOut; //上次层的Path判断数据,用于初始化
    protected boolean isDoActionUpdatePath; //判断本层是否记录Path跳转
    protected boolean isSetActionPath; //判断是否使用本次层的Path判断数据初始化
    
    protected CCSprite backgroundBox;
    protected CCSpriteFrameCache cache;
    
    protected CCLayer parentCaller;
    protected CCNode parentFinalTop;
    
    /**
     * parentFinalTop is resolved now, not at show time, so the caller should already be in its
     * final tree. If the caller has no parent, parentFinalTop is the caller itself.
     */
    protected CCGameDialog(CCLayer caller) {
        setFrameCache();
        setParentCaller(caller);
        setActionCallTag(caller);
    }
    
    protected CCGameDialog(CCLayer callLayer, int zOrder) {
        setFrameCache();
        setParentCaller(callLayer);
        setZOrder(zOrder);
        setActionCallTag(callLayer);
    }
    
    public void show() {
        if (parentCaller != null && parentFinalTop != null) {
            // A dialog that is already attached makes show a no-op, which prevents a double add.
            if (!parentFinalTop.containsChild(this, false)) {
                // Touch is switched off before addChild, so the dialog itself is not caught by the
                // walk and stays touchable.
                setParentLayerIsTouchEnabled(parentCaller, false, true);
                parentFinalTop.addChild(this, zOrder_);
                showStartAnimation();
            }
        } else {
            // Without a caller or a top node there is nowhere to attach, so the dialog tears
            // itself down instead.
            removeSelf();
        }
    }
    
    public void cancel() {
        showCancelAnimation();
    }
    
    protected void onEnd() {
        // The dialog is removed before touch is re-enabled, so the re-enable walk cannot reach it.
        // With the references then nulled, a repeat call only repeats removeSelf.
        removeSelf();
        if (parentCaller != null) {
            setParentLayerIsTouchEnabled(parentCaller, true, true);
        }
        parentCaller = null;
        parentFinalTop = null;
    }
    
    protected abstract void createSelf();
    
    protected abstract void recycleSelf();
    
    public GameConstant.LayerTag layerTag() {
        
        // Enum valueOf throws IllegalArgumentException unless LayerTag has a constant named
        // exactly like the runtime subclass, for example CCBillingDialog.
        return GameConstant.LayerTag.valueOf(getClass().getSimpleName());
    }
    
    public boolean isDoActionUpdatePath() {
        return isDoActionUpdatePath;
    }
    
    public void setDoActionUpdatePath(boolean isDoActionUpdatePath) {
        this.isDoActionUpdatePath = isDoActionUpdatePath;
    }
    
    public boolean isSetActionPathMode() {
        return isSetActionPath;
    }
    
    public void setSetActionPathMode(boolean isSetActionPath) {
        this.isSetActionPath = isSetActionPath;
    }
    
    public void setActionInOutPath(String in, String out) {
        actionPathIn = in;
        actionPathOut = out;
    }
    
    public GameConstant.LayerTag getActionCallTag() {
        return actionCallTag_;
    }
    
    public void setActionCallTag(GameConstant.LayerTag tag) {
        actionCallTag_ = tag;
    }
    
    protected void setActionCallTag(CCLayer callLayer) {
        if (callLayer instanceof CCGameLayer) {
            CCGameLayer gameLayer = (CCGameLayer)callLayer;
            // actionCallTag_ stays unset for callers that are not CCGameLayer.
            actionCallTag_ = gameLayer.layerTag();
        }
    }
    
    protected void activateUpdatePathIn() {
        
        // By default the log runs caller → this dialog. In set-path mode it uses the stored
        // strings actionPathIn → actionPathOut, and activateUpdatePathOut reverses both.
        if (isDoActionUpdatePath()) {
            if (!isSetActionPathMode()) {
                activateUpdatePath(getActionCallTag(), layerTag());
            } else {
                activateUpdatePath(actionPathIn, actionPathOut);
            }
        }
    }
    
    protected void activateUpdatePathOut() {
        
        if (isDoActionUpdatePath()) {
            if (!isSetActionPathMode()) {
                activateUpdatePath(layerTag(), getActionCallTag());
            } else {
                activateUpdatePath(actionPathOut, actionPathIn);
            }
        }
    }
    
    protected void activateUpdatePath(GameConstant.LayerTag outTag,
            GameConstant.LayerTag inTag) {
        
        String ContextIDA = GameConstant.LayerTagName(outTag);
        String ContextIDB = GameConstant.LayerTagName(inTag);
        
        // A line such as "UpdatePath: A→→→B" is logged only when both tags map to non-null names.
        if (ContextIDA != null && ContextIDB != null) {
            
            CCGameLog.CCLOG("UserAction", "UpdatePath: " + ContextIDA + "→→→"
                    + ContextIDB);
        }
    }
    
    protected void activateUpdatePath(String ContextIDA, String ContextIDB) {
        
        if (ContextIDA != null && ContextIDB != null) {
            CCGameLog.CCLOG("UserAction", "UpdatePath: " + ContextIDA + "→→→"
                    + ContextIDB);
        }
    }
    
    protected void activateUpdateBanner(String Name) {
        
        String Context = GameConstant.LayerTagName(layerTag());
        
        // A null Name skips logging; otherwise the line reads Context_Name, or Context_prefixName
        // in the overload below.
        if (Name != null) {
            CCGameLog.CCLOG("UserAction", "UpdateBanner: " + Context + "_"
                    + Name);
        }
    }
    
    protected void activateUpdateBanner(String prefix, String Name) {
        
        String Context = GameConstant.LayerTagName(layerTag());
        
        if (Name != null) {
            CCGameLog.CCLOG("UserAction", "UpdateBanner: " + Context + "_"
                    + prefix + Name);
        }
    }
    
    @Override
    public int getZOrder() {
        
        // This reports the z used by the next show, which setZOrder changes; it does not move a
        // dialog that is already attached.
        return zOrder_;
    }
    
    public void setZOrder(int zOrder) {
        zOrder_ = zOrder;
    }
    
    protected void setBackgroundBox(String filePath) {
        
        CCSpriteFrame frame = cache.getSpriteFrame(filePath);
        
        // Falls back to loading filePath as an image when no cached frame has that name.
        if (frame != null) {
            backgroundBox = CCSprite.sprite(frame);
        } else {
            backgroundBox = CCSprite.sprite(filePath);
        }
        
        // Scale 0 hides the box until showStartAnimation grows it.
        backgroundBox.setScale(0f);
        addChild(backgroundBox);
        setContentSize(backgroundBox.getContentSize());
        setLayoutTo(DeviceManager.posZero_, DeviceManager.defaultSize_,
                new float[][] {
                        {13f, 0f}
                });
    }
    
    protected void showStartAnimation() {
        if (backgroundBox != null) {
            // Scales 0.5 → 1 → 1.25 → 1 → 1.075 → 1 over 0.42 s in total, then calls the public
            // method named in the string.
            backgroundBox.runAction(CCSequence
                    .actions(CCScaleTo.action(0.075f, 0.5f),
                            CCScaleTo.action(0.075f, 1f),
                            CCScaleTo.action(0.05f, 1.25f),
                            CCScaleTo.action(0.075f, 1f),
                            CCScaleTo.action(0.07f, 1.075f),
                            CCScaleTo.action(0.075f, 1f),
                            CCCallFunc
                                    .action(this,
                                            "callback_selector_showStartAnimation")));
        }
    }
    
    public void callback_selector_showStartAnimation() {
        try {
            if (backgroundBox != null) {
                // Pins the final scale at exactly 1 before the "path in" log.
                backgroundBox.setScale(1f);
            }
            activateUpdatePathIn();
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }
    
    protected void showCancelAnimation() {
        // With no background box there is nothing to fade, and onEnd runs at once if the dialog is
        // still attached (removeSelf also clears the box).
        if (backgroundBox != null) {
            // A 0.15 s depth fade on the box is followed by the callback that ends the dialog
            // through onEnd.
            CCDepthFadeOut depthFadeOut = CCDepthFadeOut.action(0.15f);
            CCCallFunc func = CCCallFunc.action(this,
                    "callback_selector_showCancelAnimation");
            backgroundBox.runAction(CCSequence.actions(depthFadeOut, func));
            
        } else if (getParent() != null) {
            callback_selector_showCancelAnimation();
        }
    }
    
    public void callback_selector_showCancelAnimation() {
        try {
            onEnd();
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }
    
    @Override
    public void removeSelf() {
        
        // Detaching comes first; after the box and cache are nulled, any frame helper below would
        // throw until addFramesToCache restores cache. A later cancel finds no box and no parent
        // and does nothing.
        super.removeSelf();
        
        activateUpdatePathOut();
        
        if (backgroundBox != null) {
            backgroundBox.removeSelf();
        }
        
        cache = null;
        backgroundBox = null;
    }
    
    protected void addFramesToCache() {
        // Reacquires the shared cache only if removeSelf has cleared it.
        if (cache == null) {
            setFrameCache();
        }
    }
    
    protected Set<String> addSpriteFrames(String plist) {
        
        return cache.addSpriteFrames(plist);
    }
    
    protected void addSpriteFrames(String... plistArray) {
        cache.addSpriteFrames(plistArray);
    }
    
    protected void addSpriteFrames(List<String> plistArray) {
        cache.addSpriteFrames(plistArray);
    }
    
    protected CCSpriteFrame getSpriteFrame(String name) {
        return cache.getSpriteFrame(name);
    }
    
    protected ArrayList<CCSpriteFrame> getSpriteFrames(String... names) {
        return cache.getSpriteFrames(names);
    }
    
    protected ArrayList<CCSpriteFrame> getSpriteFrames(String plist) {
        return cache.getSpriteFrames(plist);
    }
    
    // Frames of the given plist at the given indices
    protected ArrayList<CCSpriteFrame> getSpriteFrames(String plist,
            int... sequence) {
        return cache.getSpriteFrames(plist, sequence);
    }
    
    protected ArrayList<CCSpriteFrame> getSpriteFrames(String prefix,
            String suffix, int startFrameIdx, int endFrameIdx) {
        return cache.getSpriteFrames(prefix, suffix, startFrameIdx, endFrameIdx);
    }
    
    protected ArrayList<CCSpriteFrame> sortSpriteFrames(String plist) {
        
        // Unlike the other getters, this goes through CCUtil rather than the cache field.
        return CCUtil.sharedUtil().getSpriteFrames(plist);
    }
    
    protected void removeSpriteFrames(String plist) {
        cache.removeSpriteFrames(plist);
    }
    
    protected void releaseTexture(String textureKeyName) {
        
        // Releases the texture from the shared cache by key, which affects every node using that
        // texture.
        CCTextureCache.sharedTextureCache().releaseTexture(textureKeyName);
    }
    
    protected void notifyShowToast(String text) {
        CCUtil.notifyToast(text);
    }
    
    protected void handleLogicalToMsg(Parcelable pare) {
        // A null parcelable is ignored; if theApp is not a GameActivityss, the cast failure is
        // logged.
        if (pare != null) {
            try {
                ((GameActivityss)CCDirector.theApp)
                        .handleCallBackToMsg(40092,
                                pare);
            } catch (Exception e) {
                CCGameLog.printStackTrace(e);
            }
        }
    }
    
    // Calls cb(Object) on rec by reflection, passing args as one array
    protected void invokeCallBack(Object rec, final String cb, Object... args) {
        
        Method invocation = null;
        
        try {
            
            if (rec != null && cb != null) {
                Class<?> cls = rec.getClass();
                // getMethod finds only public methods (inherited ones included) that take exactly
                // one Object parameter.
                invocation = cls.getMethod(cb, new Class<?>[] {Object.class});
            }
            
            // This is non-zero only when both invocation and rec are non-null.
            if ((((invocation == null) ? 0 : 1)
                    & ((rec != null) ? 1 : 0)) != 0) {
                
                // The arguments arrive as one array: invokeCallBack(x, "f", 1, "a") calls x.f(new
                // Object[]{1, "a"}); a null args passes null.
                invocation.invoke(rec, new Object[] {(args != null) ? (Arrays
                        .asList(args).toArray(new Object[0]))
                        : null});
            }
            
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }
    
    private void setFrameCache() {
        cache = CCSpriteFrameCache.sharedSpriteFrameCache();
    }
    
    private void setParentCaller(CCLayer parentCaller) {
        this.parentCaller = parentCaller;
        // For a caller in layer A inside a scene, the result is A.
        parentFinalTop = depthSearchParentNode(parentCaller);
    }
    
    private CCNode depthSearchParentNode(CCNode childNode) {
        
        // Walks up to the topmost ancestor below the scene
        if (childNode != null) {
            CCNode parentNode = childNode.getParent();
            if (parentNode != null && !(parentNode instanceof CCScene)) {
                childNode = depthSearchParentNode(parentNode);
            }
        }
        
        return childNode;
    }
    
    private void setChildLayerIsTouchEnabled(CCNode node, boolean flag) {
        
        if (node != null) {
            
            // The recursion goes only through children that are CCLayer, so layers nested under
            // plain nodes are not reached.
            if (node instanceof CCLayer) {
                ((CCLayer)node).setIsTouchEnabled(flag);
            }
            List<CCNode> children = node.getChildren();
            for (final CCNode ccNode : children) {
                if (ccNode instanceof CCLayer) {
                    CCLayer childLayer = (CCLayer)ccNode;
                    childLayer.setIsTouchEnabled(flag);
                    setChildLayerIsTouchEnabled(childLayer, flag);
                }
            }
            
        }
    }
    
    private void setParentLayerIsTouchEnabled(CCNode node, boolean flag,
            boolean isFirst) {
        
        if (node != null) {
            
            // On the first walk the starting node is skipped itself, but its parent's child walk
            // still covers it; when the parent is not a layer, the node's own subtree is walked
            // instead.
            if (!isFirst) {
                if (node instanceof CCLayer) {
                    CCLayer parentLayer = (CCLayer)node;
                    parentLayer.setIsTouchEnabled(flag);
                    setChildLayerIsTouchEnabled(parentLayer, flag);
                }
            }
            
            if (node.getParent() != null) {
                
                if (node.getParent() instanceof CCLayer) {
                    CCLayer parentLayer = (CCLayer)node.getParent();
                    parentLayer.setIsTouchEnabled(flag);
                    setChildLayerIsTouchEnabled(parentLayer, flag);
                } else {
                    setChildLayerIsTouchEnabled(node, flag);
                }
                
                // The walk climbs to the root, toggling each layer ancestor and all of its layer
                // descendants. isFirst is passed unchanged, so it stays true on every level.
                setParentLayerIsTouchEnabled(node.getParent(), flag,
                        isFirst);
            }
        }
    }
    
}
