/*
 * Shows one timeline moment from the intent as a list header, with its comments listed below
 * through MomentDetailAdapter. Tapping a comment opens a delete dialog, and confirming runs a
 * background removal call. Only a successful response drops the comment from the local list and
 * sets RESULT_OK for the calling screen. The comments list is owned here and read directly by the
 * adapter, so it is changed only on the main thread and followed by notifyDataSetChanged.
 */
package com.bralanor.teacher.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.teacher.R;
import com.bralanor.ui.adapters.MomentDetailAdapter;
import com.bralanor.ui.adapters.NewRefreshTimelineAdapter;
import com.bralanor.utils.DialogUtil;
import com.bralanor.utils.ToastShow;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.inject.Inject;
import com.itojoy.dto.v2.APIResponse;
import com.itojoy.dto.v2.MomentDetailCommentsItem;
import com.itojoy.dto.v3.TimelineResponseData;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.RoboAsyncTask;

/**
 * One moment of a timeline ("moment" extra) with its comments; tapping a comment offers to remove
 * it. A removal answers RESULT_OK, so that the timeline reloads.
 */
public class TopicDetailActivity extends RoboSherlockFragmentActivity implements
		IRemoveCommentListener {

	@Inject
	ApiWebServiceClientImpl webServiceClient;

	@Inject
	AvatarLoader avatars;

	/**
	 * Read from the "moment" extra in onCreate and used unchecked there, so the extra must be
	 * present; its id names the moment in removal calls.
	 */
	private TimelineResponseData moment;
	/**
	 * Filled from the moment's own comments, so removals change only this list, which the adapter
	 * reads directly.
	 */
	private final List<MomentDetailCommentsItem> comments = new ArrayList<MomentDetailCommentsItem>();
	private MomentDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		moment = (TimelineResponseData) getIntent().getSerializableExtra("moment");
		// A moment with no actor gets an empty title rather than throwing.
		getSupportActionBar().setTitle(moment.getActor() == null ? "" : moment.getActor().getFullName());
		View header = getLayoutInflater().inflate(R.layout.timeline_item, null);
		NewRefreshTimelineAdapter.bind(header, moment, avatars, null);
		if (moment.getComments() != null) {
			comments.addAll(moment.getComments());
		}
		ListView list = (ListView) findViewById(R.id.topic_detail_comments);
		// The header is added before setAdapter and marked not selectable, so taps on it never
		// count as comment clicks.
		list.addHeaderView(header, null, false);
		adapter = new MomentDetailAdapter(this, comments, avatars);
		// The activity is the IRemoveCommentListener, so the adapter's comment taps arrive in
		// onClick below.
		adapter.setOnClickListener(this);
		list.setAdapter(adapter);
	}

	@Override
	public void onClick(final MomentDetailCommentsItem item) {
		// The item is final so that the dialog callback removes exactly the comment that was
		// tapped, however long the dialog stays open.
		DialogUtil.showSelectDailog(this, getString(R.string.remove_comment), null,
				getString(R.string.delete), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeComment(item);
					}
				});
	}

	private void removeComment(final MomentDetailCommentsItem item) {
		new RoboAsyncTask<APIResponse>(this) {

			@Override
			public APIResponse call() throws Exception {
				// Runs off the main thread and sends both the moment id and the comment id.
				return webServiceClient.removeComment(moment.getId(), item.getId());
			}

			@Override
			protected void onSuccess(APIResponse response) {
				// remove(item) finds the same object that was tapped. RESULT_OK makes
				// BaseTimeLineFragment reload its timeline when this screen closes.
				if (response.get_metadata().isSucessful()) {
					comments.remove(item);
					adapter.notifyDataSetChanged();
					setResult(RESULT_OK);
				} else {
					// A refused removal keeps the comment and shows the server's own message.
					ToastShow.show(TopicDetailActivity.this, response.get_metadata().getMessage());
				}
			}

			@Override
			protected void onException(Exception e) {
				// Network or parsing failures leave the list unchanged and show the generic load
				// error.
				ToastShow.show(TopicDetailActivity.this, getString(R.string.error_news_load));
			}
		}.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
