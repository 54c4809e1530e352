package com.selroza.wenwan.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Address implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String consignee;
	private String tel;
	private String province;
	private String city;
	private String area;
	private String address;
	private String zipcode;
	private boolean deafult;
	/**
	 * Not filled from JSON; false until setChecked is called.
	 */
	private boolean checked;

	/** A delivery address; is_default 1 marks the default one. */
	public static final Address getAddressFromJSONObject(JSONObject json) {
		Address address = new Address();
		// The opt methods do not throw on missing keys: missing numbers become 0 and missing
		// strings become the empty string.
		address.id = json.optInt("id");
		address.consignee = json.optString("consignee");
		address.tel = json.optString("tel");
		address.province = json.optString("province");
		address.city = json.optString("city");
		address.area = json.optString("area");
		address.address = json.optString("address");
		address.zipcode = json.optString("zipcode");
		// Only exactly 1 marks the default; 0, 2 or a missing key all give false.
		address.deafult = json.optInt("is_default") == 1;
		return address;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * zipcode can only be set from JSON, since it has no setter.
	 */
	public String getZipcode() {
		return zipcode;
	}

	public boolean isDeafult() {
		return deafult;
	}

	public void setDeafult(boolean deafult) {
		this.deafult = deafult;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
