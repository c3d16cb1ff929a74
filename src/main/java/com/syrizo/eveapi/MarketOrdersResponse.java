/*
 * Gson model of a market orders reply: the order list plus page and total counts, each count held
 * both as an integer and as a string under its own JSON key, exposed through plain getters and
 * setters.
 */
package com.syrizo.eveapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MarketOrdersResponse {

	/**
	 * Starts empty, so getItems gives an empty list rather than null when the reply has no items
	 * key, until setItems stores something else.
	 */
	@Expose
	@SerializedName("items")
	private List<Order> items = new ArrayList<>();
	@Expose
	@SerializedName("pageCount")
	private Integer pageCount;
	@Expose
	@SerializedName("totalCount_str")
	private String totalCountStr;
	@Expose
	@SerializedName("pageCount_str")
	private String pageCountStr;
	@Expose
	@SerializedName("totalCount")
	private Integer totalCount;

	public String getTotalCountStr() {
		return totalCountStr;
	}

	public void setTotalCountStr(String totalCountStr) {
		this.totalCountStr = totalCountStr;
	}

	public List<Order> getItems() {
		return items;
	}

	public void setItems(List<Order> items) {
		this.items = items;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public void setPageCount(Integer pageCount) {
		this.pageCount = pageCount;
	}

	public String getPageCountStr() {
		return pageCountStr;
	}

	public void setPageCountStr(String pageCountStr) {
		this.pageCountStr = pageCountStr;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

}
