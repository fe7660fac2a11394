package com.example.fragmenttabhostviewpager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.fragmenttabhostviewpager.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends ShopTestBase {
	@Test
	public void splashOpensMainOnHomeAndTabsSwitch() {
		MainActivity main = start();
		waitFor(() -> main.findViewById(R.id.gv_liebiao) != null && main.findViewById(R.id.gv_liebiao).isShown());
		main.findViewById(R.id.tab_cart).performClick();
		waitFor(() -> main.findViewById(R.id.z_listview) != null && main.findViewById(R.id.z_listview).isShown());
		assertFalse(main.findViewById(R.id.gv_liebiao).isShown());
		assertTrue(main.findViewById(R.id.tab_cart).isSelected());
	}

	@Test
	public void fragidOneOpensMine() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("fragid", 1)).setup().get();
		waitFor(() -> main.findViewById(R.id.tuichu) != null && main.findViewById(R.id.tuichu).isShown());
		assertTrue(main.findViewById(R.id.tab_mine).isSelected());
	}
}
