/*
 * Shows Event objects as rows of the news_item layout through the wishlist SingleTypeAdapter. Each
 * row shows the actor's avatar, a styled title, an optional details line, an optional icon glyph
 * and the event's relative creation time. update fills the five child views by their index in
 * getChildViewIds. Only WatchEvent events get a title and an icon; for any other type the icon and
 * details are hidden and the title is empty.
 */
package com.bralanor.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bralanor.mobile.ui.StyledText;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.mobile.util.TimeUtils;
import com.bralanor.mobile.util.TypefaceUtils;
import com.bralanor.teacher.R;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.itojoy.dto.v2.Event;
import com.itojoy.dto.v2.User;

/**
 * Adapter to display events
 */
public class NewsListAdapter extends SingleTypeAdapter<Event> {

    /**
     * Binds the actor's avatar into child view 0 on every update.
     */
    private final AvatarLoader avatarLoader;

    /**
     * Create list adapter
     *
     * @param inflater
     * @param items
     * @param imageLoader
     */
    public NewsListAdapter(final LayoutInflater inflater, final Event[] items,
            final AvatarLoader imageLoader) {
        super(inflater, R.layout.news_item);

        avatarLoader = imageLoader;

        // The two-argument constructor passes a null array here unchanged.
        setItems(items);
    }

    /**
     * Create list adapter
     *
     * @param inflater
     * @param imageLoader
     */
    public NewsListAdapter(final LayoutInflater inflater,
            final AvatarLoader imageLoader) {
        this(inflater, null, imageLoader);
    }

    /**
     * Is the given event considered valid and not null
     *
     * @param event
     * @return true if valid, false otherwise
     */
    public static boolean isValid(final Event event) {
        // Only null is rejected; any non-null event counts as valid, whatever its fields hold.
        if (event != null)
            return true;
        else
            return false;
    }

    @Override
    public long getItemId(int position) {
        // Ties the row id to the event's string id through its hash, so the id follows the event
        // rather than its position. A null or empty id falls back to the superclass's
        // position-based id. Two different ids can share a hash.
        String id = getItem(position).getId();
        return !TextUtils.isEmpty(id) ? id.hashCode() : super
                .getItemId(position);
    }

    @Override
    protected int[] getChildViewIds() {
        // The order fixes the indexes used in update and initialize: avatar 0, title 1, details 2,
        // icon 3, date 4.
        return new int[] { R.id.iv_avatar, R.id.tv_event, R.id.tv_event_details, R.id.tv_event_icon, R.id.tv_event_date };
    }

    @Override
    protected View initialize(View view) {
        view = super.initialize(view);
        // Index 3 is the icon view. It gets the Octicons typeface so the single glyph set in
        // update draws as an icon.
        TypefaceUtils.setOcticons(textView(view, 3));
        return view;
    }

    /**
     * Render feed item
     *
     * @param position
     * @param event
     */
    @Override
    protected void update(int position, Event event) {
        avatarLoader.bind(imageView(0), event.getActor());

        final StyledText title = new StyledText();
        final StyledText details = new StyledText();
        String icon = null;

        String type = event.getType();
        // commit comment events are not described
        if (!"CommitCommentEvent".equals(type) && "WatchEvent".equals(type)) {
            icon = "\uf02a";
            describeStar(event, title, details);
        }

        // The icon view is shown only when a glyph was chosen; otherwise it is hidden and takes no
        // space.
        if (icon != null)
            ViewUtils.setGone(setText(3, icon), false);
        else
            setGone(3, true);
        setText(1, title);
        // Nothing above writes to details, so it stays empty and the details view is hidden.
        if (!TextUtils.isEmpty(details))
            ViewUtils.setGone(setText(2, details), false);
        else
            setGone(2, true);
        setText(4, TimeUtils.getRelativeTime(event.getCreatedAt()));
    }

    private static void appendTrimmed(StyledText text, String value) {
        if (value != null) {
            String trimmed = value.trim();
            if (trimmed.length() != 0)
                text.append(trimmed);
        }
    }

    private static StyledText appendActor(StyledText text, final Event event) {
        return appendUserLogin(text, event.getActor());
    }

    /**
     * Returns the same StyledText so calls can chain, as in appendActor(title, event).append("
     * starred "). A null user adds nothing.
     */
    private static StyledText appendUserLogin(StyledText text, final User user) {
        if (user != null)
            text.bold(user.getLogin());
        return text;
    }

    private static StyledText appendRepName(StyledText text, final Event event) {
        text.bold(event.getRepName());
        return text;
    }

    private static StyledText appendRepShortName(StyledText text,
            final Event event) {
        String name = event.getRepName();
        if (!TextUtils.isEmpty(name)) {
            int index = name.indexOf('/');
            if (index != -1 && ++index < name.length())
                text.bold(name.substring(index));
        }
        return text;
    }

    private static void describeFork(final Event event, StyledText title,
            StyledText details) {
        appendActor(title, event).append(" forked repository ");
        appendRepName(title, event);
    }

    private static void describeWikiUpdate(final Event event, StyledText title,
            StyledText details) {
        appendActor(title, event).append(" updated the wiki in ");
        appendRepName(title, event);
    }

    private static void describeOpenSource(final Event event,
            StyledText title, StyledText details) {
        appendActor(title, event).append(" open sourced repository ");
        appendRepName(title, event);
    }

    private static void describeStar(final Event event, StyledText title,
            StyledText details) {
        appendActor(title, event).append(" starred ");
        appendRepName(title, event);
    }
}
