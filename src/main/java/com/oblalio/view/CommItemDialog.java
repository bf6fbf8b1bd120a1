/*
 * Shows list-choice dialogs in one lazily created CommDialog, built on the
 * commitem_listview_dialog layout and reused by every later show call of the same instance. Each
 * show call installs a new CommitemListviewAdapter and click listener on the dialog's ListView,
 * centres the window and shows it. The adapter gives first, middle and last rows different
 * backgrounds and a separator line, depending on whether a title sits above them, so rows and
 * title form one stack. One variant builds a fixed two-row choice between earpiece and speaker
 * playback from the setting held by CommHelper.
 */
package com.oblalio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.comm.utils.CommHelper;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;

/**
 * 通用的dialog
 */
public class CommItemDialog {

    /**
     * Created by the first show call with that call's Context and kept for later calls, so views
     * changed by one call, such as a shown title, stay changed for the next.
     */
    private CommDialog commDialog;

    /**
     * Title variant: a non-empty titles shows the title row and tells the adapter, so the first
     * item joins the title; an empty titles leaves the title row as it was.
     */
    public void showCommDialog(Context con, String titles, String[] str, AdapterView.OnItemClickListener itemCliker) {
        if (commDialog == null) {
            commDialog = new CommDialog(con, R.layout.commitem_listview_dialog);
        }
        final View view = commDialog.getDialogView();
        ListView commitem_dialog_Listview = (ListView) view.findViewById(R.id.commitem_dialog_listview);

        boolean titleFlag = false;
        if (!TextUtils.isEmpty(titles)) {
            titleFlag = true;
            View title = view.findViewById(R.id.commitem_dialog_title_layout);
            TextView titleTextV = (TextView) view.findViewById(R.id.commitem_dialog_title_textV);
            title.setBackgroundResource(R.drawable.comm_dialog_top_selector);
            title.setVisibility(View.VISIBLE);
            titleTextV.setText(titles);

        }
        // Labels only, with null icon ids, so rows hide the image and keep the spacer view
        // visible.
        CommitemListviewAdapter commitem_Adapter = new CommitemListviewAdapter(con, str, null);
        commitem_Adapter.setHadTitle(titleFlag);
        commitem_dialog_Listview.setAdapter(commitem_Adapter);
        commitem_dialog_Listview.setOnItemClickListener(itemCliker);
        commDialog.setCanceledOnTouchOutside(true);
        commDialog.setShowInMiddle();
        commDialog.show();
    }

    /**
     * 显示一个通用的dialog 列表选择界面
     */
    public void showCommDialog(Context con, String[] str, AdapterView.OnItemClickListener itemCliker, DialogInterface.OnCancelListener cancelListener) {
        // Variant without a title; the cancel listener is set only when non-null, so one set by an
        // earlier call stays in place.
        if (commDialog == null) {
            commDialog = new CommDialog(con, R.layout.commitem_listview_dialog);
        }
        ListView commitem_dialog_Listview = (ListView) commDialog.getDialogView().findViewById(R.id.commitem_dialog_listview);
        CommitemListviewAdapter commitem_Adapter = new CommitemListviewAdapter(con, str, null);
        commitem_dialog_Listview.setAdapter(commitem_Adapter);
        commitem_dialog_Listview.setOnItemClickListener(itemCliker);
        commDialog.setCanceledOnTouchOutside(true);
        commDialog.setShowInMiddle();
        if (cancelListener != null) {
            commDialog.setOnCancelListener(cancelListener);
        }
        commDialog.show();
    }

