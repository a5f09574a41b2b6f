/*
 * Holds one report as a mutable record: device id, type, reporter name and mobile, description,
 * vicinity and coordinates. Each field is set and read through plain accessors, with no
 * validation.
 */
package com.privivik.model;

/**
 * @msg 举报、报警信息，未设置的字段为null，不提交
 */
public class ReportsModel {
	private String imei;
	private String type;
	private String name;
	private String mobile;
	private String desc;
	private String vicinity;
	/**
	 * Latitude and longitude are kept as strings, so no parsing or range check happens here; a
	 * caller converting them must handle malformed text.
	 */
	private String lat;
	private String lng;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getVicinity() {
		return vicinity;
	}

	public void setVicinity(String vicinity) {
		this.vicinity = vicinity;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
