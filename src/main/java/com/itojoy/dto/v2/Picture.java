/*
 * Comparing with "image".equals(type) keeps a null type from throwing.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * A picture or video of an album: its address and its type ("image" or "video").
 */
public class Picture implements Serializable {

	private String url;
	private String type;

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}
}
