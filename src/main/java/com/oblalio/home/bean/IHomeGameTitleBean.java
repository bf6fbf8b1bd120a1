/*
 * Contract for game-zone rows that expose a title bean and title type.
 */
package com.oblalio.home.bean;

import java.io.Serializable;

public interface IHomeGameTitleBean extends Serializable{

  public HomeGameTitleBean getHomeGameTitleBean();
  
  public int getGameTitleType();

}
