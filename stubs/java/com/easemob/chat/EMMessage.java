/*
 * Stands in for the Easemob chat SDK's EMMessage: one message with its body, its receiver and
 * string attributes.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

	public enum Type {
		TXT
	}

	public enum Direct {
		SEND, RECEIVE
	}

	/** Whether the message was sent from here or received. */
	public Direct direct;

	private final Map<String, String> attributes = new HashMap<String, String>();
	private MessageBody body;
	private String to;

	private EMMessage(Direct direct) {
		this.direct = direct;
	}

	/**
	 * The type is ignored here; the SDK's message keeps it for getType().
	 */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(Direct.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(Direct.RECEIVE);
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/** Sets the receiver's user name. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : value;
	}
}
