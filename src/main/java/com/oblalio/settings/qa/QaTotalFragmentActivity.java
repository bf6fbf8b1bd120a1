/*
 * Hosts the Q&A screen for either the user's own profile or another user's profile. onCreate reads
 * the user bean and from_type from the intent, picks the title, hides the options area and wires
 * the back button. The fromType field is public because QaTotalFragment reads it to build its
 * pager adapter.
 */
package com.oblalio.settings.qa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;

/**
 * Qa 最外层的 Fragment 的 Activity 内容
 * 
 */
public class QaTotalFragmentActivity extends BaseFragmentActivity {

    private ImageButton backButton;
    private TextView titleView;
    private FrameLayout optionsLayout;
    
    /**
     * Filled from the "userBean" extra; null when the launcher did not supply one.
     */
    public UserInfoBean userBean; // 用户信息
    
    /**
     * 来源：
     * 0,表示自己
     * 1,表示别人
     */
    public int fromType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qatotal_fragmentactivity);
        
        backButton = (ImageButton) findViewById(R.id.title_back_iv);
        titleView = (TextView) findViewById(R.id.title_title_tv);
        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        optionsLayout.setVisibility(View.GONE);
        
        Intent intent = getIntent();
        userBean = (UserInfoBean) intent.getSerializableExtra("userBean");
        // Defaults to 0 when the extra is absent, which selects the own-profile title; any nonzero
        // value selects the other-user title.
        fromType = intent.getIntExtra("from_type", 0);
        
        if(fromType == 0){
            titleView.setText(R.string.myself_qa_tv);
        }else {
            titleView.setText(R.string.myself_other_qa_tv);
        }
        
        backButton.setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /** 返回 */
    static class BackClickListener implements View.OnClickListener {
        private final QaTotalFragmentActivity activity;

        BackClickListener(QaTotalFragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Routes through onBackPressed, so the title-bar button behaves exactly like the
            // system back key.
            activity.onBackPressed();
        }
    }
}
