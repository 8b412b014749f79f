/*
 * Shows the current class's timeline, paged through the timeline service, and reloads it when a
 * child screen returns success for request 1. Each call to the pager's next fetches one or more
 * pages, starting after the last loaded item. It appends the non-null items, moves the cursor to
 * the new last item and rewrites a JSON cache of everything loaded so far on external storage.
 * Paging stops when a page comes back empty, the iterator runs out, or the server reports no such
 * page.
 */
package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;

import com.bralanor.mobile.core.NoSuchPageException;
import com.bralanor.mobile.core.PageIterator;
import com.bralanor.mobile.core.ResourcePager;
import com.bralanor.mobile.core.TimelinePager;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.itojoy.dto.v3.TimelineResponseData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

public class ClassTimelineFragment extends NewsTimelineFragment {

	@Inject
	@Override
	protected ResourcePager<TimelineResponseData> createPager() {
		return new TimelinePager() {

			public PageIterator<TimelineResponseData> createIterator(
					String last, int size) {
				// The class id is read again on every page request, and the page size comes from
				// PAGE_SIZE.
				String classId = EyeApplication.getInstance().mAccessTokenManager
						.getClassId(getActivity());
				return service.createTimelinesPageIterator(classId, last, PAGE_SIZE);
			}

			// Writes every loaded item as JSON to media/bralanor.com/class_cache.json on external
			// storage, replacing the old file. It does nothing when storage is not mounted. Write
			// errors are only printed.
			protected void saveCatch() {
				Gson gson = new Gson();
				String json = gson.toJson(resources);
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File media = new File(
							Environment.getExternalStorageDirectory(),
							"media/bralanor.com");
					if (!media.isDirectory()) {
						media.mkdirs();
					}
					File file = new File(media, "class_cache.json");
					if (file.exists()) {
						file.delete();
					}

					try (FileOutputStream fos = new FileOutputStream(file)) {
						fos.write(json.getBytes());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Fetches up to count pages, starting from lastItemID. After each non-empty page the
			// cursor moves to that page's last item and the cache file is rewritten.
			@Override
			public boolean next() {
				// update next pager iterator
				PageIterator<TimelineResponseData> nextIterator = createIterator(
						lastItemID, PAGE_SIZE);
				int i = 0;
				boolean emptyPage = false;
				try {
					for (; i < count && nextIterator.hasNext(); i++) {
						Collection<TimelineResponseData> items = nextIterator
								.nextData();
						// An empty page stops the loop and later makes hasMore false.
						emptyPage = items.isEmpty();
						if (emptyPage) {
							break;
						}
						for (TimelineResponseData item : items) {
							if (item != null)
								resources.add(item);
						}
						if (items.size() <= 0) {
							lastItemID = null;
							emptyPage = true;
						} else {
							lastItemID = nextIterator.getLast();
						}
						saveCatch();
					}

					// After a multi-page fetch, page jumps to count and count drops back to 1, so
					// later calls fetch a single page. For example, with count 3 page becomes 3,
					// then 4 after the increment below.
					if (count > 1) {
						page = count;
						count = 1;
					}
					page++;
				} catch (NoSuchPageException error) {
					// A missing page ends paging for good, and the error is still passed on to the
					// caller.
					hasMore = false;
					throw error;
				}
				// hasMore is true only when the iterator has more pages and the last page fetched
				// was not empty.
				hasMore = nextIterator.hasNext() ? !emptyPage : false;
				return hasMore;
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK reloads the timeline; anything else goes to the
		// parent class.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			forceRefresh();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void setupBackground(LinearLayout parent) {
		// The class timeline always uses the tiled default background rather than a user cover.
		parent.setBackgroundResource(R.drawable.repeat_bg);
	}
}
