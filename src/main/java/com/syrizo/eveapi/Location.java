package com.syrizo.eveapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the station an order is placed at.
 */
public class Location {

	@Expose
	@SerializedName("id")
	private Long id;
	@Expose
	@SerializedName("name")
	private String name;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
