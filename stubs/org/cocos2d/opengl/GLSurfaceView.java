// Stand-in for the cocos2d-android engine's GLSurfaceView: a plain Android View (nothing is drawn).
package org.cocos2d.opengl;

import android.content.Context;
import android.view.View;

public class GLSurfaceView extends View {
	/** Set by the game before it shows Android dialogs; nothing reads it here. */
	public static boolean noPause;

	public GLSurfaceView(Context context) { super(context); }
}
