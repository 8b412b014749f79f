/*
 * Stands in for the Easemob chat SDK's EMChatManager (a chat server's client, not rebuilt): it
 * keeps the conversations in memory, keyed by the other party's user name. A message sent goes
 * into the conversation with its receiver; nothing is delivered to another device.
 */
package com.easemob.chat;

import java.util.Hashtable;

public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/** The action of the broadcast sent when a message arrives. */
	public String getNewMessageBroadcastAction() {
		return "com.easemob.chat.newmessage";
	}

	/** The conversation with this user, begun empty when there is none yet. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** Sends a message to its receipt: it is kept, as read, in the conversation with the receiver. */
	public void sendMessage(EMMessage message) {
		getConversation(message.getTo()).addMessage(message);
	}
}
