/*
 * Backs AddFriendActivity's list of circle contacts, showing each contact with an avatar, a name
 * and buttons chosen by its status string, and sends friend requests, approvals or rejections to
 * the server. getView binds each row and attaches a FriendActionClickListener to both buttons. A
 * click turns the action and status into a URL suffix and calls sendFriendAction. That method runs
 * the API call in a background task behind a cancellable progress dialog and, on success, asks the
 * activity to reload its friends. getFilter narrows the shown list by display-name prefix: it
 * replaces cirlceDTOData with its result and keeps the first full list in originalCircleDTOData.
 */
package com.bralanor.ui.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.mobile.ui.LightProgressDialog;
import com.bralanor.mobile.ui.RecyclingImageView;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.mobile.util.NetworkHelper;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.AddFriendActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itojoy.dto.v2.APIResponse;
import com.itojoy.dto.v2.CirlceDTO;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.RoboAsyncTask;

public class AddFriendsAdapter extends BaseAdapter implements Filterable {

    protected AddFriendActivity context;
    /**
     * List the rows are drawn from. The filter swaps it for each result list, so positions passed
     * to getView always index the list currently shown, not the list given to the constructor.
     */
    protected List<CirlceDTO> cirlceDTOData;
    /**
     * Null until the first filtering pass, which copies cirlceDTOData into it. This class does not
     * refresh it after that, so every later pass searches that first snapshot.
     */
    protected List<CirlceDTO> originalCircleDTOData; 

    protected List<Integer> selectedUserList;
    protected List<String> selectedUserNameList;

    private final AvatarLoader avatarLoader;
    /**
     * Holds the task most recently started by sendFriendAction. The progress dialog's cancel
     * listener cancels whatever task this field holds when the cancel fires.
     */
    RoboAsyncTask asyncTask;

    private ApiWebServiceClientImpl apiClient;

    public AddFriendsAdapter(AddFriendActivity context, List<CirlceDTO> cirlceDTOData,
            AvatarLoader avatarLoader, ApiWebServiceClientImpl apiClient) {
        super();
        this.context = context;
        this.cirlceDTOData = cirlceDTOData;
        this.avatarLoader = avatarLoader;
        selectedUserNameList = new ArrayList<String>();
        selectedUserList = new ArrayList<Integer>();
        this.apiClient = apiClient;
    }

