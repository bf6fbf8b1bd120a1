/*
 * Contract for building a GameDetailBean from a game-detail reply string.
 */
package com.oblalio.game.data;

import android.content.Context;

import com.oblalio.game.data.bean.GameDetailBean;

/**
 * 得到游戏详情信息
 */
public interface IRedListJson {

    public GameDetailBean parseJson2GameDetailBean(Context context, String json);
}
