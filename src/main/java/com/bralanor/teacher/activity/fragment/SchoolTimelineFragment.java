/*
 * Pages the school timeline using the school id from the access token manager, and caches loaded
 * items on external storage. Each next() call opens a fresh iterator after lastItemID, appends
 * non-null items to the shared resources list, and rewrites the cache file after every page. It
 * stores its result in hasMore. A request-code-1 RESULT_OK result forces a refresh.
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
 * School timeline fragment
 *
 */
public class SchoolTimelineFragment extends NewsTimelineFragment {

	@Inject
	@Override
	protected ResourcePager<TimelineResponseData> createPager() {
		return new TimelinePager() {

			@Override
			public PageIterator<TimelineResponseData> createIterator(String sinceId, int count) {
                String orgId = EyeApplication.getInstance().mAccessTokenManager.getSchoolId();
				// The count argument is ignored, and each request asks for PAGE_SIZE items.
				return service.createTimelinesPageIterator(orgId,sinceId, PAGE_SIZE);
			}

			/**
			 * Save cache
			 */
			protected void saveCatch() {
			  // The whole resources list is serialized, so the file holds everything loaded so
			  // far. Nothing is written unless external storage is mounted.
			  String json = new Gson().toJson(resources);
			  if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				  File sdcardDir = Environment.getExternalStorageDirectory();
				  File  moments_dir = new File(sdcardDir,"media/bralanor.com");
				  if (!moments_dir.isDirectory()) {
					  moments_dir.mkdirs();
				  }
				  File moments_cache_path = new File(moments_dir, "school_cache.json");
				  if(moments_cache_path.exists()){
					  moments_cache_path.delete();
				  }
				  // The old file has already been deleted, so a failed write leaves no complete
				  // cache. The error is only printed, and paging continues.
				  try (FileOutputStream fos = new FileOutputStream(moments_cache_path)) {
					  fos.write(json.getBytes());
				  } catch (IOException e) {
					  e.printStackTrace();
				  }
			  }
			}

			@Override
			public boolean next() {
				PageIterator<TimelineResponseData> iterator = createIterator(
						lastItemID, PAGE_SIZE);
				int iterated = 0;
				boolean emptyPage = false;
				try {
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
						saveCatch();
						iterated++;
					}

					// After a first multi-page load, page jumps to count and count drops to 1.
					// With count 3, page ends at 4, and later calls read one page each.
					if (count > 1) {
						page = count;
						count = 1;
					}
					page++;
				} catch (NoSuchPageException e) {
					// Assume all pages exhausted
					hasMore = false;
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
