/*
 * Getters read a parsed module, and the setters let a row be filled field by field. circleId,
 * circleName and showTarget have getters only, so a row built through the setters leaves them
 * null, null and false.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * A module on the home board: what it is (id), how it opens (target and parameters), its name,
 * icon and permission, the unread count and the last message. It is also a row of the
 * "conversation" table, hence the setters.
 */
public class HomeResponseData implements Serializable {

	private String id;
	private String displayName;
	private String pic;
	private String target;
	private String parameters;
	private String permission;
	/**
	 * The unread count arrives as text; Integer.parseInt is needed before any arithmetic, and it
	 * throws on null or on non-digits.
	 */
	private String newMsgCount;
	private String circleId;
	private String circleName;
	/**
	 * A missing value reads as false.
	 */
	private boolean showTarget;
	/**
	 * Null unless the reply or setLastMessage supplies one.
	 */
	private LastMessage lastMessage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getNewMsgCount() {
		return newMsgCount;
	}

	public void setNewMsgCount(String newMsgCount) {
		this.newMsgCount = newMsgCount;
	}

	public String getCircleId() {
		return circleId;
	}

	public String getCircleName() {
		return circleName;
	}

	public boolean isShowTarget() {
		return showTarget;
	}

	public LastMessage getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(LastMessage lastMessage) {
		this.lastMessage = lastMessage;
	}

	/**
	 * The module's last message: its id, date (epoch milliseconds as a string) and text.
	 */
	public static class LastMessage implements Serializable {

		/**
		 * The message's own id, separate from the module id of the outer row.
		 */
		private String id;
		/**
		 * Milliseconds as text, so it orders correctly only after parsing: as strings, "999" sorts
		 * after "1000".
		 */
		private String date;
		private String message;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
