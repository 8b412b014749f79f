/*
 * Implements a content provider that stores rows in an information table reached through
 * MySQLiteHelper. Only insert and query touch the database, and both ignore the uri argument.
 * delete and update change nothing and return 0.
 */
package com.bralanor.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MyContentProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.bralanor.teacher/p2pconversation");
	public static final String AUTOHORITY = "com.bralanor.teacher";

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Each insert opens a fresh helper and database and closes it afterwards, so no connection
		// is held between calls.
		MySQLiteHelper mysqliteHelpr = new MySQLiteHelper(this.getContext(),
				"information");
		SQLiteDatabase sqLiteDatabase = mysqliteHelpr.getWritableDatabase();

		// "information" 是表名
		long id = sqLiteDatabase.insert("information", null,
				values);
		Uri insertUri = ContentUris.withAppendedId(CONTENT_URI, id);

		// Observers are notified before the database is closed.
		this.getContext().getContentResolver().notifyChange(insertUri, null);
		sqLiteDatabase.close();

		return insertUri;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		MySQLiteHelper mysqliteHelpr = new MySQLiteHelper(this.getContext(),
				"information");
		SQLiteDatabase sqLiteDatabase = mysqliteHelpr.getReadableDatabase();
		// The database is left open because the returned cursor reads from it.
		return sqLiteDatabase.query("information", projection,
				selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
