/*
 * Lists the comments of a moment. Each row shows the commenter's avatar, display name and publish
 * time, plus the comment's HTML content rendered as styled text. When a remove listener has been
 * set, tapping a row passes that row's comment item to it through CommentClickListener. getItem
 * returns the comment itself rather than the position.
 */
package com.bralanor.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanor.helpers.CommonUtil;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.IRemoveCommentListener;
import com.bralanor.utils.ImageLoaderUtil;
import com.itojoy.dto.v2.MomentDetailCommentsItem;

import java.util.List;

public class MomentDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Package-visible and null until setOnClickListener is called. getView attaches row clicks
	 * only while it is non-null.
	 */
	IRemoveCommentListener removeListener;

	private List<MomentDetailCommentsItem> comments;
	private final AvatarLoader avatars;

	public MomentDetailAdapter(Context context, List<MomentDetailCommentsItem> feedComments, AvatarLoader avatars) {
		this.context = context;
		this.comments = feedComments;
		this.avatars = avatars;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MomentDetailCommentsItem item = comments.get(position);

		CommentViewHolder viewHolder = null;
		// Views are only reused for the same position
		if (convertView == null || ((CommentViewHolder) convertView.getTag()).position != position) {
			viewHolder = new CommentViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_talk_comment_item, null);
			viewHolder.position=position;
			viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.smallHead_imageView);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_textView);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.comment_textView);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.time_textView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) convertView.getTag();
		}

		
		// Passes the actor's picture URL together with the default head drawable to the loader.
		ImageLoaderUtil.load(context, item.getActor().getPic(), com.itojoy.pay.R.drawable.touxiang_moren,viewHolder.avatarView);


		// The published value is turned into a date string by CommonUtil.
		viewHolder.timeView.setText(CommonUtil.convertTimeInMillis2Date(item.getPublished()));
		viewHolder.nameView.setText(item.getActor().getDisplayName());
		// The comment id is stored on the name view's tag.
		viewHolder.nameView.setTag(item.getId());

		// Null content is skipped; otherwise the HTML markup is rendered as styled text.
		if (item.getObject().getContent() != null) {
			Spanned spanned = Html.fromHtml(item.getObject().getContent());

			viewHolder.contentView.setText(spanned);
		}		
		


		if (removeListener != null) {
			// A new listener is made on each call and captures this row's item, so a tap reports
			// the comment shown now.
			convertView.setOnClickListener(new CommentClickListener(item));
		}

		return convertView;
	}

	public void setOnClickListener(IRemoveCommentListener removeListener) {
		this.removeListener = removeListener;
	}

	static class CommentViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		/**
		 * -1 until the row is first bound; getView compares it to decide whether a view can be
		 * reused.
		 */
		int position = -1;
	}

	class CommentClickListener implements View.OnClickListener {

		private MomentDetailCommentsItem item;

		public CommentClickListener(MomentDetailCommentsItem item) {

			this.item = item;
		}

		@Override
		public void onClick(View v) {

			// Hands the captured comment to the remove listener, read at click time.
			removeListener.onClick(item);
		}
	}

}
