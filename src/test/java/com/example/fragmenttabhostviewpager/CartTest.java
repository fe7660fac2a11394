/*
 * Exercises the cart tab against the server's carts array after logging in: ticking rows, changing
 * counts, swipe deletion, select-all and check-out. The asserted totals fit row 0 holding two at
 * 12.5, row 1 holding one at 8.0 and row 2 totalling 9.9. Ticking rows 0 and 1 gives 25 + 8 =
 * 33.0, and adding one more of row 0 gives 45.5. Totals are read from the heji text, which carries
 * the prefix 合计；.
 */
package com.example.fragmenttabhostviewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.fragmenttabhostviewpager.activity.MainActivity;
import com.example.fragmenttabhostviewpager.activity.PayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

public class CartTest extends ShopTestBase {
	private MainActivity main;
	private ListView cart;

	private void openCart() {
		main = login("123456");
		main.findViewById(R.id.tab_cart).performClick();
		cart = shown(main, R.id.z_listview);
		// Four children means the header plus three cart rows.
		waitFor(() -> cart.getChildCount() == 4);
	}

	/** The views of cart row i (the list's header comes first). */
	private View row(int i, int id) {
		return cart.getChildAt(i + 1).findViewById(id);
	}

	private String heji() {
		return text(main, R.id.heji).getText().toString();
	}

	private JsonObject serverCart(int i) {
		return server.data().getAsJsonArray("carts").get(i).getAsJsonObject();
	}

	@Test
	public void tickChangeDeleteAndCheckOut() {
		openCart();
		row(0, R.id.item_cb).performClick();
		row(1, R.id.item_cb).performClick();
		assertEquals("合计；33.0", heji());
		row(0, R.id.tv_utr).performClick();
		// Waits for both the server's count and the row's text, since the new count appears only
		// after the server replies.
		waitFor(() -> serverCart(0).get("num").getAsInt() == 3 && textOf(cart.getChildAt(1), R.id.tv_top).equals("3"));
		assertEquals("合计；45.5", heji());
		row(0, R.id.tv_tiu).performClick();
		waitFor(() -> serverCart(0).get("num").getAsInt() == 2);
		// 第三行向左拖开，露出删除
		View item = row(2, R.id.swipe_item);
		// The first move, 50 px left, is meant to start the drag. The second drags a further 150
		// px, and the release snaps the row fully open, which leaves the top child translated by
		// minus the width of ll.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 250 },
				{ MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) {
			item.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 10, 0));
		}
		View ll = row(2, R.id.ll);
		assertEquals(-ll.getWidth(), ((android.view.ViewGroup) item).getChildAt(1).getTranslationX(), 0.5);
		ll.performClick();
		// Tapping the revealed ll deletes that cart row, leaving two on the server.
		waitFor(() -> server.data().getAsJsonArray("carts").size() == 2 && "删除成功".equals(toast()));
		main.findViewById(R.id.tv_jiesuan).performClick();
		waitFor(ShopTestBase::started);
		PayActivity pay = next(PayActivity.class);
		JsonObject order = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
		// After the delete, rows 0 (back to two items) and 1 are ticked, so the order totals 33.0
		// and check-out empties the server's cart.
		assertEquals("33.0", order.get("total_price").getAsString());
		assertEquals(order.get("_id").getAsString(), text(pay, R.id.tv_dingdanhao).getText().toString());
		assertEquals("33.0", text(pay, R.id.tv_jine).getText().toString());
		assertEquals(0, server.data().getAsJsonArray("carts").size());
	}

	@Test
	public void selectAllTotalsEveryRow() {
		openCart();
		main.findViewById(R.id.tv_quanxuan).performClick();
		// All three rows together: 33.0 + 9.9 = 42.9.
		waitFor(() -> heji().equals("合计；42.9"));
	}

	@Test
	public void minusStopsAtOneAndADeletedRowLeavesTheSelection() {
		openCart();
		row(1, R.id.item_cb).performClick();
		// Row 1 already holds one, so minus leaves it at one and the total stays 8.0.
		row(1, R.id.tv_tiu).performClick();
		assertEquals("合计；8.0", heji());
		row(1, R.id.ll).performClick();
		// Deleting the ticked row takes it out of the selection, so the total drops to 0.0 and
		// check-out is refused.
		assertEquals("合计；0.0", heji());
		main.findViewById(R.id.tv_jiesuan).performClick();
		assertEquals("没有选中的商品", toast());
		waitFor(() -> server.data().getAsJsonArray("carts").size() == 2);
		// 删掉一行后全选，剩下的两行都算进合计
		main.findViewById(R.id.tv_quanxuan).performClick();
		// The remaining rows 0 and 2 give 25 + 9.9 = 34.9.
		waitFor(() -> heji().equals("合计；34.9"));
	}

	@Test
	public void failedChangesSaySoAndTheRowsFollowTheList() {
		openCart();
		// With the server stopped, every change request fails.
		server.stop();
		row(0, R.id.tv_utr).performClick();
		waitFor(() -> "修改失败".equals(toast()));
		row(0, R.id.ll).performClick();
		waitFor(() -> "删除失败".equals(toast()));
		// The failed delete leaves the first row in its place.
		assertEquals("赣南脐橙", textOf(cart.getChildAt(1), R.id.tv_ww));
	}

	@Test
	public void selectAllBeforeLoginChangesNothing() {
		MainActivity main = start();
		main.findViewById(R.id.tab_cart).performClick();
		shown(main, R.id.tv_quanxuan).performClick();
		// Before login no cart adapter is set, so select-all has nothing to act on.
		assertNull(((ListView) main.findViewById(R.id.z_listview)).getAdapter());
	}

	@Test
	public void checkOutWithNothingTickedOnlyToasts() {
		openCart();
		row(0, R.id.item_cb).performClick();
		// A second tap on the same row unticks it again.
		row(0, R.id.item_cb).performClick();
		main.findViewById(R.id.tv_jiesuan).performClick();
		assertEquals("没有选中的商品", toast());
		JsonArray orders = server.data().getAsJsonArray("orders");
		// Looking at the first stored order's id shows that the refused check-out created no
		// order.
		assertEquals("o1", orders.get(0).getAsJsonObject().get("_id").getAsString());
	}
}
