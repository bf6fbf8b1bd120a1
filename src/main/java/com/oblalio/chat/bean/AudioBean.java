/*
 * Pairs a chat message with the ImageView that displays it so both can be passed around together.
 * The view field is transient, so serialization keeps only the message and a deserialized instance
 * has a null view.
 */
package com.oblalio.chat.bean;

import android.widget.ImageView;

import java.io.Serializable;

public class AudioBean implements Serializable {
    private static final long serialVersionUID = 3096340138385144281L;
    private ChatDetail chatDetail;
    private transient ImageView imageView;

    public AudioBean() {

    }

    public AudioBean(ChatDetail chatDetail, ImageView imageView) {
        setChatDetail(chatDetail);
        setImageView(imageView);
    }

    public ChatDetail getChatDetail() {
        return chatDetail;
    }

    public void setChatDetail(ChatDetail chatDetail) {
        this.chatDetail = chatDetail;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

}
