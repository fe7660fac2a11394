/*
 * Checks the home screen built from the server data: a six-item goods grid, a list of tagged goods
 * and a three-picture banner turning on a timer. It also checks the detail screen's add-to-cart
 * path, with and without login. Each test polls until the views report the expected counts before
 * asserting.
 */
package com.example.fragmenttabhostviewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.example.fragmenttabhostviewpager.activity.MainActivity;
import com.example.fragmenttabhostviewpager.activity.XiangQing;
import com.example.fragmenttabhostviewpager.view.ViewFlow;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.time.Duration;

public class HomeTest extends ShopTestBase {
	@Test
	public void homeShowsGridTaggedGoodsAndTurningBanner() {
		MainActivity main = start();
		GridView grid = (GridView) main.findViewById(R.id.gv_liebiao);
		ListView list = (ListView) main.findViewById(R.id.commodity);
		ViewFlow banner = (ViewFlow) main.findViewById(R.id.viewflow);
		// A list count of 4 is the three tagged goods plus one header before them, so goods sit at
		// adapter positions 1 to 3.
		waitFor(() -> grid.getChildCount() == 6 && list.getCount() == 4 && banner.getChildCount() == 3);
		assertEquals("丹东草莓", textOf(grid.getChildAt(5), R.id.tv_mingzi));
		// 标签商品只列出有详情的 g1、g2、g4
		assertEquals("新疆葡萄", textOf(list.getAdapter().getView(3, null, list), R.id.tv_mingzi));
		assertEquals("产地烟台\n每箱五斤", textOf(list.getAdapter().getView(1, null, list), R.id.tv_detail));
		// 轮播图每 3 秒换一张，启动了三次也只换一张
		int shown = banner.getDisplayedChild();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// 3000 ms of main-looper time is one interval, so the banner moves exactly one step; % 3
		// covers the wrap from the last picture to the first.
		assertEquals((shown + 1) % 3, banner.getDisplayedChild());
	}

	@Test
	public void anErrorReplyLeavesTheRestOfHome() {
		// 标签里的一件商品已经没有了，服务器回错误
		server.data().getAsJsonObject("tags").getAsJsonArray("eyclub").add("gone");
		MainActivity main = start();
		GridView grid = (GridView) main.findViewById(R.id.gv_liebiao);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
		// A 300 ms real-time wait gives any late reply a chance to arrive before the check that
		// the list never got an adapter.
		long until = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > until);
		assertNull(((ListView) main.findViewById(R.id.commodity)).getAdapter());
	}

	@Test
	public void detailAddsGoodsToTheCart() {
		MainActivity main = login("123456");
		main.findViewById(R.id.tab_home).performClick();
		GridView grid = shown(main, R.id.gv_liebiao);
		waitFor(() -> grid.getChildCount() == 6);
		// Grid item 2 is 海南香蕉 at ￥5.8, whose goods id is g3.
		grid.getChildAt(2).findViewById(R.id.im_shangpin).performClick();
		XiangQing detail = next(XiangQing.class);
		assertEquals("海南香蕉", text(detail, R.id.tv_mingzi).getText().toString());
		assertEquals("￥5.8", text(detail, R.id.tv_jiage).getText().toString());
		detail.findViewById(R.id.tv_jiaru).performClick();
		waitFor(() -> "加入购物车成功".equals(toast()));
		// The new cart row is stored as the fourth entry, at index 3.
		JsonElement row = server.data().getAsJsonArray("carts").get(3);
		assertEquals("g3", row.getAsJsonObject().get("goods_id").getAsString());
		main.findViewById(R.id.tab_cart).performClick();
		ListView cart = shown(main, R.id.z_listview);
		// Five means the header plus four rows, with the new row last.
		waitFor(() -> cart.getCount() == 5);
		assertEquals("海南香蕉", textOf(cart.getAdapter().getView(4, null, cart), R.id.tv_ww));
	}

	@Test
	public void addingWithoutLoginShowsTheServersError() {
		MainActivity main = start();
		GridView grid = (GridView) main.findViewById(R.id.gv_liebiao);
		waitFor(() -> grid.getChildCount() == 6);
		grid.getChildAt(0).findViewById(R.id.im_shangpin).performClick();
		next(XiangQing.class).findViewById(R.id.tv_jiaru).performClick();
		// Without login, the server's own error text is shown as the toast.
		waitFor(() -> "请先登录".equals(toast()));
	}
}
