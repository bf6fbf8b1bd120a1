/*
 * Branch container for the chat tab; unlike the other tab containers, it builds and adds its
 * FloatChatPage in the constructor instead of on attach.
 */
package com.oblalio.floattest;

import android.content.Context;
import android.os.Bundle;

import com.oblalio.floattest.custom.FloatBranchView;
import com.oblalio.floattest.page.FloatChatPage;

public class FloatChatContainerView extends FloatBranchView {

    public FloatChatContainerView(Context context, Bundle args) {
        super(context, args);
        FloatChatPage chatPage = new FloatChatPage(context, args);
        addView(chatPage);
    }
}
