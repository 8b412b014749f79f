/*
 * Shows the current user's own timeline. Its pager asks the service for pages keyed by the user's
 * uid and appends the non-null items to resources. After each page it also writes all items
 * gathered so far as JSON to external storage. A result with request code 1 and RESULT_OK forces a
 * refresh, and the header background is bound to the user's cover.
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
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.itojoy.dto.v3.TimelineResponseData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

/**
 * 我的动态
 */
public class MyTimelineFragment extends NewsTimelineFragment {

	@Override
	@Inject
	protected ResourcePager<TimelineResponseData> createPager() {
		return new TimelinePager() {
			@Override
			public PageIterator<TimelineResponseData> createIterator(
					String lastItemID, int size) {
				int uid = EyeApplication.getInstance().mAccessTokenManager
						.getmUid();
				// Asks for the current user's timeline after lastItemID, PAGE_SIZE items per page.
				return service.createTimelinesPageIterator(
						String.valueOf(uid),
						lastItemID, PAGE_SIZE);
			}
			
			// Writes all of resources as JSON to media/bralanor.com/cache.json on external storage,
			// replacing any earlier file. Nothing is written when storage is not mounted, and
			// write errors are only printed.
			protected void saveCatch() {
				Gson gson=new Gson();
				String json=	gson.toJson(resources);
				//保存缓存
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					File sdCardDir = Environment.getExternalStorageDirectory();
                    File cacheDir = new File(sdCardDir,"media/bralanor.com");
                    if(!cacheDir.isDirectory())
                    	cacheDir.mkdirs();
                    File cacheFile = new File(cacheDir,"cache.json");  
                    if(cacheFile.exists())
                    	cacheFile.delete();
                    try (FileOutputStream stream = new FileOutputStream(
								cacheFile)) {
						stream.write(json.getBytes());
					} catch (IOException e) {
						e.printStackTrace();
					}
                   
				}
			}

			@Override
			public boolean next() {
				PageIterator<TimelineResponseData> iterator = createIterator(
						lastItemID, PAGE_SIZE);
				boolean reachedEnd = false;
				try {
					int retrieved = 0;
					while (retrieved < count && iterator.hasNext()) {
						Collection<TimelineResponseData> next = iterator.nextData();
						// An empty page ends the loop without changing lastItemID or rewriting the
						// cache.
						reachedEnd = next.isEmpty();
						if (reachedEnd)
							break;
						for (TimelineResponseData timelineResponseData : next) {
							if (timelineResponseData != null) {
								resources.add(timelineResponseData);
							}
						}

						if (next.size() <= 0) {
							lastItemID = null;
							reachedEnd = true;
						}else {
							// The iterator's last id becomes the key for the next request.
							lastItemID = iterator.getLast();
						}
						// The cache file is rewritten after each non-empty page, so it holds every
						// item gathered so far.
						saveCatch();
						retrieved++;
					}

					if (count > 1) {
						page = count;
						count = 1;
					}

					page++;
				} catch (NoSuchPageException e) {
					// hasMore is cleared before rethrowing, so callers see no further pages after
					// a missing page.
					hasMore = false;
					throw e;
				}
				// More pages are reported only when the iterator has more and the last page was
				// not empty.
				hasMore = iterator.hasNext() && !reachedEnd;
				return hasMore;
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			forceRefresh();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void setupBackground(LinearLayout header) {
		// The header is bound to the current user's uid and the cover held by the access token
		// manager.
		String uid = String.valueOf(
				EyeApplication.getInstance().mAccessTokenManager.getmUid());
		backgroundLoader
				.bind(header,
						uid,
						EyeApplication.getInstance().mAccessTokenManager
								.getCover());
	}
}
