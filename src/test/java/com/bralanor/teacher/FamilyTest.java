/*
 * Robolectric tests of a class's kids, a kid's family with its call and chat buttons, the chat
 * screen and its conversation list, a parent's own family and the baby list fragment, all against
 * the seeded server. Two pieces of state are shared: the rule's JSON store, which tests edit
 * before or between loads, and the chat manager's conversations, emptied before each test so
 * message and unread counts start from nothing. Navigation is mostly checked by reading the next
 * started intent; where the next screen matters, it is built from that intent. List rows are
 * inflated straight from adapters with header counts added, and list loads are awaited through row
 * counts.
 */
package com.bralanor.teacher;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.chat.activity.ChatActivity;
import com.bralanor.chat.activity.ChatBaseActivity;
import com.bralanor.teacher.activity.FamilyListActivity;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.bralanor.teacher.activity.fragment.FragmentBabyList;
import com.costum.android.widget.AutoListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.gson.JsonArray;
import com.itojoy.dto.v2.MyClassDTO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.bralanor.teacher.ServerRule.rows;
import static com.bralanor.teacher.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A class's kids, a kid's family, calls and chats, my family and the baby list, against the seed:
 * class 200 has 小明 (11), 小红 (12) and 小刚 (13); 小明's family is 张爸爸 (21, may chat), 张妈妈
 * (23, may not) and 张奶奶 (24, no mobile).
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Before
	public void login() throws Exception {
		rule.login();
		// Conversations reached through getInstance are cleared after the login, so the single
		// conversation and the unread counts asserted below come only from the test itself.
		EMChatManager.getInstance().getAllConversations().clear();
	}

	/**
	 * The "type" extra selects which page the container shows, such as "classdetail", "studnet" or
	 * "father", and "key" names the class or person.
	 */
	private static NewContainerActivity page(String type, String key, String title) {
		Intent intent = new Intent().putExtra("type", type).putExtra("key", key).putExtra("title", title);
		return Robolectric.buildActivity(NewContainerActivity.class, intent).setup().get();
	}

	/** A row of a list that may carry headers, by its position in the list's own adapter. */
	private static View row(ListView list, int position) {
		// The offset skips header views: with one header, data position 0 is adapter index 1.
		ListAdapter adapter = list.getAdapter();
		int headers = list.getHeaderViewsCount();
		// Each call inflates a new, detached row; clicks on it still work because the adapter sets
		// its listeners in getView.
		return adapter.getView(headers + position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aClassesKidsOpenTheKidsPage() {
		NewContainerActivity detail = page("classdetail", "200", "大一班");
		// The kids list is taken as the first child of the fragment's root view in vp_pages.
		final ListView kids = (ListView) ((ViewGroup) detail.getSupportFragmentManager()
				.findFragmentById(R.id.vp_pages).getView()).getChildAt(0);
		waitUntil(() -> rows(kids) == 3);
		// Item 2 being 小刚 keeps the seed's order 小明, 小红, 小刚, so position 0 below is 小明 with key
		// 11.
		assertEquals("小刚", ((MyClassDTO) kids.getAdapter().getItem(2)).getDisplayName());
		kids.performItemClick(null, 0, 0);
		Intent kid = shadowOf(detail).getNextStartedActivity();
		assertEquals("studnet", kid.getStringExtra("type"));
		assertEquals("11", kid.getStringExtra("key"));
	}

	@Test
	public void aKidsFamilyLeavesTheKidOutAndOpensAParentsPage() {
		NewContainerActivity kid = page("studnet", "11", "小明");
		assertEquals("小明", ((TextView) kid.findViewById(R.id.my_name)).getText().toString());
		final AutoListView family = (AutoListView) kid.findViewById(R.id.medicine_list);
		// Three rows for 张爸爸, 张妈妈 and 张奶奶: the kid's own entry in the family is not listed.
		waitUntil(() -> rows(family) == 3);
		assertEquals("张爸爸", text(row(family, 0), R.id.contact_name));
		assertEquals("张奶奶", text(row(family, 2), R.id.contact_name));

		row(family, 0).performClick();
		Intent parent = shadowOf(kid).getNextStartedActivity();
		// The title is built from the kid's name, as 小明 followed by 的家长.
		assertEquals("father", parent.getStringExtra("type"));
		assertEquals("小明的家长", parent.getStringExtra("title"));
		// The parent page is built from the started intent to prove its extras are enough to load
		// 张爸爸's timeline.
		NewContainerActivity page = Robolectric.buildActivity(NewContainerActivity.class, parent).setup().get();
		// the parent's timeline: 张爸爸 wrote one moment
		final AutoListView timeline = (AutoListView) page.findViewById(R.id.timeline_list);
		waitUntil(() -> rows(timeline) == 1);
	}

	@Test
	public void aFamilyMemberWithoutATitleOpensAParentsPage() {
		// Member 3 of the family's members is the one shown in row 2, 张奶奶; without a title the row
		// opens the page with the type "jiazhang".
		rule.server.store().getAsJsonArray("families").get(0).getAsJsonObject().getAsJsonArray("members").get(3)
				.getAsJsonObject().remove("title");
		NewContainerActivity kid = page("studnet", "11", "小明");
		final AutoListView family = (AutoListView) kid.findViewById(R.id.medicine_list);
		waitUntil(() -> rows(family) == 3);
		row(family, 2).performClick();
		assertEquals("jiazhang", shadowOf(kid).getNextStartedActivity().getStringExtra("type"));
	}

	@Test
	public void aFamilyRowCallsAndChatsUnlessItMayNot() {
		NewContainerActivity kid = page("studnet", "11", "小明");
		final AutoListView family = (AutoListView) kid.findViewById(R.id.medicine_list);
		waitUntil(() -> rows(family) == 3);

		row(family, 0).findViewById(R.id.contact_call).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper's pending work lets what the positive button posted start the
		// call before the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(kid).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000021", call.getDataString());
		// 张奶奶 has no mobile, so her call button only shows a toast.
		row(family, 2).findViewById(R.id.contact_call).performClick();
		assertEquals("电话号为空", ShadowToast.getTextOfLatestToast());

		// 张妈妈 may not chat, so her chat button starts nothing, while 张爸爸's opens the chat with his
		// id and name.
		row(family, 1).findViewById(R.id.contact_mail).performClick();
		assertNull(shadowOf(kid).getNextStartedActivity());
		row(family, 0).findViewById(R.id.contact_mail).performClick();
		Intent chat = shadowOf(kid).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("21", chat.getStringExtra("userId"));
		assertEquals("张爸爸", chat.getStringExtra("displayName"));
	}

	@SuppressWarnings("unchecked")
	private static String rowText(ListView list, int position, String key) {
		// Chat list adapters hold maps of field name to text; the unchecked cast rests on that.
		return ((Map<String, String>) list.getAdapter().getItem(position)).get(key);
	}

	@Test
	public void aSentMessageShowsInTheConversationList() {
		Intent open = new Intent().putExtra("userId", "21").putExtra("displayName", "张爸爸")
				.putExtra("title", "删除");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		((EditText) chat.findViewById(R.id.chat_input)).setText("明天见");
		// Sending adds one row named 我 and clears the input.
		chat.findViewById(R.id.chat_send).performClick();
		ListView messages = (ListView) chat.findViewById(R.id.chat_list);
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals("我", rowText(messages, 0, "name"));
		assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());

		// "chat_history" opens the same ChatActivity as the conversation list, with the input bar
		// hidden.
		ChatBaseActivity.startActivity(chat, "沟通", "联系人", "chat_history");
		ChatActivity history = Robolectric.buildActivity(ChatActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, history.findViewById(R.id.chat_bar).getVisibility());
		ListView conversations = (ListView) history.findViewById(R.id.chat_list);
		// One conversation, showing 张爸爸 and the last text sent; tapping it opens the chat with his
		// user id.
		assertEquals(1, conversations.getAdapter().getCount());
		assertEquals("张爸爸", rowText(conversations, 0, "name"));
		assertEquals("明天见", rowText(conversations, 0, "text"));
		conversations.performItemClick(null, 0, 0);
		assertEquals("21", shadowOf(history).getNextStartedActivity().getStringExtra("userId"));
	}

	@Test
	public void openingAConversationReadsItsMessages() {
		EMMessage received = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		received.addBody(new TextMessageBody("收到"));
		received.setAttribute("name", "刘妈妈");
		// A received message added straight to conversation 22 counts as unread until the chat
		// with that user is opened.
		EMChatManager.getInstance().getConversation("22").addMessage(received);
		assertEquals(1, unread());
		Intent open = new Intent().putExtra("userId", "22").putExtra("displayName", "刘妈妈");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		ListView messages = (ListView) chat.findViewById(R.id.chat_list);
		assertEquals("刘妈妈", rowText(messages, 0, "name"));
		// what the board counts
		assertEquals(0, unread());
	}

	private static int unread() {
		int count = 0;
		// Unread messages are summed over every conversation, so an unread message left in any of
		// them would show.
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	@Test
	public void myFamily() throws Exception {
		// Logs in as 小明's father with the client directly and stores the token, so the family list
		// loads his family of four instead of the teacher's data.
		EyeApplication.getInstance().mAccessTokenManager.saveAccessToken(
				new ApiWebServiceClientImpl().login("xiaoming_father", "secret3").getData());
		FamilyListActivity activity = Robolectric.setupActivity(FamilyListActivity.class);
		final ListView members = (ListView) activity.findViewById(R.id.listview_select_family_member);
		// The adapter is checked for null first since the list has none until the load sets it.
		waitUntil(() -> members.getAdapter() != null && rows(members) == 4);
		assertEquals("张奶奶", text(members.getAdapter().getView(3, null, members), R.id.txt_select_contacter_name));
		assertEquals(View.GONE, activity.findViewById(R.id.pb_loadingProgressBar).getVisibility());
	}

	@Test
	public void theBabyListOpensATappedKid() {
		RoboSherlockFragmentActivity host = Robolectric.setupActivity(RoboSherlockFragmentActivity.class);
		// A bare host activity carries the fragment; executePendingTransactions runs the commit
		// now so its views exist before they are looked up.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentBabyList())
				.commit();
		host.getSupportFragmentManager().executePendingTransactions();
		final AutoListView kids = (AutoListView) host.findViewById(R.id.list_lv);
		waitUntil(() -> rows(kids) == 2);
		assertEquals("小红", text(row(kids, 1), R.id.txt_select_contacter_name));
		// The click position adds the header count, so the second data row, 小红 with key 12, is the
		// one opened.
		kids.performItemClick(row(kids, 1), kids.getHeaderViewsCount() + 1, 0);
		Intent kid = shadowOf(host).getNextStartedActivity();
		assertEquals("studnet", kid.getStringExtra("type"));
		assertEquals("12", kid.getStringExtra("key"));
		assertEquals("小红", kid.getStringExtra("title"));
	}

	private static FragmentBabyList babyList() {
		RoboSherlockFragmentActivity host = Robolectric.setupActivity(RoboSherlockFragmentActivity.class);
		FragmentBabyList fragment = new FragmentBabyList();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	private static AutoListView kids(FragmentBabyList list) {
		return (AutoListView) list.getView().findViewById(R.id.list_lv);
	}

	/** The teacher's kids, as /me/babies gives them. */
	private JsonArray myKids() {
		// The first user's kids are what the baby list loads; removing one changes the next load's
		// result.
		return rule.server.store().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("kids");
	}

	/** The text of the list's refresh header, or of its load-more footer. */
	private static TextView state(ListView list, boolean header) {
		// The refresh header sits at adapter position 0 and the load-more footer at the last
		// position; the status text is the first child of either.
		int position = header ? 0 : list.getAdapter().getCount() - 1;
		return (TextView) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0);
	}

	@Test
	public void offlineTheBabyListOffersARetry() {
		// The returned network info is kept so the test can go back online before pressing retry.
		NetworkInfo online = ContactBookTest.network(null);
		final AutoListView kids = kids(babyList());
		View retry = kids.getRootView().findViewById(R.id.retry_connect_button_id);
		assertTrue(retry.isShown());
		ContactBookTest.network(online);
		retry.performClick();
		// Both conditions are needed: the rows must be loaded and the list shown again in place of
		// the retry screen.
		waitUntil(() -> rows(kids) == 2 && kids.isShown());
	}

	@Test
	public void aPullReloadsTheBabyList() {
		final AutoListView kids = kids(babyList());
		waitUntil(() -> rows(kids) == 2);
		// With one kid removed, a pull must reload from the server and shrink the list from two
		// rows to one.
		myKids().remove(0);
		TimelineTest.pull(kids);
		waitUntil(() -> rows(kids) == 1);
	}

	@Test
	public void loadingMoreAfterARefreshLoadsAnew() {
		FragmentBabyList list = babyList();
		final AutoListView kids = kids(list);
		waitUntil(() -> rows(kids) == 2);
		final String noMore = kids.getContext().getString(R.string.auto_list_no_more);
		// Reaching the end first shows the no-more footer, so the later load-more has to start
		// over after the refresh.
		TimelineTest.scrollToEnd(kids);
		waitUntil(() -> noMore.equals(state(kids, false).getText().toString()));
		myKids().remove(0);
		// After the refresh gives one row, another kid is removed; the next load-more must show
		// the server's now empty list, 0 rows, instead of keeping the last page.
		list.forceRefresh();
		waitUntil(() -> rows(kids) == 1);
		myKids().remove(0);
		TimelineTest.scrollToEnd(kids);
		waitUntil(() -> rows(kids) == 0);
	}

	@Test
	public void theBabyListsLoadsEndTheirSpinners() {
		final AutoListView kids = kids(babyList());
		waitUntil(() -> rows(kids) == 2);
		final String noMore = kids.getContext().getString(R.string.auto_list_no_more);
		TimelineTest.scrollToEnd(kids);
		waitUntil(() -> noMore.equals(state(kids, false).getText().toString()));
		// a refresh that fails
		rule.server.stop();
		TimelineTest.pull(kids);
		assertEquals(View.VISIBLE, state(kids, true).getVisibility());
		waitUntil(() -> state(kids, true).getVisibility() == View.GONE);
	}
}
