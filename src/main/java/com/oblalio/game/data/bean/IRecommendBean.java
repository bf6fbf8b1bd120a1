/*
 * Serializable contract for recommendation list entries: each exposes an integer type, one of the
 * codes below, and a TitleBean for its header.
 */
package com.oblalio.game.data.bean;

import java.io.Serializable;

public interface IRecommendBean extends Serializable
{
    int TYPE_LOCAL_GAME     = -999;
    int TYPE_UNCOMPLETE     = 0;
    int TYPE_COMPLETED      = 1;
    int TYPE_AD             = 2;
    int TYPE_HOT_CHANNEL    = 20;
    int TYPE_HOT_NEWS       = 21;
    int TYPE_GOSSIP_NEWS    = 22;
    int TYPE_HOT_GAME       = 23;
    int TYPE_NEW_GAME       = 24;
    
    int getType();
    
    TitleBean getTitleBean();
}
