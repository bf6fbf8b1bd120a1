/*
 * Loads an image into an ImageView through Universal Image Loader, first turning a local file path
 * into a file URI and a remote link into a size-suited URL. The view's tag records the last URI
 * that ended up shown, so a repeat call with the same resolved URI starts no new load. The
 * listener keeps that tag current. On failure it falls back to decoding the local file. On success
 * it picks a software or hardware layer by comparing the bitmap size with the maximum texture
 * size.
 */
package com.oblalio.home.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.message.util.BitmapUtils;
import com.oblalio.message.util.ImageUtils;

public class ImageDisplayHelper {
    public static String display(String imgUrl, ImageView imgView, String className,
                                                    DisplayImageOptions ops) {
        // Measured sizes are 0 until the view has gone through a layout pass, and those zeros are
        // passed on unchanged as the requested size.
        int w = imgView.getMeasuredWidth();
        int h = imgView.getMeasuredHeight();
        return display(imgUrl, imgView, w, h, className, ops);
    }

    public static String display(String img_url,
            ImageView img_view, int img_width, int img_height,
            String className, DisplayImageOptions ops) {
        // a non-http url is a local file; keep it as fallback source when loading fails
        String local_path = (TextUtils.isEmpty(img_url)
                || HttpUtil.isHttpLink(img_url)) ? "" : img_url;
        // Empty or http input goes through ImageUtils.getSuitableImgUrl with the requested size;
        // any other non-empty string is treated as a file path.
        img_url = !TextUtils.isEmpty(img_url)
                && !HttpUtil.isHttpLink(img_url) ? ImageLoaderUtil
                        .getLocalFileUri(img_url) : ImageUtils
                        .getSuitableImgUrl(img_url, img_width, img_height);
        // A null result, or one equal to the view's tag, skips loading but is still returned; the
        // tag is only written in the callbacks below.
        if (img_url != null && !img_url.equals(img_view.getTag())) {
            final String localPathCopy = local_path;
            ImageLoader.getInstance().displayImage(img_url,
                    img_view, ops, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            WeLog.w("leary", "ImageDisplayHelper====onLoadingFailed==url:"+imageUri);
                            if(!TextUtils.isEmpty(localPathCopy) && view instanceof ImageView) {
                                ImageView imageView = (ImageView) view;
                                // The fallback decodes the original path with a 250000 pixel cap.
                                // The tag is then set to the remote URI as if it had loaded, so a
                                // later call resolving to the same URI is skipped.
                                imageView.setImageBitmap(ImageUtils.scaleBitmapWithMaxPixels(localPathCopy, 250000));
                                setTag(view, imageUri);
                            } else {
                                setTag(view, "");
                            }
                        }

                        @SuppressLint("NewApi")
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            ((ImageView) view).setImageBitmap(loadedImage);
                            // If reading the limit throws ExceptionInInitializerError it stays 0,
                            // so every non-empty bitmap exceeds it and takes the software layer.
                            // With a limit of 4096, a 5000x300 bitmap gets a software layer and a
                            // 2000x2000 one a hardware layer.
                            int maxTextureSize = 0;
                            try {
                                maxTextureSize = BitmapUtils.getMaxTextureSize();
                            } catch (ExceptionInInitializerError e) {
                                e.printStackTrace();
                            }
                            if (loadedImage != null
                                    && Build.VERSION.SDK_INT > 11) {
                                if (loadedImage.getWidth() > maxTextureSize
                                        || loadedImage.getHeight() > maxTextureSize) {
                                    WeLog.leary_print(ImageDisplayHelper.class, "ImageDisplayHelper====LAYER_TYPE_SOFTWARE:"+imageUri);
                                    view.setLayerType(View.LAYER_TYPE_SOFTWARE,
                                            null);
                                } else {
                                    view.setLayerType(View.LAYER_TYPE_HARDWARE,
                                            null);
                                }
                                view.postInvalidate();
                            }
                            setTag(view, imageUri);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // Clearing the tag to an empty string lets the next call with this URI
                            // load again.
                            setTag(view, "");
                        }

                        void setTag(View view, String tag) {
                            if (view != null) {
                                view.setTag(tag);
                            }
                        }
                    });
        }
        return img_url;
    }
}
