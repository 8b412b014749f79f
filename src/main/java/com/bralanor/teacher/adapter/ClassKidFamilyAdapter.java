/*
 * Lists a kid's family members with their name and avatar, and with call and chat icons, on rows
 * that alternate white and light gray. Each row's call icon, chat icon and body get their own
 * ContactMailAndCallClick. That listener switches on a mode code to dial after a confirmation
 * dialog, to open a chat, or to open the member's page in NewContainerActivity. The kidName given
 * at construction is used only to build that page's title.
 */
package com.bralanor.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanor.chat.activity.ChatActivity;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.bralanor.teacher.activity.UserActivity;
import com.bralanor.utils.DialogUtil;
import com.bralanor.utils.ImageLoaderUtil;
import com.bralanor.utils.ToastShow;
import com.itojoy.dto.v2.Actor;

import java.util.List;

public class ClassKidFamilyAdapter extends BaseAdapter {
	private Context ctx;
	private List<Actor> list;
	LayoutInflater inflater;
	private Activity mActivity;
	private String kidName;

	public ClassKidFamilyAdapter(Context ctx, Activity mActivity,
			List<Actor> list, String kidName) {
		this.ctx = ctx;
		this.mActivity = mActivity;
		this.list = list;
		inflater = LayoutInflater.from(ctx);
		this.kidName = kidName;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Rows are inflated only when no recycled view is offered, and the looked-up child views
		// are cached in the holder stored as the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.hx_contact_item, null);

			holder = new ViewHolder();

			holder.name = (TextView) convertView
					.findViewById(R.id.contact_name);
			holder.call = (ImageView) convertView
					.findViewById(R.id.contact_call);
			holder.mail = (ImageView) convertView
					.findViewById(R.id.contact_mail);
			holder.photo = (ImageView) convertView
					.findViewById(R.id.contact_avatar);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// The background is set on every bind because a recycled view keeps the color of the row
		// it last showed. Rows 0, 2 and 4 are white, and rows 1 and 3 are light gray.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(mActivity.getResources().getColor(
					R.color.white));
		} else {
			convertView.setBackgroundColor(mActivity.getResources().getColor(
					R.color.light_light_gray));
		}

		Actor contact = list.get(position);
		// Only the exact string "1" picks the first icon, so null or any other value shows the
		// second.
		if ("1".equals(contact.getCanChat())) {// allow chat
			holder.mail.setBackgroundResource(R.drawable.hx_contact_mail);
		} else {// don't allow chat
			holder.mail.setBackgroundResource(R.drawable.hx_contact_mail2);
		}
		String name = contact.getDisplayName();
		// A null display name is shown as empty text rather than being passed to setText.
		holder.name.setText(name == null ? "" : name);

		ImageLoaderUtil.load(ctx, contact.getPic(), holder.photo);
		// New listeners are attached on every bind, replacing those of the recycled view, so a
		// click always acts on the contact now shown.
		holder.call.setOnClickListener(new ContactMailAndCallClick(
				ContactMailAndCallClick.CALL, contact));
		holder.mail.setOnClickListener(new ContactMailAndCallClick(
				ContactMailAndCallClick.MAIL, contact));
		convertView.setOnClickListener(new ContactMailAndCallClick(
				ContactMailAndCallClick.ITEMCLICK, contact));

		return convertView;
	}

	public class ViewHolder {
		ImageView call;
		TextView name;
		ImageView mail;
		ImageView photo;
	}

	/**
	 * 打电话、聊天按钮监听器
	 */
	class ContactMailAndCallClick implements View.OnClickListener {
		/**
		 * The mode is one of CALL, MAIL or ITEMCLICK. Any other value, including the default 0,
		 * makes onClick do nothing.
		 */
		private int model = 0;
		private Actor friend;
		public static final int CALL = 1;
		public static final int MAIL = 2;
		public static final int ITEMCLICK = 3;

		public ContactMailAndCallClick(int model, Actor contact) {
			this.model = model;
			this.friend = contact;
		}

		@Override
		public void onClick(View v) {
			switch (model) {
			case CALL:
				call();
				break;
			case MAIL:
				mail();
				break;
			case ITEMCLICK:
				onItemClick();
				break;
			}
		}

		private void onItemClick() {
			Intent intent = new Intent(mActivity,
					NewContainerActivity.class);
			// Without an id there is no page to open, so a toast is shown instead of starting the
			// activity.
			if (friend.getId() != null) {
				// The titles "father" and "mother", in any case, are passed in lower case as the
				// page type. Every other title, or none, becomes "jiazhang".
				String type = ("father".equalsIgnoreCase(friend.getTitle()) || "mother"
						.equalsIgnoreCase(friend.getTitle())) ? friend
						.getTitle().toLowerCase() : "jiazhang";

				// The page is opened with the member's id as "key", the chosen type, and a title
				// made of kidName plus a fixed suffix.
				intent.putExtra("key", friend.getId());
				intent.putExtra("type", type);
				intent.putExtra("title", kidName + "的家长");
				mActivity.startActivity(intent);
			} else {
				ToastShow.show(mActivity, "初始化爸爸信息失败");
			}
		}

		public void call() {
			final String mobile = friend.getMobile();
			// TextUtils.isEmpty treats both null and "" as empty, so neither reaches the dialog.
			if (TextUtils.isEmpty(mobile)) {
				ToastShow.show(mActivity, "电话号为空");
			} else {
				// Dialing happens only in the dialog's button callback. The number is captured in
				// the final local variable mobile.
				DialogUtil.showSelectDailog(mActivity,
						"是否拨打电话给：" + mobile, "拨号", "呼叫",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								UserActivity.Util.callPhone(mActivity,
										mobile);
							}
						});
			}
		}

		public void mail() {
			// Only the exact string "0" blocks chat here. A null or other value opens the chat
			// even though getView shows the second icon for it.
			if ("0".equals(friend.getCanChat())) {
				ToastShow.show(mActivity, "对方用的不是最新版的童桥，不能私信");
			} else {
				String id = friend.getId();
				String displayName = friend.getDisplayName();
				String pic = friend.getPic();
				String title = mActivity.getResources().getString(
						R.string.delete);
				// The chat is started with the member's id, display name and picture, and a title
				// read from a string resource.
				ChatActivity.startActivity(mActivity, id,
						displayName, title, pic);
			}

		}
	}

}
