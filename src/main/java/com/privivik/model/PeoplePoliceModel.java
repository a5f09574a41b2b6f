/*
 * Holds one police contact entry. The two constructors fill different sets of fields, and every
 * field a constructor leaves out stays null.
 */
package com.privivik.model;

/**
 * @msg 社区民警
 */
public class PeoplePoliceModel {
	private String id;
	private String organization;
	private String community;
	private String phone;
	private String police;
	private String localUrl;
	private String netUrl;

	/**
	 * This is the form PeoplePoliceAdapter.addbeans uses; police, localUrl and netUrl stay null.
	 */
	public PeoplePoliceModel(String id, String organization, String community,
			String phone) {
		this.id = id;
		this.organization = organization;
		this.community = community;
		this.phone = phone;
	}

	/**
	 * This form leaves id null, so getId returns null for such entries; netUrl is stored but has
	 * no getter here.
	 */
	public PeoplePoliceModel(String organization, String community,
			String phone, String police, String localUrl, String netUrl) {
		this.organization = organization;
		this.community = community;
		this.phone = phone;
		this.police = police;
		this.localUrl = localUrl;
		this.netUrl = netUrl;
	}

	public String getId() {
		return id;
	}

	public String getOrganization() {
		return organization;
	}

	public String getCommunity() {
		return community;
	}

	public String getPhone() {
		return phone;
	}

	public String getPolice() {
		return police;
	}

	public String getLocalUrl() {
		return localUrl;
	}
}
