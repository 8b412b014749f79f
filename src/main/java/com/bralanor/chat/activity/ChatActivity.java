/*
 * Runs in one of two modes, chosen by whether the intent has a userId. Without one, it lists every
 * conversation by its newest message and opens a conversation on a tap. With one, it shows that
 * conversation and sends the text typed into the bar. Both modes rebuild the same rows through
 * showRows(), on every resume and after each send. The adapter maps each row's name and text onto
 * a two-line item.
 */
package com.bralanor.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.view.MenuItem;
import com.bralanor.teacher.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat screen: the list of conversations, or the conversation with the user "userId", whose
 * messages are read as soon as it shows. Every message carries the other party's name and picture
 * as its "name" and "pic" attributes.
 */
public class ChatActivity extends ChatBaseActivity {

	/**
	 * These rows back the adapter, each holding name, text and pic.
	 */
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	/**
	 * In list mode users.get(i) is the partner behind rows.get(i); while one conversation is shown
	 * the list stays empty.
	 */
	private final List<String> users = new ArrayList<String>();
	private SimpleAdapter adapter;
	/**
	 * It is null in list mode, which is how showRows() tells the two modes apart.
	 */
	private EMConversation conversation;

	/**
	 * Opens the conversation with the user userId.
	 */
	public static void startActivity(Activity activity, String userId, String displayName,
			String title, String picUrl) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("displayName", displayName);
		intent.putExtra("title", title);
		intent.putExtra("picUrl", picUrl);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		getSupportActionBar().setSubtitle(getIntent().getStringExtra("subTitle"));
		ListView list = (ListView) findViewById(R.id.chat_list);
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] {
				"name", "text" }, new int[] { android.R.id.text1, android.R.id.text2 });
		list.setAdapter(adapter);
		String userId = getIntent().getStringExtra("userId");
		if (userId == null) {
			// List mode has nothing to send, so the input bar is hidden.
			findViewById(R.id.chat_bar).setVisibility(View.GONE);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Map<String, String> row = rows.get(position);
					// The tapped row's name and pic become the new screen's displayName and
					// picUrl, so messages sent from there carry them. The title is passed on
					// unchanged.
					ChatActivity.startActivity(ChatActivity.this, users.get(position), row.get("name"),
							getIntent().getStringExtra("title"), row.get("pic"));
				}
			});
		} else {
			// In conversation mode this replaces the subTitle extra set above.
			getSupportActionBar().setSubtitle(getIntent().getStringExtra("displayName"));
			conversation = EMChatManager.getInstance().getConversation(userId);
			findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on every resume picks up messages that arrived while the screen was hidden,
		// and clears the unread count again.
		showRows();
	}

	private void send() {
		EditText input = (EditText) findViewById(R.id.chat_input);
		String text = input.getText().toString().trim();
		// Blank or whitespace-only input sends nothing and leaves the field as it was.
		if (text.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		// The receiver is taken from the conversation opened in onCreate.
		message.setReceipt(conversation.getUserName());
		message.setAttribute("name", getIntent().getStringExtra("displayName"));
		message.setAttribute("pic", getIntent().getStringExtra("picUrl"));
		EMChatManager.getInstance().sendMessage(message);
		// The field is cleared and the list rebuilt so the sent message shows at once.
		input.setText("");
		showRows();
	}

	/** Lists the conversation's messages, or each conversation with its newest message. */
	private void showRows() {
		// Both lists are cleared together so that they stay the same length in list mode.
		rows.clear();
		users.clear();
		if (conversation != null) {
			// Viewing the conversation counts as reading it.
			conversation.resetUnreadMsgCount();
			for (EMMessage message : conversation.getAllMessages()) {
				// Sent messages are labelled with the chat_me string. Received ones use their name
				// attribute, or the conversation's user name when the attribute is missing.
				rows.add(row(message, message.direct == EMMessage.Direct.SEND ? getString(R.string.chat_me)
						: message.getStringAttribute("name", conversation.getUserName())));
			}
		} else {
			for (EMConversation each : EMChatManager.getInstance().getAllConversations().values()) {
				EMMessage last = each.getLastMessage();
				// Conversations without a message are skipped. users grows only here, so its index
				// keeps matching the row's.
				if (last != null) {
					users.add(each.getUserName());
					rows.add(row(last, last.getStringAttribute("name", each.getUserName())));
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private static Map<String, String> row(EMMessage message, String name) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("name", name);
		// The cast treats every listed message as text, the kind send() creates.
		row.put("text", ((TextMessageBody) message.getBody()).getMessage());
		// pic is null when the message has no such attribute.
		row.put("pic", message.getStringAttribute("pic", null));
		return row;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// ChatBaseActivity handles no menu items, so Home is closed here.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
