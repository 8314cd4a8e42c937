package com.fenlaro.parsingjson;

import org.json.JSONObject;

/**
 * Parsing JSON responses with org.json
 * 
 */
public class JsonParsingUtils {

	/* Json keys */
	public static final String NEW_PACKAGE_NAME = "newpackage";

	public static final String UPDATE_FROM = "updateFrom";

	public static final String PUBLISHER = "publisher";

	public static final String LINK = "link";

	public static final String SUCCEED = "success";
	public static final String FLURRY_ID = "flurryId";

	public static final String RESULT = "result";
	public static final String STATUS = "status";

	/**
	 * Parse the "success" flag of a register response
	 * 
	 * @param getResponDataReg
	 * @return true or false
	 */
	public static boolean parseRegIdRespone(String getResponDataReg) {

		boolean mSucceed = false;

		if (getResponDataReg != null) {

			try {

				JSONObject mJsonObject = new JSONObject(getResponDataReg);

				// A missing "success" key or malformed JSON throws and is caught, so the result
				// stays false. parseBoolean returns true only for "true" in any letter case.
				String mSucceedJson = mJsonObject.getString(SUCCEED);

				mSucceed = Boolean.parseBoolean(mSucceedJson);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mSucceed;
	}

	/**
	 * Parse a response to get the flurry id
	 * 
	 * @param getResponDataFlurry
	 *            String data
	 * @return flurry id, or an empty string
	 */
	public static String parseFlurryIdRespone(String getResponDataFlurry) {

		String mFlurryId = "";

		if (getResponDataFlurry != null) {

			try {

				JSONObject mJsonObject = new JSONObject(getResponDataFlurry);

				// Malformed JSON or a missing key leaves the empty default, the same result as
				// null input.
				mFlurryId = mJsonObject.getString(FLURRY_ID);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mFlurryId;
	}

	/**
	 * Get data about update info from json
	 * 
	 * @param stringData
	 * @return UpdateObject with 4 properties:newpackage, updateFrom,
	 *         publisher, link
	 */
	public static UpdateObject parseDataUpdate(String stringData) {

		UpdateObject mUpdateObject = null;
		String mNewPackageName;
		int mUpdateFrom;
		String mPublisher;
		String mLink;

		if (stringData != null) {

			try {

				JSONObject objectRes = new JSONObject(stringData);
				mNewPackageName = objectRes.getString(NEW_PACKAGE_NAME);
				// updateFrom must be numeric text; anything else throws NumberFormatException and
				// the method returns null.
				mUpdateFrom = Integer.parseInt(objectRes
						.getString(UPDATE_FROM));
				mPublisher = objectRes.getString(PUBLISHER);
				mLink = objectRes.getString(LINK);

				// The object is built only after all four keys are read, so any failure returns
				// null, never a partly filled object. The constructor order is name, publisher,
				// link, updateFrom.
				mUpdateObject = new UpdateObject(mNewPackageName, mPublisher,
						mLink, mUpdateFrom);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return mUpdateObject;

	}

}
