/*
 * Adds no behaviour to XListView; the constructor only passes its arguments on.
 */
package com.example.fragmenttabhostviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.example.fragmenttabhostviewpager.view.XListView;

/**
 * 购物车列表，下拉刷新同 XListView
 */
public class ZListView extends XListView {
	public ZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
