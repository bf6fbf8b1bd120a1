package com.oblalio.game.download.interfaces;

import com.oblalio.game.download.bean.GameDownloadInfo;

/**
 * the listener interface.
 */
public interface IDownloadListener 
{
	/** the download status of the game is initial state */
	public static final int DOWNLOAD_STATUS_INIT = 0;
	
	/** the download status of the game is waiting for downloading */
	public static final int DOWNLOAD_STATUS_WAITING = 1;
	
	/** the download status of the game is downloading */
	public static final int DOWNLOAD_STATUS_LOADING = 2;
	
	/** the download status of the game is paused */
	public static final int DOWNLOAD_STATUS_PAUSED = 3;
	
	/** the download status of the game is downloaded completed */
	public static final int DOWNLOAD_STATUS_COMPLETED = 4;
	
	/** the game is installed and can be started */
	public static final int DOWNLOAD_STATUS_START_UPGAME = 5;
	
	/** default failure */
	public static final int DOWNLOAD_FAILED_DEFAULT = 0;
	
	/** sd card is full */
	public static final int DOWNLOAD_FAILED_SDNOSPACE = 1;
	
	/** the url of download is error */
	public static final int DOWNLOAD_FAILED_URL_ERROR = 2;
	
	/** creat file failed */
	public static final int DOWNLOAD_FAILED_CREATE_FILE_FAILED = 3;
	
	/** network problems */
	public static final int DOWNLOAD_FAILED_NETWORK_ERROR = 4;
	
	/** the callback interface, the downloading progress */
	public void onProgressChanged(String downloadId, GameDownloadInfo downloadInfo);
	
	/** the callback interface, the downloading status */
	public void onDownloadStatusChanged(String downloadId, GameDownloadInfo downloadInfo);
	
	/** the callback interface, the downloading status of download failed */
	public void onFailed(String downloadId, String url, String localPath, int errorCode);
	
	/** the callback interface, the download speed */
	public void onSpeedChanged(String downloadId, long span, int increaseSize);
}
