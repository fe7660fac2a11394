/*
 * Gson target for the login reply: the user fields are nested under info, and each is a string
 * left null when the reply omits it.
 */
package com.example.fragmenttabhostviewpager.bean;

/**
 * 登录返回的用户信息
 */
public class login {
	private Info info;

	public Info getInfo() {
		return info;
	}

	public static class Info {
		private String name;
		private String mobile_phone;
		private String header_url;
		private String register_bus_id;

		public String getName() {
			return name;
		}

		public String getMobile_phone() {
			return mobile_phone;
		}

		public String getHeader_url() {
			return header_url;
		}

		public String getRegister_bus_id() {
			return register_bus_id;
		}
	}
}
