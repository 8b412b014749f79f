/*
 * Every field but date has a setter, so an item built by hand through the setters leaves date
 * null.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * A child-care article: title, excerpt, link, image and date (epoch milliseconds as a string). The
 * share code also builds one for a shared link.
 */
public class ChildCareItem implements Serializable {

	private String title;
	private String excerpt;
	private String link;
	private String image;
	/**
	 * Milliseconds as text: parse it as a long before building a Date, and expect null on items
	 * built by hand.
	 */
	private String date;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExcerpt() {
		return excerpt;
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDate() {
		return date;
	}
}
