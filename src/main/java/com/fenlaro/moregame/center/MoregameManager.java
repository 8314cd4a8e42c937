package com.fenlaro.moregame.center;

import android.app.Activity;
import android.content.Intent;

import com.fenlaro.adcenter.AdCenterManager;
import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.moregame.util.Utils;
import com.fenlaro.moregame.util.net.DownloadUtils;

import java.net.URI;
import java.util.Random;

import org.apache.http.impl.client.BasicResponseHandler;

/**
 * Keeps the more-game lists fresh from the server and opens the more-game screens, which answer
 * RESULT_QUIT when the user chooses to quit.
 */
public class MoregameManager {
	public static final int REQUEST_MOREGAME = 1000000;
	public static final int RESULT_QUIT = 1000000;

	public static final String KEY_LIST = "moregame_list";
	public static final String KEY_ONE = "moregame_one";
	/** Set once the lists are fetched, for the life of the process. */
	private static volatile boolean isUpdated;

	private Activity mActivity;
	private Thread mUpdateThread;

	public MoregameManager(Activity activity) {
		mActivity = activity;
	}

	/** Fetches both lists once while online; resetStatusUpdateMoregame asks for them again. */
	public void startUpdateMoreGame() {
		if (!Utils.isOnline(mActivity) || isUpdated)
			return;
		final String mServer = ConfigManager.getServerUrl(mActivity);
		mUpdateThread = new Thread() {
			public void run() {
				try {
					String mList = DownloadUtils.download(URI.create(mServer + "moregame/list.xml"),
							new BasicResponseHandler());
					String mOne = DownloadUtils.download(URI.create(mServer + "moregame/one.xml"),
							new BasicResponseHandler());
					if (isInterrupted())
						return;
					Utils.saveSetting(mActivity, KEY_LIST, mList, false);
					Utils.saveSetting(mActivity, KEY_ONE, mOne, false);
					isUpdated = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mUpdateThread.start();
	}

	/** A refresh under way stores nothing. */
	public void stopUpdateMoreGame() {
		if (mUpdateThread != null)
			mUpdateThread.interrupt();
	}

	public void resetStatusUpdateMoregame() {
		isUpdated = false;
	}

	public void showRandom() {
		show(false);
	}

	public void showRandomInAmazon() {
		show(true);
	}

	private void show(boolean isAmazon) {
		Intent mIntent = new Intent(mActivity, new Random().nextBoolean()
				? MoregameListActivity.class : MoregameOneActivity.class);
		mIntent.putExtra(AdCenterManager.KEY_APP_IN_AMAZON, isAmazon);
		mActivity.startActivityForResult(mIntent, REQUEST_MOREGAME);
	}
}
