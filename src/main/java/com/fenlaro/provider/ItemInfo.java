package com.fenlaro.provider;

/**
 * One stored ad-free purchase: when it was made, the product, the date it runs out and its state.
 */
public class ItemInfo {
	private String mTransactionTimed;
	private String mProductId;
	private String mNewOutOfDate;
	private String mPurchaseState;

	public ItemInfo(String pTransactionTimed, String pProductId, String pNewOutOfDate,
			String pPurchaseState) {
		mTransactionTimed = pTransactionTimed;
		mProductId = pProductId;
		mNewOutOfDate = pNewOutOfDate;
		mPurchaseState = pPurchaseState;
	}

	public String getTransactionTimed() {
		return mTransactionTimed;
	}

	public String getProductId() {
		return mProductId;
	}

	public String getNewOutOfDate() {
		return mNewOutOfDate;
	}

	public String getPurchaseState() {
		return mPurchaseState;
	}
}
