package com.fenlaro.moregame.util.net;

import android.content.Context;
import android.os.Environment;

import com.fenlaro.moregame.util.Utils;

import java.io.File;

/**
 * Downloaded images as files: in the dir_cache folder of the SD card, or the app's cache folder
 * when there is no card, as ImageLoader writes them.
 */
public class FileCache {
	private File mCacheDir;

	public FileCache(Context mContext, int idDirCache) {
		if (Utils.hasSDcard())
			mCacheDir = new File(Environment.getExternalStorageDirectory()
					+ mContext.getString(idDirCache));
		else
			mCacheDir = mContext.getCacheDir();
		mCacheDir.mkdirs();
	}

	/** The file of a URL, named by its hashCode as ImageLoader names it. */
	public File getFile(String url) {
		return new File(mCacheDir, String.valueOf(url.hashCode()));
	}

	public void clearCache() {
		File[] files = mCacheDir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}
}
