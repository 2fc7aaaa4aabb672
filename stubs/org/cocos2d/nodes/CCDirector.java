// Stand-in for the cocos2d-android engine's CCDirector (no OpenGL). The frame loop runs on the main
// looper: a Handler posts itself about 60 times a second while a scene runs and the director is not
// paused; each frame takes its delta from SystemClock.uptimeMillis(), ticks CCScheduler, updates
// CCActionManager, then finishes scene changes. Under Robolectric, advancing the main looper
// (ShadowLooper.idleFor) plays the game. The design space is 800x480 with y up.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	/** The game's Activity (set by the game before it builds its singletons). */
	public static Activity theApp;

	public static final float WIDTH = 800, HEIGHT = 480;
	private static final long FRAME_MS = 16;
	private static final CCDirector shared = new CCDirector();

	private CCGLSurfaceView view_;
	private Handler handler_;
	private volatile CCScene running_, next_;
	private volatile boolean paused_;
	private long last_;

	private final Runnable frame_ = new Runnable() {
		public void run() { mainLoop(); }
	};

	public static CCDirector sharedDirector() { return shared; }

	public Activity getActivity() { return theApp; }

	public void attachInView(CCGLSurfaceView view) { view_ = view; }

	public CGSize winSize() { return CGSize.make(WIDTH, HEIGHT); }

	public CGSize getWinSize() { return winSize(); }

	/** A view point (design space, y down: see CCTouchDispatcher) in the design space with y up. */
	public CGPoint convertToGL(float x, float y) { return CGPoint.ccp(x, HEIGHT - y); }

	public CGPoint convertToGL(CGPoint p) { return convertToGL(p.x, p.y); }

	public CCScene getRunningScene() { return running_; }

	/** Starts the first scene at once (a scene still running from before is ended first). */
	public void runWithScene(CCScene scene) {
		next_ = null;
		exitScene(running_);
		running_ = scene;
		scene.onEnter();
		scene.onEnterTransitionDidFinish();
		startLoop();
	}

	/** The scene (or a CCFadeTransition to it) replaces the running one at the end of the next frame. */
	public void replaceScene(CCScene scene) {
		next_ = scene;
		startLoop();
	}

	public void pause() { paused_ = true; }

	public void resume() {
		paused_ = false;
		startLoop();
	}

	public void onPause() { pause(); }

	public void onResume() { resume(); }

	/** Ends the running scene and stops the loop. */
	public void end() {
		next_ = null;
		exitScene(running_);
		running_ = null;
		if (handler_ != null) handler_.removeCallbacks(frame_);
	}

	/** Drops the cached textures (frames keep theirs; textures are read again on demand). */
	public void purgeCachedData() { CCTextureCache.sharedTextureCache().removeAllTextures(); }

	/** The running scene as text: one line per visible node (kind, frame/file, text, centre, size). */
	public String dumpScene() {
		CCScene s = running_;
		StringBuilder sb = new StringBuilder();
		if (s instanceof CCFadeTransition) {
			sb.append("CCFadeTransition to:\n");
			s = ((CCFadeTransition) s).getInScene();
		}
		if (s == null) return sb.append("(no scene)\n").toString();
		((CCNode) s).dump(sb, 0);
		return sb.toString();
	}

	private void startLoop() {
		synchronized (frame_) {
			if (handler_ == null || handler_.getLooper() != Looper.getMainLooper()) handler_ = new Handler(Looper.getMainLooper());
			if (!handler_.hasCallbacks(frame_)) {
				last_ = SystemClock.uptimeMillis();
				handler_.post(frame_);
			}
		}
	}

	private void mainLoop() {
		if (paused_ || (running_ == null && next_ == null)) return;
		long now = SystemClock.uptimeMillis();
		float dt = Math.max(0, now - last_) / 1000f;
		last_ = now;
		try {
			CCScheduler.sharedScheduler().tick(dt);
			CCActionManager.sharedManager().update(dt);
			CCScene s = running_;
			if (s instanceof CCFadeTransition && ((CCFadeTransition) s).step(dt)) finishTransition((CCFadeTransition) s);
			if (next_ != null) setNextScene();
		} catch (Exception e) {
			Log.e("CCDirector", "frame failed", e);
		}
		synchronized (frame_) {
			handler_.removeCallbacks(frame_);
			handler_.postDelayed(frame_, FRAME_MS);
		}
	}

	// onEnter/onExit order as in cocos2d: a transition enters the new scene at once; at its end the
	// old scene exits, the new one gets onEnterTransitionDidFinish, and the old one is cleaned up.
	private void setNextScene() {
		CCScene n = next_;
		next_ = null;
		if (running_ instanceof CCFadeTransition) finishTransition((CCFadeTransition) running_);
		if (n instanceof CCFadeTransition) {
			CCFadeTransition t = (CCFadeTransition) n;
			t.setOutScene(running_);
			running_ = t;
			CCTouchDispatcher.sharedDispatcher().setDispatchEvents(false);
			t.getInScene().onEnter();
		} else {
			exitScene(running_);
			running_ = n;
			n.onEnter();
			n.onEnterTransitionDidFinish();
		}
	}

	private void finishTransition(CCFadeTransition t) {
		CCScene in = t.getInScene(), out = t.getOutScene();
		running_ = in;
		if (out != null) out.onExit();
		in.onEnterTransitionDidFinish();
		if (out != null) out.cleanup();
		CCTouchDispatcher.sharedDispatcher().setDispatchEvents(true);
	}

	private void exitScene(CCScene s) {
		if (s instanceof CCFadeTransition) {
			finishTransition((CCFadeTransition) s);
			s = running_;
		}
		if (s != null) {
			s.onExit();
			s.cleanup();
		}
	}
}
