/*
 * Callback from the cart adapter reporting a new total and selection.
 */
package com.example.fragmenttabhostviewpager.fragment;

import java.util.List;

/**
 * 将点击的事件传过来 来改变数据
 */
public interface ListViewEvent {
	public void changData(Double money,List<String> cartIds);
}
