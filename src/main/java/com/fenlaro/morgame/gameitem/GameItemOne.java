package com.fenlaro.morgame.gameitem;

/**
 * A game of the one-game screen: a game with its category and two screenshots.
 */
public class GameItemOne extends GameItem {
	private String mCategory;
	private String mImgPrevUrl1;
	private String mImgPrevUrl2;

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String pCategory) {
		mCategory = pCategory;
	}

	public String getImgPrevUrl1() {
		return mImgPrevUrl1;
	}

	public void setImgPrevUrl1(String pImgPrevUrl1) {
		mImgPrevUrl1 = pImgPrevUrl1;
	}

	public String getImgPrevUrl2() {
		return mImgPrevUrl2;
	}

	public void setImgPrevUrl2(String pImgPrevUrl2) {
		mImgPrevUrl2 = pImgPrevUrl2;
	}
}
