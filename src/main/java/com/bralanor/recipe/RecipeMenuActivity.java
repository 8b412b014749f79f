package com.bralanor.recipe;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.helpers.CommonUtil;
import com.bralanor.teacher.R;
import com.bralanor.ui.adapters.RecipeAdapter;
import com.bralanor.utils.ToastShow;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.inject.Inject;
import com.itojoy.dto.v2.ListResponse;
import com.itojoy.dto.v2.MenusData;

import java.util.ArrayList;
import java.util.Calendar;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * The meals of the class that the "classId" extra names, a week at a time: the week of today
 * first, then the one before or after as the user steps.
 */
@ContentView(R.layout.recipe_menu)
public class RecipeMenuActivity extends RoboSherlockFragmentActivity {

	@InjectView(R.id.recipe_menu_lastweek)
	TextView lastWeek;

	@InjectView(R.id.recipe_menu_nextweek)
	TextView nextWeek;

	@InjectView(R.id.recipe_menu_nowdate)
	TextView nowDate;

	@InjectView(R.id.listview_recipe)
	ListView list;

	@Inject
	ApiWebServiceClientImpl webServiceClient;

	private final Calendar day = Calendar.getInstance();
	private RecipeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		adapter = new RecipeAdapter(this, new ArrayList<MenusData>());
		list.setAdapter(adapter);
		lastWeek.setOnClickListener(new WeekListener(-7));
		nextWeek.setOnClickListener(new WeekListener(7));
		load();
	}

	class WeekListener implements View.OnClickListener {
		private final int days;

		WeekListener(int days) {
			this.days = days;
		}

		@Override
		public void onClick(View view) {
			day.add(Calendar.DATE, days);
			load();
		}
	}

	private void load() {
		final String date = CommonUtil.covertDateToRecipe(day.getTime());
		nowDate.setText(date);
		new RoboAsyncTask<ListResponse<MenusData>>(this) {

			@Override
			public ListResponse<MenusData> call() throws Exception {
				return webServiceClient.getRecipes(getIntent().getStringExtra("classId"), date);
			}

			@Override
			protected void onSuccess(ListResponse<MenusData> response) {
				if (response.get_metadata().isSucessful()) {
					adapter.updateData(response.getData());
				} else {
					ToastShow.show(RecipeMenuActivity.this, response.get_metadata().getMessage());
				}
			}

			@Override
			protected void onException(Exception e) {
				ToastShow.show(RecipeMenuActivity.this, getString(R.string.error_news_load));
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
