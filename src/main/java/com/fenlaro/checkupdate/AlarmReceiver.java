package com.fenlaro.checkupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.moregame.util.net.DownloadUtils;
import com.fenlaro.parsingjson.JsonParsingUtils;

import java.net.URI;

import org.apache.http.impl.client.BasicResponseHandler;

/**
 * On the update-check alarm, fetches the server's update description off the main thread and
 * keeps it when it parses, so the game shows the update notice.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		new Thread() {
			public void run() {
				try {
					String mPayload = DownloadUtils.download(
							URI.create(ConfigManager.getServerUrl(context) + "update.json"),
							new BasicResponseHandler());
					if (JsonParsingUtils.parseDataUpdate(mPayload) != null)
						ConfigManager.setStringUpdate(context, mPayload);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
