// Stand-in for the native engine libraries (libmge-android.so and the libraries it needs): a
// Robolectric shadow of NativeFunction that records and prints each call the engine receives.
package com.belsatec.mge;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.content.Context;

@Implements(NativeFunction.class)
public class ShadowNativeFunction {
	public static final List<String> calls = new ArrayList<String>();

	/**
	 * Each shadowed call only prints and records its text; no engine code runs, so the surface,
	 * frames and game state never change.
	 */
	static void record(String call) {
		System.out.println("engine: " + call);
		calls.add(call);
	}

	@Implementation
	protected static void nativeInitContext(Context context) {
		record("nativeInitContext " + context.getPackageName());
	}

	@Implementation
	protected static void nativeActivityOnCreate() {
		record("nativeActivityOnCreate");
	}

	@Implementation
	protected static void nativeActive(boolean active) {
		record("nativeActive " + active);
	}

	@Implementation
	protected static void nativePaymentOk(int result) {
		record("nativePaymentOk " + result);
	}

	@Implementation
	protected static void nativeSurfaceCreated() {
		record("nativeSurfaceCreated");
	}

	@Implementation
	protected static void nativeSurfaceChanged(int width, int height) {
		record("nativeSurfaceChanged " + width + " " + height);
	}

	@Implementation
	protected static void nativeDrawFrame() {
		record("nativeDrawFrame");
	}

	@Implementation
	protected static void nativeTouch(int action, float x, float y) {
		record("nativeTouch " + action + " " + x + " " + y);
	}

	@Implementation
	protected static void nativeInputText(String text) {
		record("nativeInputText " + text);
	}
}
