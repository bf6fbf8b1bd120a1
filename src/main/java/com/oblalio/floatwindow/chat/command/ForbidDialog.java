/*
 * Shows the forbid reason menu as a narrow dialog placed over an anchor view and reports the
 * chosen entry. Callers pass the menu list and call show(listener). onCreate sizes the window,
 * loads the list layout and wires a click handler that forwards the tapped ForbidMenuBean to the
 * listener and then dismisses. The adapter reads the passed list directly, so rows show that list
 * as it is at render time.
 */
package com.oblalio.floatwindow.chat.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;

import java.util.List;

public class ForbidDialog extends AlertDialog{

    private Activity mActivity;
    private ListView mListView;
    private List<ForbidMenuBean> mData;
    private OnMenuClickListener clickListener;
    private ForbidAdapter mAdapter;
    private int mWidth;
    private View mBackgroudView;

    public ForbidDialog(Activity context, List<ForbidMenuBean> data,View backgroudView) {
        super(context);
        this.mData = data;
        mActivity = context;
        mBackgroudView = backgroudView;
        // This width from dp_160 is used both for the window and for every row.
        mWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_160);
    }

    private void setOnMenuItemClickListener(OnMenuClickListener listener){
        this.clickListener = listener;
    }

    /**
     * The listener is set before show so it is in place when taps arrive. Calling plain show()
     * leaves it null, and a tap then only dismisses.
     */
    public void show(OnMenuClickListener listener){
        setOnMenuItemClickListener(listener);
        show();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * With RIGHT gravity the x offset is measured from the right edge. For example, a 1080 px
     * anchor and a 480 px dialog give x = 300, so the dialog spans 300 to 780 px from the right
     * and sits centred across the anchor. This needs the anchor's laid-out width.
     */
    private void initSize(){
        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int gravity = Gravity.CENTER_VERTICAL;
        gravity |= Gravity.RIGHT;
        getWindow().getAttributes().x = (mBackgroudView.getWidth() - mWidth) / 2;
        getWindow().setGravity(gravity);
        getWindow().getAttributes().width = mWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside onCreate, which happens on the first show, so the window attributes are set
        // before the content is attached.
        initSize();
        setContentView(R.layout.float_chat_forbid_dialog);
        mListView = (ListView) findViewById(R.id.forbid_list);
        mAdapter = new ForbidAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WeLog.leary_print(this, "onItemClick # === " + mAdapter.getItem(position).getDescription());
                if (clickListener != null) {
                    clickListener.onMenuItemClick(mAdapter.getItem(position));
                }
                // Dismisses after every tap, whether or not a listener is set.
                dismiss();
            }
        });
    }

    private class ForbidAdapter extends BaseAdapter {

        /**
         * One LayoutParams object is shared by all rows: each row is dp_40 high and as wide as the
         * dialog.
         */
        private AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mActivity.getResources().getDimensionPixelSize(R.dimen.dp_40));

        @Override
        public int getCount() {
            // A null list shows zero rows.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public ForbidMenuBean getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews built in code. A recycled convertView keeps its styling,
            // and only its text is rebound.
            if (convertView == null) {
                TextView textView = new TextView(mActivity);
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setTextColor(getContext().getResources().getColor(R.color.color_555555));
                convertView = textView;
            }
            ForbidMenuBean menu = getItem(position);
            ((TextView)convertView).setText(menu.getDescription());
            return convertView;
        }
    }

    /**
     * Receives the menu entry the user tapped, before the dialog dismisses.
     */
    public interface OnMenuClickListener {
        void onMenuItemClick(ForbidMenuBean menu);
    }
}
