package com.fenlaro.adcenter.configmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenlaro.moregame.util.Utils;

/**
 * The ad center's settings, kept with the more-game settings, and the store links.
 */
public class ConfigManager extends Utils implements IAdCenterConstants {

	public static String getServerUrl(Context mContext) {
		return getSetting(mContext, KEY_SERVER_URL, SERVER_URL);
	}

	public static boolean hasRegistrationId(Context mContext) {
		return !getSetting(mContext, KEY_REGISTRATION_ID, "").equals("");
	}

	public static String getFlurryId(Context mContext) {
		return getSetting(mContext, KEY_FLURRY_ID, "");
	}

	/** The stored update description, or "" when there is none. */
	public static String getStringUpdate(Context mContext) {
		return getSetting(mContext, KEY_STRING_UPDATE, "");
	}

	public static void setStringUpdate(Context mContext, String pPayload) {
		saveSetting(mContext, KEY_STRING_UPDATE, pPayload, false);
	}

	/** Opens a game's page in Google Play, or in the Amazon store when isAmazon is set. */
	public static void openGamePage(Context mContext, String pPackageName, boolean isAmazon) {
		openUri(mContext, (isAmazon ? "amzn://apps/android?p=" : "market://details?id=")
				+ pPackageName);
	}

	public static void openPublisherPage(Context mContext, String pPublisher, boolean isAmazon) {
		openUri(mContext, (isAmazon ? "amzn://apps/android?s=" : "market://search?q=pub:")
				+ pPublisher);
	}

	public static void openUri(Context mContext, String pUri) {
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pUri)));
	}
}