    /**
     * 当前dialog是否正在显示
     */
    public boolean isShowDilaog() {
        if (commDialog != null && commDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Dismisses through CommDialog.dismiss, so its dismiss listener runs; does nothing before any
     * show call.
     */
    public void dialogDiss() {
        if (commDialog != null) {
            commDialog.dismiss();
        }
    }

    /**
     * Caches the row's subviews in the convertView tag so a recycled row skips findViewById.
     */
    private class ViewHolder {
        private LinearLayout commLayout;
        private TextView commTxt;
        private ImageView commImg;
        /**
         * 内容之间的横线
         */
        private View commLine;
        /**
         * 当没有标题且设置了图标时 需要屏蔽此view显示
         */
        private View comm_none_View;
    }

    /**
     * Adapter over item labels with optional icon ids; when imageIds is given it is read at each
     * position, so it must be at least as long as item.
     */
    class CommitemListviewAdapter extends BaseAdapter {
        private String[] item;
        private int[] imageIds;
        private Context con;

        /**
         * 默认没有title
         */
        private boolean hadTitle = false;

        public CommitemListviewAdapter(Context con, String[] item, int[] imageIds) {
            this.con = con;
            this.item = item;
            this.imageIds = imageIds;
        }

        public void setHadTitle(boolean hadTitle) {
            this.hadTitle = hadTitle;
        }

        @Override
        public int getCount() {
            return item != null ? item.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // No item object or id is kept, so click listeners must work from the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(con).inflate(R.layout.commitem_listview_item, null);
                viewholder = new ViewHolder();
                viewholder.commLayout = (LinearLayout) convertView.findViewById(R.id.comm_item_lin);
                viewholder.commTxt = (TextView) convertView.findViewById(R.id.comm_item_txt);
                viewholder.commImg = (ImageView) convertView.findViewById(R.id.comm_item_img);
                viewholder.commLine = convertView.findViewById(R.id.comm_item_head_line);
                viewholder.comm_none_View = convertView.findViewById(R.id.comm_none_view);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            // The spacer view is hidden only for rows that have icons and no title.
            if (hadTitle || imageIds == null) {
                viewholder.comm_none_View.setVisibility(View.VISIBLE);
            } else {
                viewholder.comm_none_View.setVisibility(View.GONE);
            }
            // Backgrounds follow position: with no title, three items get top, middle and bottom;
            // with a title, row 0 gets a separator under the title and the middle background, or
            // bottom when it is the only item. A single item without a title gets top, since
            // position 0 is tested first.
            if (position == 0) {
                if (hadTitle) {
                    viewholder.commLine.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams mLayoutParams = viewholder.commLine.getLayoutParams();
                    // Height set from c_helper.c_fun.screen_dp_2_px(con, 2) each time row 0 is
                    // bound with a title.
                    mLayoutParams.height = c_helper.c_fun.screen_dp_2_px(con, 2);
                    viewholder.commLine.setLayoutParams(mLayoutParams);
                    if (getCount() == 1) {
                        // 如果只有标题和一个item  那么直接加载 bottom
                        viewholder.commLayout.setBackgroundResource(R.drawable.comm_dialog_bottom_selector);
                    } else {
                        viewholder.commLayout.setBackgroundResource(R.drawable.comm_dialog_middle_selector);
                    }
                } else {
                    viewholder.commLine.setVisibility(View.GONE);
                    viewholder.commLayout.setBackgroundResource(R.drawable.comm_dialog_top_selector);
                }

                if (imageIds == null) {
                    viewholder.commImg.setVisibility(View.GONE);
                } else {
                    viewholder.commImg.setVisibility(View.VISIBLE);
                    viewholder.commImg.setImageResource(imageIds[position]);
                }
                viewholder.commTxt.setText(item[position]);
            } else if (position == item.length - 1) {
                // The last row of two or more gets a separator above it and the bottom background.
                viewholder.commLine.setVisibility(View.VISIBLE);
                viewholder.commLayout.setBackgroundResource(R.drawable.comm_dialog_bottom_selector);

                if (imageIds == null) {
                    viewholder.commImg.setVisibility(View.GONE);
                } else {
                    viewholder.commImg.setVisibility(View.VISIBLE);
                    viewholder.commImg.setImageResource(imageIds[position]);
                }
                viewholder.commTxt.setText(item[position]);
            } else {
                // Every row between the first and the last gets a separator and the middle
                // background.
                viewholder.commLine.setVisibility(View.VISIBLE);
                viewholder.commLayout.setBackgroundResource(R.drawable.comm_dialog_middle_selector);

                if (imageIds == null) {
                    viewholder.commImg.setVisibility(View.GONE);
                } else {
                    viewholder.commImg.setVisibility(View.VISIBLE);
                    viewholder.commImg.setImageResource(imageIds[position]);
                }
                viewholder.commTxt.setText(item[position]);
            }

            return convertView;
        }
    }

    /**
     * 显示一个可以切换的播放模式 （扬声器 听筒）
     */
    public void showCommDialog(final Context mContext) {
        // Earpiece or speaker choice: row 0 is earpiece and row 1 is speaker, matching StrArray,
        // and the row of the mode that CommHelper reports as current gets the ok icon.
        if (commDialog == null) {
            commDialog = new CommDialog(mContext, R.layout.commitem_listview_dialog);
        }
        final View view = commDialog.getDialogView();
        ListView commitem_dialog_Listview = (ListView) view.findViewById(R.id.commitem_dialog_listview);

        View title = view.findViewById(R.id.commitem_dialog_title_layout);
        TextView titleTextV = (TextView) view.findViewById(R.id.commitem_dialog_title_textV);
        title.setBackgroundResource(R.drawable.comm_dialog_top_selector);
        title.setVisibility(View.VISIBLE);
        // The title is always shown here, which is why the adapter below is told hadTitle is true.
        titleTextV.setText("请选择你要的操作");

        String[] StrArray = new String[]{
                "使用听筒播放",
                "使用扬声器播放"
        };
        int[] imgArray = new int[2];

        if (CommHelper.isEarpiecePlayerVoice(mContext)) {
            // 如果为听筒播放
            imgArray[0] = R.drawable.earpiece_player_mode_ok;
            imgArray[1] = R.drawable.earpiece_player_mode_no;
        } else {
            // 如果为扬声器播放
            imgArray[0] = R.drawable.earpiece_player_mode_no;
            imgArray[1] = R.drawable.earpiece_player_mode_ok;
        }

        CommitemListviewAdapter commitem_Adapter = new CommitemListviewAdapter(mContext, StrArray, imgArray);
        commitem_Adapter.setHadTitle(true);
        commitem_dialog_Listview.setAdapter(commitem_Adapter);
        commitem_dialog_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is saved first, then speakerphone is switched on a new background
                // thread, and the dialog is dismissed without waiting for that thread.
                if (position == 0) {
                    CommHelper.setEarpiecePlayerVoice(mContext, true);
                    WemeDialogs.showToast(mContext, 0, 10, "已切换到听筒模式播放");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CommHelper.setSpeakerphoneOn(mContext, false);
                        }
                    }).start();

                } else {
                    CommHelper.setEarpiecePlayerVoice(mContext, false);
                    WemeDialogs.showToast(mContext, 0, 10, "已切换到扬声器模式播放");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CommHelper.setSpeakerphoneOn(mContext, true);
                        }
                    }).start();

                }
                commDialog.dismiss();
            }
        });

        commDialog.setCanceledOnTouchOutside(true);
        commDialog.setShowInMiddle();
        commDialog.show();
    }


    /**
     * Needs a prior show call, because commDialog is created only there; a null listener leaves
     * the current one in place.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        if (onCancelListener != null) {
            commDialog.setOnCancelListener(onCancelListener);
        }
    }
}
