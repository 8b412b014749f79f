/*
 * Each reply type extends this class and adds its own data field, so all replies expose the
 * metadata alike.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * The envelope every server reply comes in: {"_metadata":{"sucessful":…,"message":…},"data":…}.
 */
public class APIResponse implements Serializable {

	private Metadata _metadata;

	public Metadata get_metadata() {
		return _metadata;
	}

	public void set_metadata(Metadata _metadata) {
		this._metadata = _metadata;
	}
}
