/*
 * Binds a list of GameRelationBean rows into an item layout showing an icon, the game name, up to
 * two value strings and a colored binding status. The status codes "0", "1" and "2" choose both
 * the status text and color in getView. They also choose the statistics id reported when a row is
 * tapped, and a tap opens the bind-game-info screen for that bean. A long press can open a
 * one-entry menu: choosing it checks the network, asks for confirmation, sends a delete request
 * with the bean's id and, on success, broadcasts the deletion. Each row's listeners capture the
 * bean at bind time, so their callbacks act on that bean, not on a position.
 */
package com.oblalio.settings.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.settings.bean.GameRelationBean;
import com.oblalio.settings.help.MyselfBroadcastHelper;
import com.oblalio.settings.help.MyselfFragmentData;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import java.util.ArrayList;
import java.util.List;

/**游戏信息  list布局*/
public class GameRelationAdapter extends BaseAdapter {

    /**
     * Status labels are read from string resources once in the constructor, so getView does not
     * look them up on every bind.
     */
    private String statuePassStr = "";
    private String statueNoPassStr = "";
    private String statueExamineStr = "";
    /**已失败*/
    private static final String BINDING_NOPASS = "0";
    /**审核中*/
    private static final String BINDING = "1";
    /**已绑定*/
    private static final String BINDING_PASS = "2";

    /**
     * The constructor assigns the caller's list directly without copying it, so changes the caller
     * makes to it appear the next time rows are bound.
     */
    private List<GameRelationBean> mListBean = new ArrayList<GameRelationBean>();
    private Activity mActivity;

    /**
     * A new dialog is created on every long press, and the menu callbacks dismiss it through this
     * field, so they always close the menu from the latest long press.
     */
    private WemeDialogs wemeDialogs;
    private String title = "选择操作";
    /**
     * Only one entry is ever added, so any pick in the menu leads to the deletion path no matter
     * which position was clicked.
     */
    private List<String> listOpenter;

    private String mUserId = "";

    /**
     * The activity supplies resources, the inflater and the dialog context; userId is passed to
     * the bind screen and to the long-press check.
     */
    public GameRelationAdapter(Activity activity, List<GameRelationBean> listBean, String userId) {
        this.mActivity = activity;
        this.mListBean = listBean;
        this.mUserId = userId;
        statuePassStr = activity.getResources().getString(R.string.gamerelation_statue_pass);
        statueNoPassStr = activity.getResources().getString(R.string.gamerelation_statue_nopass);
        statueExamineStr = activity.getResources().getString(R.string.gamerelation_statue_examine);
        listOpenter = new ArrayList<String>();
        listOpenter.add("删除");
    }

