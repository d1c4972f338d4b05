/*
 * A plain holder of four strings, each read and written through its getter and setter with no
 * checks, so any of them may be null.
 */
package com.raldazo.esc.adapter;

/**
 * One of the user's properties, as Address stores it through Gson.
 */
public class Property {
	/**
	 * The key Address looks a property up by, and the tests name its flag preferences after it.
	 */
	private String id;
	private String address;
	private String houseAndFlat;
	private String postcode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHouseAndFlat() {
		return houseAndFlat;
	}

	public void setHouseAndFlat(String houseAndFlat) {
		this.houseAndFlat = houseAndFlat;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
}
