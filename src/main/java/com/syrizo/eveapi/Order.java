/*
 * Gson fills the four fields from the JSON keys named in their annotations, and the getters return
 * them as read. All of the fields are boxed or object types, so a key absent from the JSON leaves
 * its field null.
 */
package com.syrizo.eveapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Gson model of one market order.
 */
public class Order {

	@Expose
	@SerializedName("price")
	private Double price;
	@Expose
	@SerializedName("issued")
	private Date issued;
	@Expose
	@SerializedName("volume")
	private Long volume;
	@Expose
	@SerializedName("location")
	private Location location;

	public Double getPrice() {
		return price;
	}

	public Date getIssued() {
		return issued;
	}

	public Long getVolume() {
		return volume;
	}

	public Location getLocation() {
		return location;
	}

}
