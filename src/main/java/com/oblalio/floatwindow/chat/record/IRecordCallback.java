package com.oblalio.floatwindow.chat.record;

/**
 * FloatRecorder posts these on the main thread. Error codes: ERR_OTHER -1, ERR_MIC_PERMISSION 0
 * when audio focus is refused, ERR_TIME_SO_LITTLE 1, ERR_CANCEL 2.
 */
public interface IRecordCallback {
	
	//错误码
	/**
	 * 麦克风权限错误
	 */
	public static final int ERR_MIC_PERMISSION = 0;
	/**
	 * 录音时间过短
	 */
	public static final int ERR_TIME_SO_LITTLE = 1;
	/**
	 * 取消
	 */
	public static final int ERR_CANCEL = 2;
	/**
	 * 其他错误
	 */
	public static final int ERR_OTHER = -1;

	/**
	 * Fires once recording has actually begun, after any configured delay.
	 */
	void onRecordStart();

	/**
	 * 录音中
	 * 
	 * @param recordTime
	 *            录音时长
	 * 
	 * @param maxRecordTime
	 *            最大录音时长
	 * 
	 * @param maxAmplitude
	 *            录音音量
	 */
	void onRecording(long recordTime, long maxRecordTime, int maxAmplitude);

	/**
	 * 录音完成
	 * 
	 * @param filePath
	 *            录音文件路径
	 * @param recordTime
	 *            录音时长
	 */
	void onRecordCompleted(String filePath, long recordTime);

	/**
	 * 录音错误
	 * 
	 * @param errStatus
	 *            <p>
	 *            错误码:<code>-1</code>未知原因录音失败<p>
	 *            错误码:<code>0</code>麦克风权限被禁用<p>
	 *            错误码:<code>1</code>小于最小录音时长 <p>
	 *            错误码:<code>2</code>取消录音
	 */
	void onRecordErr(int errStatus);
}
