/*
 * Builds a small popup of text buttons from a Menu, either inflated from a menu resource or
 * assembled from one chat message. The message constructor adds copy, audio-route switch, forbid
 * switch and delete in that order, each only when its condition holds. The items become TextViews
 * that the click listener handles before the popup closes. A subclass can adjust the content
 * through onPrepareContentView, which runs before each showAsDropDown.
 */
package com.oblalio.floatwindow.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.floatwindow.chat.command.CommandHandler;
import com.oblalio.group.R;

public class FloatChatPopMenu extends PopupWindow {

    /**
     * Used only to get a Menu and MenuInflater; this PopupMenu is never shown.
     */
    private PopupMenu popup;
    private MenuItem.OnMenuItemClickListener onMenuItemClickListener;

    public FloatChatPopMenu(Context context, int menuRes) {
        super(context);
        popup = new PopupMenu(context, null);
        Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(menuRes, menu);
        init(context, menu);
    }

    /**
     * Calls no PopupWindow constructor with a context, so Java runs the no-argument one; init then
     * sets the content and the window options. The order counter gives each added item the next
     * position.
     */
    public FloatChatPopMenu(Context context, ChatDetail chat) {
        popup = new PopupMenu(context, null);
        Menu menu = popup.getMenu();
        int order = 0;
        // text
        if (!TextUtils.isEmpty(chat.getMessageText())) {
            menu.add(0, R.id.chat_action_copy, order++,
                    R.string.chat_action_copy);
        }

        // audio
        if (chat.getContentType() == 204) {
            menu.add(
                    0,
                    R.id.chat_action_audio_switch,
                    order++,
                    CommHelper.isEarpiecePlayerVoice(context) ? R.string.chat_action_audio_switch_horn
                            : R.string.chat_action_audio_switch_call);
        }

        // others
        String userId = LoginActivity.getLoginState(context) ? UserInfoBean
                .getUserId(context) : "";
        boolean isAdmin = CommandHandler.getInstance().isPermission();
        // Only users with admin permission see the forbid switch, and only on messages that other
        // users sent. Its title depends on whether that sender is already forbidden in this chat
        // group.
        if (isAdmin && chat.sendByOthers(context)) {
            menu.add(
                    0,
                    R.id.chat_action_forbid_switch,
                    order++,
                    CommandHandler.getInstance().isForbid(
                            chat.getChatGroupId(), chat.getSendUserId()) ? R.string.chat_action_forbid_switch_unforbid
                            : R.string.chat_action_forbid_switch_forbid);
        }

        // master
        if (userId.equals(chat.getSendUserId()) || isAdmin) {
            menu.add(0, R.id.chat_action_delete, order++,
                    R.string.chat_action_delete);
        }

        init(context, menu);
    }

    private void init(Context context, Menu menu) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout container = (LinearLayout) inflater.inflate(
                R.layout.float_chat_popup_container, null);
        container
                .setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        container.setDividerDrawable(CommHelper.getDrawable(context,
                R.drawable.float_chat_popup_divider));

        // Each menu item becomes a TextView that carries the item's id, so a listener can tell
        // items apart by id.
        for (int i = 0, count = menu.size(); i < count; i++) {
            final MenuItem item = menu.getItem(i);
            TextView view = (TextView) inflater.inflate(
                    R.layout.float_chat_popup_item, container, false);
            view.setId(item.getItemId());
            view.setText(item.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener != null) {
                        // The popup stays open when the listener returns false; with no listener
                        // set, any click closes it.
                        if (onMenuItemClickListener.onMenuItemClick(item)) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                }
            });
            container.addView(view);
        }
        setContentView(container);
        // PopupWindow handles outside touches only when it has a background, and an empty
        // BitmapDrawable adds one without showing anything.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // Focus lets the popup take key events such as back.
        setFocusable(true);
    }

    /**
     * Hook for subclasses to change the content view before it is shown; here it does nothing.
     */
    protected void onPrepareContentView(View contentView) {

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // preprocess
        onPrepareContentView(getContentView());

        super.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * May be null, and then any item click only closes the popup.
     */
    public void setOnMenuItemClickListener(
            MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }
}
