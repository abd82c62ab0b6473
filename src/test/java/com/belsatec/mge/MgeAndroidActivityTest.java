/*
 * Robolectric tests that launch the game from its launcher intent and call the activity's methods.
 * They check the results in the recorded engine calls, in Android's shadowed dialogs, toasts and
 * intents, and in the UCGameSDK session. Each test clears the static singletons and the call list
 * first, then calls start before anything else, because the methods need a created activity.
 */
package com.belsatec.mge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.view.SdkWebActivity;

import com.belsatec.game.MgeDefine;
import com.belsatec.game.UCSdkConfig;
import com.belsatec.tjsanguo.uc.R;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class MgeAndroidActivityTest {
	static final String PAY = "{\"order\":\"A1\",\"rmb\":\"6\"}";
	/**
	 * This aliases the shadow's static list, so clearing it in reset also clears what the shadow
	 * records.
	 */
	List<String> engine = ShadowNativeFunction.calls;
	/**
	 * The controller is kept so that tests can pause, resume and recreate the same activity.
	 */
	ActivityController<?> controller;
	MgeAndroidActivity game;

	@Before
	public void reset() {
		// Both singletons are static. Clearing them keeps a test from reusing the objects and
		// activity of the test before.
		GamePlatform.mInstance = null;
		MgeFileSystem.mInstance = null;
		engine.clear();
	}

	// Starts the game as Android does: from the manifest's launcher intent.
	MgeAndroidActivity start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.belsatec.tjsanguo.uc");
		// The class name comes from the resolved launcher intent, so the test breaks if the
		// manifest's launcher is not a MgeAndroidActivity. setup takes the activity through
		// create, start and resume, and that produces the three startup engine calls.
		controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(android.app.Activity.class), launch).setup();
		return game = (MgeAndroidActivity) controller.get();
	}

	String lastCall() {
		// At least one call must be recorded first, or get(-1) throws IndexOutOfBoundsException.
		return engine.get(engine.size() - 1);
	}

	@Test
	public void startsTheGame() throws Exception {
		start();
		// It is called before the check, so the exact list also shows that checkVersion sends
		// nothing to the engine.
		game.checkVersion();
		assertEquals(Arrays.asList("nativeInitContext com.belsatec.tjsanguo.uc", "nativeActivityOnCreate",
				"nativeActive true"), engine);
		// The GL view sits at index 0 and the platform's mask at index 1, so the mask lies on top
		// of the game.
		ViewGroup frame = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(frame.getChildAt(0) instanceof MgeGLSurfaceView);
		assertSame(GamePlatform.mInstance.m_pMaskFrame, frame.getChildAt(1));
		game.setServerId("7");
		// After recreate, the new activity shows a different mask, which is again the one the
		// platform holds, and the server id set beforehand survives.
		controller.recreate();
		ViewGroup again = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		assertNotSame(frame.getChildAt(1), again.getChildAt(1));
		assertSame(GamePlatform.mInstance.m_pMaskFrame, again.getChildAt(1));
		assertEquals("7", GamePlatform.mInstance.mServerId);
	}

	@Test
	public void pauseAndResumeTellTheEngine() throws Exception {
		start();
		controller.pause().resume();
		// Indices 3 and 4 are the calls that follow the three startup calls at 0 to 2.
		assertEquals(Arrays.asList("nativeActive false", "nativeActive true"), engine.subList(3, 5));
	}

	// Keeps the game's System.exit from ending the test JVM.
	@DoNotInstrument
	static class NoExit extends SecurityManager {
		/**
		 * All other permissions are allowed, so only System.exit is turned into an exception.
		 */
		public void checkPermission(Permission perm) {
		}

		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	public void backAsksBeforeExit() throws Exception {
		start();
		game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		assertEquals(game.getString(R.string.desp_exit_game), shadowOf(dialog).getMessage().toString());
		// The dismissal is posted, so the looper is idled before isShowing is checked.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		System.setSecurityManager(new NoExit());
		try {
			// The positive button must reach System.exit(0), which NoExit turns into "exit 0";
			// fail is reached only if no exit happened.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			fail("the game did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// This runs in finally so that the exit block never outlives the test.
			System.setSecurityManager(null);
		}
		// The home intent is checked after the exit attempt, so it must be started before
		// System.exit is called.
		assertTrue(shadowOf(game).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void systemMessageAndUrlGoThroughTheHandler() throws Exception {
		start();
		game.popSystemMessage("服务器维护");
		game.systemOpenUrl("http://play.mygame.example/");
		// Both calls only post work to the main handler; nothing appears until the looper runs.
		ShadowLooper.idleMainLooper();
		assertEquals("服务器维护", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://play.mygame.example/", view.getDataString());
	}

	@Test
	public void loginGivesSessionKeyAndTicket() throws Exception {
		start();
		game.Login(0);
		String sid = UCGameSDK.defaultSDK().getSid();
		assertTrue(game.IsLogin());
		assertEquals("0", game.getUserId_2());
		// %032x keeps leading zeros, so every digest comes out as 32 lowercase hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", GamePlatform.mInstance.toMD5("abc"));
		assertEquals(GamePlatform.mInstance.toMD5(sid), game.getSessionKey());
		byte[] ticket = game.getComExternal();
		// The ticket holds the sid's length in two bytes, low byte first, then the sid in ASCII. A
		// 36-character UUID sid gives 36, 0 and then 36 bytes.
		assertEquals(sid.length(), ticket[0] + (ticket[1] << 8));
		assertEquals(sid, new String(ticket, 2, ticket.length - 2, "US-ASCII"));
	}

	@Test
	public void failedInitIsShownAndRecoveredByLogin() throws Exception {
		// A cpId of 0 makes GameParamInfo incomplete, so initSDK answers -100. The value is
		// restored in finally because the static config is shared by all tests.
		UCSdkConfig.cpId = 0;
		try {
			start();
		} finally {
			UCSdkConfig.cpId = 22091;
		}
		assertEquals("初始化UCGameSdk 失败!", ShadowToast.getTextOfLatestToast());
		// Without a working init, a payment still reports -1 to the engine.
		game.payItem(PAY);
		assertEquals("nativePaymentOk -1", lastCall());
		// The first Login after the failed init leaves the game logged out, and the second one
		// logs in.
		game.Login(0);
		assertFalse(game.IsLogin());
		game.Login(0);
		assertTrue(game.IsLogin());
		// With the bad cpId in place again, Initialize followed by Login leaves the game logged
		// out.
		UCSdkConfig.cpId = 0;
		try {
			GamePlatform.mInstance.Initialize(game);
			game.Login(0);
		} finally {
			UCSdkConfig.cpId = 22091;
		}
		assertFalse(game.IsLogin());
	}

	@Test
	public void logoutClearsOnlyWhenAsked() throws Exception {
		start();
		game.Login(0);
		// Logout(false) ends the login but keeps user id "0"; Logout(true) also empties the id and
		// the session key.
		game.Logout(false);
		assertFalse(game.IsLogin());
		assertEquals("0", game.getUserId_2());
		game.Login(0);
		game.Logout(true);
		assertFalse(game.IsLogin());
		assertEquals("", game.getUserId_2());
		assertEquals("", game.getSessionKey());
	}

	@Test
	public void userCenterNeedsLogin() throws Exception {
		start();
		// With no login yet, entering the platform centre ends logged in and opens no screen. A
		// direct enterUserCenter afterwards opens the SDK's screen.
		game.enterPlatformCenter(0);
		assertTrue(game.IsLogin());
		assertNull(shadowOf(game).getNextStartedActivity());
		game.enterUserCenter();
		assertEquals(SdkWebActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void paymentReportsPaidUnpaidAndBadJson() throws Exception {
		start();
		// This is set after start because initSDK resets pays to false.
		UCGameSDK.defaultSDK().setPaysForTest(true);
		game.payItem(PAY);
		assertEquals("nativePaymentOk 0", lastCall());
		UCGameSDK.defaultSDK().setPaysForTest(false);
		game.payItem(PAY);
		assertEquals("nativePaymentOk -1", lastCall());
		int before = engine.size();
		game.payItem("not json");
		// Only the number of calls is checked: unparsable info still gives the engine exactly one
		// answer.
		assertEquals(before + 1, engine.size());
	}

	@Test
	public void loadingAndInputBoxShowOnTheMask() throws Exception {
		start();
		GamePlatform platform = GamePlatform.mInstance;
		game.showLoading(true);
		assertEquals(View.VISIBLE, platform.mLoading.getVisibility());
		// While the spinner shows, the clickable mask takes the touches that would reach the GL
		// view.
		assertTrue(platform.m_pMaskFrame.isClickable());
		game.showLoading(false);
		assertEquals(View.GONE, platform.mLoading.getVisibility());
		assertFalse(platform.m_pMaskFrame.isClickable());
		game.ShowInputBox();
		assertEquals(View.VISIBLE, platform.mEditor.getVisibility());
		platform.mEditor.setText("刘备");
		// DONE runs the listener set up in GamePlatform.onCreate, which hides the editor and sends
		// the text.
		platform.mEditor.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("nativeInputText 刘备", lastCall());
		assertEquals(View.GONE, platform.mEditor.getVisibility());
	}

	@Test
	public void packedAssetIsFoundInThePackageFile() throws Exception {
		start();
		// test.txt must be stored uncompressed in the assets, so that the offset and length point
		// at its raw bytes in the package file.
		int[] place = game.getFileOffsetAndSize("test.txt");
		byte[] bytes = new byte[place[1]];
		RandomAccessFile apk = new RandomAccessFile(game.getAPKPath(), "r");
		apk.seek(place[0]);
		apk.readFully(bytes);
		apk.close();
		assertEquals("packed asset", new String(bytes, "UTF-8"));
		// openFd throws IOException for a missing asset, and that gives null.
		assertNull(game.getFileOffsetAndSize("missing.txt"));
	}

	@Test
	public void writablePathAndDirectories() throws Exception {
		start();
		String path = game.getCanWritePath();
		assertTrue(path.endsWith(MgeDefine.ID_SVDIR));
		assertTrue(new File(path).isDirectory());
		// mkdirs also creates the intermediate folder "maps".
		assertTrue(game.createDir(path + "maps/1"));
		new File(path + "file").createNewFile();
		// A folder cannot be made below an ordinary file, so createDir gives false.
		assertFalse(game.createDir(path + "file/sub"));
	}

	@Test
	public void downloadsSynchronouslyInBackgroundAndFails() throws Exception {
		start();
		final byte[] body = "map data".getBytes("UTF-8");
		// Port 0 lets the system choose a free port, which is read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/map", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		File dest = new File(game.getCanWritePath(), "map");
		try {
			assertEquals(0, game.downloadFile(url + "/map", dest.getPath(), true));
			assertArrayEquals(body, Files.readAllBytes(dest.toPath()));
			dest.delete();
			assertEquals(0, game.downloadFile(url + "/map", dest.getPath(), false));
			// The loop polls up to 500 times at 10 ms, about 5 seconds, for the background thread
			// to reach 100.
			for (int i = 0; i < 500 && game.getDownloadProgress() != 100; i++)
				Thread.sleep(10);
			assertEquals(100, game.getDownloadProgress());
			assertArrayEquals(body, Files.readAllBytes(dest.toPath()));
			// The server has no handler for /missing, so it answers 404. getInputStream then
			// throws FileNotFoundException, which gives -1 both as the return value and as the
			// progress.
			assertEquals(-1, game.downloadFile(url + "/missing", dest.getPath(), true));
			assertEquals(-1, game.getDownloadProgress());
		} finally {
			server.stop(0);
		}
	}
}
