/*
 * Gson target for a home-page product: name and price strings plus a list of detail blocks, each
 * with one content text that CommunityFragmentAdpater joins line by line.
 */
package com.example.fragmenttabhostviewpager.bean;

import java.util.List;

/**
 * 带详情的商品（首页标签列表）
 */
public class shangpin {
	private String goods_name;
	private String price;
	private List<Detail> detail_content;

	public String getGoods_name() {
		return goods_name;
	}

	public String getPrice() {
		return price;
	}

	public List<Detail> getDetail_content() {
		return detail_content;
	}

	public static class Detail {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
