/*
 * Declares a content provider whose behaviour comes wholly from the SQLite provider base class,
 * and gathers the string constants used to reach it. These are column names of the conversation
 * table, URIs under the com.bralanor.teacher authority, and raw SQL strings. DatabaseWriter writes
 * rows with these column names to the same table path.
 */
package com.bralanor.provider;

import android.net.Uri;

import novoda.lib.sqliteprovider.provider.SQLiteContentProviderImpl;

public class ConversationProvider extends SQLiteContentProviderImpl {

	/**
	 * The values are the SQL column names, so each key put into ContentValues must match one of
	 * them exactly.
	 */
	public static class Conversation {
		public static final String COL_ID = "id";
		public static final String COL_USERID = "user_id";
		public static final String COL_DISPLAY_NAME = "display_name";
		public static final String COL_TAB = "tab";
		public static final String COL_PIC = "pic";
		public static final String COL_TARGET = "target";
		public static final String COL_PERMISSION = "permission";
		/**
		 * The unread count is stored under new_msg_count, not under a name taken from the
		 * constant.
		 */
		public static final String COL_UNREAD_COUNT = "new_msg_count";
		public static final String COL_PARAM = "parameters";
		/**
		 * The three last-message columns are filled only for modules that carry a last message.
		 */
		public static final String COL_LAST_MESSAGE_ID = "msg_id";
		public static final String COL_LAST_MESSAGE_DATE = "msg_date";
		public static final String COL_LAST_MESSAGE_TEXT = "msg_content";
	}

	/**
	 * The trailing slash lets a table name be appended directly to form a full URI string.
	 */
	public static final String AUTHORITY = "content://com.bralanor.teacher/";

	public static final String TABLE_CONVERSATION = "conversation";

	public static final Uri SHOPS = Uri.parse(AUTHORITY).buildUpon()
			.appendPath(TABLE_CONVERSATION).build();
	public static final String VIEW_ALL_SEARCH = AUTHORITY
			+ TABLE_CONVERSATION;
	public static final String PRIMARY_KEY_SEARCH = AUTHORITY
			+ "firework/1";
	public static final String ONE_TO_MANY_SEARCH = AUTHORITY
			+ "shop/1/firework";
	public static final String UNIQUE_SEARCH = AUTHORITY
			+ "firework?distinct=true";
	public static final String LIMIT_3 = AUTHORITY
			+ "firework?limit=3";
	public static final String GROUP_BY_SEARCH = AUTHORITY
			+ "firework?groupBy=shop_id&having=SUM(price)>40";
	public static final String ADD_FIREWORK = AUTHORITY
			+ "conversation (with ContentValues)";

	/**
	 * Raw SQL kept as plain strings; SELECT_USING_PRIMARY_KEY selects the conversation rows whose
	 * tab is 1.
	 */
	public static class RawSql {
		public static final String SELECT_USING_PRIMARY_KEY = "SELECT * FROM conversation WHERE (tab=1);";
		public static final String INSERT_FIREWORK = "INSERT INTO fireworks (name, color, noise, ftype, price, shop_id) VALUES (Na, Co, No, Ft, Pr, Sh);";
		public static final String DISTINCT = "SELECT DISTINCT name, ftype, color, noise, price FROM firework;";
		public static final String GROUP_BY = "SELECT shop_id, SUM(price) as total FROM firework GROUP BY shop_id HAVING SUM(price) > 40;";
		public static final String LIMIT = "SELECT * FROM firework LIMIT 3;";
	}
}
