/*
 * Gson target for one cart entry: a product id, a quantity string the cart can change, and nested
 * product details.
 */
package com.example.fragmenttabhostviewpager.bean;

/**
 * 购物车里的商品和数量；goods 的 bus_id 在本地用作是否选中
 */
public class Good {
	private String goods_id;
	private String num;
	private Goods goods;

	public String getGoods_id() {
		return goods_id;
	}

	public String getNum() {
		return num;
	}

	/**
	 * The quantity is a string, so callers convert it before doing arithmetic; for example, "2"
	 * becomes 2.
	 */
	public void setNum(String num) {
		this.num = num;
	}

	public Goods getGoods() {
		return goods;
	}

	public static class Goods {
		private String goods_name;
		private String price;
		private String preview_img_url;
		private String bus_id;

		public String getGoods_name() {
			return goods_name;
		}

		public String getPrice() {
			return price;
		}

		public String getPreview_img_url() {
			return preview_img_url;
		}

		public String getBus_id() {
			return bus_id;
		}

		/**
		 * The only setter on Goods, so this value can be replaced locally while the other product
		 * fields stay as parsed.
		 */
		public void setBus_id(String bus_id) {
			this.bus_id = bus_id;
		}
	}
}
