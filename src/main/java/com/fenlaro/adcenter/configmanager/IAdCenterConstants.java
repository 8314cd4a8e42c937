package com.fenlaro.adcenter.configmanager;

/**
 * The ad center's server and the names of its stored settings.
 */
public interface IAdCenterConstants {
	/** Base URL of every call to the server; the "server_url" setting overrides it. */
	public static final String SERVER_URL = "http://localhost:8080/";

	public static final String PUBLISHER = "Fenlaro";

	/* Setting keys */
	public static final String KEY_SERVER_URL = "server_url";
	public static final String KEY_SELECTED_AD = "selectedAd";
	public static final String KEY_REGISTRATION_ID = "registrationId";
	public static final String KEY_FLURRY_ID = "flurryId";
	public static final String KEY_STRING_UPDATE = "stringUpdate";
}
