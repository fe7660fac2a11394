package com.example.fragmenttabhostviewpager;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhostviewpager.activity.MainActivity;
import com.example.fragmenttabhostviewpager.activity.WoDeDingDan;
import com.example.fragmenttabhostviewpager.activity.shangpinshoucang;

import org.junit.Test;

public class OrdersTest extends ShopTestBase {
	private ListView orders;

	private void openOrders() {
		shown(login("123456"), R.id.rl_fragment_center_help).performClick();
		orders = (ListView) next(WoDeDingDan.class).findViewById(R.id.id_wodedingdan);
		waitFor(() -> count() == 10);
	}

	/** Orders in the list, less its header and footer. */
	private int count() {
		return orders.getCount() - 2;
	}

	private String order(int i) {
		return textOf(orders.getAdapter().getView(i + 1, null, orders), R.id.tv_dingdanhao);
	}

	private void loadMore() {
		orders.getAdapter().getView(orders.getCount() - 1, null, orders).performClick();
	}

	@Test
	public void loadMoreAppendsAndPullDownStartsAgain() {
		openOrders();
		loadMore();
		waitFor(() -> count() == 12);
		assertEquals("订单号：o12", order(11));
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_UP, 300 } }) {
			orders.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
		waitFor(() -> count() == 10);
		assertEquals("订单号：o1", order(0));
	}

	@Test
	public void loadMoreKeepsTheListWhereItWas() {
		openOrders();
		orders.setSelection(6);
		waitFor(() -> orders.getFirstVisiblePosition() > 0);
		int first = orders.getFirstVisiblePosition();
		loadMore();
		waitFor(() -> count() == 12);
		assertEquals(first, orders.getFirstVisiblePosition());
	}

	@Test
	public void pastTheLastPageNothingIsAdded() {
		openOrders();
		loadMore();
		waitFor(() -> count() == 12);
		loadMore();
		TextView footer = (TextView) orders.getAdapter().getView(orders.getCount() - 1, null, orders);
		assertEquals("正在加载…", footer.getText().toString());
		waitFor(() -> footer.getText().toString().equals("查看更多"));
		assertEquals(12, count());
	}

	@Test
	public void favouritesListTheUsersGoods() {
		MainActivity main = login("123456");
		shown(main, R.id.shangpino).performClick();
		ListView list = (ListView) next(shangpinshoucang.class).findViewById(R.id.lv_shoucang);
		waitFor(() -> list.getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("大连樱桃 ￥39.9 库存：20", textOf(row, R.id.tv_shangpinmingzi) + " "
				+ textOf(row, R.id.tv_jiage) + " " + textOf(row, R.id.tv_kucun));
	}
}
