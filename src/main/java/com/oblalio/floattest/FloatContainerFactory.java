/*
 * Maps a navigation item id to a new tab container view, passing the context and argument Bundle
 * through. FloatContainerManager calls it when no container exists yet for an id, so every call
 * returns a fresh instance.
 */
package com.oblalio.floattest;

import android.content.Context;
import android.os.Bundle;

import com.oblalio.floattest.custom.FloatBranchView;
import com.oblalio.group.R;

public final class FloatContainerFactory {

    public static FloatBranchView make(Context context, int id, Bundle args) {
        FloatBranchView result = null;
        switch (id) {
            case R.id.float_nav_home:
                result = new FloatHomeContainerView(context, args);
                break;
            case R.id.float_nav_chat:
                result = new FloatChatContainerView(context, args);
                break;
            case R.id.float_nav_gift:
                result = new FloatGiftContainerView(context, args);
                break;
            case R.id.float_nav_strategy:
                result = new FloatStrategyContainerView(context, args);
                break;
            case R.id.float_nav_news:
                result = new FloatNewsContainerView(context, args);
                break;
            default:
                // Any id outside the five navigation ids throws rather than returning null.
                throw new IllegalArgumentException("id miss matched");
        }
        return result;
    }
}
