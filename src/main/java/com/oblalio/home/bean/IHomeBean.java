/*
 * Common contract for home-list items: each reports one of the TYPE_ constants through
 * getHomeType, can supply a HeadBean and is Serializable.
 */
package com.oblalio.home.bean;

import java.io.Serializable;

public interface IHomeBean extends Serializable{

  /***热门***/
  public static final int TYPE_HOT = 1;
  /***关注***/
  public static final int TYPE_ANTTENT = 2;
  /***大神***/
  public static final int TYPE_GOD = 3;
  /***游戏***/
  public static final int TYPE_GAME = 4;
  /***游戏专区为空占位***/
  public static final int TYPE_GAME_EMPTY = 5;
  /***收藏游戏***/
  public static final int TYPE_MY_GAME = 6;
  
  
  public int getHomeType();
  
  public HeadBean getHeadBean();
  
}
