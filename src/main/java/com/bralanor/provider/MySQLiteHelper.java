package com.bralanor.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of MyContentProvider: one table, named by the caller, of rows with an id.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	private final String tableName;

	public MySQLiteHelper(Context context, String tableName) {
		super(context, tableName + ".db", null, 1);
		this.tableName = tableName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
