package com.syrizo.eveapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an order's station. The id is boxed, as the market screen reads it with
 * longValue().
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
