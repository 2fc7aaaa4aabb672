/*
 * A menu item for an equipment slot that carries an item id, a store bean and a weapon bean, an
 * item image centred at 0.4 scale, and a two-digit count label. A separate highlight image can be
 * laid over the item in its parent. While that highlight sits exactly on the item, or while
 * isHandleSelected is false, selected drops the item back to unselected, so the touch methods fire
 * the callback only once a selection holds. The enabled state tints the item image, and
 * isHoldSelected reads the stock back from the label text.
 */
package com.sydatro.game.ccobjects;

import android.view.MotionEvent;

import com.sydatro.game.actions.CCRemove;
import com.sydatro.game.database.bean.StoreItemBean;
import com.sydatro.game.database.bean.WeaponBean;
import com.sydatro.game.util.CCUtil;

import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class CCMenuItemSelectedWqk extends CCMenuItemSprite {

	private int wqkItemId_;
	
	private StoreItemBean simBean_;
	
	private WeaponBean weaponBean_;
	
	private CCSprite wqkImage;
		
	private CCSprite hltImage;
	
	private CCLabelAtlas wqkHoldNumAtlas;
	
	public static CCMenuItemSelectedWqk ccsdWqkItem(CCNode normalSprite, CCNode target,String selector)
	{
		return new CCMenuItemSelectedWqk(normalSprite, target, selector);
	}
	
	private CCMenuItemSelectedWqk(CCNode normalSprite, CCNode target,
			String selector) {
		super(normalSprite, null, null, target, selector);
	}
	
	@Override
	public void selected() {
		// The highlight check comes first: an item already under the highlight is unselected again
		// rather than selected.
		if(CCMenuItemSelectedWqk.this.isHltSelected()){
			super.unselected();
		}else if(!CCMenuItemSelectedWqk.this.isHandleSelected()){
			super.unselected();
		}else{
			super.selected();
		}
	}
	
	/**
	 * 启用状态变化时同步更新装备图像
	 * */
	@Override
	public void setIsEnabled(boolean isEnabled){
		super.setIsEnabled(isEnabled);
		this.updateWqkImage(isEnabled);
	}
	
	/**
	 * 按下时选中并回调
	 * */
	public boolean ccTouched(MotionEvent event) {
		// Only the press is handled. The method returns true, claiming the touch, only when the
		// item is visible, was hit, and stays selected.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getVisible() && isItemTouched(event)) {
				selected();
				if (isSelected()) {
					safeActivate(); // 回调
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 不经触摸判断直接选中并回调
	 * */
	public void ccCopyCallTouched() {
		// The same rule as a touch, but with no event or hit test.
		selected();
		if (isSelected()) {
			safeActivate(); // 回调
		}
	}
	
	public int getWqkItemId() {
		return wqkItemId_;
	}

	public void setWqkItemId(int wqkItemId) {
		this.wqkItemId_ = wqkItemId;
	}

	public void setStoreItemBean(StoreItemBean storeItemBean) {
		this.simBean_ = storeItemBean;
	}
	
	public StoreItemBean getStoreItemBean() {
		return simBean_;
	}
	
	public WeaponBean getWeaponBean() {
		return weaponBean_;
	}

	public void setWeaponBean(WeaponBean weaponBean) {
		this.weaponBean_ = weaponBean;
	}
	
	// 设置装备图像并添加数量标签
	public void setWqkImage(CCSprite sprite){
		// A null sprite, or the image already shown, leaves the item unchanged.
		if(sprite == null || sprite == wqkImage) return;
		sprite.setScale(0.4f);
		sprite.setAnchorPoint(0.5f,0.5f);
		// Centres the image at half the item's content size.
		sprite.setPosition(CCUtil.ccuMult(this.contentSize_, 0.5f));
		removeChild(wqkImage,true);
		addChild(sprite);
		wqkImage = sprite;
		// The first image adds the count label, which starts at 0, shown as 00.
		if(wqkHoldNumAtlas == null) setWqkHoldNumAtlas();
	}
	
	public void updateWqkImage(boolean enabled){
		if(wqkImage != null){
			// A disabled item is tinted dark grey at opacity floor(255 × 0.95) = 242, and an
			// enabled item is reset to untinted and fully opaque.
			if(!enabled){
				wqkImage.setColor(ccColor3B.ccc3(28, 34, 40));
				wqkImage.setOpacity((int) Math.floor(255*0.95));
			}else{
				wqkImage.setColor(ccColor3B.ccWHITE);
				wqkImage.setOpacity(255);
			}
		}
	}
	
	private void setWqkHoldNumAtlas(){
		String charmapfile = "UI/New_Num_x_10x16.png";
		//加拥有的装备数量
        wqkHoldNumAtlas = CCLabelAtlas.label("", charmapfile,10,16,'0');
        addChild(wqkHoldNumAtlas);
        updateWqkCountAtlas(0);
	}
	
	public void updateWqkCountAtlas(int holdNum){
        if(wqkHoldNumAtlas != null){
        	// With the anchor at the bottom right and the position fixed at (53, 4), the text
        	// grows to the left. A count of 7 shows as 07, and 123 shows as 123.
        	wqkHoldNumAtlas.setAnchorPoint(1,0);
            wqkHoldNumAtlas.setPosition(53, 4);
            // 不足两位时左边补0
            wqkHoldNumAtlas.setString(holdNum < 10 ? "0" + holdNum : "" + holdNum);
		}
	}
	
	/**
	 * Hides or shows the count label without changing its text; it does nothing before the first
	 * image has been set.
	 */
	public void updateWqkCountAtlas(boolean visible){
		if(wqkHoldNumAtlas != null){
			wqkHoldNumAtlas.setVisible(visible);
		}
	}
	
	/**
	 * Reads the stock from the label text. It is false for a count of 0 or less, and also when the
	 * label is missing or unreadable, because any exception ends in false. Item id 10015 skips the
	 * count and is always true.
	 */
	public boolean isHoldSelected(){
		try {
			boolean isWdp = wqkItemId_==10015;//万达普不需要计算数量
			if(!isWdp){
				String strNum = this.wqkHoldNumAtlas.getString();
				Integer holdCount = Integer.parseInt(strNum);
				if(holdCount<=0)return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public void addHltImage(CCSprite image){
		// A parent is needed, because the highlight is added to the parent, one z-order above the
		// item, at this item's anchor and position.
		if(image == null || this.getParent() == null) return;
		image.removeSelf();
		image.setAnchorPoint(this.anchorPoint_);
		image.setPosition(this.position_);
		this.getParent().addChild(image,this.getZOrder()+1);
		hltImage = image;
	}
	
	public void runHltAction(CCSprite image){
		if(image == null) return;
		// The child tagged 1 is the flash image; while it is still attached, a new flash is
		// skipped.
		if(this.getChildByTag(1)==null){
			this.addChild(image);
			image.setTag(1);
			image.setVisible(true);
			image.setAnchorPoint(0.5f,0.5f);
			image.setPosition(this.contentSize_.width*0.5f,this.contentSize_.height*0.5f);
			
			float time = 0.25f;
			CCDelayTime dyTime = CCDelayTime.action(time);
			CCRemove remove = CCRemove.action();
			// The flash is centred on the item for 0.25 s, and then the CCRemove action runs.
			CCSequence seque = CCSequence.actions(dyTime,remove);
			image.runAction(seque);
		}
	}
	
	public void removeHltImage(){
		if(hltImage != null){
			hltImage.removeSelf();
		}
		// Clearing the reference makes isHltSelected false afterwards.
		hltImage = null;
	}
	
	public boolean isHltSelected(){
		if(hltImage == null)return false;
		// The highlight counts as on this item only while its position equals this item's. Once
		// the same image is moved to another item, this item reports false.
		if(CGPoint.equalToPoint(hltImage.getPositionRef(), this.position_)){
			return true;
		}
		return false;
	}
}
