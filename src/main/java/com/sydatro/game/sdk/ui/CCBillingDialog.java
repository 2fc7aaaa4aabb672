/*
 * Builds and runs a purchase dialog from one billing data record: a background box holding a
 * description sprite, an image sprite, a pay button with a looping pulse overlay, and a close
 * button. The constructor must store the data and wrap the caller's callback before it builds
 * anything, because the sprite setters read bData. The pay button marks the record and hands it,
 * with the wrapped callback, to the shared ThirdSdkDelegate. The close button goes straight to the
 * wrapper's cancel path. On every outcome the wrapper strips the pulse overlay, starts the
 * dialog's closing, and then tells the caller.
 */
package com.sydatro.game.sdk.ui;

import android.view.MotionEvent;

import com.sydatro.game.actions.CCLogicalCallBack;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCBillingDialog extends CCDialog {
    
    private ThirdSdkDelegate.BillingData bData;
    private CCMenuItemSprite btnBilling;
    private CCMenuItemSprite btnClose;
    private CCSprite descBilling;
    private CCSprite descImage;
    private ThirdSdkDelegate.BillingResultCallBack resultCallBack;
    
    public static CCBillingDialog ccDialog(CCGameLayer caller, ThirdSdkDelegate.BillingData data, ThirdSdkDelegate.BillingResultCallBack callBack) {
        
        CCBillingDialog dialog = new CCBillingDialog(caller, data, callBack);
        
        return dialog;
    }
    
    /**
     * Order matters here: bData and resultCallBack must exist before onCreateCall, since
     * setDescBilling, setDescImage and setBtnBilling dereference bData.
     */
    protected CCBillingDialog(CCLayer caller, ThirdSdkDelegate.BillingData data, ThirdSdkDelegate.BillingResultCallBack callBack) {
        super(caller);
        setBillingData(data);
        createResultCallBack(callBack);
        onCreateCall();
    }
    
    @Override
    protected void onCreateCall() {
        // The plist frames are loaded first so that the frame-name lookups in createSelf can find
        // them. sortChildren comes last because it attaches sprites that createSelf has only
        // created.
        addTexturesToCache();
        createSelf();
        sortChildren();
    }
    
    @Override
    protected void createSelf() {
        // The box is created before the other parts, since sortChildren adds every one of them to
        // backgroundBox.
        setBackgroundBox("Billing_Dialog_Box.png");
        setBtnBilling();
        setBtnClose();
        setDescBilling();
        setDescImage();
    }
    
    @Override
    protected void recycleSelf() {
    }
    
    @Override
    protected void addTexturesToCache() {
        addSpriteFrames("billing/Billing_Dialog.plist");
    }
    
    @Override
    protected void sortChildren() {
        // The z values stack the two description sprites (1) under the pay button (2), and that
        // under the close button (3).
        backgroundBox.addChild(descBilling, 1);
        backgroundBox.addChild(descImage, 1);
        backgroundBox.addChild(btnBilling, 2);
        backgroundBox.addChild(btnClose, 3);
    }
    
    @Override
    public String getUserDoPathName() {
        return "SDK计费框";
    }
    
    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        try {
            if (backgroundBox != null) {
                ccTouchedTargetNodeOfChildren(backgroundBox, event);
            }
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
        return super.ccTouchesBegan(event);
    }
    
    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        try {
            if (backgroundBox != null) {
                ccTouchedTargetNodeOfChildren(backgroundBox, event);
            }
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
        return super.ccTouchesMoved(event);
    }
    
    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        try {
            if (backgroundBox != null) {
                ccTouchedTargetNodeOfChildren(backgroundBox, event);
            }
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
        return super.ccTouchesEnded(event);
    }
    
    private void setBillingData(ThirdSdkDelegate.BillingData data) {
        ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
        // Keeps what copyBData returns; that object is what later gets tagUI set and is passed on
        // to pay.
        bData = delegate.copyBData(data);
    }
    
    private void createResultCallBack(final ThirdSdkDelegate.BillingResultCallBack callBack) {
        // The three outcomes do the same three steps in the same order: remove the pulse overlay,
        // start the closing animation, then forward to the caller's callback.
        resultCallBack = new ThirdSdkDelegate.BillingResultCallBack() {
            
            @Override
            public void onBillingSuccess() {
                try {
                    removeAnimChild(btnBilling);
                    cancel();
                    callBack.onBillingSuccess();
                } catch (Exception e) {
                    CCGameLog.printStackTrace(e);
                }
            }
            
            @Override
            public void onBillingFailed() {
                try {
                    removeAnimChild(btnBilling);
                    cancel();
                    callBack.onBillingFailed();
                } catch (Exception e) {
                    CCGameLog.printStackTrace(e);
                }
            }
            
            @Override
            public void onBillingCancel() {
                try {
                    removeAnimChild(btnBilling);
                    cancel();
                    callBack.onBillingCancel();
                } catch (Exception e) {
                    CCGameLog.printStackTrace(e);
                }
            }
        };
    }
    
    private void setDescBilling() {
        // The description, image and pay button share x = 291 in the box's local coordinates,
        // stacked at y 15, 115 and 236.25.
        descBilling = spriteByFrame(bData.resDesc);
        descBilling.setAnchorPoint(0.5f, 0.5f);
        descBilling.setPosition(291f, 15f);
    }
    
    private void setDescImage() {
        descImage = spriteByFrame(bData.resImg);
        descImage.setAnchorPoint(0.5f, 0.5f);
        descImage.setPosition(291f, 115f);
    }
    
    private void setBtnBilling() {
        
        String name = bData.resBtn;
        
        // The tag (1) is what btns_CallBack switches on, and the selector string must match that
        // public method's name exactly.
        btnBilling = CCUtil.ccCreateMenuItmSp(name, this, "btns_CallBack", CGPoint.zero(),
                1);
        btnBilling.setPosition(291f, 236.25f);
        btnBilling.setPlaySoundEffect(274);
        
        // The same frame name is reused for the pulsing overlay drawn on top of the button.
        updateButton(btnBilling, name);
    }
    
    private void setBtnClose() {
        
        String name = "Billing_Dialog_Btn_Close.png";
        // Tag 2 selects the cancel branch in btns_CallBack.
        btnClose = CCUtil.ccCreateMenuItmSp(name, this, "btns_CallBack", CGPoint.zero(),
                2);
        btnClose.setPosition(571.25f, 333.5f);
        btnClose.setPlaySoundEffect(274);
    }
    
    public void btns_CallBack(Object obj) {
        
        try {
            
            CCMenuItemSprite target = (CCMenuItemSprite)obj;
            // Touch goes off before either branch, so a second tap cannot start a second payment
            // or cancel. Nothing in this class turns it back on.
            setIsTouchEnabled(false);
            
            switch (target.getTag()) {
                
                case 1:
                    
                    // tagUI is set on the record before the delegate receives it.
                    bData.tagUI = 1;
                    ThirdSdkDelegate.delegate().notifyBilling2Pay(bData.point, bData,
                            resultCallBack);
                    
                    break;
                case 2:
                    
                    if (resultCallBack != null) {
                        // Closing reports a cancel through the same wrapper that the payment flow
                        // uses, so the overlay removal and dismissal happen there as well.
                        resultCallBack.onBillingCancel();
                    }
                    
                    break;
            }
            
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }
    
    private void removeAnimChild(CCMenuItemSprite target) {
        try {
            // 78159 is the tag updateButton gives the overlay; passing true also cleans up its
            // running repeat action.
            target.removeChildByTag(78159, true);
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }
    
    private void updateButton(CCMenuItemSprite target, String name) {
        
        try {
            
            CCNode existNode = target.getChildByTag(78159);
            
            // The check keeps a second call from stacking another pulsing overlay on the button.
            if (existNode == null) {
                
                CGSize size = target.getContentSizeRef();
                final CCSprite animChild = spriteByFrame(name);
                animChild.setTag(78159);
                animChild.setAnchorPoint(0.5f, 0.5f);
                // Centres the overlay in the button: a 200×80 content size gives (100, 40).
                animChild.setPosition(CCUtil.ccuMult(size, 0.5f));
                target.addChild(animChild);
                
                // One cycle scales by 1.25 over 0.75 s while fading out over 1.5 s; the spawn
                // lasts 1.5 s, then the callback resets the scale to 1 and the opacity to 255.
                // Without that reset, CCScaleBy would compound each loop (1.25, 1.5625, …).
                CCScaleBy scaleBy = CCScaleBy.action(0.75f, 1.25f);
                CCFadeOut fadeOut = CCFadeOut.action(1.5f);
                CCSpawn spawn = CCSpawn.actions(scaleBy, fadeOut);
                CCEaseExponentialOut eeout = CCEaseExponentialOut.action(spawn);
                CCLogicalCallBack lglCallBack = CCLogicalCallBack.action(new LogicalHandleCallBack() {
                    
                    @Override
                    public void updateHandle() {
                        animChild.setScale(1f);
                        animChild.setOpacity(255);
                    }
                });
                CCSequence seque = CCSequence.actions(eeout, lglCallBack);
                
                animChild.runAction(CCRepeatForever.action(seque));
            }
            
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }
}
