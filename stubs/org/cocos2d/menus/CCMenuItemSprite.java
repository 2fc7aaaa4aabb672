// Stand-in for the cocos2d-android engine's CCMenuItemSprite with the game's extensions: normal /
// selected / disabled images as children (the one matching the state is visible), content size of
// the normal image, safe-press and only-selected modes (a press activates at once if the
// OnSelectedLogicalHandle allows it), press animation and sound id kept as settings.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;

public class CCMenuItemSprite extends CCMenuItem implements CCRGBAProtocol {
	/** Decides whether a press may select (and activate) the item. */
	public abstract class OnSelectedLogicalHandle {
		public abstract boolean handleLogical(CCMenuItemSprite itemSp);
	}

	private final CCNode normalImage_, selectedImage_, disabledImage_;
	private OnSelectedLogicalHandle selectedHandle_;
	private boolean onlySelectedMode_, animPressMode_;
	private float animPressScale_ = 0.9f;
	private int soundEffect_;

	protected CCMenuItemSprite(CCNode normal, CCNode selected, CCNode disabled, CCNode target, String selector) {
		super(target, selector);
		normalImage_ = normal;
		selectedImage_ = selected;
		disabledImage_ = disabled;
		for (CCNode n : new CCNode[] { normal, selected, disabled }) {
			if (n == null) continue;
			n.setAnchorPoint(0, 0);
			n.setPosition(0, 0);
			addChild(n);
		}
		if (normal != null) setContentSize(normal.getContentSize());
		updateImages();
	}

	public static CCMenuItemSprite item(CCNode normal, CCNode target, String selector) {
		return new CCMenuItemSprite(normal, null, null, target, selector);
	}

	public static CCMenuItemSprite item(CCNode normal, CCNode selected, CCNode disabled, CCNode target, String selector) {
		return new CCMenuItemSprite(normal, selected, disabled, target, selector);
	}

	public CCNode getNormalImage() { return normalImage_; }

	private void updateImages() {
		boolean dis = !isEnabled() && disabledImage_ != null, sel = !dis && isSelected() && selectedImage_ != null;
		if (normalImage_ != null) normalImage_.setVisible(!dis && !sel);
		if (selectedImage_ != null) selectedImage_.setVisible(sel);
		if (disabledImage_ != null) disabledImage_.setVisible(dis);
	}

	@Override
	public void selected() {
		super.selected();
		updateImages();
	}

	@Override
	public void unselected() {
		super.unselected();
		updateImages();
	}

	@Override
	public void setIsEnabled(boolean enabled) {
		super.setIsEnabled(enabled);
		updateImages();
	}

	@Override
	public void setOpacity(int o) {
		super.setOpacity(o);
		for (CCNode n : new CCNode[] { normalImage_, selectedImage_, disabledImage_ }) if (n != null) n.setOpacity(o);
	}

	@Override
	public void setColor(ccColor3B c) {
		super.setColor(c);
		for (CCNode n : new CCNode[] { normalImage_, selectedImage_, disabledImage_ }) if (n != null) n.setColor(c);
	}

	public void setSelectedLogicalHandle(OnSelectedLogicalHandle handle) { selectedHandle_ = handle; }

	/** The handle's verdict (true without a handle). */
	public boolean isHandleSelected() { return selectedHandle_ == null || selectedHandle_.handleLogical(this); }

	public void setOnlySelectedMode(boolean b) { onlySelectedMode_ = b; }

	public boolean isOnlySelectedMode() { return onlySelectedMode_; }

	/** Only-selected mode: a press on the item activates it when the handle allows the selection. */
	public boolean ccTouchSelected(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN || !isTouchable() || !isItemTouched(event) || !isHandleSelected()) return false;
		selected();
		safeActivate();
		return true;
	}

	public void setAnimPressMode(boolean b) { animPressMode_ = b; }

	public void setAnimPressMode(boolean b, float scale) {
		animPressMode_ = b;
		animPressScale_ = scale;
	}

	/** Id of the game's sound for a press (the game's SoundManager plays it; kept only). */
	public void setPlaySoundEffect(int soundId) { soundEffect_ = soundId; }
}
