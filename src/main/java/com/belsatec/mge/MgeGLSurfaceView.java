/*
 * Hosts the game's OpenGL surface and passes each renderer callback and each touch to the native
 * engine. The renderer callbacks already run on the GL thread. Touches arrive on the UI thread and
 * are queued onto the GL thread, with only the first pointer's x and y sent.
 */
package com.belsatec.mge;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class MgeGLSurfaceView extends GLSurfaceView {

	public MgeGLSurfaceView(Context context) {
		super(context);
		setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				NativeFunction.nativeSurfaceCreated();
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				NativeFunction.nativeSurfaceChanged(width, height);
			}

			public void onDrawFrame(GL10 gl) {
				NativeFunction.nativeDrawFrame();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getActionMasked();
		final float x = event.getX();
		final float y = event.getY();
		// The engine runs on the GL thread, so the touch is handed over there.
		queueEvent(new Runnable() {
			public void run() {
				NativeFunction.nativeTouch(action, x, y);
			}
		});
		return true;
	}
}
