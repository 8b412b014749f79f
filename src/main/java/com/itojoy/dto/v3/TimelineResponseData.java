/*
 * Gson target for one timeline item, with getters only, so every field comes from the JSON by
 * reflection. The posted content sits in the nested TimelineObject. That object also implements
 * Serializable, so Java serialization of an item can include it.
 */
package com.itojoy.dto.v3;

import com.itojoy.dto.v2.MomentDetailCommentsItem;
import com.itojoy.dto.v2.User;

import java.io.Serializable;
import java.util.List;

/**
 * A timeline item (a moment): its id, author, time (epoch seconds as a string), content, comments
 * and number of likes.
 */
public class TimelineResponseData implements Serializable {

	private String id;
	private User actor;
	private String published;
	/**
	 * A reply without an "object" key leaves this null, so callers reading the content or media
	 * type must check it first.
	 */
	private TimelineObject object;
	private List<MomentDetailCommentsItem> comments;
	/**
	 * Stays 0 when the reply has no likes key.
	 */
	private int likes;

	public String getId() {
		return id;
	}

	public User getActor() {
		return actor;
	}

	public String getPublished() {
		return published;
	}

	public TimelineObject getObject() {
		return object;
	}

	public List<MomentDetailCommentsItem> getComments() {
		return comments;
	}

	public int getLikes() {
		return likes;
	}

	/**
	 * What was posted: the text (HTML), the media type (items whose type starts with "location"
	 * do not open) and the picture URLs.
	 */
	public static class TimelineObject implements Serializable {

		private String content;
		private String mediaType;
		private List<String> images;

		public String getContent() {
			return content;
		}

		public String getMediaType() {
			return mediaType;
		}

		public List<String> getImages() {
			return images;
		}
	}
}
