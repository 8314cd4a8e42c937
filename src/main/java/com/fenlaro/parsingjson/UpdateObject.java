package com.fenlaro.parsingjson;

/**
 * An update description: the new package, its publisher, a download link and updateFrom.
 */
public class UpdateObject {
	private String mNewPackageName;
	private String mPublisher;
	private String mLink;
	private int mUpdateFrom;

	public UpdateObject(String pNewPackageName, String pPublisher, String pLink,
			int pUpdateFrom) {
		mNewPackageName = pNewPackageName;
		mPublisher = pPublisher;
		mLink = pLink;
		mUpdateFrom = pUpdateFrom;
	}

	public String getNewPackageName() {
		return mNewPackageName;
	}

	public String getPublisher() {
		return mPublisher;
	}

	public String getLink() {
		return mLink;
	}
}
