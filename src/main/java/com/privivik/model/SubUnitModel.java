/*
 * Holds one sub-unit's id, name, address, phone, type and coordinates, all fixed at construction.
 */
package com.privivik.model;

/**
 * @msg 下级单位
 */
public class SubUnitModel {
	private String id;
	private String name;
	private String addr;
	private String phone;
	private String type;
	private String lng;
	private String lat;

	/**
	 * The constructor takes longitude before latitude, so argument order matters; id and type have
	 * no getters here.
	 */
	public SubUnitModel(String id, String name, String addr, String phone,
			String type, String lng, String lat) {
		this.id = id;
		this.name = name;
		this.addr = addr;
		this.phone = phone;
		this.type = type;
		this.lng = lng;
		this.lat = lat;
	}

	public String getName() {
		return name;
	}

	public String getAddr() {
		return addr;
	}

	public String getPhone() {
		return phone;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}
}
