/*
 * Builds and fills one row view for a user search result. getView inflates the row once and caches
 * its icon, name and description views; setData, which must follow getView, fills them from a
 * UserInfoBean and installs the click handler. An avatar comes from a bundled resource when its
 * URL is recognized as a default head that maps to one, and is otherwise loaded from a resized URL
 * as a rounded image. A tap only reports statistics through the item interface, and only when one
 * is set.
 */
package com.oblalio.floattest.custom;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.search.adapter.more.SearchMoreItemInterface;
import com.oblalio.settings.head.DefaultHeadActivity;

public class FloatMoreUserHolder {
  private View convertView;
  private Context mActivity;

  ViewHolder holder;

  private UserInfoBean bean;

  private SearchMoreItemInterface itemInterface;

  private int pictureSize;

  public FloatMoreUserHolder(Context activity) {
    mActivity = activity;
    pictureSize =
            activity.getResources().getDimensionPixelOffset(R.dimen.dimen_search_user_avatar);
  }

  public View getView() {
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_search_result_user, null);
      holder.icon = (ImageView) convertView.findViewById(R.id.icon);
      holder.name = (TextView) convertView.findViewById(R.id.name);
      holder.desc = (TextView) convertView.findViewById(R.id.desc);
    }
    return convertView;
  }

  public void setItemInterface(SearchMoreItemInterface itemInterface) {
    this.itemInterface = itemInterface;
  }


  public void setData(UserInfoBean bean) {
    this.bean = bean;
    setHeadIcon(holder.icon, bean.getHeadSmallUrl());

    // An empty or null signature hides the description line; a non-empty one makes it visible
    // again, which matters when the same view is filled a second time.
    if (TextUtils.isEmpty(bean.getSignature())) {
      holder.desc.setVisibility(View.GONE);
    } else {
      holder.desc.setVisibility(View.VISIBLE);
      holder.desc.setText(Html.fromHtml(bean.getSignature()));
    }

    holder.name.setText(Html.fromHtml(bean.getNickname()));

    addClicker();
  }

  private void setHeadIcon(ImageView head_img, String head_url){
    // A recognized default-head URL still falls back to loading from the URL when its resource
    // lookup returns -1.
    if (DefaultHeadActivity.isCheckDefaultUrl(head_url)) {
      int default_head_id = DefaultHeadActivity.getdefaultResId(head_url);
      if (default_head_id != -1) {
        head_img.setImageResource(default_head_id);
      }else {
        loadHeadUrl(head_img,head_url);
      }
    }else {
      loadHeadUrl(head_img,head_url);
    }
  }

  private void loadHeadUrl(ImageView headImg, String url){
    // Asks for an image sized to the avatar dimension in both directions before handing it to the
    // loader.
    url = ImageUtils.getSuitableImgUrl(url, pictureSize, pictureSize, 4);
    ImageLoaderUtil.loadSpaceUserAvatarDefaultRoundImage(headImg, url, true, null);
  }
  public void addClicker() {
    convertView.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        // The interface is optional; with none set, a tap does nothing.
        if (itemInterface != null) {
          itemInterface.clickerCommitStatistics();
        }
      }
    });
  }

  class ViewHolder {
    ImageView icon;
    TextView name;
    TextView desc;
  }
}
