/*
 * Accumulates items from a page source into one list that callers read through getResources().
 * Subclasses supply createIterator(), and next() walks it from lastItemID. The fields page, count,
 * lastItemID and hasMore carry state from call to call, so reset() must come first to reload from
 * the start.
 */
package com.bralanor.mobile.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Gathers a paged list into resources. Each next() loads count pages through a new
 * createIterator(lastItemID, size); reset() empties the list and sets count to the pages loaded
 * so far, so that the next call loads them again in one go.
 */
public abstract class ResourcePager<E> {

	/**
	 * The most items a page holds.
	 */
	protected static final int PAGE_SIZE = 20;

	protected final List<E> resources = new ArrayList<E>();

	/**
	 * The id of the last item loaded; null before the first page.
	 */
	protected String lastItemID;

	/**
	 * The number of the next page, from 1.
	 */
	protected int page = 1;

	/**
	 * How many pages the next call to next() loads.
	 */
	protected int count = 1;

	protected boolean hasMore = true;

	/**
	 * @return an iterator over the pages after last, of at most size items each
	 */
	public abstract PageIterator<E> createIterator(String last, int size);

	/**
	 * Loads the next count pages into resources.
	 *
	 * @return true when more pages follow
	 * @throws NoSuchPageException when a page fails to load
	 */
	public boolean next() {
		// A fresh iterator each call resumes after lastItemID, which reset() sets to null, so the
		// walk starts at the first page.
		PageIterator<E> iterator = createIterator(lastItemID, PAGE_SIZE);
		boolean emptyPage = false;
		try {
			for (int i = 0; i < count && iterator.hasNext(); i++) {
				Collection<E> next = iterator.nextData();
				emptyPage = next.isEmpty();
				if (emptyPage)
					break;
				resources.addAll(next);
				// lastItemID moves on only after a page's items are added, so the next call
				// resumes after them.
				lastItemID = iterator.getLast();
			}
			// After reset() with count 3, page becomes 3 here and 4 below, as if the three pages
			// had been loaded one by one.
			if (count > 1) {
				page = count;
				count = 1;
			}
			page++;
		} catch (NoSuchPageException e) {
			// A failing page keeps the items added before it and leaves page unchanged.
			hasMore = false;
			throw e;
		}
		return hasMore = iterator.hasNext() && !emptyPage;
	}

	/**
	 * Empties the list, to load it again from its first page.
	 *
	 * @return this pager
	 */
	public ResourcePager<E> reset() {
		// page is the next page, so pages loaded are page - 1. After three pages page is 4, so
		// count becomes 3; with none loaded, count stays 1.
		count = Math.max(1, page - 1);
		page = 1;
		resources.clear();
		lastItemID = null;
		hasMore = true;
		return this;
	}

	public List<E> getResources() {
		return resources;
	}

	public boolean hasMore() {
		return hasMore;
	}
}
