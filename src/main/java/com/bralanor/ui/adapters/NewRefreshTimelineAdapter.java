/*
 * Fills timeline rows from a list of TimelineResponseData. getView recycles or inflates a
 * timeline_item row and hands it to the static bind, which does all the filling, so a row of that
 * layout can also be filled without the adapter. Avatars go through the AvatarLoader, and images
 * inside the HTML content go through the HttpImageGetter.
 */
package com.bralanor.ui.adapters;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.mobile.util.HttpImageGetter;
import com.bralanor.mobile.util.ThumbnailLoader;
import com.bralanor.mobile.util.TimeUtils;
import com.bralanor.teacher.R;
import com.itojoy.dto.v3.TimelineResponseData;

import java.util.List;

/**
 * Timeline rows: the author's avatar and name, when it was published, and the content as HTML.
 */
public class NewRefreshTimelineAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<TimelineResponseData> items;
	private final AvatarLoader avatars;
	private final HttpImageGetter imageGetter;

	public NewRefreshTimelineAdapter(Context context, Activity activity,
			LayoutInflater inflater, List<TimelineResponseData> items, AvatarLoader avatars,
			HttpImageGetter imageGetter, ThumbnailLoader thumbnails, Application application) {
		this.inflater = inflater;
		this.items = items;
		this.avatars = avatars;
		this.imageGetter = imageGetter;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public TimelineResponseData getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false gives the row the list's layout params without attaching
			// it; the list attaches it itself.
			convertView = inflater.inflate(R.layout.timeline_item, parent, false);
		}
		bind(convertView, items.get(position), avatars, imageGetter);
		return convertView;
	}

	/**
	 * Shows item in a timeline_item row; TopicDetailActivity shows its moment the same way.
	 */
	public static void bind(View row, TimelineResponseData item, AvatarLoader avatars,
			Html.ImageGetter imageGetter) {
		// The avatar loader is called even for a null actor, while the name falls back to empty
		// text. The published value is taken as seconds and scaled to milliseconds before
		// TimeUtils makes it relative, so 60 becomes 60,000.
		avatars.bind((ImageView) row.findViewById(R.id.timeline_item_avatar), item.getActor());
		((TextView) row.findViewById(R.id.timeline_item_name))
				.setText(item.getActor() == null ? "" : item.getActor().getFullName());
		((TextView) row.findViewById(R.id.timeline_item_time)).setText(TimeUtils
				.getRelativeTime(Long.valueOf(item.getPublished()) * 1000L));
		// A missing object or content shows as empty text. Otherwise the content is parsed as
		// HTML, with img sources fetched through imageGetter and no custom tag handler.
		String content = item.getObject() == null ? null : item.getObject().getContent();
		((TextView) row.findViewById(R.id.timeline_item_content))
				.setText(content == null ? "" : Html.fromHtml(content, imageGetter, null));
	}
}
