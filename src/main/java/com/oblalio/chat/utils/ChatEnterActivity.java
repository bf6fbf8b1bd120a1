/*
 * Opens ChatListActivity from the given activity, passing the other user's ID, the entry source
 * and the keyboard flag as intent extras under literal key names that the receiving activity must
 * read.
 */
package com.oblalio.chat.utils;

import android.app.Activity;
import android.content.Intent;

import com.oblalio.chat.ChatListActivity;

public class ChatEnterActivity {

	public static void enterChatListActivity(Activity from, String otherUserID, boolean showKeyboard,String comeFrom) {
		Intent intent = new Intent(from, ChatListActivity.class);
		intent.putExtra("otherUserId", otherUserID);
		intent.putExtra("comeFrom", comeFrom);
		intent.putExtra("showKeyboard", showKeyboard);

		from.startActivity(intent);
	}

}
