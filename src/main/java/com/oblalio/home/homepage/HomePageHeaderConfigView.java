/*
 * Shows the home page channel shortcuts as a grid of icon-and-label tabs that grows to fit every
 * row instead of scrolling. Tabs are first filled from the local config table by
 * fillConfigFromLocal. fillConfigFromNetwork then fetches the list, rewrites the table in the
 * background and refreshes the tabs. Both paths go through addingConfigTabs, which sets the column
 * count and creates or updates the single ConfigAdapter. Each tab loads its icon through the
 * shared image loader; a tap records a statistics event and runs the config's own action.
 */
package com.oblalio.home.homepage;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_helper;
import com.oblalio.tasks.HttpPostImpl;
import com.oblalio.view.WemeDialogs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageHeaderConfigView extends GridView{
    /**
     * Upper bound on columns; fewer configs use fewer columns.
     */
    private static final int DEFAULT_COLUMN_NUMS = 4;

    private ConfigAdapter adapter;

    public HomePageHeaderConfigView(Context context) {
        this(context, null);
    }

    public HomePageHeaderConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @TargetApi(11)
    public HomePageHeaderConfigView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * No horizontal scroll bar, a transparent selector so taps show no highlight, and a white
     * background.
     */
    private void init(AttributeSet attrs){
        setHorizontalScrollBarEnabled(false);
        setSelector(android.R.color.transparent);
        setBackgroundResource(R.color.white);
    }

    /**
     * Nothing changes when the table is null or empty, so any tabs already shown stay.
     */
    public void fillConfigFromLocal(){
        List<HomePageConfig> configs = HomePageConfigDbUtil.query(getContext());
        if(configs != null && !configs.isEmpty()){
            addingConfigTabs(configs);
        }
    }

    public void fillConfigFromNetwork(){
        // Offline, the request is skipped.
        if(c_helper.c_fun.is_network_ok(getContext())) {
            HomePageHeaderHttpUtils.getConfigurationInfos(getContext(), new HttpPostImpl(getContext()) {

                @Override
                protected void onFailure(WeakReference<Context> weakReference, Application application) {
                    super.onFailure(weakReference, application);
                }

                protected void onSuccess(String response, WeakReference<Context> weakReference, Application application) {
                    super.onSuccess(response, weakReference, application);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.optInt("status", 0);
                        if (status == 0) {
                            // content is read as a string and parsed into the list of configs.
                            final ArrayList<HomePageConfig> configs = HomePageConfig.fromJSONArray(jsonObject.optString("content"));
                            // The table is cleared and then refilled on the single-thread pool, so
                            // the two steps of one response run in order.
                            ThreadPool.getSingleThreadPool().submit(new Runnable() {
                                @Override
                                public void run() {
                                    HomePageConfigDbUtil.deleteAll(application);
                                    HomePageConfigDbUtil.insert(application, configs);
                                }
                            });

                            // Tabs are updated only while the request's context still exists.
                            Context ctx = weakReference.get();
                            if (ctx != null) {
                                addingConfigTabs(configs);
                            }
                        } else if (status == -1) {
                            WemeDialogs.showToast(application, 0, 13, jsonObject.optString("description"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Null or empty lists are ignored. Columns are min(4, count): 2 configs give 2 columns that
     * share the width, and 7 give 4 columns in 2 rows. The first call creates and attaches the
     * adapter; later calls hand it the new list and notify it.
     */
    private void addingConfigTabs(List<HomePageConfig> configs){
        if(configs != null && !configs.isEmpty()) {
            setNumColumns(Math.min(DEFAULT_COLUMN_NUMS, configs.size()));
            if (adapter == null) {
                adapter = new ConfigAdapter(getContext(), configs);
                setAdapter(adapter);
            } else {
                adapter.setDatas(configs);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with an unbounded AT_MOST height so every row is laid out instead of scrolling
        int expandSpec = MeasureSpec.makeMeasureSpec(16777215,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        //然后再根据测量好的大小，设置父布局的高
        ViewGroup.LayoutParams params = getLayoutParams();
        // These are this grid's own layout params, so its layout height is fixed at the full
        // measured content height.
        params.height = getMeasuredHeight();
    }

    /**
     * Binds configs to tab views and recycles them through ViewHolder. setDatas replaces the shown
     * list with the reference it is given.
     */
    static class ConfigAdapter extends BaseAdapter{

        private List<HomePageConfig> datas;
        private LayoutInflater inflater;
        private Context context;

        ImageLoader loader;
        /**
         * Icons are cached in memory and on disk and decoded as RGB_565 (2 bytes per pixel).
         * default_channel_icon is shown while loading, for an empty URI and on failure.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.default_channel_icon)
                .showImageOnFail(R.drawable.default_channel_icon)
                .showImageOnLoading(R.drawable.default_channel_icon)
                .build();
        private ImageLoaderUtil.ImageLoadingListenerAdapter listener;

        public ConfigAdapter(Context context, List<HomePageConfig> datas){
            this.datas = datas;
            this.context = context;
            inflater = LayoutInflater.from(context);
            loader = ImageLoader.getInstance();

            // Failures are only logged. On cancel, a view whose tag still equals the cancelled URI
            // has not been rebound to another tab, so its image is cleared with a null URI and
            // requested again.
            listener = new ImageLoaderUtil.ImageLoadingListenerAdapter(context){
                @Override
                public void onLoadingFailedEx(String imageUri,
                                              View view,
                                              FailReason failReason,
                                              WeakReference<Context> weakReference,
                                              Application application) {
                    super.onLoadingFailedEx(imageUri, view, failReason, weakReference, application);
                    WeLog.e("UILFAIL", "url # " + imageUri);
                }

                @Override
                public void onLoadingCancelledEx(String imageUri,
                                                 View view,
                                                 WeakReference<Context> weakReference,
                                                 Application application) {
                    super.onLoadingCancelledEx(imageUri, view, weakReference, application);
                    WeLog.e("UILCANCEL", "url # " + imageUri);
                    if(view instanceof ImageView && view.getTag() != null && view.getTag().equals(imageUri)){
                        loader.displayImage(null, (ImageView)view, options);
                        loader.displayImage(imageUri, (ImageView)view, options);
                    }
                }
            };
        }

        public void setDatas(List<HomePageConfig> datas){
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public HomePageConfig getItem(int position) {
            return datas == null ? null : datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new tab view is inflated only when none is recycled, and the holder keeps its
            // child lookups.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.header_home_page_config_item, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView)convertView.findViewById(R.id.config_tab_icon);
                holder.label = (TextView)convertView.findViewById(R.id.config_tab_label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            final HomePageConfig config = getItem(position);
            if(config != null) {
                holder.label.setText(config.getName());
                // The icon's tag is set to its URI before loading, so the cancel handler can check
                // that the view still belongs to that URI.
                holder.icon.setTag(config.getIcon());
                loader.displayImage(config.getIcon(), holder.icon, options, listener);
                // A listener is set on every bind and replaces the one left from a recycled view's
                // earlier position. It reports the position offset by HOME_PAGE_ITEM_START
                // together with the config's UUID, then runs the config's action with the
                // adapter's context.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtil.statisticsDataHelper(
                                context.getApplicationContext(),
                                StatisticsConstant.N7900_HOME_CHANNEL,
                                String.valueOf(position + StatisticsConstant.HOME_PAGE_ITEM_START),
                                AppDefine.NA,
                                config.toGameImgBean().getUUID(),
                                AppDefine.NA,
                                AppDefine.NA);
                        config.doAction(context);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Child views of one tab, stored as that tab view's tag.
     */
    static class ViewHolder{
        ImageView icon;
        TextView label;
    }
}
