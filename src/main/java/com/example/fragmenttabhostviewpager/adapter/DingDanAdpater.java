/*
 * List adapter for orders: each row shows the labelled order id, the total price with a currency
 * sign, and the status text exactly as received.
 */
package com.example.fragmenttabhostviewpager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhostviewpager.R;
import com.example.fragmenttabhostviewpager.bean.Achs;

import java.util.List;

/**
 * 订单列表：订单号、总价和状态
 */
public class DingDanAdpater extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Achs> goods;

	public DingDanAdpater(Context context, List<Achs> goods) {
		this.goods = goods;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count is the size of the list given at construction, so that list must not be
		// null.
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call inflates item_dingdan again; attachToRoot is
		// false because the list view attaches the row itself.
		View view = inflater.inflate(R.layout.item_dingdan, parent, false);
		Achs each = goods.get(position);
		((TextView) view.findViewById(R.id.tv_dingdanhao)).setText("订单号：" + each.get_id());
		((TextView) view.findViewById(R.id.tv_jiage)).setText("￥" + each.getTotal_price());
		((TextView) view.findViewById(R.id.tv_zhuangtai)).setText(each.getStatus());
		return view;
	}
}
