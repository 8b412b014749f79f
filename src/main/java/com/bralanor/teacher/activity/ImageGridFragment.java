/*
 * A pull-to-refresh list holds nothing but a non-scrolling three-column grid, added as its header,
 * so the list supplies the pull gesture and the grid shows the pictures. Once the view exists,
 * onViewCreated starts the first load, and every later pull calls onRefresh again. Each load
 * fetches in the background, replaces the contents of the shared `pictures` adapter on success,
 * and always ends the refresh indicator. The click listener reads the tapped item from that same
 * adapter.
 */
package com.bralanor.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.teacher.R;
import com.bralanor.utils.ImageLoaderUtil;
import com.bralanor.utils.ToastShow;
import com.costum.android.widget.AutoListView;
import com.costum.android.widget.NoneScrollGridView;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.itojoy.dto.v2.ListResponse;
import com.itojoy.dto.v2.Picture;

import java.util.ArrayList;

import roboguice.util.RoboAsyncTask;

/**
 * A grid of an album's pictures that is pulled down to reload: the album at the "url" argument (a
 * path under the api url), or the user's own album without one. A video opens in the player.
 */
public class ImageGridFragment extends RoboSherlockFragment implements AutoListView.OnRefreshListener {

	@Inject
	ApiWebServiceClientImpl webServiceClient;

	private AutoListView list;
	private ArrayAdapter<Picture> pictures;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Loading more is turned off, so only a pull-down reaches onRefresh.
		list = new AutoListView(inflater.getContext(), null);
		list.setOnRefreshListener(this);
		list.setLoadEnable(false);
		NoneScrollGridView grid = new NoneScrollGridView(inflater.getContext(), null);
		grid.setNumColumns(3);
		// Converts 100 dp to pixels for each cell's height: a density of 1.5 gives 150 px and a
		// density of 2 gives 200 px.
		final int side = Math.round(100 * getResources().getDisplayMetrics().density);
		pictures = new ArrayAdapter<Picture>(inflater.getContext(), 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled view already has its layout and scale type, so only a newly made
				// ImageView is set up.
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(getContext());
					image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, side));
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				// A video shows the stock play icon instead of loading its url as an image;
				// because equals is called on the literal, an item with a null type takes the
				// image branch.
				if ("video".equals(getItem(position).getType())) {
					image.setImageResource(android.R.drawable.ic_media_play);
				} else {
					ImageLoaderUtil.load(getContext(), getItem(position).getUrl(), R.drawable.image_default_2, image);
				}
				return image;
			}
		};
		grid.setAdapter(pictures);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a video reacts to a tap: its url goes to VideoBuffer under "imgUrl", and a
				// tap on a picture does nothing.
				Picture picture = pictures.getItem(position);
				if ("video".equals(picture.getType())) {
					startActivity(new Intent(getActivity(), VideoBuffer.class).putExtra("imgUrl", picture.getUrl()));
				}
			}
		});
		// The grid is added as a header that cannot be selected, with no data object attached.
		list.addHeaderView(grid, null, false);
		// The list needs an adapter before its header is shown, so it gets an empty one and has no
		// rows of its own.
		list.setAdapter(new ArrayAdapter<Object>(inflater.getContext(), 0));
		return list;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load waits until the view exists, because onRefresh uses `list` for its
		// context.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Falls back to "/me/album" when there are no arguments or no "url" argument.
		final String url = getArguments() == null || getArguments().getString("url") == null
				? "/me/album" : getArguments().getString("url");
		new RoboAsyncTask<ListResponse<Picture>>(list.getContext()) {

			@Override
			public ListResponse<Picture> call() throws Exception {
				return webServiceClient.getPictures(url);
			}

			@Override
			protected void onSuccess(ListResponse<Picture> response) {
				if (response.get_metadata().isSucessful()) {
					// Clearing before adding makes a refresh replace the grid rather than append
					// to it; when the metadata is not successful, the old pictures stay.
					pictures.clear();
					pictures.addAll(response.getData());
				} else {
					ToastShow.show(list.getContext(), response.get_metadata().getMessage());
				}
			}

			@Override
			protected void onException(Exception e) {
				// Any exception shows one fixed message; a server refusal shows the server's own
				// message instead.
				ToastShow.show(list.getContext(), list.getContext().getString(R.string.error_news_load));
			}

			@Override
			protected void onFinally() {
				// onFinally runs after either success or an exception, so the refresh indicator
				// always stops.
				list.onRefreshComplete();
			}
		}.execute();
	}
}
