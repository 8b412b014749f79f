/*
 * Stands in for the Easemob chat SDK's EMConversation: one conversation kept in memory.
 */
package com.easemob.chat;

public class EMConversation {

	private int unreadMsgCount;

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}
}
