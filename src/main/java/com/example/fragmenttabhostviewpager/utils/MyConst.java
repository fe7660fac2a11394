/*
 * Login state for the whole process, held in static fields: LoginActivity sets ACCOUNT and the
 * password, XiuGai replaces the password, and getUserinfo returns the live shared map.
 */
package com.example.fragmenttabhostviewpager.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前登录的账号和用户信息，账号为空表示未登录
 */
public class MyConst {
	private static String ACCOUNT = "";
	private static Map<String, Object> userinfo = new HashMap<String, Object>();

	public static String getACCOUNT() {
		return ACCOUNT;
	}

	public static void setACCOUNT(String account) {
		ACCOUNT = account;
	}

	public static Map<String, Object> getUserinfo() {
		return userinfo;
	}
}
