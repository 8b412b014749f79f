/*
 * On create it fetches the entrusts for the application's current class id. Unsuccessful metadata
 * is turned into an exception, so server refusals and network failures both end in onException as
 * a toast. On success each entrust becomes a two-line row shown through a SimpleAdapter.
 */
package com.bralanor.teacher.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.mobile.util.ToastUtils;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.itojoy.dto.v3.MedicineEntrust;
import com.itojoy.dto.v3.MedicineEntrustResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * The medicine that families entrusted to the class: a row each, the kid and the medicine over
 * the day and how to give it.
 */
@ContentView(R.layout.medicine_entrusted)
public class MedicineEntrustedActivity extends RoboSherlockFragmentActivity {

	@InjectView(R.id.medicine_list)
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.medicine_entrusted_title);
		new RoboAsyncTask<MedicineEntrustResponse>(this) {
			@Override
			public MedicineEntrustResponse call() throws Exception {
				// A new client is built here rather than injected.
				MedicineEntrustResponse response = new ApiWebServiceClientImpl().getEntrusts(
						EyeApplication.getInstance().getClassesId());
				if (!response.get_metadata().isSucessful()) {
					// The server's message becomes the exception message, and onException shows it
					// as a toast.
					throw new Exception(response.get_metadata().getMessage());
				}
				return response;
			}

			@Override
			protected void onException(Exception e) {
				ToastUtils.show(MedicineEntrustedActivity.this, e.getMessage());
			}

			@Override
			protected void onSuccess(MedicineEntrustResponse response) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (MedicineEntrust entrust : response.getData()) {
					Map<String, String> row = new HashMap<String, String>();
					// The title joins the kid name and the medicine with a space, for example "Ann
					// syrup"; the detail joins the date and the usage the same way.
					row.put("title", entrust.getKidName() + " " + entrust.getMedicine());
					row.put("detail", entrust.getDate() + " " + entrust.getUsage());
					rows.add(row);
				}
				// The "title" and "detail" keys fill text1 and text2 of the two-line platform
				// layout, in that order.
				list.setAdapter(new SimpleAdapter(MedicineEntrustedActivity.this, rows,
						android.R.layout.simple_list_item_2, new String[] {"title", "detail"},
						new int[] {android.R.id.text1, android.R.id.text2}));
			}
		}.execute();
	}
}
