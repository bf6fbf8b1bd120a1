/*
 * Builds a horizontal row of game categories that can sit in a list view, since it uses
 * AbsListView layout params. The constructor sets up image options and an empty 100dp row. setData
 * fills it with one equal-width item per category, followed by a fixed "more" item. getView
 * returns the same row every time. Tapping a category opens its game list and records a statistic,
 * and tapping the more item opens the full category screen.
 */
package com.oblalio.home.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.game.GameCategotyActivity;
import com.oblalio.game.data.bean.GameCategoryBean;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;

import java.util.List;

public class HomeGameCategoryHeader {

    private Context              mContext;

    /** 填充布局弄 */
    private LayoutInflater       inflater;

    private LinearLayout         layout;

    private AbsListView.LayoutParams      layoutParams;

    private ImageLoader          imageLoader;
    private DisplayImageOptions  options;
    
    /** 分类列表 */
    private List<GameCategoryBean> gameCategorys;
    
    private final String MORE_URL = "http://images.example/2.4.0/pic.x/game_big_category_big_icon/more.png";
    
    public HomeGameCategoryHeader(Context context) {
    	mContext = context;
        inflater = LayoutInflater.from(context);
        initConfigs();
        initLayout();
    }

    private void initConfigs() {
        imageLoader = ImageLoader.getInstance();
        // Loading, empty-URL and failed images all show the same color. Images are scaled to fit
        // exactly, cached in memory and on disk, and decoded as RGB_565 at two bytes per pixel.
        options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.uil_failure)
            .showImageForEmptyUri(R.color.uil_failure).showImageOnFail(R.color.uil_failure)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private void initLayout() {
        layout = new LinearLayout(mContext);
        // The height is 100dp converted to pixels and the width fills the parent.
        layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, c_helper.c_fun.screen_dp_2_px(mContext, 100));
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_eaeaea));
       
    	// The 12dp bottom padding leaves a strip of the background color under the items.
    	int bPadding = c_helper.c_fun.screen_dp_2_px(mContext,12);
    	layout.setPadding(0, 0, 0, bPadding);
    	
    	layout.setGravity(Gravity.CENTER);
    	layout.setOrientation(LinearLayout.HORIZONTAL);
    }
    
    /**
     * 设置数据，添加到页面
     * @param gameCategorys
     */
    public void setData(List<GameCategoryBean> gameCategorys) {
		this.gameCategorys = gameCategorys;
		addViews();
	}
    
    @SuppressWarnings("deprecation")
	private void addViews() {
        // Old items are removed first so repeated setData calls replace the row; a null or empty
        // list leaves the row empty, without even the more item.
        layout.removeAllViews();
        if (gameCategorys != null && gameCategorys.size() > 0 ) {
            for (GameCategoryBean category : gameCategorys) {
            	View itemView = getCategoryView(category);
            	layout.addView(itemView); 
            }
            //最后添加 更多 选项
            layout.addView(getMoreCategoryView());
        }
    }
    
    /**
     * 分类
     * @param category
     * @return
     */
    private View getCategoryView(final GameCategoryBean category){
		// Inflating against layout without attaching gives the view LinearLayout.LayoutParams,
		// which the cast below relies on; weight 1 on every item splits the width evenly.
		View itemView = inflater.inflate(R.layout.game_category_item, layout, false);
    	TextView textView = (TextView) itemView.findViewById(R.id.game_category_item_textV);
    	ImageView imageView = (ImageView) itemView.findViewById(R.id.game_category_item_imageV);
    	
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
        mParams.weight = 1;
        itemView.setLayoutParams(mParams);
    	
    	imageLoader.displayImage(category.getCategoryIconUrl(), imageView, options);
    	textView.setText(category.getCategoryName());
    	
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the constructor's context to be an Activity; ACTION_1943 is
				// logged with the category id after navigation starts.
				EnterActivityUtil.enterGameListActivityByCategory((Activity)mContext, 
						category.getCategoryId(), category.getCategoryName(), false);
				//统计
				StatisticsUtil.statisticsDataHelper((Activity) mContext,
						AppDefine.NA,StatisticsConstant.ACTION_1943,AppDefine.NA,
						category.getCategoryId(),AppDefine.NA,AppDefine.NA);
			}
		});
    	
    	return itemView;
    }
    
    /**
     * 更多
     * @return
     */
    private View getMoreCategoryView(){
		// Built like a category item but with the fixed MORE_URL image and the more_text label.
		View itemView = inflater.inflate(R.layout.game_category_item, layout, false);
    	TextView textView = (TextView) itemView.findViewById(R.id.game_category_item_textV);
    	ImageView imageView = (ImageView) itemView.findViewById(R.id.game_category_item_imageV);
    	
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
        mParams.weight = 1;
        itemView.setLayoutParams(mParams);
    	
    	textView.setText(mContext.getString(R.string.more_text));
    	imageLoader.displayImage(MORE_URL, imageView, options);
    	itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // Opens GameCategotyActivity with no extras and, unlike category items, records no
		        // statistic.
		        Intent intent = new Intent(mContext, GameCategotyActivity.class);
		        mContext.startActivity(intent);	
			}
		});
		return itemView;
    }
    
    /**
     * Returns the single row built in the constructor; later setData calls change it in place.
     */
    public View getView(){
        return layout;
    }
  

}
