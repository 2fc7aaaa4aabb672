/*
 * Shows one decimal digit as a vertical strip of ten stacked nodes, clipped so only one slot is
 * visible, and moves the strip to bring the wanted digit into view. The factory methods build the
 * strip once in init; setDigit then records the digit and calls animation, which either slides the
 * strip or jumps it. The visit method reads the same recorded digit to size the clip rectangle.
 */
package com.sydatro.game.ccobjects;

import com.badlogic.gdx.utils.Array;
import com.sydatro.game.util.DeviceManager;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * 数字变化，图像动画
 */

public class CCCounter extends CCNode {
	
	/**
	 * Tag given to the running move so that animation can find and stop it before starting
	 * another.
	 */
	public static final int k_Counter_Action = 0;
	
	/**
	 * Parent of the ten digit nodes; each child's tag is its digit, and moving this node scrolls
	 * all ten together.
	 */
	private CCNode _presenterNodes;
	/**
	 * Digit currently shown; it starts at 0, which is where the strip rests before any move.
	 */
	private int _digit;
	
	/**
	 * 数字动作效果,传入10个精灵，从0-9显示
	 */
	public static CCCounter create(Array<CCNode>presenters){
		
		CCCounter neo = new CCCounter();
		neo.init(presenters,0);
		return neo;
	}
	
	/**
	 * 数字动作效果,传入10个精灵，初始显示digit
	 * 
	 */
	public static CCCounter create(Array<CCNode>presenters,int digit){

		CCCounter neo = new CCCounter();
		neo.init(presenters,digit);
		return neo;
	}
	
	private CCCounter() {
		
	}
	
	private void init(Array<CCNode>presenters,int digit){
		
		// Digit i sits at y = 2·i·height, leaving one empty height between digits; with height 25,
		// digit 3 is at y = 150.
		_presenterNodes = CCNode.node();
		for(int i=0;i<10;++i){
			CCNode node = presenters.get(i);
			float offset = i*node.getContentSize().height;
			node.setPosition(CGPoint.make(0,2*offset));
			_presenterNodes.addChild(node,0,i);
		}
		this.addChild(_presenterNodes);
		// For digit 0, setDigit returns early because the field already holds 0, which leaves the
		// strip at its origin, where digit 0 already is.
		this.setDigit(digit,false);
	}
	
	public void setDigit(int digit,boolean isAnim){
		
		// Repeating the current digit does nothing, so it neither restarts nor cuts short a move
		// already running.
		if(_digit!=digit){
			_digit = digit;
			this.animation(digit,isAnim);
		}
	}
	
	public int getDigit(){
		return _digit;
	}
	
	/**
	 * Moves the strip to minus the digit's y, so that digit lands on the counter's origin; for
	 * digit 3 at height 25, the strip goes to y = -150. The digit must be 0 to 9, the tags set in
	 * init.
	 */
	public void animation(int digit,boolean isAnim){
		
		CCNode presenter = _presenterNodes.getChildByTag(digit);
		CGPoint dest = presenter.getPosition();
		if(isAnim){
			
			// Stopping the earlier move first keeps two moves from driving the strip at the same
			// time.
			_presenterNodes.stopAction(k_Counter_Action);
			CCMoveTo action = CCMoveTo.action(0.5f, CGPoint.make(0,-dest.y));
			action.setTag(k_Counter_Action);
			_presenterNodes.runAction(action);
		}else{
			_presenterNodes.setPosition(CGPoint.make(0,-dest.y));
		}
	}
	
	@Override
	public void visit(GL10 gl){
		// Clipping is switched on before the children draw and off again after them, so only this
		// node's subtree is clipped.
		gl.glEnable(GL10.GL_SCISSOR_TEST);//裁剪
		CCNode presenter = _presenterNodes.getChildByTag(_digit);
		CGSize ccsize = presenter.getContentSize();
		ccsize.width = ccsize.width*DeviceManager.SCALE_X;
		// The box is placed at this node's position in window coordinates, and scaled by the
		// device factors because glScissor works in pixels; the width gets 25% extra room.
		CGPoint ccpt = this.getParent().convertToWorldSpace(this.getPositionRef().x,this.getPositionRef().y);
		gl.glScissor( (int)(ccpt.x), //x
				(int)(ccpt.y),
				(int)(ccsize.width*1.25f),
				(int)(ccsize.height*DeviceManager.SCALE_Y));//高
		super.visit(gl);
		gl.glDisable(GL10.GL_SCISSOR_TEST);//取消裁剪
	}

	@Override
	public void removeSelf() {
		super.removeSelf();
		// The strip is removed and released along with this node.
		if(_presenterNodes != null)_presenterNodes.removeSelf();
		_presenterNodes = null;
	}
}
