/*
 * Holds one usage report record and turns it into a JSON object for sending. getBeanObj fills the
 * user, channel, device and network fields from DataUtils for a given Context, then stamps the
 * report time into exactly one of time, startTime or endTime according to the report type (1, 2 or
 * 3). toJsonObj then serializes a bean under the short wire keys, such as idx and uid. getBeanObj
 * must run first, or the JSON carries whatever the setters last stored.
 */
package com.oblalio.comm.statistics.bean;

import android.content.Context;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.utils.DataUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewStatisticsBean {

	/**
	 * Sent as "idx"; getBeanObj never sets it, so it stays 0 unless setId is called.
	 */
	private int id;// 主键
	private String userId;// 用户id
	private String appChannelId;// 渠道id
	private String teamTrack;// 团队来源
	private String did;// 设备唯一识别码
	private String time;// 该小时处于在线时间段的时长
	private String startTime;// 启动时间(yyyy-mm-dd HH:mm:ss)
	private String endTime;// 关闭时间(yyyy-mm-dd HH:mm:ss)
	private String type;// 区分上报方式 in_line在线时长1 start_time启动2 close_time关闭3
	/**
	 * Filled from the mobile IP or the Wi-Fi IP, depending on the network type that getBeanObj
	 * reads.
	 */
	private String deviceIp;
	private String networkType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAppChannelId() {
		return appChannelId;
	}

	public void setAppChannelId(String appChannelId) {
		this.appChannelId = appChannelId;
	}

	public String getTeamTrack() {
		return teamTrack;
	}

	public void setTeamTrack(String teamTrack) {
		this.teamTrack = teamTrack;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	/**
	 * Reads every value from the argument, not from this, so a call like bean.toJsonObj(bean) is
	 * needed to serialize the receiver; on a JSONException it logs the trace and returns null, so
	 * callers must check for null.
	 */
	public JSONObject toJsonObj(NewStatisticsBean newStatisticsBean) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// The field names differ from the keys: id goes out as "idx" and userId as "uid"; a
			// server reading these keys depends on this mapping.
			jsonObject.put("idx", newStatisticsBean.getId());
			jsonObject.put("uid", newStatisticsBean.getUserId());
			jsonObject.put("appchannel_id",
					newStatisticsBean.getAppChannelId());
			jsonObject.put("team_track", newStatisticsBean.getTeamTrack());
			jsonObject.put("did", newStatisticsBean.getDid());
			jsonObject.put("time", newStatisticsBean.getTime());
			jsonObject.put("start_time", newStatisticsBean.getStartTime());
			jsonObject.put("end_time", newStatisticsBean.getEndTime());
			jsonObject.put("type", newStatisticsBean.getType());
			jsonObject.put("device_ip", newStatisticsBean.getDeviceIp());
			jsonObject.put("network_type", newStatisticsBean.getNetworkType());
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

	/**
	 * 
	 * @param mContext
	 * @param type
	 *            1 在线时长 2启动 3关闭
	 */
	public void getBeanObj(Context mContext, int type) {
		if (null != mContext) {
			this.userId = DataUtils.getUserId(mContext);
			this.appChannelId = DataUtils.getAppChannelId(mContext);
			this.teamTrack = DataUtils.getTeamTrack(mContext);
			this.did = DataUtils.getDid(mContext);
			// networkType first takes the raw getNetType value, which decides the IP source below
			// and may then be replaced.
			this.networkType = DataUtils.getNetType(mContext);
			// Only when getNetType returns "2" are the mobile IP and getMobileType used, so
			// networkType ends up holding the mobile type string rather than "2"; any other value,
			// including null, keeps the raw value and takes the Wi-Fi IP.
			if ("2".equals(networkType)) {
				this.deviceIp = DataUtils.getMobileIp(mContext);
				this.networkType = DataUtils.getMobileType(mContext);
			} else {
				this.deviceIp = DataUtils.getWifiIP(mContext);
			}
			// Only one of time, startTime or endTime receives the report time. Any type outside 1 to 3
			// leaves time, startTime, endTime and type as they were.
			if (type == 1) {
				// For type 1 the report time is the duration value, and the other two time slots
				// become AppDefine.NA, so the JSON always carries all three keys.
				this.time = DataUtils.getReportTime(mContext);
				this.startTime = AppDefine.NA;
				this.endTime = AppDefine.NA;
				this.type = "1";
			} else if (type == 2) {
				this.time = AppDefine.NA;
				this.startTime = DataUtils.getReportTime(mContext);
				this.endTime = AppDefine.NA;
				this.type = "2";
			} else if (type == 3) {
				this.time = AppDefine.NA;
				this.startTime = AppDefine.NA;
				this.endTime = DataUtils.getReportTime(mContext);
				this.type = "3";
			}
		}
	}

}
