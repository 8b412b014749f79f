package com.bralanor.persistance;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.bralanor.provider.ConversationProvider.Conversation;

public class DatabaseWriter {

	private final ContentResolver resolver;

	public DatabaseWriter(ContentResolver resolver) {
		this.resolver = resolver;
	}

	public void saveDataToConversationTable(ContentValues values) {
		insertValues(TABLE_CONVERSATION, values);
	}

	private void insertValues(String tableUri, ContentValues values) {
		Uri baseUri = buildUri(tableUri);
		resolver.insert(baseUri, values);
	}

	public void deleteTabItems(String userId, String tab) {
		Uri baseUri = buildUri(TABLE_CONVERSATION);
		String selection = Conversation.COL_TAB + "=? and "
				+ Conversation.COL_USERID + "=?";
		// Argument order must match the placeholders: tab first, then userId.
		String[] selectionArgs = new String[] { tab,userId };
		resolver.delete(baseUri, selection, selectionArgs);
	}

	public void deleteAllTab() {
		Uri baseUri = buildUri(TABLE_CONVERSATION);
		// A null selection deletes every conversation row for all users and tabs.
		String selection = null;
		String[] selectionArgs = null;
		resolver.delete(baseUri, selection, selectionArgs);
	}

	private Uri buildUri(String table) {
		return Uri.parse("content://com.bralanor.teacher/" + table);
	}

	public static final String TABLE_CONVERSATION = "conversation";
}
