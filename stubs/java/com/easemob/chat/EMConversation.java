/*
 * Stands in for the Easemob chat SDK's EMConversation: one conversation kept in memory, its
 * messages oldest first. A received message counts as unread until the count is reset.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	public EMConversation(String username) {
		this.username = username;
	}

	/** The other party's user name. */
	public String getUserName() {
		return username;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	public synchronized void addMessage(EMMessage message) {
		messages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadMsgCount++;
		}
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	/** The newest message, or null in an empty conversation. */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
