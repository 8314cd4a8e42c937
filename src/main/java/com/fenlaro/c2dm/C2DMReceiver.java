package com.fenlaro.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.adcenter.configmanager.IAdCenterConstants;
import com.fenlaro.moregame.util.net.DownloadUtils;
import com.fenlaro.parsingjson.JsonParsingUtils;

import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.impl.client.BasicResponseHandler;

/**
 * Takes the push service's registration id, sends it to the server's register call off the main
 * thread, and keeps the id and the Flurry id when the server accepts it.
 */
public class C2DMReceiver extends BroadcastReceiver implements IAdCenterConstants {

	@Override
	public void onReceive(final Context context, Intent intent) {
		final String registrationId = intent.getStringExtra("registration_id");
		if (registrationId == null)
			return;
		new Thread() {
			public void run() {
				try {
					String mAnswer = DownloadUtils.download(URI.create(ConfigManager.getServerUrl(context)
							+ "register?regId=" + URLEncoder.encode(registrationId, "UTF-8")
							+ "&package=" + context.getPackageName()), new BasicResponseHandler());
					if (JsonParsingUtils.parseRegIdRespone(mAnswer)) {
						ConfigManager.saveSetting(context, KEY_FLURRY_ID,
								JsonParsingUtils.parseFlurryIdRespone(mAnswer), false);
						ConfigManager.saveSetting(context, KEY_REGISTRATION_ID, registrationId, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
