/*
 * Drives the address screen, Shoudizhi, against the server's addresses array. openAddresses logs
 * in, opens the screen, waits for the two stored addresses and opens the add form. The tests then
 * fill that form and pick regions from the three-column popup. They check the server data, the
 * list, the toasts and the saved default address.
 */
package com.example.fragmenttabhostviewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.fragmenttabhostviewpager.activity.Shoudizhi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AddressTest extends ShopTestBase {
	private Shoudizhi shoudizhi;
	private ListView list;

	private void openAddresses() {
		// login returns the main activity once signed in, and center_feed_back leads from there to
		// the address list.
		shown(login("123456"), R.id.center_feed_back).performClick();
		shoudizhi = next(Shoudizhi.class);
		list = (ListView) shoudizhi.findViewById(R.id.dizhiliebiao);
		waitFor(() -> list.getCount() == 2);
		// Opens the add form, whose container tianjiashouh the first test checks is showing.
		shoudizhi.findViewById(R.id.tv_title_other).performClick();
	}

	private PopupWindow picker(int field) {
		shoudizhi.findViewById(field).performClick();
		// The latest popup window is the picker the click has just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private JsonArray addresses() {
		return server.data().getAsJsonArray("addresses");
	}

	private void fill(String name) {
		text(shoudizhi, R.id.et_xingming).setText(name);
		text(shoudizhi, R.id.et_phone).setText("13900000003");
		text(shoudizhi, R.id.et_xiangqing).setText("中山路3号");
		shoudizhi.findViewById(R.id.queding).performClick();
	}

	@Test
	public void addAnAddressAndMakeOneTheDefault() {
		openAddresses();
		assertTrue(shoudizhi.findViewById(R.id.tianjiashouh).isShown());
		// Confirming without choosing keeps the picker's preset region, which the stored address
		// shows as 广东省广州市天河区.
		picker(R.id.tv_catt_xian).getContentView().findViewById(R.id.tv_queding).performClick();
		fill("小刚");
		waitFor(() -> list.getCount() == 3 && "成功".equals(toast()));
		JsonObject added = addresses().get(2).getAsJsonObject();
		assertEquals("广东省广州市天河区中山路3号", added.get("province").getAsString() + added.get("town").getAsString()
				+ added.get("county").getAsString() + added.get("detail").getAsString());
		// After a successful save, the add form is hidden again.
		assertFalse(shoudizhi.findViewById(R.id.tianjiashouh).isShown());
		// Clicking position 1 makes the second stored address, 文三路2号, the default on the server
		// and on screen.
		list.performItemClick(null, 1, 1);
		waitFor(() -> "修改默认地址成功".equals(toast()));
		assertTrue(addresses().get(1).getAsJsonObject().get("default").getAsBoolean());
		assertEquals("默认收货地址:浙江省杭州市西湖区文三路2号", text(shoudizhi, R.id.dangqian).getText().toString());
		// The chosen default address is also written to the pppp preferences under the key
		// shengfen.
		assertEquals("浙江省杭州市西湖区文三路2号", RuntimeEnvironment.getApplication()
				.getSharedPreferences("pppp", Context.MODE_PRIVATE).getString("shengfen", ""));
	}

	@Test
	public void pickerColumnsFollowEachOther() {
		openAddresses();
		PopupWindow window = picker(R.id.tv_catt_pickCity);
		View view = window.getContentView();
		ListView sheng = view.findViewById(R.id.lv_sheng);
		ListView shi = view.findViewById(R.id.lv_shi);
		// Province position 2 fills the city column starting with 成都市; city 1 and county 1 then
		// give 四川省绵阳市游仙区.
		sheng.performItemClick(null, 2, 2);
		assertEquals("成都市", shi.getItemAtPosition(0));
		shi.performItemClick(null, 1, 1);
		((ListView) view.findViewById(R.id.lv_xian)).performItemClick(null, 1, 1);
		view.findViewById(R.id.tv_queding).performClick();
		// Confirming closes the popup and copies the three choices into the form's fields.
		assertFalse(window.isShowing());
		assertEquals("四川省绵阳市游仙区", text(shoudizhi, R.id.tv_catt_pickCity).getText().toString()
				+ text(shoudizhi, R.id.tv_catt_shi).getText() + text(shoudizhi, R.id.tv_catt_xian).getText());
	}

	@Test
	public void anEmptyNameIsRefused() {
		openAddresses();
		picker(R.id.tv_catt_shi).getContentView().findViewById(R.id.tv_queding).performClick();
		// With an empty name the server answers 失败, and the stored addresses stay at two.
		fill("");
		waitFor(() -> "失败".equals(toast()));
		assertEquals(2, addresses().size());
	}
}
