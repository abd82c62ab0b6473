package com.belsatec.mge;

import java.math.BigInteger;
import java.security.MessageDigest;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The platform layer: login, payment and user centre of one platform's SDK, with the mask frame
 * that lies over the game view and shows the loading spinner and the input editor.
 */
public abstract class GamePlatform {
	public static GamePlatform mInstance = null;

	protected Activity mActivity;
	protected String mServerId = "0";
	FrameLayout m_pMaskFrame;
	ProgressBar mLoading;
	EditText mEditor;
	boolean mLogined = false;

	public String mUserId = "";
	public int mUid = 0;
	public String mSessionKey = "";
	public String mNickName = "";

	// Only the first call makes the mask frame; a re-Initialize keeps the one the activity shows.
	public void Initialize(Context activity) {
		if (m_pMaskFrame == null)
			onCreate(activity);
	}

	// Each activity gets a mask frame of its own. Nothing on it is shown, so touches go through.
	public void onCreate(Context activity) {
		mActivity = (Activity) activity;
		m_pMaskFrame = new FrameLayout(activity);
		mLoading = new ProgressBar(activity);
		mLoading.setVisibility(View.GONE);
		m_pMaskFrame.addView(mLoading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mEditor = new EditText(activity);
		mEditor.setSingleLine();
		mEditor.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mEditor.setVisibility(View.GONE);
		mEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId != EditorInfo.IME_ACTION_DONE)
					return false;
				mEditor.setVisibility(View.GONE);
				getInputMethodManager().hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
				NativeFunction.nativeInputText(mEditor.getText().toString());
				return true;
			}
		});
		m_pMaskFrame.addView(mEditor, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	InputMethodManager getInputMethodManager() {
		return (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public boolean IsLogined() {
		return mLogined;
	}

	public void Login(final int flag) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				doLogin(flag);
			}
		});
	}

	public void onLoginOk(boolean ok, int code) {
		mLogined = ok;
	}

	public String toMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return "";
		}
	}

	public void showLogoutView(final boolean bclear) {
		mLogined = false;
		if (bclear) {
			mUserId = "";
			mSessionKey = "";
			mNickName = "";
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				doLogout(bclear);
			}
		});
	}

	public void showPaymentView(final String info) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				doPayItem(info);
			}
		});
	}

	// Most platforms have one centre: their user centre.
	public void enterPlatformCenter(int flag) {
		enterUserCenter();
	}

	// The platform's update check; a platform without one does nothing.
	public void checkVersion() {
	}

	// While the spinner shows, the mask takes the touches.
	public void showLoading(final boolean bshow) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mLoading.setVisibility(bshow ? View.VISIBLE : View.GONE);
				m_pMaskFrame.setClickable(bshow);
			}
		});
	}

	public void showInputEditor() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mEditor.setText("");
				mEditor.setVisibility(View.VISIBLE);
				mEditor.requestFocus();
				getInputMethodManager().showSoftInput(mEditor, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	public void ErrorMsg(final String msg) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	public abstract void setServerId(String serverId);

	public abstract void logOut(boolean bclear);

	public abstract void payItem(String info);

	public abstract byte[] getComExternal();

	public abstract void enterUserCenter();

	protected abstract void doLogin(int flag);

	protected abstract void doLogout(boolean bclear);

	protected abstract void doPayItem(String info);
}
