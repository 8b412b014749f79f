/*
 * Writes conversation rows through a ContentResolver to the conversation table under the
 * com.bralanor.teacher authority. saveConversation rebuilds one user's tab: deleteTabItems removes
 * the old rows, then one row is inserted for each HomeResponseData module. deleteAllTab clears the
 * table.
 */
package com.bralanor.persistance;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.bralanor.provider.ConversationProvider.Conversation;
import com.itojoy.dto.v2.HomeResponseData;

import java.util.List;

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

	/**
	 * Rows must match both tab and user, with arguments in that order, so rows of other users in
	 * the same tab survive.
	 */
	public void deleteTabItems(String userId, String tab) {
		Uri baseUri = buildUri(TABLE_CONVERSATION);
		String selection = Conversation.COL_TAB + "=? and "
				+ Conversation.COL_USERID + "=?";
		String[] selectionArgs = new String[] { tab,userId };
		resolver.delete(baseUri, selection, selectionArgs);
	}

	/**
	 * Null selection and arguments put no filter on the delete, so it targets every row of the
	 * table for all users.
	 */
	public void deleteAllTab() {
		Uri baseUri = buildUri(TABLE_CONVERSATION);
		String selection = null;
		String[] selectionArgs = null;
		resolver.delete(baseUri, selection, selectionArgs);
	}

	/**
	 * Replaces the modules saved for a board tab (orgId) and its class or kid id (labelId).
	 */
	public void saveConversation(String labelId, String orgId, List<HomeResponseData> tab) {
		// deleteTabItems takes the user first and the tab second, so labelId and orgId line up
		// with the user_id and tab values written below. An empty list leaves the tab with no
		// rows.
		deleteTabItems(labelId, orgId);
		for (HomeResponseData module : tab) {
			ContentValues values = new ContentValues();
			values.put(Conversation.COL_USERID, labelId);
			values.put(Conversation.COL_TAB, orgId);
			values.put(Conversation.COL_ID, module.getId());
			values.put(Conversation.COL_DISPLAY_NAME, module.getDisplayName());
			values.put(Conversation.COL_PIC, module.getPic());
			values.put(Conversation.COL_TARGET, module.getTarget());
			values.put(Conversation.COL_PERMISSION, module.getPermission());
			values.put(Conversation.COL_UNREAD_COUNT, module.getNewMsgCount());
			values.put(Conversation.COL_PARAM, module.getParameters());
			// A module without a last message is saved without the three last-message columns
			// rather than with nulls.
			if (module.getLastMessage() != null) {
				values.put(Conversation.COL_LAST_MESSAGE_ID, module.getLastMessage().getId());
				values.put(Conversation.COL_LAST_MESSAGE_DATE, module.getLastMessage().getDate());
				values.put(Conversation.COL_LAST_MESSAGE_TEXT, module.getLastMessage().getMessage());
			}
			saveDataToConversationTable(values);
		}
	}

	private Uri buildUri(String table) {
		return Uri.parse("content://com.bralanor.teacher/" + table);
	}

	public static final String TABLE_CONVERSATION = "conversation";
}
