/*
 * Gives the provider's authority and table name, and joins them into the content URI for that
 * table.
 */
package com.fenlaro.provider;

import android.net.Uri;

/**
 * Where the ad-free dates are stored.
 */
public interface IProviderConstants {
	public static final String AUTHORITY = "com.fenlaro.pianomelody.provider";
	public static final String TABLE_NAME = "out_of_dates";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
}
