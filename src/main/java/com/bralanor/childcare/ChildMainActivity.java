/*
 * Loads one list of ChildCareItem on a background task, then shows it through one of two adapters
 * over the same items list. fetch() is the only source of data, so a subclass can list other items
 * by overriding it and still reuse the load, tap and share handling. Taps open the item's link in
 * WebViewActivity. Long presses hand the item to UmengShareUtil, whose result comes back through
 * onActivityResult.
 */
package com.bralanor.childcare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.childcare.adapter.ChildCareItemAdapter;
import com.bralanor.childcare.adapter.ParentChildTabloidAdaper;
import com.bralanor.teacher.AccessTokenManager;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.WebViewActivity;
import com.bralanor.utils.ToastShow;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.inject.Inject;
import com.itojoy.dto.v2.ChildCareItem;
import com.itojoy.dto.v2.ListResponse;

import java.util.ArrayList;

import roboguice.util.RoboAsyncTask;

/**
 * The articles of the board module that the "id" extra names, titled by "title": child-care
 * articles, or the parent-child tabloid when "modle" is "fragmentparentchildtabloid". A tap opens
 * an article; a long press shares it.
 */
public class ChildMainActivity extends RoboSherlockFragmentActivity {

	/**
	 * RoboGuice fills this in during super.onCreate, before load() needs it.
	 */
	@Inject
	protected ApiWebServiceClientImpl webServiceClient;

	/**
	 * The adapter reads this list directly; it is changed only in onSuccess, on the main thread.
	 */
	private final ArrayList<ChildCareItem> items = new ArrayList<ChildCareItem>();
	private ChildCareItemAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_care_main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		// Both adapters wrap the same items list, so loading works the same whatever the mode.
		adapter = "fragmentparentchildtabloid".equals(getIntent().getStringExtra("modle"))
				? new ParentChildTabloidAdaper(this, items) : new ChildCareItemAdapter(this, items);
		ListView list = (ListView) findViewById(R.id.child_care_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChildCareItem item = items.get(position);
				Intent intent = new Intent(ChildMainActivity.this, WebViewActivity.class);
				intent.putExtra("weburl", item.getLink());
				intent.putExtra("title", item.getTitle());
				startActivity(intent);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				share(items.get(position));
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		load();
	}

	/** Runs off the main thread: the items this screen lists. */
	protected ListResponse<ChildCareItem> fetch() {
		return webServiceClient.getArticles(getIntent().getStringExtra("id"));
	}

	private void load() {
		// RoboAsyncTask runs call() on a background thread and the on* callbacks on the main
		// thread, where touching items and the adapter is allowed.
		new RoboAsyncTask<ListResponse<ChildCareItem>>(this) {

			@Override
			public ListResponse<ChildCareItem> call() throws Exception {
				return fetch();
			}

			@Override
			protected void onSuccess(ListResponse<ChildCareItem> response) {
				// A failed reply keeps the previous items and shows the server's message.
				if (response.get_metadata().isSucessful()) {
					items.clear();
					// clear() and addAll() replace the content in place, so the adapter keeps the
					// same list object.
					items.addAll(response.getData());
					adapter.notifyDataSetChanged();
				} else {
					ToastShow.show(ChildMainActivity.this, response.get_metadata().getMessage());
				}
			}

			@Override
			protected void onException(Exception e) {
				// Network and parsing errors end here, with a fixed message rather than the
				// exception's own.
				ToastShow.show(ChildMainActivity.this, getString(R.string.error_news_load));
			}
		}.execute();
	}

	/** Shares the article as the logged-in user, through a link that the server gives. */
	private void share(ChildCareItem item) {
		AccessTokenManager user = EyeApplication.getInstance().mAccessTokenManager;
		// The actor is set on the shared UmengShareUtil instance before the link is requested. It
		// carries the user's id as a string, the user's name, and the item's title and excerpt.
		UmengShareUtil.getInstance().setShareActor(this, String.valueOf(user.getmUid()),
				user.getmFullName(), item.getTitle(), item.getExcerpt());
		UmengShareUtil.getInstance().timeLinerCreatShareLink(this, item.getLink(), item.getLink(),
				item.getImage(), "article");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the share screen's result reach UmengShareUtil.
		UmengShareUtil.getInstance().callback(requestCode, resultCode, data);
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
