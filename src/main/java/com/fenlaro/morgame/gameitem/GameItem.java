/*
 * One more-game entry, held as plain strings with one setter each and filled in by the list
 * parser. The screens read the package name for store links, the name for row labels and the icon
 * URL for image loading.
 */
package com.fenlaro.morgame.gameitem;

/**
 * A game of the more-game list.
 */
public class GameItem {
	private String mRatedStar;
	private String mPackageName;
	private String mNameGame;
	private String mDownloadURI;
	private String mUrlIcon;

	public void setRatedStar(String pRatedStar) {
		mRatedStar = pRatedStar;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String pPackageName) {
		mPackageName = pPackageName;
	}

	public String getNameGame() {
		return mNameGame;
	}

	public void setNameGame(String pNameGame) {
		mNameGame = pNameGame;
	}

	public void setDownloadURI(String pDownloadURI) {
		mDownloadURI = pDownloadURI;
	}

	public String getUrlIcon() {
		return mUrlIcon;
	}

	public void setUrlIcon(String pUrlIcon) {
		mUrlIcon = pUrlIcon;
	}
}
