/*
 * Checks that MainActivity opens on the home tab with its grid, and that tapping the cart tab
 * swaps in the cart list and marks that tab selected. It also checks that a fragid extra of 1
 * opens the Mine tab directly.
 */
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
		shown(main, R.id.gv_liebiao);
		main.findViewById(R.id.tab_cart).performClick();
		shown(main, R.id.z_listview);
		assertFalse(main.findViewById(R.id.gv_liebiao).isShown());
		assertTrue(main.findViewById(R.id.tab_cart).isSelected());
	}

	@Test
	public void fragidOneOpensMine() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("fragid", 1)).setup().get();
		shown(main, R.id.tuichu);
		assertTrue(main.findViewById(R.id.tab_mine).isSelected());
	}
}
