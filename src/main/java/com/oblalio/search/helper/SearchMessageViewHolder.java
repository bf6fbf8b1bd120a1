/*
 * Holds the child views of one search message row so a list adapter can look them up once and
 * reuse them. initData fills the fields of the holder it is given, which need not be this
 * instance, from the views found under the given row.
 */
package com.oblalio.search.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.group.R;
import com.oblalio.message.main.view.ShowImageView;

public class SearchMessageViewHolder {
    public ShowImageView picture;
    public TextView name;
    public TextView content;
    public TextView desc;
    public RelativeLayout pictureRelat;
    public ImageView videoPlayerImg;
    /**
     * findViewById returns null for an id absent from the inflated layout, leaving that field
     * null.
     */
    public void  initData(View view ,SearchMessageViewHolder holder){
        holder.picture = (ShowImageView) view.findViewById(R.id.picture);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.content = (TextView) view.findViewById(R.id.content);
        holder.desc = (TextView) view.findViewById(R.id.desc);
        holder.pictureRelat = (RelativeLayout) view.findViewById(R.id.picture_relat);
        holder.videoPlayerImg = (ImageView) view.findViewById(R.id.video_player_img);
    }
}
