// Stand-in for the cocos2d-android engine's CCGLSurfaceView: a plain View whose touches are scaled
// from the view's size to the 800x480 design space (y still down, as in the view) and handed to
// CCTouchDispatcher. A view of 800x480 (or not yet laid out) passes coordinates unchanged.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;

public class CCGLSurfaceView extends GLSurfaceView {
	public CCGLSurfaceView(Context context) { super(context); }

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float sx = getWidth() > 0 ? CCDirector.WIDTH / getWidth() : 1, sy = getHeight() > 0 ? CCDirector.HEIGHT / getHeight() : 1;
		MotionEvent d = MotionEvent.obtain(e.getDownTime(), e.getEventTime(), e.getActionMasked(), e.getX() * sx, e.getY() * sy, e.getMetaState());
		try {
			CCTouchDispatcher.sharedDispatcher().touches(d);
		} finally {
			d.recycle();
		}
		return true;
	}
}
