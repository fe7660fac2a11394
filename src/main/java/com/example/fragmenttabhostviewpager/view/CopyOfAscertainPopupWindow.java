/*
 * Three-column region picker shown in a focusable popup and driven by a nested map read from a raw
 * JSON resource. Choosing a province refills the city column, and choosing a city refills the
 * county column and selects its first entry. The current choices live in three fields that the
 * confirm button passes to the listener before dismissing. It opens on the first province, city
 * and county in the map's order.
 */
package com.example.fragmenttabhostviewpager.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 省、市、县三列选择器，地区数据在 res/raw/region.json。确定后回调 onGetResult(省, 市, 县, 1)
 */
public class CopyOfAscertainPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private Activity context;
	/**
	 * Maps each province name to city names and each city to its county list; Gson builds
	 * insertion-ordered maps, so the columns follow the file's order.
	 */
	private Map<String, Map<String, List<String>>> regions;
	private ListView lv_sheng;
	private ListView lv_shi;
	private ListView lv_xian;
	private String sheng;
	private String shi;
	private String xian;

	public CopyOfAscertainPopupWindow(Activity context, final GetPickResultListener listener) {
		super(context.getLayoutInflater().inflate(R.layout.popup_region, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		// The file is parsed on the calling thread during construction, before the popup can be
		// shown.
		regions = new Gson().fromJson(
				new InputStreamReader(context.getResources().openRawResource(R.raw.region), StandardCharsets.UTF_8),
				new TypeToken<Map<String, Map<String, List<String>>>>() {
				}.getType());
		View view = getContentView();
		lv_sheng = (ListView) view.findViewById(R.id.lv_sheng);
		lv_shi = (ListView) view.findViewById(R.id.lv_shi);
		lv_xian = (ListView) view.findViewById(R.id.lv_xian);
		lv_sheng.setOnItemClickListener(this);
		lv_shi.setOnItemClickListener(this);
		lv_xian.setOnItemClickListener(this);
		view.findViewById(R.id.tv_queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are already filled by the constructor's picks, so the listener gets
				// three names even if the user taps nothing, as long as every province has cities
				// and every city has counties.
				listener.onGetResult(new Object[] { sheng, shi, xian }, 1);
				dismiss();
			}
		});
		// Needs at least one province, and each chosen province and city must have entries, or the
		// first-item lookups below fail.
		pickSheng(regions.keySet().iterator().next());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every column's adapter holds strings, so this cast holds for all three lists.
		String item = (String) parent.getItemAtPosition(position);
		if (parent == lv_sheng) {
			pickSheng(item);
		} else if (parent == lv_shi) {
			pickShi(item);
		} else {
			// Any other parent is the county list, and a county choice changes no other column.
			xian = item;
		}
	}

	// 选了省，市列换成该省的市，并选第一个
	private void pickSheng(String item) {
		sheng = item;
		// The province list is rebuilt as well, and the chosen name is checked in it.
		show(lv_sheng, new ArrayList<String>(regions.keySet()), sheng);
		pickShi(regions.get(sheng).keySet().iterator().next());
	}

	private void pickShi(String item) {
		shi = item;
		show(lv_shi, new ArrayList<String>(regions.get(sheng).keySet()), shi);
		List<String> counties = regions.get(sheng).get(shi);
		// The county resets to the first entry whenever the city changes, so an earlier county
		// choice is discarded.
		xian = counties.get(0);
		show(lv_xian, counties, xian);
	}

	private void show(ListView lv, List<String> items, String chosen) {
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items));
		// indexOf finds the chosen name in the new list; if a name appears twice, the first match
		// is checked.
		lv.setItemChecked(items.indexOf(chosen), true);
	}
}
