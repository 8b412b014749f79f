/*
 * Signals the end of paging as a NoSuchElementException, so callers catching that type also catch
 * it.
 */
package com.bralanor.mobile.core;

import java.util.NoSuchElementException;

/**
 * Thrown by PageIterator.nextData() when there is no next page: the last one was short, the
 * server could not be reached or it refused the request.
 */
public class NoSuchPageException extends NoSuchElementException {

	/**
	 * Exceptions are Serializable, hence the fixed id.
	 */
	private static final long serialVersionUID = 1L;

	public NoSuchPageException(String message) {
		super(message);
	}
}
