/*
 * Renders a channel message's text as a list of rows. The text is split on a separator constant,
 * blank pieces are dropped, and each piece becomes one row: it matches an image, game or link
 * placeholder, or else it is shown as text. showView stores the message, page id and target
 * context in fields, loads game beans from the local database, parses link beans from JSON, then
 * installs ArticleAdapter. The adapter and holders read those fields, so showView must run before
 * any row is drawn. A placeholder row finds its data by counting earlier rows of the same type, so
 * the n-th image row uses the n-th entry of images, ratios and whs.
 */
package com.oblalio.floattest.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.game.adapter.holder.RedGameHolder;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.bean.InnerLinkBean;
import com.oblalio.message.reply.view.NewArticleView;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.view.FullHeightListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The fields below are filled by showView and read by the non-static inner adapter and holder
 * classes.
 */
public class NewFloatArticleView extends FullHeightListView {
    private ChannelMessageDetail messageDetail;
    private Context context;
    private ArticleAdapter adapter;
    private Context target;
    private String className;
    /**
     * Maps a game id to the holder last bound to that game in getView; it stays null when the
     * short showView overload is used.
     */
    private Map<String, RedGameHolder> map;
    /**
     * images, ratios and whs run in parallel and are indexed by image order among the rows, not by
     * row position.
     */
    private String[] images;
    private String[] ratios;
    private String[] whs;
    private String channelId;
    /**
     * The field is static, so every instance shares it; each init() builds the same options again.
     */
    private static DisplayImageOptions imageOptions;
    private GameDownloadManager downloadManager;
    private List<RedGameBean> gameBeans;
    private List<InnerLinkBean> innerLinkBeans;
    private String pageId;
    /**
     * Passed to the picture preview when an image row is clicked.
     */
    protected FloatFramePageView current;

