/*
 * Declares the static native calls through which the Java side drives the engine: context and
 * activity setup, the active state, the payment result, the surface and its frames, touches and
 * typed text.
 */
package com.belsatec.mge;

import android.content.Context;

// The native engine's JNI entry points, in libmge-android.so.
public class NativeFunction {
	public static native void nativeInitContext(Context context);
	public static native void nativeActivityOnCreate();
	public static native void nativeActive(boolean active);
	public static native void nativePaymentOk(int result);
	public static native void nativeSurfaceCreated();
	public static native void nativeSurfaceChanged(int width, int height);
	public static native void nativeDrawFrame();
	public static native void nativeTouch(int action, float x, float y);
	public static native void nativeInputText(String text);
}
