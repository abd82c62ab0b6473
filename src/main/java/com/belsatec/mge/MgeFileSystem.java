/*
 * Gives the engine file access on Android: the package file's path, where an uncompressed asset
 * lies inside it, a writable folder on external storage, folder creation and HTTP downloads into
 * files. Create must run first, since every lookup goes through the activity it stores. A download
 * publishes its progress in a volatile percentage that another thread can poll through
 * getProgress: 0 at the start, 100 when done, -1 on failure.
 */
package com.belsatec.mge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;

import com.belsatec.game.MgeDefine;

public class MgeFileSystem {
	public static MgeFileSystem mInstance = null;
	Activity mActivity;
	volatile int mProgress = 0;

	/**
	 * Only one instance is ever made, but it is pointed at the newest activity, so a recreated
	 * activity replaces the old one's context.
	 */
	public static MgeFileSystem Create(Activity activity) {
		if (mInstance == null)
			mInstance = new MgeFileSystem();
		mInstance.mActivity = activity;
		return mInstance;
	}

	public String getAppPath() {
		return mActivity.getApplicationInfo().sourceDir;
	}

	// The asset must be stored uncompressed in the package file, so the engine can read it there.
	public int[] getFileOffsetAndSize(String filename) {
		try {
			AssetFileDescriptor fd = mActivity.getAssets().openFd(filename);
			int[] result = new int[] { (int) fd.getStartOffset(), (int) fd.getLength() };
			fd.close();
			return result;
		} catch (IOException e) {
			return null;
		}
	}

	public String getCanWritePath() {
		String path = Environment.getExternalStorageDirectory().getPath() + MgeDefine.ID_SVDIR;
		createDir(path);
		return path;
	}

	public boolean createDir(String dirname) {
		File dir = new File(dirname);
		// mkdirs is false when the folder already exists, so isDirectory turns that case into
		// true; a path below an ordinary file gives false both ways.
		return dir.mkdirs() || dir.isDirectory();
	}

	public int getProgress() {
		return mProgress;
	}

	public int downloadFile(final String pathname, final String destpath, boolean synchronous) {
		mProgress = 0;
		if (synchronous)
			return download(pathname, destpath);
		new Thread(new Runnable() {
			public void run() {
				download(pathname, destpath);
			}
		}).start();
		// A background call returns 0 at once, even if the download later fails; the outcome is
		// read from getProgress.
		return 0;
	}

	int download(String pathname, String destpath) {
		try {
			URLConnection conn = new URL(pathname).openConnection();
			long total = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(destpath);
			byte[] buf = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				// getContentLengthLong gives -1 when the length is unknown, and then progress
				// stays at 0 until the end sets 100. Example: 4096 of 8192 bytes gives 4096 * 100
				// / 8192 = 50.
				if (total > 0)
					mProgress = (int) (done * 100 / total);
			}
			out.close();
			in.close();
			mProgress = 100;
			return 0;
		} catch (IOException e) {
			mProgress = -1;
			return -1;
		}
	}
}
