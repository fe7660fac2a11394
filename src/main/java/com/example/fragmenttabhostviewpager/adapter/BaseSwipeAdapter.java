/*
 * Template adapter for rows that hold a ZSwipeItem: a new row is generated only when none is
 * recycled, a recycled row has its swipe layer closed, and then the subclass fills the row.
 */
package com.example.fragmenttabhostviewpager.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.fragmenttabhostviewpager.widget.ZSwipeItem;

/**
 * 侧滑列表的适配器：子类生成行布局并填值
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/**
	 * @return 行布局里 ZSwipeItem 的 id
	 */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	/**
	 * Final so that subclasses cannot skip the close step; they implement generateView and
	 * fillValues instead.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		} else {
			// 复用的行先合上
			((ZSwipeItem) v.findViewById(getSwipeLayoutResourceId(position))).close();
		}
		// Runs for new and recycled rows alike, so fillValues must set every field.
		fillValues(position, v);
		return v;
	}
}
