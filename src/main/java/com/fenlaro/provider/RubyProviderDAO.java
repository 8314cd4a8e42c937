package com.fenlaro.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Connect with database and do useful action
 * 
 */
public class RubyProviderDAO implements IProviderConstants {

	/**
	 * The same key encrypts on insert and decrypts on read. Changing it makes stored rows fail to
	 * decrypt, and those rows get skipped.
	 */
	private static final String ENCODE_STRING = "ENCRYPTION_KEY_PLACEHOLDER";

	/**
	 * Insert new date to database
	 * @param mContext
	 * @param mNewInfo
	 */
	public static void insertDate(Context mContext, ItemInfo mNewInfo) {
		// Failures are only logged, so the caller cannot tell whether the row was written.
		try {
			// save transaction time, product id, encrypted out-of-date and purchase state
			ContentValues values = new ContentValues();
			values.put("transaction_timed", mNewInfo.getTransactionTimed());
			values.put("productId", mNewInfo.getProductId());
			String mEncrypt = Utils.encrypt(ENCODE_STRING,
					mNewInfo.getNewOutOfDate());
			values.put("new_out_of_date", mEncrypt);
			values.put("purchase_state", mNewInfo.getPurchaseState());

			// insert new info to database
			Uri uriInsert = mContext.getContentResolver().insert(CONTENT_URI,
					values);

			// check Uri is Null or not
			if (uriInsert == null) {
				new Exception("DevTag :cannot insert to database").printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delete a record from database
	 * @param mContext
	 * @param mItemInfo
	 */
	public static void deleteDate(Context mContext, ItemInfo mItemInfo) {

		String mTransactionTime = mItemInfo.getTransactionTimed();
		// The stored date is encrypted, so the given one is encrypted to match it.
		String mNewOutOfDate = Utils.encrypt(ENCODE_STRING, mItemInfo.getNewOutOfDate());

		// A row is removed only when both values match. Otherwise nothing is deleted.
		mContext.getContentResolver().delete(
				CONTENT_URI,
				"transaction_timed=? AND new_out_of_date=?",
				new String[] { mTransactionTime, mNewOutOfDate });
	}

	/**
	 * Get all stored records with their out-of-date decrypted
	 * @param mContext
	 * @return the records, or null if there are none
	 */
	public static ArrayList<ItemInfo> getAllOutOfDates(Context mContext) {

		// Stays null when the table has no rows, so callers must check for null rather than an
		// empty list.
		ArrayList<ItemInfo> mListInfoOutOfDates = null;
		ItemInfo mItemInfo = null;

		Cursor c = mContext.getContentResolver().query(CONTENT_URI, null, null,
				null, null);
		if (c.moveToFirst()) {
			mListInfoOutOfDates = new ArrayList<ItemInfo>();
			do {
				String mTransactionTimed = c.getString(c
						.getColumnIndex("transaction_timed"));
				String mProductID = c.getString(c
						.getColumnIndex("productId"));
				String mNewOutOfDate = c.getString(c
						.getColumnIndex("new_out_of_date"));
				String mPurchaseState = c.getString(c
						.getColumnIndex("purchase_state"));

				// Decrypt mOutOfDate
				try {
					// A row that fails to decrypt is skipped. The list can then hold fewer items
					// than rows, or be empty but not null.
					String mNewOutOfDateDecrypt = Utils.decrypt(ENCODE_STRING,
							mNewOutOfDate);
					mItemInfo = new ItemInfo(mTransactionTimed, mProductID,
							mNewOutOfDateDecrypt, mPurchaseState);
					mListInfoOutOfDates.add(mItemInfo);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (c.moveToNext());
		}
		c.close();
		return mListInfoOutOfDates;
	}
}
