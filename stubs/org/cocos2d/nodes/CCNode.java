// Stand-in for the cocos2d-android engine's CCNode (no drawing): the node tree with tags and z-order,
// geometry, visibility, opacity/colour, lifecycle (onEnter/onExit/cleanup), actions (handed to
// CCActionManager) and schedules (CCScheduler). Children lists are copy-on-write, so the game's worker
// threads may add and remove nodes while the frame loop iterates them.
package org.cocos2d.nodes;

import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCNode {
	/** One lock for every tree change (a move touches two parents). */
	static final Object LOCK = new Object();

	protected final List<CCNode> children_ = new CopyOnWriteArrayList<CCNode>();
	protected final CGPoint position_ = new CGPoint();
	protected final CGPoint anchorPoint_ = new CGPoint();
	protected final CGSize contentSize_ = new CGSize();
	/** false for layers and scenes: the anchor does not shift them, they scale and rotate around it. */
	protected boolean isRelativeAnchorPoint_ = true;

	private volatile CCNode parent_;
	private int tag_ = -1, z_;
	private float scaleX_ = 1, scaleY_ = 1, rotation_;
	private boolean visible_ = true;
	private volatile boolean running_;
	private Object userData_;
	private int opacity_ = 255;
	private ccColor3B color_ = ccColor3B.ccWHITE;
	private final CGRect boundingBox_ = new CGRect();

	public CCNode() { }

	public static CCNode node() { return new CCNode(); }

	// ---- tree ----

	public CCNode addChild(CCNode child) { return child == null ? this : addChild(child, child.z_, child.tag_); }

	public CCNode addChild(CCNode child, int z) { return child == null ? this : addChild(child, z, child.tag_); }

	public CCNode addChild(CCNode child, int z, int tag) {
		if (child == null || child == this) return this;
		CCNode old = child.parent_;
		if (old != null) old.removeChild(child, false);
		synchronized (LOCK) {
			child.z_ = z;
			child.tag_ = tag;
			child.parent_ = this;
			children_.add(insertIndex(z), child);
		}
		if (running_) child.onEnter();
		return this;
	}

	/** After the last child of the same or lower z: z order, then insertion order. */
	private int insertIndex(int z) {
		int i = children_.size();
		while (i > 0 && Integer.compare(children_.get(i - 1).z_, z) > 0) i--;
		return i;
	}

	public void addChildren(int z, CCNode... nodes) {
		for (CCNode n : nodes) if (n != null) addChild(n, z);
	}

	public void addChildren(Iterable<? extends CCNode> nodes, int z) {
		for (CCNode n : nodes) if (n != null) addChild(n, z);
	}

	public void reorderChild(CCNode child, int z) {
		synchronized (LOCK) {
			if (child == null || !children_.remove(child)) return;
			child.z_ = z;
			children_.add(insertIndex(z), child);
		}
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (child == null) return;
		synchronized (LOCK) {
			if (child.parent_ != this || !children_.remove(child)) return;
		}
		if (child.running_) child.onExit();
		if (cleanup) child.cleanup();
		if (child.parent_ == this) child.parent_ = null;
	}

	public void removeChildByTag(int tag, boolean cleanup) { removeChild(getChildByTag(tag), cleanup); }

	public void removeAllChildren(boolean cleanup) {
		for (CCNode c : children_) removeChild(c, cleanup);
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		CCNode p = parent_;
		if (p != null) p.removeChild(this, cleanup);
		else if (cleanup) cleanup();
	}

	public void removeSelf() { removeFromParentAndCleanup(true); }

	/** Removes each node from its own parent. */
	public static void removeChildren(Iterable<? extends CCNode> nodes) {
		for (CCNode n : nodes) if (n != null) n.removeSelf();
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode c : children_) if (c.tag_ == tag) return c;
		return null;
	}

	/** The live (copy-on-write) list, never null. */
	public List<CCNode> getChildren() { return children_; }

	public boolean containsChild(CCNode child, boolean recursive) {
		for (CCNode c : children_) if (c == child || (recursive && c.containsChild(child, true))) return true;
		return false;
	}

	public CCNode getParent() { return parent_; }

	public int getTag() { return tag_; }

	public void setTag(int tag) { tag_ = tag; }

	public int getZOrder() { return z_; }

	public Object getUserData() { return userData_; }

	public void setUserData(Object data) { userData_ = data; }

	// ---- lifecycle ----

	public boolean isRunning() { return running_; }

	/** Called when the node enters the running scene (or is added to a running parent). */
	public void onEnter() {
		running_ = true;
		for (CCNode c : children_) c.onEnter();
	}

	/** Called when the scene's transition that brought the node in has finished. */
	public void onEnterTransitionDidFinish() {
		for (CCNode c : children_) c.onEnterTransitionDidFinish();
	}

	/** Called when the node leaves the running scene. */
	public void onExit() {
		for (CCNode c : children_) c.onExit();
		running_ = false;
	}

	/** Stops the actions and schedules of this node and its descendants. */
	public void cleanup() {
		stopAllActions();
		CCScheduler.sharedScheduler().unscheduleAllSelectors(this);
		for (CCNode c : children_) c.cleanup();
	}

	/** No rendering in this stand-in: never called by the engine, kept for the game's overrides. */
	public void visit(GL10 gl) { }

	// ---- actions and schedules ----

	public CCAction runAction(CCAction action) {
		if (action != null) CCActionManager.sharedManager().addAction(action, this, false);
		return action;
	}

	public void stopAllActions() { CCActionManager.sharedManager().removeAllActions(this); }

	public void stopAction(CCAction action) { CCActionManager.sharedManager().removeAction(action); }

	public void stopAction(int tag) { CCActionManager.sharedManager().removeActionByTag(tag, this); }

	public void stopActionByTag(int tag) { stopAction(tag); }

	public CCAction getAction(int tag) { return CCActionManager.sharedManager().getActionByTag(tag, this); }

	public CCAction getActionByTag(int tag) { return getAction(tag); }

	public int numberOfRunningActions() { return CCActionManager.sharedManager().numberOfRunningActionsInTarget(this); }

	public void pauseSchedulerAndActions() {
		CCScheduler.sharedScheduler().pauseTarget(this);
		CCActionManager.sharedManager().pauseTarget(this);
	}

	public void resumeSchedulerAndActions() {
		CCScheduler.sharedScheduler().resumeTarget(this);
		CCActionManager.sharedManager().resumeTarget(this);
	}

	/** Calls {@code public void selector(float dt)} on this node every frame. */
	public void schedule(String selector) { schedule(selector, 0); }

	public void schedule(String selector, float interval) { CCScheduler.sharedScheduler().schedule(selector, this, interval, false); }

	public void schedule(UpdateCallback callback) { CCScheduler.sharedScheduler().schedule(callback, this, 0, false); }

	public void unschedule(String selector) { CCScheduler.sharedScheduler().unschedule(selector, this); }

	// ---- geometry ----

	public CGPoint getPosition() { return CGPoint.make(position_.x, position_.y); }

	public CGPoint getPositionRef() { return position_; }

	public float getPositionRefX() { return position_.x; }

	public float getPositionRefY() { return position_.y; }

	public void setPosition(CGPoint p) { position_.set(p.x, p.y); }

	public void setPosition(float x, float y) { position_.set(x, y); }

	/** Positions given in the game's UI coordinates, which are the design space's own. */
	public void setPositionToUI(CGPoint p) { setPosition(p); }

	/** Position as an offset from the centre of the parent's content (plain position without a parent). */
	public void setPositionWithCcso(float x, float y) {
		CCNode p = parent_;
		if (p != null) setPosition(p.contentSize_.width * 0.5f + x, p.contentSize_.height * 0.5f + y);
		else setPosition(x, y);
	}

	public void setPositionWithCcso(CGPoint p) { setPositionWithCcso(p.x, p.y); }

	/** Lays the node out in the given rectangle; the game only asks for centring (code 13). */
	public void setLayoutTo(CGPoint origin, CGSize size, float[][] params) {
		setPosition(origin.x + size.width * 0.5f, origin.y + size.height * 0.5f);
	}

	public CGPoint getAnchorPoint() { return CGPoint.make(anchorPoint_.x, anchorPoint_.y); }

	public CGPoint getAnchorPointRef() { return anchorPoint_; }

	public float getAnchorPointX() { return anchorPoint_.x; }

	public float getAnchorPointY() { return anchorPoint_.y; }

	public void setAnchorPoint(CGPoint p) { anchorPoint_.set(p.x, p.y); }

	public void setAnchorPoint(float x, float y) { anchorPoint_.set(x, y); }

	public CGSize getContentSize() { return CGSize.make(contentSize_); }

	public CGSize getContentSizeRef() { return contentSize_; }

	public float getContentSizeWidth() { return contentSize_.width; }

	public float getContentSizeHeight() { return contentSize_.height; }

	public void setContentSize(CGSize s) { contentSize_.set(s); }

	public float getScale() { return scaleX_; }

	public float getScaleX() { return scaleX_; }

	public float getScaleY() { return scaleY_; }

	public void setScale(float s) { scaleX_ = scaleY_ = s; }

	public void setScaleX(float s) { scaleX_ = s; }

	public void setScaleY(float s) { scaleY_ = s; }

	/** Degrees, clockwise. */
	public float getRotation() { return rotation_; }

	public void setRotation(float r) { rotation_ = r; }

	public boolean getVisible() { return visible_; }

	public void setVisible(boolean v) { visible_ = v; }

	// opacity and colour (CCRGBAProtocol for the classes that declare it)
	public int getOpacity() { return opacity_; }

	public void setOpacity(int o) { opacity_ = o; }

	public ccColor3B getColor() { return color_; }

	public void setColor(ccColor3B c) { color_ = c; }

	/** Local point to the parent's space: position, rotation (clockwise) and scale around the anchor. */
	private CGPoint toParent(float x, float y) {
		float ax = anchorPoint_.x * contentSize_.width, ay = anchorPoint_.y * contentSize_.height;
		float vx = (x - ax) * scaleX_, vy = (y - ay) * scaleY_;
		double r = Math.toRadians(rotation_);
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		float px = vx * c + vy * s + position_.x, py = -vx * s + vy * c + position_.y;
		return isRelativeAnchorPoint_ ? CGPoint.ccp(px, py) : CGPoint.ccp(px + ax, py + ay);
	}

	private CGPoint toNode(float x, float y) {
		float ax = anchorPoint_.x * contentSize_.width, ay = anchorPoint_.y * contentSize_.height;
		float vx = x - position_.x, vy = y - position_.y;
		if (!isRelativeAnchorPoint_) { vx -= ax; vy -= ay; }
		double r = Math.toRadians(rotation_);
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		return CGPoint.ccp((vx * c - vy * s) / scaleX_ + ax, (vx * s + vy * c) / scaleY_ + ay);
	}

	/** A point of the design space (y up) in this node's space, through every ancestor. */
	public CGPoint convertToNodeSpace(CGPoint world) {
		CCNode p = parent_;
		CGPoint q = p == null ? world : p.convertToNodeSpace(world);
		return toNode(q.x, q.y);
	}

	public CGPoint convertToWorldSpace(float x, float y) {
		CGPoint q = toParent(x, y);
		CCNode p = parent_;
		return p == null ? q : p.convertToWorldSpace(q.x, q.y);
	}

	/** The touch (see CCTouchDispatcher: design space, y down) in this node's space. */
	public CGPoint convertTouchToNodeSpace(MotionEvent event) {
		return convertToNodeSpace(CCDirector.sharedDirector().convertToGL(event.getX(), event.getY()));
	}

	/** The node's rectangle in its parent's space. */
	public CGRect getBoundingBox() {
		CGPoint a = toParent(0, 0), b = toParent(contentSize_.width, 0);
		CGPoint c = toParent(0, contentSize_.height), d = toParent(contentSize_.width, contentSize_.height);
		float x0 = Math.min(Math.min(a.x, b.x), Math.min(c.x, d.x)), x1 = Math.max(Math.max(a.x, b.x), Math.max(c.x, d.x));
		float y0 = Math.min(Math.min(a.y, b.y), Math.min(c.y, d.y)), y1 = Math.max(Math.max(a.y, b.y), Math.max(c.y, d.y));
		return CGRect.make(x0, y0, x1 - x0, y1 - y0);
	}

	public CGRect getBoundingBoxRef() {
		CGRect r = getBoundingBox();
		boundingBox_.set(r.origin.x, r.origin.y, r.size.width, r.size.height);
		return boundingBox_;
	}

	// ---- text dump (CCDirector.dumpScene) ----

	/** Frame or file name, label text: what this node shows, for the scene dump. */
	protected String describe() { return ""; }

	void dump(StringBuilder sb, int depth) {
		if (!visible_) return;
		for (int i = 0; i < depth; i++) sb.append("  ");
		CGPoint c = convertToWorldSpace(contentSize_.width * 0.5f, contentSize_.height * 0.5f);
		Class<?> k = getClass();
		while (k.getSimpleName().isEmpty()) k = k.getSuperclass();
		sb.append(k.getSimpleName());
		String d = describe();
		if (d.length() > 0) sb.append(' ').append(d);
		sb.append(String.format(java.util.Locale.ROOT, " @(%.0f,%.0f) %.0fx%.0f", c.x, c.y, contentSize_.width, contentSize_.height));
		if (scaleX_ != 1 || scaleY_ != 1) sb.append(" scale=").append(scaleX_);
		if (opacity_ != 255) sb.append(" opacity=").append(opacity_);
		sb.append('\n');
		for (CCNode ch : children_) ch.dump(sb, depth + 1);
	}
}
