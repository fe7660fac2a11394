/*
 * Starts a Robolectric run in which a ShopServer serves shop-data.json. It passes the server's
 * address to the app through the shop.server system property and then launches the main activity.
 * It waits until the home grid has items and the goods list has rows beyond its headers. It then
 * prints the banner's picture count, the text of the visible home views and the text of each goods
 * row, and stops the server.
 */
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhostviewpager.R;
import com.example.fragmenttabhostviewpager.ShopTestBase;
import com.example.fragmenttabhostviewpager.activity.MainActivity;
import com.example.fragmenttabhostviewpager.view.ViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import shopstub.ShopServer;

/**
 * Starts the app in its host, Robolectric, against the stand-in server of stubs/ with its data file,
 * and prints what the home screen shows: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void run() throws Exception {
		ShopServer server = new ShopServer(Paths.get("stubs/shop-data.json"));
		System.setProperty("shop.server", server.url());
		MainActivity main = ShopTestBase.start();
		GridView grid = (GridView) main.findViewById(R.id.gv_liebiao);
		ListView list = (ListView) main.findViewById(R.id.commodity);
		// The wait covers both views, because the grid and the goods list fill independently and
		// checking only one could print a half-filled screen.
		ShopTestBase.waitFor(() -> grid.getChildCount() > 0 && list.getCount() > list.getHeaderViewsCount());
		System.out.println("== 首页 ==");
		System.out.println("轮播图：" + ((ViewFlow) main.findViewById(R.id.viewflow)).getChildCount() + " 张");
		print(main.findViewById(R.id.main_container));
		// 标签商品在商品格下面，滚动后看到
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			// Rows are built from the adapter rather than read as children, so rows that are not
			// laid out on screen are printed too.
			print(list.getAdapter().getView(i, null, list));
		}
		server.stop();
	}

	private static void print(View view) {
		// Walks every ViewGroup depth first and prints only visible TextViews that hold some text.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
