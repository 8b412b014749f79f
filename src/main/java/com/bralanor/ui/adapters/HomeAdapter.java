/*
 * Binds HomeResponseData conversations to list rows that show an avatar, a name, the last message
 * with its relative time, and an unread indicator. getView reads each conversation through
 * getItem, inflates a row with the inflater built from context, and caches the row's views in a
 * holder on the view's tag. It loads the picture through ImageLoaderUtil and rebinds every text on
 * each call. The new-message count string decides whether the row shows a number, the point view
 * or no indicator.
 */
package com.bralanor.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.mobile.util.HttpImageGetter;
import com.bralanor.mobile.util.ThumbnailLoader;
import com.bralanor.mobile.util.TimeUtils;
import com.bralanor.teacher.R;
import com.bralanor.utils.ImageLoaderUtil;
import com.itojoy.dto.v2.HomeResponseData;

import java.util.List;

/**
 * Adapter for list of conversations
 *
 */
public class HomeAdapter extends BaseAdapter {

    private Context context;
    private final AvatarLoader avatarLoader;
    private final HttpImageGetter imageGetter;
    private List<HomeResponseData> data;
    private LayoutInflater inflater;
    private BaseAdapter unusedAdapter;
    private final ThumbnailLoader thumbnailLoader;
    private final Activity activity;
    private final AQuery query;

    /**
     * Create a conversations adapter
     *
     * @param context
     * @param activity
     * @param inflater
     * @param data
     * @param avatarLoader
     * @param imageGetter
     * @param thumbnailLoader
     * @param query
     */
    public HomeAdapter(Context context, Activity activity, LayoutInflater inflater,
            List<HomeResponseData> data, AvatarLoader avatarLoader, HttpImageGetter imageGetter,
            ThumbnailLoader thumbnailLoader, AQuery query) {
        super();

        this.context = context;
        this.activity = activity;
        this.avatarLoader = avatarLoader;
        this.imageGetter = imageGetter;
        this.thumbnailLoader = thumbnailLoader;

        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.query = query;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HomeResponseData getItem(int position) {
        // Unlike the other adapters in this package, getItem returns the data object itself, and
        // getView reads the conversation through it.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class HomeItemViewHolder {
        ImageView avatarView;
        ImageView prospectView;
        TextView tipCountView;
        TextView tipPointView;
        TextView nicknameView;
        TextView lastMessageView;
        TextView updateTimeView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position at or past the end returns null before getItem is reached; list.get would
        // otherwise throw IndexOutOfBoundsException.
        if (position >= data.size())
            return null;
        final HomeResponseData conversation = getItem(position);
        HomeItemViewHolder holder = null;

        // Only a new row inflates the layout and looks up its seven views. A recycled row takes
        // its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.conversation_item, null);
            holder = new HomeItemViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_iv);
            holder.tipCountView = (TextView) convertView.findViewById(R.id.tipcnt_tv);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname_tv);
            holder.lastMessageView = (TextView) convertView.findViewById(R.id.last_msg_tv);
            holder.updateTimeView = (TextView) convertView.findViewById(R.id.update_time_tv);
            holder.tipPointView = (TextView) convertView.findViewById(R.id.tipcnt_tv_point);
            holder.prospectView = (ImageView) convertView.findViewById(R.id.avatar_prospect_iv);
            convertView.setTag(holder);
        } else {
            holder = (HomeItemViewHolder) convertView.getTag();
        }

         // The picture is loaded on every bind, so a recycled row's avatar is replaced along with
         // its texts.
         ImageLoaderUtil.load(context,conversation.getPic(),
         R.drawable.btn_home_classinfo,holder.avatarView);

        // Both the message text and the time are cleared when there is no last message or it has
        // no text, so a recycled row never shows another conversation's message.
        if (conversation.getLastMessage() != null && conversation.getLastMessage().getMessage() != null) {
            holder.lastMessageView.setText(conversation.getLastMessage().getMessage());
            // The date must be a numeric string, because Long.valueOf throws on anything else. A
            // null or empty date clears the time view.
            if (conversation.getLastMessage().getDate()!=null  && conversation.getLastMessage().getDate().length()>0 ) {
                String convertedDate = TimeUtils.getRelativeTime(Long.valueOf( conversation.getLastMessage().getDate())).toString(); 
                holder.updateTimeView.setText(convertedDate);
            } else {
                holder.updateTimeView.setText("");
            }
        }else {
            holder.lastMessageView.setText("");
            holder.updateTimeView.setText("");
        }
       

        holder.nicknameView.setText(conversation.getDisplayName());
       
        // The count string is parsed as a long. For 1 to 99 the number is shown, so "5" shows 5.
        // For 100 or more the count is hidden. Exactly -1 shows the point view instead. Null,
        // empty, 0 or any other value hides the count, point and prospect views. A non-numeric
        // string makes parseLong throw NumberFormatException.
        if(conversation.getNewMsgCount() != null && conversation.getNewMsgCount().length() >0 && Long.parseLong(conversation.getNewMsgCount())>=1) {
            if (Long.parseLong(conversation.getNewMsgCount())>= 100) {
                holder.tipCountView.setText("");
                holder.tipCountView.setVisibility(View.GONE);
                holder.prospectView.setVisibility(View.GONE);
            }else {
                holder.tipCountView.setText(conversation.getNewMsgCount());
                holder.tipCountView.setVisibility(View.VISIBLE);
                holder.prospectView.setVisibility(View.GONE);
            }
            
            // The point view is hidden whenever the count is positive, so a positive count never
            // shows together with the point.
            holder.tipPointView.setVisibility(View.GONE);
        } else if(conversation.getNewMsgCount() != null && conversation.getNewMsgCount().length() >0 && Long.parseLong(conversation.getNewMsgCount())==-1) {
            holder.tipCountView.setVisibility(View.GONE);
            holder.tipPointView.setVisibility(View.VISIBLE);
        } else {
            // This branch resets every indicator, so a recycled row that showed a count or the
            // point is cleared when the new conversation has no unread value.
            holder.tipCountView.setText("");
            holder.tipCountView.setVisibility(View.GONE);
            holder.prospectView.setVisibility(View.GONE);
            holder.tipPointView.setVisibility(View.GONE);
        }

        return convertView;

    }

}
