/*
 * Hosts the native game engine. Loading the class loads the native libraries. onCreate links the
 * native context, creates the GamePlatformUC and MgeFileSystem singletons, and builds a
 * full-screen frame with the GL view beneath the platform's mask frame. Nearly every public method
 * forwards to GamePlatform.mInstance or MgeFileSystem.mInstance, so those singletons must exist
 * before the methods are called. Pop-up messages and URL opening are posted as Bundles to
 * m_pHandler, which handles them on the thread that ran onCreate.
 */
package com.belsatec.mge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.uc.gamesdk.view.SdkWebActivity;

import com.belsatec.game.GamePlatformUC;
import com.belsatec.tjsanguo.uc.R;

@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class MgeAndroidActivity extends Activity {
	FrameLayout m_pFrame;
	MgeGLSurfaceView glView;
	EditText m_pText = null;
	Handler m_pHandler = null;
	// Guards onCreate so that setup runs only once for each activity instance.
	boolean m_bCreated = false;

	static {
		// Runs once, when the class is initialised, before any native method on NativeFunction can
		// be called from this activity.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("openal");
		System.loadLibrary("mge-android");
		System.loadLibrary("mge-android-test");
	}
	
	public MgeAndroidActivity() {
		
	}
		
	public String getAPKPath() {
		return MgeFileSystem.mInstance.getAppPath();
	}

	public int[] getFileOffsetAndSize(String filename) {
		return MgeFileSystem.mInstance.getFileOffsetAndSize(filename);
	}
	
	public String getCanWritePath() {
		return MgeFileSystem.mInstance.getCanWritePath();
	}
	
	public boolean createDir(String dirname) {
		return MgeFileSystem.mInstance.createDir(dirname);
	}
	
	public void checkVersion() {
		GamePlatform.mInstance.checkVersion();
	}

	public void systemOpenUrl(final String url) {
		showOpenUrlView(url);
	}
	
	public void enterPlatformCenter(int flag) {
		GamePlatform.mInstance.enterPlatformCenter(flag);
	}
	
	public boolean IsLogin() {
		return GamePlatform.mInstance.IsLogined();
	}
	
	public void Login(int nFlag) {
		GamePlatform.mInstance.Login(nFlag);
	}
	
	public void Logout(boolean bClear) {
		GamePlatform.mInstance.logOut(bClear);
	}
	
	public String getUserId_2() {
		return GamePlatform.mInstance.mUserId;
	}
	
	public int getUid() {
		return GamePlatform.mInstance.mUid;
	}
	
	public void setServerId(String serverId) {
		GamePlatform.mInstance.setServerId(serverId);
	}
	
	public String getSessionKey() {
		return GamePlatform.mInstance.mSessionKey;
	}
	
	public String getNickName() {
		return GamePlatform.mInstance.mNickName;
	}
	
	public byte[] getComExternal() {
		return GamePlatform.mInstance.getComExternal();
	}
	
	public int getDownloadProgress() {
		return MgeFileSystem.mInstance.getProgress();
	}
	
	public int downloadFile(String pathname, String destpath, boolean synchronous) {
		return MgeFileSystem.mInstance.downloadFile(pathname, destpath, synchronous);
	}
	
	public void payItem(String info) {
		GamePlatform.mInstance.payItem(info);
	}

	public void popSystemMessage(final String text) {
		// m_pHandler is null until setHandle runs inside onCreate, so calling this earlier throws
		// NullPointerException.
		Message msg = m_pHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("msg", MgeAndroidActivity.m_nMSG_POPSYSTEMMESSAGE);
		b.putString("message", text);
		msg.setData(b);
		m_pHandler.sendMessage(msg);
	}
	
	// Stored under the "msg" key of the message Bundle and switched on in setHandle.
	final static int m_nMSG_POPSYSTEMMESSAGE = 1;
	final static int m_nMSG_OPENURL = 2;

	public void showOpenUrlView(String url) {		
		Message msg = m_pHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("msg", MgeAndroidActivity.m_nMSG_OPENURL);
		b.putString("url", url);
		msg.setData(b);
		m_pHandler.sendMessage(msg);	
	}

	public void ShowInputBox() {
		
		GamePlatform.mInstance.showInputEditor();
		
	}
	
	public void exitMgeActivity() {
		// Sends the user to the home screen, then ends the whole process with System.exit(0).
		Intent exit = new Intent(Intent.ACTION_MAIN);
		exit.addCategory(Intent.CATEGORY_HOME);
		exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(exit);
		System.exit(0);
	}
	
	public void enterUserCenter()
	{
		GamePlatform.mInstance.enterUserCenter();
	}
	
	public void showLoading(boolean bshow) {
		
		GamePlatform.mInstance.showLoading(bshow);
	}
	
	@SuppressLint("HandlerLeak")
	void setHandle() {
		// A Handler built without a Looper binds to the current thread's looper. setHandle is
		// called from onCreate, so messages are handled on the main thread.
		m_pHandler = new Handler() {
			@Override
			public void handleMessage(Message m) {
				int msg = m.getData().getInt("msg");
				switch (msg) {
				case MgeAndroidActivity.m_nMSG_POPSYSTEMMESSAGE:
					// The dialog's only button exits the game, so every system message ends the
					// session once it is confirmed.
					new AlertDialog.Builder(MgeAndroidActivity.this)
					    .setTitle(getString(R.string.app_name))
					    .setMessage(m.getData().getString("message"))
					    .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								exitMgeActivity();
							}
						}).show();
					break;
				case MgeAndroidActivity.m_nMSG_OPENURL:
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(m.getData().getString("url")));
					startActivity(i);
					break;
				}
			}
		};
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("MGE", "MgeAndroidActivity onCreate");
		// A second onCreate on the same instance still calls super.onCreate but skips all setup.
		if(m_bCreated)
			return;
		m_bCreated = true;
		
		NativeFunction.nativeInitContext(this);
		
		// The platform must be created before m_pMaskFrame is read further down.
		GamePlatformUC.Create(this);
		MgeFileSystem.Create(this);
		
		Intent intent=new Intent(this,SdkWebActivity.class);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// requestWindowFeature has to come before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		m_pFrame = new FrameLayout(this);
		m_pFrame.setLayoutParams(new ViewGroup.LayoutParams(800, 480));
		// Replaces the fixed 800x480 params set just above, so the frame fills its parent.
		m_pFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		glView = new MgeGLSurfaceView(getApplication());
		m_pFrame.addView(glView);
		// Added after glView, so the mask frame is drawn on top of the GL surface.
		m_pFrame.addView(GamePlatform.mInstance.m_pMaskFrame);
		
		setHandle();

		setContentView(m_pFrame);
		
		// The native side is told about creation only after the content view is in place.
		NativeFunction.nativeActivityOnCreate();
		
		if (m_bCreated == true) {
			Log.d("MGE", "MgeAndroidActivity onCreate again.");
		} else {
			m_bCreated = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing marks the engine inactive before the GL view pauses; onResume does the reverse
		// order.
		NativeFunction.nativeActive(false);
		glView.onPause();		
		Log.d("Hello", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
		NativeFunction.nativeActive(true);
		Log.d("Hello", "onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("Hello", "onDestroy");
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back and Home both fall through to the same exit confirmation; returning true consumes
        // the key event.
        case KeyEvent.KEYCODE_BACK:    	
        case KeyEvent.KEYCODE_HOME:
            new AlertDialog.Builder(MgeAndroidActivity.this)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.desp_exit_game))
                    .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	exitMgeActivity();
                        }
                    }).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	dialog.cancel();
                        }
                    }).show();
            return true;
        default:
            return super.onKeyUp(keyCode, event);
        }
    }
}
