/*
 * Gson target for the checkout reply, of which only the id is read.
 */
package com.example.fragmenttabhostviewpager.bean;

/**
 * 结算生成的订单
 */
public class dingding {
	private String _id;

	public String get_id() {
		return _id;
	}
}
