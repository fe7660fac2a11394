/*
 * Gson target for one cart record: its id and the list of goods entries it holds.
 */
package com.example.fragmenttabhostviewpager.bean;

import java.util.List;

/**
 * 购物车的一行
 */
public class GouWu {
	private String _id;
	private List<Good> goods_info;

	public String get_id() {
		return _id;
	}

	public List<Good> getGoods_info() {
		return goods_info;
	}
}
