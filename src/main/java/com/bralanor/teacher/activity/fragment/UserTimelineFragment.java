/*
 * Pages the timeline for org through the general timeline service, and reloads it when a started
 * activity returns request code 1 with RESULT_OK. next() appends non-null items from each page to
 * resources and moves lastItemID forward.
 */
package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.bralanor.mobile.core.NoSuchPageException;
import com.bralanor.mobile.core.PageIterator;
import com.bralanor.mobile.core.ResourcePager;
import com.bralanor.mobile.core.TimelinePager;
import com.google.inject.Inject;
import com.itojoy.dto.v3.TimelineResponseData;

import java.util.Collection;

/**
 * User timeline fragment
 *
 */
public class UserTimelineFragment extends NewsTimelineFragment {

	@Inject
	@Override
	protected ResourcePager<TimelineResponseData> createPager() {
		return new TimelinePager() {

			@Override
			public PageIterator<TimelineResponseData> createIterator(String sinceId, int count) {
				// org is passed as String.valueOf(org), and the count argument is ignored in
				// favour of PAGE_SIZE.
				return service.createTimelinesPageIterator(String.valueOf(org),sinceId, PAGE_SIZE);
			}

			@Override
			public boolean next() {
				PageIterator<TimelineResponseData> iterator = createIterator(
						lastItemID, PAGE_SIZE);
				int iterated = 0;
				boolean emptyPage = false;
				try {
					// Reading stops after count pages, at the end of the iterator, or at the first
					// empty page.
					while (iterated < count && iterator.hasNext()) {
						Collection<TimelineResponseData> next = iterator.nextData();
						if (emptyPage = next.isEmpty()) {
							break;
						}
						for(TimelineResponseData timeline : next){
							if(timeline != null) { 
								resources.add(timeline);
							}
						}
						if( next.size() > 0) {
							lastItemID = iterator.getLast();
						} else {
							emptyPage = true;
							lastItemID = null;
						}
						iterated++;
					}

					// With count 3, the first call reads up to three pages, sets page to 3 and
					// then 4, and leaves count at 1 for later calls.
					if (count > 1) {
						page = count;
						count = 1;
					}
					page++;
				} catch (NoSuchPageException e) {
					// Assume all pages exhausted
					hasMore = false;
					// hasMore is cleared before the exception is rethrown, so the pager is marked
					// finished.
					throw e;
				}

				return hasMore = iterator.hasNext() && !emptyPage;
			}

		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
			forceRefresh();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void setupBackground(LinearLayout view) {

	}
}
