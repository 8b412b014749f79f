/*
 * A SafeData and a date arrive through the intent built by action. The kid's picture, name and
 * status are shown at once from that data, while the remark is fetched in the background for that
 * baby and day. Tapping the remark opens it through SafeListActivity.remark, carrying whatever
 * text is shown at that moment.
 */
package com.bralanor.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.teacher.R;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.inject.Inject;
import com.itojoy.dto.v2.KaoQingData;
import com.itojoy.dto.v2.KaoQingResponse;
import com.itojoy.dto.v3.SafeData;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * One kid's day of the safe pick-up calendar, in the family setting: the kid, the day's status
 * and the teacher's remark, which opens read-only.
 */
@ContentView(R.layout.safe_detail)
public class SafeDetailActivity extends RoboSherlockFragmentActivity {

	@InjectView(R.id.safe_detail_pic)
	private ImageView pic;
	@InjectView(R.id.safe_detail_name)
	private TextView name;
	@InjectView(R.id.safe_detail_status)
	private TextView status;
	@InjectView(R.id.safe_detail_remark)
	private TextView remark;
	@Inject
	private AvatarLoader avatars;

	/** Opens the kid's day, yyyy-MM-dd, under the title. */
	public static void action(Activity ctx, String title, SafeData bean, String date) {
		ctx.startActivity(new Intent(ctx, SafeDetailActivity.class).putExtra("title", title)
				.putExtra("data", bean).putExtra("date", date));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry a SafeData under "data"; without it `kid` is null and the lines
		// that follow throw.
		final SafeData kid = (SafeData) getIntent().getSerializableExtra("data");
		final String date = getIntent().getStringExtra("date");
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		avatars.bind(pic, kid.getPicUrl());
		name.setText(kid.getName());
		// the words are indexed by status + 2
		status.setText(date + " " + getResources().getStringArray(R.array.safe_status)[kid.getStatus() + 2]);
		new RoboAsyncTask<KaoQingResponse>(this) {
			@Override
			public KaoQingResponse call() throws Exception {
				// The query uses the kid's baby id with the same day.
				return new ApiWebServiceClientImpl().getSafeList(kid.getBabyId(), date);
			}

			@Override
			protected void onSuccess(KaoQingResponse response) {
				List<KaoQingData> day = response.getData();
				// Only the first record's remark is shown; a null or empty list leaves the remark
				// unchanged.
				if (day != null && !day.isEmpty()) {
					remark.setText(day.get(0).getRemark());
				}
			}
		}.execute();
		remark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at tap time, so it is the fetched remark only if the load has
				// finished by then.
				startActivity(SafeListActivity.remark(SafeDetailActivity.this, kid.getBabyId(), kid.getName(),
						remark.getText().toString(), date));
			}
		});
	}
}
