/*
 * The date from the intent titles the screen and, together with the application's class id,
 * fetches that day's records into a grid. Failures, including unsuccessful metadata turned into
 * exceptions, show as a toast. A tapped kid opens the remark editor for a result, and only a
 * RESULT_OK answer reloads the grid through load.
 */
package com.bralanor.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.mobile.util.ToastUtils;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.ui.adapters.KaoQingAdapter;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.inject.Inject;
import com.itojoy.dto.v2.KaoQingData;
import com.itojoy.dto.v2.KaoQingResponse;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * The teacher's list of the class for one day of the safe pick-up calendar; a kid opens the
 * remark on the kid's day.
 */
@ContentView(R.layout.safe_list)
public class SafeListActivity extends RoboSherlockFragmentActivity implements AdapterView.OnItemClickListener {

	/**
	 * Lets onActivityResult tell the remark editor's answer apart from any other result.
	 */
	private static final int REQUEST_REMARK = 1;

	@InjectView(R.id.safe_grid)
	private GridView grid;
	@Inject
	private AvatarLoader avatars;
	/**
	 * Null until the first load succeeds, and replaced on every reload.
	 */
	private List<KaoQingData> kids;
	private String date;

	/** Opens the list of the day, yyyy-MM-dd. */
	public static void action(Activity ctx, String date) {
		ctx.startActivity(new Intent(ctx, SafeListActivity.class).putExtra("date", date));
	}

	/**
	 * The remark on a kid's day, through UserActivity: the teacher edits it, the family setting
	 * only reads it.
	 */
	static Intent remark(Context context, String kidId, String name, String remark, String date) {
		// UserActivity reads the module, title and content from the keys it defines, plus the
		// kid's "id" and a JSON template.
		return new Intent(context, UserActivity.class)
				.putExtra(UserActivity.MODLE, UserActivity.ModuleInterface.UPDATA_SAFE_REMARK)
				.putExtra(UserActivity.TITLE, context.getString(R.string.safe_remark_title, name))
				.putExtra(UserActivity.CONTENT, remark).putExtra("id", kidId)
				.putExtra("json", "{\"date\":\"" + date + "\",\"remark\":\"{json}\"}");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same date is used for the title, every load and each remark.
		date = getIntent().getStringExtra("date");
		getSupportActionBar().setTitle(date);
		grid.setOnItemClickListener(this);
		load();
	}

	private void load() {
		new RoboAsyncTask<KaoQingResponse>(this) {
			@Override
			public KaoQingResponse call() throws Exception {
				// The class comes from the application, so the grid always shows the class
				// currently set there.
				KaoQingResponse response = new ApiWebServiceClientImpl().getSafeList(
						EyeApplication.getInstance().getClassesId(), date);
				if (!response.get_metadata().isSucessful()) {
					throw new Exception(response.get_metadata().getMessage());
				}
				return response;
			}

			@Override
			protected void onException(Exception e) {
				ToastUtils.show(SafeListActivity.this, e.getMessage());
			}

			@Override
			protected void onSuccess(KaoQingResponse response) {
				// The field keeps the very list the adapter shows, so a tap position indexes the
				// right kid.
				kids = response.getData();
				grid.setAdapter(new KaoQingAdapter(SafeListActivity.this, kids, avatars));
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KaoQingData kid = kids.get(position);
		// The kid's current remark is passed as the content, and the result comes back under
		// REQUEST_REMARK.
		startActivityForResult(remark(this, kid.getId(), kid.getName(), kid.getRemark(), date), REQUEST_REMARK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a saved remark (RESULT_OK) reloads the grid; a cancelled edit leaves it as it is.
		if (requestCode == REQUEST_REMARK && resultCode == RESULT_OK) {
			load();
		}
	}
}
