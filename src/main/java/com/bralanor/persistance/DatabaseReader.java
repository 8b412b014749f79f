/*
 * Each getTab() call queries the provider's search view for one tab and one label id. It copies
 * each row's columns into a HomeResponseData with a nested LastMessage. Every column is read as
 * text, numbers such as the unread count included, and the cursor is always closed.
 */
package com.bralanor.persistance;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.bralanor.provider.ConversationProvider;
import com.bralanor.provider.ConversationProvider.Conversation;
import com.itojoy.dto.v2.HomeResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the home board's modules back from the conversation table that DatabaseWriter fills.
 */
public class DatabaseReader {

	private final ContentResolver resolver;

	public DatabaseReader(ContentResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * @return the modules saved for a board tab (orgId) and its class or kid id (labelId), in the
	 *         order they were saved
	 */
	public List<HomeResponseData> getTab(String orgId, String labelId) {
		List<HomeResponseData> tab = new ArrayList<HomeResponseData>();
		// The values go in as selection arguments, not into the SQL text; sorting by _id gives the
		// order the rows were saved.
		Cursor cursor = resolver.query(Uri.parse(ConversationProvider.VIEW_ALL_SEARCH), null,
				Conversation.COL_TAB + "=? and " + Conversation.COL_USERID + "=?",
				new String[] { orgId, labelId }, "_id");
		// A provider that returns no cursor gives an empty list, not null.
		if (cursor == null) {
			return tab;
		}
		try {
			while (cursor.moveToNext()) {
				HomeResponseData module = new HomeResponseData();
				module.setId(text(cursor, Conversation.COL_ID));
				module.setDisplayName(text(cursor, Conversation.COL_DISPLAY_NAME));
				module.setPic(text(cursor, Conversation.COL_PIC));
				module.setTarget(text(cursor, Conversation.COL_TARGET));
				module.setPermission(text(cursor, Conversation.COL_PERMISSION));
				module.setNewMsgCount(text(cursor, Conversation.COL_UNREAD_COUNT));
				module.setParameters(text(cursor, Conversation.COL_PARAM));
				// Every module gets a LastMessage, even when its columns are null.
				HomeResponseData.LastMessage last = new HomeResponseData.LastMessage();
				last.setId(text(cursor, Conversation.COL_LAST_MESSAGE_ID));
				last.setDate(text(cursor, Conversation.COL_LAST_MESSAGE_DATE));
				last.setMessage(text(cursor, Conversation.COL_LAST_MESSAGE_TEXT));
				module.setLastMessage(last);
				tab.add(module);
			}
		} finally {
			cursor.close();
		}
		return tab;
	}

	private static String text(Cursor cursor, String column) {
		// A column missing from the view throws IllegalArgumentException rather than giving null.
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}
}
