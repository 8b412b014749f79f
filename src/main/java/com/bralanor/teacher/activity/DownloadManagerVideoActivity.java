package com.bralanor.teacher.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.bralanor.teacher.R;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;

/**
 * Saves the video at the "imgUrl" extra into the public Movies folder with Android's
 * DownloadManager, whose notification shows the progress; the screen says when it is saved.
 */
public class DownloadManagerVideoActivity extends RoboSherlockFragmentActivity {

	private TextView status;
	private long download;

	private final BroadcastReceiver completed = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == download) {
				showResult();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.video_download);
		status = new TextView(this);
		status.setGravity(Gravity.CENTER);
		setContentView(status);
		Uri video = Uri.parse(getIntent().getStringExtra("imgUrl"));
		String name = video.getLastPathSegment();
		DownloadManager.Request request = new DownloadManager.Request(video)
				.setTitle(name)
				.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
				.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, name);
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(completed, filter, RECEIVER_EXPORTED);
		} else {
			registerReceiver(completed, filter);
		}
		download = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
		status.setText(getString(R.string.video_downloading, name));
	}

	private void showResult() {
		Cursor cursor = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE))
				.query(new DownloadManager.Query().setFilterById(download));
		try {
			if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
					== DownloadManager.STATUS_SUCCESSFUL) {
				status.setText(getString(R.string.video_saved,
						cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))));
			} else {
				status.setText(R.string.video_download_failed);
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(completed);
		super.onDestroy();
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
