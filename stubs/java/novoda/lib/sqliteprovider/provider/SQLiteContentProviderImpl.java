/*
 * Stands in for novoda's sqlite-provider library (no registry serves it): a ContentProvider over
 * one SQLite database, created from the SQL files under assets/migrations in name order, whose
 * URIs name their table by the first path segment.
 */
package novoda.lib.sqliteprovider.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

public class SQLiteContentProviderImpl extends ContentProvider {

	private static final String MIGRATIONS = "migrations";

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// The version is fixed at 1 and onUpgrade is empty, so SQL files added under migrations
		// after the database exists are not run. novoda's provider runs the new migration files
		// when it upgrades.
		helper = new SQLiteOpenHelper(getContext(), "db.sqlite", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				try {
					String[] files = getContext().getAssets().list(MIGRATIONS);
					Arrays.sort(files);
					for (String file : files) {
						InputStream in = getContext().getAssets().open(MIGRATIONS + "/" + file);
						try {
							for (String statement : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";")) {
								if (statement.trim().length() > 0) {
									db.execSQL(statement);
								}
							}
						} finally {
							in.close();
						}
					}
				} catch (IOException e) {
					throw new IllegalStateException("cannot read " + MIGRATIONS, e);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String table(Uri uri) {
		// Only the first path segment counts: a table/5 URI reads, changes or deletes across the
		// whole table, and getType always answers a directory type. novoda's provider narrows an
		// item URI to that row.
		return uri.getPathSegments().get(0);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + table(uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection,
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