    public NewFloatArticleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public NewFloatArticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewFloatArticleView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        setSelector(R.color.transparent);
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.uil_failure) // loading时的图片
                .showImageForEmptyUri(R.color.uil_failure) // uri为空时的图片
                .showImageOnFail(R.color.uil_failure) // load出错时的图片
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }



    /**
     * Passes no download manager and no holder map, so game rows are not recorded anywhere.
     */
    public void showView(FloatFramePageView current, ChannelMessageDetail message, String pageId, Context target, boolean showTitle) {
        showView(current, message, pageId, target, showTitle, null, null);
    }

    public void showView(FloatFramePageView current, ChannelMessageDetail message, String pageId, Context target, boolean showTitle, GameDownloadManager downloadManager, Map<String, RedGameHolder> map) {
        this.current = current;
        this.pageId = pageId;
        messageDetail = message;
        this.target = target;
        // Used as the owner key when loaded bitmaps are stored in WemeApplication.bmpCacheList.
        this.className = target.getClass().getName() + target.toString();
        this.downloadManager = downloadManager;
        this.map = map; //gameId-holder
        this.channelId = message.getChannelId();
        // Empty text hides the view and skips the adapter, so adapter stays null and updateStatus
        // does nothing.
        if(TextUtils.isEmpty(message.getMessageText())) {
            setVisibility(GONE);
        }
        else{
            // The title is added as a header before setAdapter is called.
            if(showTitle) {
                TextView titleView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.topic_title_textview, this, false);
                titleView.setText(message.getTitle());
                addHeaderView(titleView);
            }
            ratios = message.getImgRatios();
            whs = message.getImgWHs();
            images = message.getImgUrls();

            // Each query result is added even when it is null, so index k still belongs to the
            // k-th game placeholder; a null entry reaches GameHolder as setData(null).
            String[] gameIds = message.getGameIds();
            if(gameIds != null && gameIds.length > 0) {
                gameBeans = new ArrayList<>();
                for (String gameId : gameIds) {
                    RedGameBean gameBean = GameInfoDbUtil.queryGameInfo(context, gameId);
                    gameBeans.add(gameBean);
                }
            }

            // If parsing fails part-way, the exception is printed and the list keeps only the
            // links read before the failure.
            if(!TextUtils.isEmpty(message.getInnerLinks())) {
                try {
                    JSONArray jsonArray = new JSONArray(message.getInnerLinks());
                    if(jsonArray != null && jsonArray.length() > 0) {
                        innerLinkBeans = new ArrayList<InnerLinkBean>();
                        for(int i = 0; i < jsonArray.length(); i++) {
                            InnerLinkBean innerLinkBean = new InnerLinkBean(jsonArray.getJSONObject(i));
                            innerLinkBeans.add(innerLinkBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The adapter inflates rows with the target context, not the constructor's context.
            adapter = new ArticleAdapter(target, message);
            setAdapter(adapter);
            setVisibility(VISIBLE);
            // Preloads the first image at share-icon size into the image loader's caches; no
            // listener is passed, so nothing is done with the bitmap here.
            if(images != null && images.length > 0 && whs != null && ratios != null) {
                initShareBitmap(images[0], getShareBitmapWay(0));
            }
        }
    }
    /**
     * Builds a square share-icon URL whose crop mode depends on the ratio. For example, "0.75"
     * gives way 1 and an empty ratio falls back to 1.78, giving way 0. An empty url returns "",
     * and a ratio that is not a number throws NumberFormatException.
     */
    public String getShareIconUrl(String url, String imgRatio) {
        String s;
        if (TextUtils.isEmpty(url)) {
            s = "";
        } else {
            double ratio;
            if (TextUtils.isEmpty(imgRatio)) {
                ratio = 1.78;
            } else {
                ratio = Double.parseDouble(imgRatio);
            }
            int way;
            if (ratio >= 1) {
                way = 0;
            } else {
                way = 1;
            }
            s = ImageUtils.getSuitableImgUrl(url, ImageUtils.SHARE_ICON_WIDTH, ImageUtils.SHARE_ICON_WIDTH, way);
        }
        return s;
    }

    private void initShareBitmap(String url, int way) {
        final String shareIconUrl = ImageUtils.getSuitableImgUrl(url, ImageUtils.SHARE_ICON_WIDTH,
                ImageUtils.SHARE_ICON_WIDTH, way);
        ImageLoader.getInstance().loadImage(shareIconUrl, imageOptions, null);
    }

    /**
     * Uses the same rule as getShareIconUrl for image index position; an index past the end of
     * ratios gives way 0.
     */
    private int getShareBitmapWay(int position) {
        int way;
        if(ratios != null && ratios.length > position){
            double curRatio = Double.valueOf(TextUtils.isEmpty(ratios[position])? "1.78" : ratios[position]);
            way = curRatio >=1 ? 0 : 1;
        }else{
            way = 0;
        }
        return way;
    }

    /**
     * Rebinds the visible rows, for example so that game holders redraw their state.
     */
    public void updateStatus(){
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Non-static, so it reads the outer view's images, ratios, whs, gameBeans, innerLinkBeans and
     * map directly.
     */
    class ArticleAdapter extends BaseAdapter {

        private final static int TYPE_IMAGE = 0;
        private final static int TYPE_DESC = 1;
        private final static int TYPE_GAME = 2;
        private final static int TYPE_LINK = 3;
        private String[] items;
        private LayoutInflater inflater;
        /**
         * This holds the target passed by showView and shadows the outer context inside the
         * adapter.
         */
        private Context context;

        /**
         * The split argument is treated as a regex. Whitespace-only pieces are dropped, but the
         * pieces that are kept are not trimmed. For example, pieces ["", "hi", "  ", P] become
         * items ["hi", P].
         */
        public ArticleAdapter(Context context, ChannelMessageDetail message) {
            inflater = LayoutInflater.from(context);

            String text = message.getMessageText();
            if (!TextUtils.isEmpty(text)) {
                String[] strs = text.split(NewArticleView.SYMBOL_START_END);
                ArrayList<String> result = new ArrayList<String>();
                for (String s : strs) {
                    if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s.trim())) {
                        result.add(s);
                    }
                }
                items = new String[result.size()];
                result.toArray(items);
            }
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public String getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Must stay equal to the number of TYPE_ constants, so the ListView hands back only
         * recycled views of the same type; the holder casts in getView rely on that.
         */
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            String item = getItem(position);
            // Matching uses exact equality with the placeholder constants; any other piece is a
            // text row.
            return (NewArticleView.IMAGE_SYMBOL_MIDDLE.equals(item)) ? TYPE_IMAGE : (NewArticleView.GAME_SYMBOL_MIDDLE.equals(item) ? TYPE_GAME : (NewArticleView.LINK_SYMBOL_MIDDLE.equals(item) ? TYPE_LINK : TYPE_DESC));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ArticleHolder holder = null;
            Logg.i("position:>>>>>>> " + position);

            int type = getItemViewType(position);
            // A new view and holder are made only when there is no recycled view. The game row's
            // layout is inflated here and handed to the GameHolder constructor.
            if (convertView == null) {
                switch (type) {
                    case TYPE_IMAGE:
                        holder = new ImageViewHolder();
                        convertView = holder.buildView(parent, inflater);
                        break;
                    case TYPE_DESC:
                        holder = new TextViewHolder();
                        convertView = holder.buildView(parent, inflater);
                        break;
                    case TYPE_GAME:
                        convertView = inflater.inflate(R.layout.red_item_game, parent, false);
                        holder = new GameHolder(context, convertView, downloadManager, GameDownloadHelper.DOWNLOAD_PAGE_REPLYDETAIL_MAIN_TOPIC);
                        break;
                    case TYPE_LINK:
                        holder = new LinkHolder();
                        convertView = holder.buildView(parent, inflater);
                        break;
                    default:
                        break;
                }
                // The holder is kept as the tag, so a recycled view reuses its holder.
                convertView.setTag(holder);
            } else {
                holder = (ArticleHolder) convertView.getTag();
            }
            final String content = getItem(position);
            if (type == TYPE_IMAGE) {
                // getSuitableImgInfo returns width, height and crop mode in that order, derived
                // from this image's size string and ratio.
                final double ratio = getRatioByPosition(position);
                String wh = getWHByPosition(position);
                ArrayList<Integer> imgInfo = ImageUtils.getSuitableImgInfo(wh, ratio);
                final int width = imgInfo.get(0);
                final int height = imgInfo.get(1);
                final int way = imgInfo.get(2);
                // Resizes before binding, so the requested URL matches the laid-out size.
                holder.resizeContent(width, height);
                String url = ImageUtils.getSuitableImgUrl(getImageUrlsByPosition(position), width, height, way);
                // The listener is set again on every bind so that it captures the current
                // position.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pageId;
                        // From the topic detail page, the preview is opened as the reply
                        // big-picture page and a click statistic is sent; from any other page, the
                        // normal preview page is used.
                        if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900.equals(NewFloatArticleView.this.pageId)) {
                            pageId = StatisticsConstant.REPLY_BIG_PIC_PAGE_3800;
                            StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.REPLY_P_CLICK_MAIN_MSG_PIC_ACTION_1827, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
                        } else {
                            pageId = StatisticsConstant.BIG_PIC_PREVIEW_1700;
                        }

                        ArrayList<String> list = new ArrayList<String>();
                        // The preview receives every image URL, and getPictureIndexByPosition
                        // chooses which one opens first.
                        list.addAll(Arrays.asList(images));
                        // 用户Id,网络图片
                        EnterScanPicsParamsBean params = new EnterScanPicsParamsBean(UserInfoBean.getUserId(context), list, new ArrayList<String>(),
                                EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL, true, getPictureIndexByPosition(position), pageId);

                        FloatEnterActivity.gotoFloatPicturePreviewPage(current, params);
                    }
                });
                // The sized URL is passed, not the raw one from images.
                holder.showContent(url, position);
            } else if (type == TYPE_GAME) {
                RedGameBean bean = getGameBeanPosition(position);
                if (bean != null) {
                    ((GameHolder) holder).setData(bean);
                    // The latest holder bound to a game id overwrites the earlier entry for that
                    // id.
                    if (map != null) {
                        map.put(bean.getId(), (GameHolder) holder);
                    }
                } else {
                    ((GameHolder) holder).setData(null);
                    Logg.w("can't find gameBean");
                }
            } else if (type == TYPE_LINK) {
                // A missing link bean is shown with an empty title.
                InnerLinkBean innerLinkBean = getInnerLinkBeanByPosition(position);
                holder.showContent(innerLinkBean, position);
            } else if (type == TYPE_DESC) {
                holder.showContent(content, position);
            }

            return convertView;
        }

        /**
         * Returns the 0-based index of this row among the image rows. For example, items [text,
         * image, text, image] at position 3 give 1. The lookup helpers below use the same
         * counting, which takes time linear in position.
         */
        private int getPictureIndexByPosition(int position) {
            int picPos = -1;
            for (int i = 0; i <= position; i++) {
                int type = getItemViewType(i);
                if (type == TYPE_IMAGE) {
                    picPos++;
                }
            }
            return picPos;
        }

        private double getRatioByPosition(int position) {
            int picPos = -1;
            for (int i = 0; i <= position; i++) {
                int type = getItemViewType(i);
                if (type == TYPE_IMAGE) {
                    picPos++;
                }
            }
            double ratio;
            // The ratio falls back to 1.78 when there is no image index, ratios is shorter than
            // needed, or the entry is empty.
            if (picPos >= 0 && ratios != null && ratios.length > picPos) {
                ratio = Double.valueOf(TextUtils.isEmpty(ratios[picPos]) ? "1.78" : ratios[picPos]);
            } else {
                ratio = 1.78;
            }
            return ratio;
        }

        private String getWHByPosition(int position) {
            int picPos = -1;
            for (int i = 0; i <= position; i++) {
                int type = getItemViewType(i);
                if (type == TYPE_IMAGE) {
                    picPos++;
                }
            }
            String wh;
            // An empty string is returned when no size is recorded for this image.
            if (picPos >= 0 && whs != null && whs.length > picPos) {
                wh = whs[picPos];
            } else {
                wh = "";
            }

            return wh;
        }

        private String getImageUrlsByPosition(int position) {
            int picPos = -1;
            for (int i = 0; i <= position; i++) {
                int type = getItemViewType(i);
                if (type == TYPE_IMAGE) {
                    picPos++;
                }
            }
            // Returns null when there are fewer URLs than image placeholders.
            String imageUrl = null;
            if (picPos >= 0 && images != null && images.length > picPos) {
                imageUrl = images[picPos];
            }
            return imageUrl;
        }

        /**
         * Counts game rows the same way and picks the matching entry of gameBeans, or null.
         */
        private RedGameBean getGameBeanPosition(int position) {
            int gamePos = -1;
            for (int i = 0; i <= position; i++) {
                int type = getItemViewType(i);
                if (type == TYPE_GAME) {
                    gamePos++;
                }
            }
            RedGameBean gameBean = null;
            if (gamePos >= 0 && gameBeans != null && gameBeans.size() > gamePos) {
                gameBean = gameBeans.get(gamePos);
            }
            return gameBean;
        }

        /**
         * Counts link rows and picks the matching parsed link, or null.
         */
        private InnerLinkBean getInnerLinkBeanByPosition(int position) {
            int picPos = -1;
            for (int i = 0; i <= position; i++) {
                int type = getItemViewType(i);
                if (type == TYPE_LINK) {
                    picPos++;
                }
            }
            InnerLinkBean innerLinkBean = null;
            if (picPos >= 0 && innerLinkBeans != null && innerLinkBeans.size() > picPos) {
                innerLinkBean = innerLinkBeans.get(picPos);
            }
            return innerLinkBean;
        }

    }

    /**
     * Each holder builds its row view, binds its content and may resize. In getView, only image
     * rows call resizeContent.
     */
    interface ArticleHolder {
        void showContent(Object content, int postion);

        View buildView(ViewGroup root, LayoutInflater inflater);

        void resizeContent(int width, int height);
    }

    private class ImageViewHolder implements ArticleHolder {
        private ImageView imageView;
        @Override
        public void showContent(Object object, int position) {
            String imageUri = (String) object;
            // The URL is kept in the tag, so binding the same URL again, such as after
            // notifyDataSetChanged, skips reloading.
            if (imageView.getTag() == null || !imageView.getTag().equals(imageUri)) {
                imageView.setTag(imageUri);
                if (HttpUtil.isHttpLink(imageUri)) {//网络图片
                    // The app-wide bitmap cache is checked first. On a miss the image loader
                    // fetches the image, and the result is stored with this view's className as
                    // owner.
                    Bitmap bmp = WemeApplication.bmpCacheList.get(imageUri);
                    if (bmp != null) {
                        imageView.setImageBitmap(bmp);
                        Logg.i("position: " + position + "  imageView: " + imageView.toString() + "  bmp != null  bmp md5: " + bmp.toString());

                    } else {
                        Logg.i("position: " + position + "  imageView: " + imageView.toString() + "  bmp == null  ");
                        ImageLoader.getInstance().displayImage(imageUri, imageView, imageOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                WemeApplication.bmpCacheList.set(imageUri, loadedImage, className);
                            }
                        });

                    }
                } else {//本地图片
                    Bitmap bmp = WemeApplication.bmpCacheList.get(imageUri);
                    if (bmp != null) {
                        imageView.setImageBitmap(bmp);
                    } else {
                        ImageLoader.getInstance().displayImage(ImageLoaderUtil.getLocalFileUri(imageUri), imageView, imageOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                WemeApplication.bmpCacheList.set(imageUri, loadedImage, className);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public View buildView(ViewGroup root, LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.topic_imageview, root, false);
            imageView = (ImageView) view.findViewById(R.id.article_picture);
            return view;
        }

        @Override
        public void resizeContent(int width, int height) {
            // Changes the existing layout params in place; they exist because buildView inflates
            // with the parent as root.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = width;
            params.height = height;
        }
    }

    private class TextViewHolder implements ArticleHolder {
        TextView desc;

        @Override
        public void showContent(Object object, int position) {
            String content = (String) object;
            // Turns emoji markup in the text into spans, using the target context.
            desc.setText(EmojiUtils.getEmojiSpannableString(target, content));
        }

        @Override
        public View buildView(ViewGroup root, LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.topic_textview_new, root, false);
            desc = (TextView) convertView;
            return convertView;
        }

        @Override
        public void resizeContent(int width, int height) {

        }
    }
    /**
     * A display-only game row: it shows a top line instead of a bottom line, and it detaches the
     * operate-button click handler.
     */
    private class GameHolder extends RedGameHolder implements ArticleHolder {
        public GameHolder(Context context, View convertView, GameDownloadManager downloadManager, String page) {
            super(context, convertView, downloadManager, page);
            this.topLine.setVisibility(View.VISIBLE);
            this.line.setVisibility(View.GONE);
            itemLayout.setBackgroundResource(R.drawable.link_holder_default_bg);
            operateBtn.setOnClickListener(null);
        }

        @Override
        public void showContent(Object content, int postion) {
            operateBtn.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
        }

        @Override
        public View buildView(ViewGroup root, LayoutInflater inflater) {
            return inflater.inflate(R.layout.float_red_item_game, root, false);
        }

        @Override
        public void resizeContent(int width, int height) {

        }

        /**
         * The download controls are hidden again and the reservation click is removed after every
         * bind, so the row stays display-only whatever the base setData set.
         */
        @Override
        public void setData(RedGameBean data) {
            super.setData(data);
            operateBtn.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
            reservationBtn.setOnClickListener(null);
        }
    }

    private class LinkHolder implements ArticleHolder {

        /**
         * The bean is kept so that the single click listener made in buildView opens whichever
         * link was bound last.
         */
        private InnerLinkBean innerLinkBean;
        private TextView titleTextV;
        private View layout;

        @Override
        public void showContent(Object content, int postion) {
            innerLinkBean = (InnerLinkBean) content;
            titleTextV.setText(innerLinkBean == null ? "" : innerLinkBean.getTitle());
        }

        @Override
        public View buildView(ViewGroup root, LayoutInflater inflater) {
            layout = inflater.inflate(R.layout.float_topic_link_item, root, false);
            titleTextV = (TextView) layout.findViewById(R.id.topic_link_item_title_textV);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here context is the outer view's constructor context. A click does nothing
                    // unless that context is an Activity and a bean is bound.
                    if(context instanceof Activity && innerLinkBean != null) {
                        GameImgBean gameBean = new GameImgBean();
                        gameBean.setType(innerLinkBean.getType());
                        gameBean.setTitle(innerLinkBean.getTitle());
                        // Special characters in the stored goto URL are restored before the page
                        // is opened.
                        gameBean.setGotoUrl(StringUtil.restoreAllSpecialChar(innerLinkBean.getGotoUrl()));
                        GameEnterActivity.logicEnterActivity((Activity) context, "", gameBean, false);
                    }
                }
            });
            return layout;
        }

        @Override
        public void resizeContent(int width, int height) {

        }
    }
}
