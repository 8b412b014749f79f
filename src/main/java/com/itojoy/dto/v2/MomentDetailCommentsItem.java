/*
 * The text sits one level down, in object.content, so reading it takes getObject().getContent(),
 * and both steps can be null.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * A comment on a moment: its id, author, time (epoch seconds as a string) and content (HTML).
 */
public class MomentDetailCommentsItem implements Serializable {

	private String id;
	private Actor actor;
	/**
	 * Seconds as text; parse it and multiply by 1000 before building a Date.
	 */
	private String published;
	private CommentObject object;

	public String getId() {
		return id;
	}

	public Actor getActor() {
		return actor;
	}

	public String getPublished() {
		return published;
	}

	public CommentObject getObject() {
		return object;
	}

	/**
	 * What the comment says.
	 */
	public static class CommentObject implements Serializable {

		private String content;

		public String getContent() {
			return content;
		}
	}
}
