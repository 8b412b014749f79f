/*
 * Stands in for the Easemob chat SDK's EMChatManager (a chat server's client, not rebuilt): it
 * keeps the conversations in memory, keyed by the other party's user name.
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
}
