/*
 * Serves the one out_of_dates table in ruby.db through the ContentProvider calls. SQLiteOpenHelper
 * opens, or first creates, the database on the first query or write, not in onCreate. Each call
 * goes to that table whatever URI is passed, and the caller's selection and arguments are handed
 * straight to SQLite.
 */
package com.fenlaro.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The SQLite table behind CONTENT_URI that RubyProviderDAO reads and writes.
 */
public class RubyProvider extends ContentProvider implements IProviderConstants {
	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "ruby.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The table is created once, at version 1; the empty onUpgrade leaves it unchanged
				// if the version number is raised.
				db.execSQL("CREATE TABLE " + TABLE_NAME
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, transaction_timed TEXT,"
						+ " productId TEXT, new_out_of_date TEXT, purchase_state TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Rows come back in _id order, which is insertion order under AUTOINCREMENT, unless the
		// caller gives its own sort order.
		return mHelper.getReadableDatabase().query(TABLE_NAME, projection, selection,
				selectionArgs, null, null, sortOrder == null ? "_id" : sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure, which is reported as null; otherwise the
		// new row's URI is returned, for example ending in /out_of_dates/7 for id 7.
		return id < 0 ? null : ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(TABLE_NAME, values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// The directory MIME type is given for any URI.
		return "vnd.android.cursor.dir/vnd.fenlaro.out_of_date";
	}
}