    @Override
    public int getCount() {
        return cirlceDTOData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Turns a button click into a request. Action "add" with status "0" sends an empty suffix,
     * "add" with "2" sends "/approve", and any other action with "2" sends "/reject". Other
     * non-null statuses send nothing. The id and status are captured when the row is bound.
     */
    class FriendActionClickListener implements View.OnClickListener {

        private AddFriendActivity activity;
        private String action; 
        private int userId;
        private String status; 

        FriendActionClickListener(AddFriendActivity activity, int userId, String status, String action) {
            this.activity = activity;
            this.status = status; 
            this.userId = userId;
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            if (action.equals("add")) { 
                if (status.equals("0")) {  
                    sendFriendAction(activity, String.valueOf(userId), "");
                } else if (status.equals("2")) { 
                    sendFriendAction(activity, String.valueOf(userId), "/approve");
                }
            } else {  
                if (status.equals("2")) {   
                    sendFriendAction(activity, String.valueOf(userId), "/reject");
                }
            }
        }

    }

    static class FriendItemViewHolder {
        TextView nameView;
        TextView subTextView;
        RecyclingImageView avatarView;
        Button addButton;
        Button rejectButton;
        ImageView checkmarkView;

    }

    /** 
     * 检索好友
     */
    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
        // the data list is swapped and notifyDataSetChanged is called on the UI thread.
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                cirlceDTOData = (List<CirlceDTO>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<CirlceDTO> filterResultsData = new ArrayList<CirlceDTO>();
                // The first pass snapshots the full list, so later passes, including clearing the
                // text, search the full list rather than the last filtered result.
                if (originalCircleDTOData == null) {
                    originalCircleDTOData = new ArrayList<CirlceDTO>(cirlceDTOData);
                }
                // Matching lowercases both sides and tests the name's prefix: "li" keeps "Lisa"
                // and "LIN" but not "Ali". A null or empty constraint returns the whole snapshot.
                if (constraint != null && constraint.length() != 0) {
                    constraint = constraint.toString().toLowerCase();

                    for (int i = 0; i < originalCircleDTOData.size(); i++) {
                        String displayName = originalCircleDTOData.get(i).getDisplayName()
                                .toLowerCase();
                        if (displayName.startsWith(constraint.toString()))
                            filterResultsData.add(originalCircleDTOData.get(i));
                    }
                    results.count = filterResultsData.size();
                    results.values = filterResultsData;
                } else {
                    results.count = originalCircleDTOData.size();
                    results.values = originalCircleDTOData;
                }
                return results;
            }
        };
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendItemViewHolder holder = null;
        // A new row inflates the item layout once, caches its views in a holder stored as the
        // view's tag, and hides the checkmark. A recycled row takes its holder back from the tag.
        if (convertView == null) {
            holder = new FriendItemViewHolder();
            
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_finder_activity_item,
                    null);
            holder.avatarView = (RecyclingImageView) convertView.findViewById(R.id.image_view);
            holder.addButton = (Button) convertView.findViewById(R.id.button);
            holder.rejectButton = (Button) convertView.findViewById(R.id.button2);
            holder.nameView = (TextView) convertView.findViewById(R.id.text_view);
            holder.subTextView = (TextView) convertView.findViewById(R.id.sub_text_view);
            holder.checkmarkView = (ImageView) convertView.findViewById(R.id.path_friend_checkmark);
            holder.checkmarkView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (FriendItemViewHolder) convertView.getTag();
        }
        // All fields are read from the currently shown list, so after a search the position refers
        // to the filtered list.
        String displayName = cirlceDTOData.get(position).getDisplayName();
        String avatarUrl = cirlceDTOData.get(position).getPic();
        String userId = String.valueOf(cirlceDTOData.get(position).getId());
        int id = cirlceDTOData.get(position).getId();
        String status = cirlceDTOData.get(position).getStatus();

        // Both buttons and the sub-text are reset first, because convertView may be a recycled row
        // left in another status.
        holder.addButton.setVisibility(View.VISIBLE);
        holder.rejectButton.setVisibility(View.GONE);
        holder.subTextView.setText("");
        // Status picks the row's controls. "0" shows the add button, "1" hides it and fills the
        // sub-text, "2" shows both add and reject, and "3" keeps only add with another label. Any
        // other value, null included, hides the add button and fills the sub-text.
        if ("0".equals(status)) { // 此状态表示我可以向对方发送好友请求
            holder.addButton.setText("\u8bf7\u6c42\u597d\u53cb");
        } else if ("1".equals(status)) { // 就是这时点击+后 状态从0变成1的，待定,这时应该把+号隐藏掉
            holder.addButton.setVisibility(View.GONE);
            holder.subTextView.setText("\u7b49\u5f85\u5bf9\u65b9\u9a8c\u8bc1");
        } else if ("2".equals(status)) { // 对方向我发出了请求，等待我点击确认
            holder.addButton.setText("\u540c\u610f");
            holder.rejectButton.setText("\u62d2\u7edd");
            holder.rejectButton.setVisibility(View.VISIBLE);
        } else if ("3".equals(status)) { // 对方已经向我发出添加好友的请求 但又被我拒绝.没有更多的状态描述
            holder.addButton.setText("\u5df2\u7ecf\u62d2\u7edd");
        } else { // 其余状态（包括null）都视为已经是好友
            holder.addButton.setVisibility(View.GONE);
            holder.subTextView.setText("\u4f60\u4eec\u5df2\u7ecf\u6210\u4e3a\u597d\u53cb");
        }
        avatarLoader.bind(holder.avatarView, avatarUrl);
        holder.nameView.setText(displayName);
        
        // Fresh listeners are attached on every bind, so a recycled row never acts on a previous
        // contact's id or status.
        FriendActionClickListener addClickListener = new FriendActionClickListener(
                context, id, status, "add");
        holder.addButton.setOnClickListener(addClickListener);
        
        FriendActionClickListener rejectClickListener 
                = new FriendActionClickListener(context, id, status, "reject");
        holder.rejectButton.setOnClickListener(rejectClickListener);

        return convertView;

    }

    /**
     * These return the adapter's own lists, so callers see and share the same list objects.
     */
    public List<Integer> getSelectedUserList() {
        return selectedUserList;
    }

    public List<String> getSelectedUserNameList() {
        return selectedUserNameList;
    }
    
    /**
     * Does nothing when NetworkHelper reports no network. Otherwise it shows a cancellable
     * progress dialog, then starts a RoboAsyncTask whose call sends optFriends(userId, suffix) and
     * parses the reply.
     */
    private void sendFriendAction(final AddFriendActivity activity,final String userId,final String suffix){
        if (NetworkHelper.isNetworkAvailable(context, true)) {
            
            final AlertDialog dialog = LightProgressDialog.create(context, "\u63d0\u4ea4\u8bf7\u6c42");
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (asyncTask != null) {
                        asyncTask.cancel(true);
                    }
                }
            });
            dialog.show();
            // Keeping the task in the field is what lets the cancel listener reach it. A second
            // request replaces the reference, so a cancel only reaches the newest task.
            asyncTask = new RoboAsyncTask<Boolean>(context) {
              
                @Override
                public Boolean call() throws Exception {
                    return requestFriend();
                }

                @Override
                public void onSuccess(Boolean succeeded) throws Exception {
                    refreshFriends(succeeded);
                }
                
                public Boolean requestFriend() throws Exception {
                    String response = apiClient
                            .optFriends(userId, suffix);
                    // The reply is parsed as an APIResponse. If the metadata flag is not
                    // successful, the server message becomes an exception, which leads to
                    // onException instead of onSuccess.
                    APIResponse br = new Gson().fromJson(
                            response, new TypeToken<APIResponse>() {
                            }.getType()); //解析返回数据
                    if (br.get_metadata().isSucessful()) {
                        return true;
                    } else
                        throw new Exception(br.get_metadata()
                                .getMessage());
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    dialog.dismiss();
                    Toast.makeText(getContext(), e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
                
                // On success the activity reloads its friends, which is how a row's status changes
                // after an action. The dialog is dismissed after that call.
                public void refreshFriends(Boolean succeeded) {
                    activity.getFriends();
                    dialog.dismiss();
                }
            };
            asyncTask.execute();
        }
        
    }

}
