/*
 * Groups one game's download state with the views that show it: the URL, manager, info record,
 * game id and package name, plus the button, hint text and progress bar inside a row layout. The
 * three private view getters return null until setLayout has been called.
 */
package com.oblalio.game.data.bean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.group.R;

public class GameDownloadBtnInfo 
{
    public String                    url;
    
    public GameDownloadManager        downloadManager;
    
    public GameDownloadInfo           downloadInfo;
    
    public String                    gameId;
    
    public String                    packageName;

    private View                    operateBtn;

    private TextView                operateTextV;

    private ProgressBar             progressBar;
    
    public TextView                statusTextV;

    public TextView                progressTextV;
    
    public ProgressBar              longProgressBar;

    private ViewGroup              layout;
    
    public View getOperateBtn()
    {
        return operateBtn;
    }
    
    public TextView getOperateTextV()
    {
        return operateTextV;
    }

    public ProgressBar getProgressBar()
    {
        return progressBar;
    }

    public ViewGroup getLayout()
    {
        return layout;
    }

    public void setLayout(ViewGroup layout)
    {
        this.layout = layout;
        // Views are looked up once here by id, so layout must be non-null and must contain these
        // children.
        operateBtn = layout.findViewById(R.id.pbgg_v_wrap);
        progressBar = (ProgressBar) layout.findViewById(R.id.pbgg_pb_progress);
        operateTextV = (TextView) layout.findViewById(R.id.pbgg_tv_hint);
    }
    
    public String getLocalPath()
    {
        // Returns an empty string rather than null while no download info is attached.
        return downloadInfo == null ? "" : downloadInfo.getLocalPath();
    }
}
