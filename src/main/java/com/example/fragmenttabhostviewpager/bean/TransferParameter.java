package com.example.fragmenttabhostviewpager.bean;

/**
 * 接口返回的外层：type 为 "json" 时 toString 是数据的 JSON 文本，为 "error" 时是错误信息
 */
public class TransferParameter {
	private String type;
	private String toString;

	public String getType() {
		return type;
	}

	public String getToString() {
		return toString;
	}

	@Override
	public String toString() {
		return type + ":" + toString;
	}
}
