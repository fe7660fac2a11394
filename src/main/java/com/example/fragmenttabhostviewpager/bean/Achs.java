/*
 * Read-only order record that Gson fills, with every field kept as a string.
 */
package com.example.fragmenttabhostviewpager.bean;

/**
 * 一个订单
 */
public class Achs {
	private String _id;
	private String total_price;
	private String status;

	public String get_id() {
		return _id;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getStatus() {
		return status;
	}
}
