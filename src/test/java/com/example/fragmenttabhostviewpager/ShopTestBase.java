package com.example.fragmenttabhostviewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.fragmenttabhostviewpager.activity.HuangYingActivity;
import com.example.fragmenttabhostviewpager.activity.LoginActivity;
import com.example.fragmenttabhostviewpager.activity.MainActivity;
import com.example.fragmenttabhostviewpager.utils.MyConst;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopstub.ShopServer;

/** Runs the app from its splash screen under Robolectric against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = new ShopServer(Paths.get("stubs/shop-data.json"));
		System.setProperty("shop.server", server.url());
		MyConst.setACCOUNT("");
		MyConst.getUserinfo().clear();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("shop.server");
	}

	/** The splash screen, its 2 s, and the MainActivity it opens. */
	public static MainActivity start() {
		HuangYingActivity splash = Robolectric.setupActivity(HuangYingActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		return next(MainActivity.class);
	}

	/** Builds the activity that the app started last, checking its class. */
	public static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the main looper deliver Volley's answers until cond holds (5 s at most). */
	public static void waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(cond.getAsBoolean());
	}

	public static boolean started() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	/** Waits until the view with that id is on screen, and returns it. */
	@SuppressWarnings("unchecked")
	public static <V extends View> V shown(Activity activity, int id) {
		waitFor(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
		return (V) activity.findViewById(id);
	}

	public static TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	public static String textOf(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** From the start: 我的, 退出, the login screen, and back on 我的 logged in. */
	protected MainActivity login(String password) {
		MainActivity main = start();
		main.findViewById(R.id.tab_mine).performClick();
		shown(main, R.id.tuichu).performClick();
		LoginActivity login = next(LoginActivity.class);
		text(login, R.id.et_name).setText("xiaoming");
		text(login, R.id.et_password).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.tv_login).performClick();
		waitFor(() -> started() || toast() != null);
		return started() ? next(MainActivity.class) : null;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
