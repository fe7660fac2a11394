/*
 * Gson target for an order list reply; achs holds the orders that DingDanAdpater shows.
 */
package com.example.fragmenttabhostviewpager.bean;

import java.util.List;

/**
 * 订单的一页
 */
public class DingDan {
	private List<Achs> achs;

	public List<Achs> getAchs() {
		return achs;
	}
}
