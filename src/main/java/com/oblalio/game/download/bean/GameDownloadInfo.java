/*
 * Holds one game download record: its id, url, local path, byte counts, status code and package
 * name, plus an isSingleFile flag that is persisted inside a small JSON string. The status codes
 * follow the class comment (0 waiting, 1 running, 2 paused, 3 error, 4 done), and getStatus moves
 * a record to 4 once completeSize equals a positive totalSize. Code that saves the record calls
 * getJsonContent, which rebuilds the JSON from the flag, and code that loads it calls
 * setJsonContent to restore the flag from the stored text.
 */
package com.oblalio.game.download.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 下载状态 0:等待下载 1:正在下载  2：暂停  3：错误 4：已完成 </p>
 */
public class GameDownloadInfo implements Serializable {
    private static final long serialVersionUID = 3857308662522599200L;

    private String downloadId;//游戏下载id
    private String url;//下载链接 唯一id
    private String localPath;//下载本地存储路径
    /**
     * Sizes are int, so a value above Integer.MAX_VALUE bytes cannot be held here or in
     * completeSize.
     */
    private int totalSize;//总下载大小
    private int completeSize;//下载的进度
    private int status;//下载状态 0:等待下载 1:正在下载  2：暂停  3：错误 4：已完成
    private String packageName;
    /**
     * getJsonContent overwrites this field, so keys other than isSingleFile do not survive a save
     * and load.
     */
    private String jsonContent;//多余信息 json 格式

    /**
     * Defaults to true, and setJsonContent sets it back to true when it gets empty text or JSON
     * that lacks the key.
     */
    private boolean isSingleFile = true;//是否单个文件
    
    public GameDownloadInfo() {
    }

    public GameDownloadInfo(String downloadId, String url, String localPath, int totalSize, int completeSize, int status, String packageName, boolean isSingleFile) {
        super();
        this.downloadId = downloadId;
        this.url = url;
        this.localPath = localPath;
        this.totalSize = totalSize;
        this.completeSize = completeSize;
        this.status = status;
        this.packageName = packageName;
        this.isSingleFile = isSingleFile;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(int completeSize) {
        this.completeSize = completeSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getStatus() {
        // Equal non-zero sizes force status 4 and keep it. A new object with totalSize and
        // completeSize both 0 keeps the status it was given.
        if (totalSize > 0 && totalSize == completeSize && status != 4) {
            status = 4;
        }
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getJsonContent() {
        // Rebuilds the JSON from isSingleFile alone and caches it in jsonContent, so false gives
        // {"isSingleFile":false}; on JSONException the text cached earlier is returned unchanged.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("isSingleFile", isSingleFile);
            jsonContent = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;

        try {
            // Malformed text throws before isSingleFile is assigned, so the flag keeps its old
            // value while jsonContent still holds the unparsed text.
            if (!TextUtils.isEmpty(jsonContent)) {
                JSONObject jsonObj = new JSONObject(jsonContent);
                if (jsonObj != null) {
                    isSingleFile = jsonObj.optBoolean("isSingleFile", true);
                }
            } else {
                isSingleFile = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isSingleFile() {
        return isSingleFile;
    }

    public void setSingleFile(boolean isSingleFile) {
        this.isSingleFile = isSingleFile;
    }
}