    @Override
    public int getCount() {
        // A null list counts as an empty list.
        return mListBean != null ? mListBean.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Beans are not exposed through getItem; the row listeners carry their own bean instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.gamerelation_item, null);
            viewHolder.gamerelationItemRelat = (RelativeLayout) convertView.findViewById(R.id.gamerelation_item_relat);
            viewHolder.iconImg = (ImageView) convertView.findViewById(R.id.game_item_icon_img);
            viewHolder.channelNicknameTv = (TextView) convertView.findViewById(R.id.game_item_channelnickname_tv);
            viewHolder.gameAreTv = (TextView) convertView.findViewById(R.id.game_item_gameare_tv);
            viewHolder.gamenicknameTv = (TextView) convertView.findViewById(R.id.game_item_gamenickname_tv);
            viewHolder.statueTv = (TextView) convertView.findViewById(R.id.game_item_statue_tv);
            viewHolder.gamerelationView = convertView.findViewById(R.id.gamerelation_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The divider shows under every row except the last. With 3 beans, positions 0 and 1 show
        // it and position 2 hides it.
        if(position < mListBean.size() - 1 ){
            viewHolder.gamerelationView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.gamerelationView.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind so that a recycled row acts on the bean now at its
        // position rather than on a bean it showed earlier.
        viewHolder.gamerelationItemRelat.setOnClickListener(new GameRelatItemClicker(mListBean.get(position)));
        viewHolder.gamerelationItemRelat.setOnLongClickListener(new GameRelatItemLongClick(mListBean.get(position)));

        ImageLoaderUtil.loadSearchPicture(viewHolder.iconImg, mListBean.get(position).getIconUrl(), true,
                ImageUtils.calculateHeadCornerInPx(43));

        ImageLoaderUtil.loadChannelIconSpapeImage(viewHolder.iconImg, mListBean.get(position).getIconUrl(), true,
                ImageUtils.calculateHeadCornerInPx(43));

        viewHolder.channelNicknameTv.setText(mListBean.get(position).getGameName());
        // Both texts are cleared first because the row may be recycled and the loop below may set
        // neither of them.
        viewHolder.gameAreTv.setText("");
        viewHolder.gamenicknameTv.setText("");

        // Value entries fill the two text views in order: index 0 goes to gameAreTv, and index 1
        // goes to gamenicknameTv with every '^' removed, after which the loop stops. The loop also
        // ends at the shorter of getTvType() and getValue(). For example, values {"A","B^C"} with
        // two types give "A" and "BC", while with one type only "A" is set.
        if(mListBean.get(position).getValue() != null && mListBean.get(position).getValue().length > 0){
            for (int i = 0; i <  mListBean.get(position).getTvType().length && i < mListBean.get(position).getValue().length; i++) {
                if(i == 0){
                    viewHolder.gameAreTv.setText(mListBean.get(position).getValue()[i]);
                }
                if(i == 1){
                    viewHolder.gamenicknameTv.setText(mListBean.get(position).getValue()[i].replaceAll("\\^",""));
                    break;
                }
            }
        }

        // A status other than the three codes leaves whatever text and color an earlier bind of
        // this recycled view set.
        if(BINDING_NOPASS.equals(mListBean.get(position).getBindingStatue())){
            viewHolder.statueTv.setTextColor(mActivity.getResources().getColor(R.color.color_ff9d35));
            viewHolder.statueTv.setText(""+statueNoPassStr);
        }else if(BINDING.equals(mListBean.get(position).getBindingStatue())){
            viewHolder.statueTv.setTextColor(mActivity.getResources().getColor(R.color.color_a8a8a8));
            viewHolder.statueTv.setText(""+statueExamineStr);
        }else if(BINDING_PASS.equals(mListBean.get(position).getBindingStatue())){
            viewHolder.statueTv.setTextColor(mActivity.getResources().getColor(R.color.color_2dbe60));
            viewHolder.statueTv.setText(""+statuePassStr);
        }

        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout gamerelationItemRelat;
        private ImageView iconImg;
        private TextView channelNicknameTv;
        private TextView gameAreTv;
        private TextView gamenicknameTv;
        private TextView statueTv;
        private View gamerelationView;

    }

    private class GameRelatItemClicker implements View.OnClickListener{
        private GameRelationBean gameBean;

        public GameRelatItemClicker(GameRelationBean bean){
            gameBean = bean;
        }

        @Override
        public void onClick(View v) {
            // The bind screen opens for every status, but the report after it is sent only for the
            // three known codes.
            SettingsEnterActivity.enterBindGameInfoActivity(mActivity, mUserId, gameBean);
            if(BINDING_NOPASS.equals(gameBean.getBindingStatue())){
                GameRelationActionReporting("6804");
            }else if(BINDING.equals(gameBean.getBindingStatue())){
                GameRelationActionReporting("6803");
            }else if(BINDING_PASS.equals(gameBean.getBindingStatue())){
                GameRelationActionReporting("6802");
            }
        }
    }

    private class GameRelatItemLongClick implements View.OnLongClickListener{
        private GameRelationBean gameBean;

        public GameRelatItemLongClick(GameRelationBean bean){
            gameBean = bean;
        }

        @Override
        public boolean onLongClick(View v) {
            // The menu is offered only when UserInfoBean.isUserId accepts mUserId for this
            // activity; otherwise the method falls through to return false.
            if(UserInfoBean.isUserId(mActivity,mUserId)){
                wemeDialogs = new WemeDialogs(mActivity);
                wemeDialogs.showMenuListDialog(mActivity, title, listOpenter,
                        new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,View view, int position,  long id) {
                        // Without a network connection no request is attempted: a toast is shown
                        // and the menu is closed.
                        if(!c_helper.c_fun.is_network_ok(mActivity)){
                            WemeDialogs.showToast(
                                    mActivity, 0, 14,
                                    mActivity.getResources().getString(R.string.comm_error_no_network));
                            wemeDialogs.dismiss();
                        }else{
                            // Deletion needs a second confirmation. OK sends the delete request
                            // with gameBean's id, and Cancel only closes the menu.
                            WemeTipsDialog wemeTipsDialog = new WemeTipsDialog(mActivity, mActivity.getResources().getString(R.string.binginfo_sure_show), 0, new WemeAlertDialog.AlertDialogListener() {
                                @Override
                                public void onOK() {
                                    MyselfFragmentData.getMyselfFragmentHttp().deleteGameRelationInfo(mActivity, gameBean.getId(), new AsyncTaskCallback() {
                                        @Override
                                        public void onSuccess(Object object) {
                                            // The menu is dismissed only after the request
                                            // returns, on both success and failure. On success the
                                            // adapter's own list is not changed here; the deletion
                                            // is announced through MyselfBroadcastHelper with the
                                            // bean's id, its name and the "delete_gamerelat" tag.
                                            wemeDialogs.dismiss();
                                            WemeDialogs.showToast(
                                                    mActivity, 0, 5,
                                                    mActivity.getResources().getString(
                                                            R.string.gamerelation_delete_success));
                                            //发送广播 通知游戏信息已删除
                                            MyselfBroadcastHelper.deleteGameRelationBroadcast(mActivity, gameBean.getId(), gameBean.getGameName(), "delete_gamerelat");
                                        }

                                        @Override
                                        public void onFailure(Object object) {
                                            wemeDialogs.dismiss();
                                            WemeDialogs.showToast(
                                                    mActivity, 0, 5,
                                                    mActivity.getResources().getString(
                                                            R.string.gamerelation_delete_fail));
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {
                                    wemeDialogs.dismiss();
                                }
                            });
                            wemeTipsDialog.setOkString(mActivity.getResources().getString(R.string.remove_banding_ok_text));
                            wemeTipsDialog.setCancelString(mActivity.getResources().getString(R.string.set_btn_cancelbtn_text));
                            wemeTipsDialog.show();
                            if(!wemeTipsDialog.isShowing()){
                                wemeTipsDialog.show();
                            }
                        }
                    }
                }, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                // Returning true marks the long press as consumed, so no click is delivered for
                // the same press.
                return true;
            }
            // When no menu is shown, the method returns false, so the long press is not marked as consumed.
            return false;
        }
    }

    /**游戏信息(逻辑点)
     * @param id 统计点id
     */
    protected void GameRelationActionReporting(String id){
        // Only the event id varies between calls; every other field is sent as AppDefine.NA.
        StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, id, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
    }
}
