/*
 * Builds and fills one row view for a channel search result without an adapter. getView inflates
 * the row layout once, binds a MoreChannelViewHolder to it and reuses that view afterwards.
 * setData must come after getView, because it writes through the holder fields that getView
 * creates. Avatars load through the shared ImageLoader as rounded images, with a default channel
 * icon shown while loading and for empty or failed URLs.
 */
package com.oblalio.floattest.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.search.adapter.more.SearchMoreItemInterface;
import com.oblalio.search.helper.MoreChannelViewHolder;

public class FloatMoreChannelHolder {

  private int pictureSize;
  private DisplayImageOptions optionsHead;
  protected ImageLoader imageLoader;
  /**
   * Corner size handed to ImageUtils.calculateHeadCornerInPx when building the rounded displayer.
   */
  private int roundSize = 57;

  private View convertView;
  private Context mActivity;

  MoreChannelViewHolder holder;

  ChannelBean bean;

  private SearchMoreItemInterface itemInterface;

  public FloatMoreChannelHolder(Context activity) {
    mActivity = activity;
    imageLoader = ImageLoader.getInstance();
    // Avatar edge in pixels, used as both width and height when asking for a suitably sized image
    // URL.
    pictureSize =
        activity.getResources().getDimensionPixelOffset(R.dimen.dimen_search_group_avatar);
    // Memory caching is off and disk caching is on, so a reused row reloads its bitmap from disk;
    // RGB_565 halves bitmap memory compared with ARGB_8888.
    optionsHead = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.default_channel_icon)
        .showImageForEmptyUri(R.drawable.default_channel_icon)
        .showImageOnFail(R.drawable.default_channel_icon)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(false).cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new RoundedBitmapDisplayer(ImageUtils.calculateHeadCornerInPx(roundSize)))
        .build();
  }


  @SuppressLint("InflateParams")
  public View getView() {
    if (convertView == null) {
      holder = new MoreChannelViewHolder();
      // With a null root, attributes in the layout root's XML layout params are not applied until
      // the view is added to a parent.
      convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_search_result_group, null);

      holder.initData(convertView, holder);

    }
    return convertView;
  }


  public void setItemInterface(SearchMoreItemInterface itemInterface) {
    this.itemInterface = itemInterface;
  }

  public void setData(ChannelBean bean) {
    this.bean = bean;
    String url =
        ImageUtils.getSuitableImgUrl(bean.getChannelHeadUrl(), pictureSize, pictureSize, 4);
    imageLoader.displayImage(url, holder.icon, optionsHead);
    // The channel name is parsed as HTML, so any markup in it renders as styled text.
    holder.name.setText(Html.fromHtml(bean.getChannelName()));
    // String.valueOf is needed because setText with an int would be taken as a string resource id.
    holder.attentionNumber.setText(String.valueOf(bean.getPeopleNumbers()));
    holder.topicNumber.setText(String.valueOf(bean.getTopicNumbers()));

    addClicker();
  }

  public void addClicker() {
    convertView.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
      }
    });
  }

}
