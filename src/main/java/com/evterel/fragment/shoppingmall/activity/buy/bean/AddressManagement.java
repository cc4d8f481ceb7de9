/*
 * Holds one address entry as plain mutable strings: the person's name and phone, a full address,
 * the split mprovince, mcity, marea and address_detile parts, address_defalt and a postcode.
 * Nothing is validated or derived, and no field is kept in step with another, so a caller that
 * changes address_address must update the split parts itself.
 */
package com.evterel.fragment.shoppingmall.activity.buy.bean;

public class AddressManagement
{
	/**
	 * No constructor sets anything, so every field, addressId included, is null until its setter
	 * is called.
	 */
	private String addressId;
	private String address_personname;
	private String address_personphone;
	private String address_address;
	/**
	 * address_defalt is a String rather than a boolean; this class never reads it, so the meaning
	 * of its values is up to callers.
	 */
	private String address_defalt;
	private String mprovince;
	private String mcity;
	private String marea;
	private String address_detile;
	/**
	 * 邮编
	 */
	private String address_post;
	
	public String getAddress_post() {
		return address_post;
	}
	public void setAddress_post(String address_post) {
		this.address_post = address_post;
	}
	public String getMprovince() {
		return mprovince;
	}
	public void setMprovince(String mprovince) {
		this.mprovince = mprovince;
	}
	public String getMcity() {
		return mcity;
	}
	public void setMcity(String mcity) {
		this.mcity = mcity;
	}
	public String getMarea() {
		return marea;
	}
	public void setMarea(String marea) {
		this.marea = marea;
	}
	public String getAddress_detile() {
		return address_detile;
	}
	public void setAddress_detile(String address_detile) {
		this.address_detile = address_detile;
	}
	public String getAddressId()
	{
		return addressId;
	}
	public void setAddressId(String addressId)
	{
		this.addressId = addressId;
	}
	public String getAddress_personname()
	{
		return address_personname;
	}
	public void setAddress_personname(String address_personname)
	{
		this.address_personname = address_personname;
	}
	public String getAddress_personphone()
	{
		return address_personphone;
	}
	public void setAddress_personphone(String address_personphone)
	{
		this.address_personphone = address_personphone;
	}
	public String getAddress_address()
	{
		return address_address;
	}
	public void setAddress_address(String address_address)
	{
		this.address_address = address_address;
	}
	public String getAddress_defalt()
	{
		return address_defalt;
	}
	public void setAddress_defalt(String address_defalt)
	{
		this.address_defalt = address_defalt;
	}
}
