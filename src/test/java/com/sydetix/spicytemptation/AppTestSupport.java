package com.sydetix.spicytemptation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.fragment.HomePageFragment;
import com.sydetix.spicytemptation.fragment.LoginFragment;
import com.sydetix.spicytemptation.fragment.MineFragment;
import com.sydetix.spicytemptation.fragment.ShopCarFragment;
import com.sydetix.spicytemptation.fragment.StartOrderFragment;
import com.sydetix.spicytemptation.net.HttpConnection;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.SpiceServer;

/**
 * Shared by the tests and the start: the backend replacement (on a free port, with the app pointed at it), the
 * app's start from MainActivity, and a pump for the main looper.
 */
public final class AppTestSupport {
	private static SpiceServer server;
	private static Object serverApplication;

	private AppTestSupport() {
	}

	/** The backend replacement of this test: each test (each new application) gets one fresh from the seed data. */
	public static synchronized SpiceServer server() throws Exception {
		if (serverApplication != RuntimeEnvironment.getApplication()) {
			if (server != null) {
				server.stop();
			}
			server = SpiceServer.start(0);
			serverApplication = RuntimeEnvironment.getApplication();
			System.setProperty("spice.server", server.url());
		}
		HttpConnection.SERVER = server.url();
		return server;
	}

	/** Posts a form to one of the backend's actions (test setup only) and returns its JSON answer. */
	public static JSONObject backend(String action, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server().url() + "/spice/spice/" + action + ".action").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
		}
		return new JSONObject(bytes.toString("UTF-8"));
	}

	/**
	 * Starts the app as its launcher does and waits through the splash until the home tab shows. The activity is
	 * built once the application's own start has its banners and has looked up the store for its location, as the
	 * splash lets it on a device.
	 */
	public static MainActivity startMain() throws Exception {
		server();
		newProcess();
		final List<String> started = new ArrayList<>();
		IntentFilter filter = new IntentFilter("com.sydetix.spicytemptation.net.HttpOpearation.showBanner");
		filter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.getWebStoreId");
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				started.add(intent.getAction());
			}
		}, filter);
		waitFor(() -> started.size() == 2);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity activity = controller.get();
		waitFor(() -> activity.findViewById(R.id.splash_fresco_layout).getVisibility() == View.GONE
				&& activity.findViewById(R.id.home_page_viewpager) != null);
		return activity;
	}

	/**
	 * As at a new start of the app's process: MainActivity keeps its tab fragments in static singletons, which
	 * would still belong to an earlier test's MainActivity, the banners in a static list, and LocalBroadcastManager its
	 * receivers (an earlier test's screens) in a static instance; they are made anew.
	 */
	static void newProcess() throws Exception {
		for (Class<?> c : new Class<?>[] {HomePageFragment.class, StartOrderFragment.class, ShopCarFragment.class,
				MineFragment.class, LoginFragment.class}) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c && Modifier.isStatic(f.getModifiers()) && Modifier.isPrivate(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		Field home = MainActivity.class.getDeclaredField("mHomePageFragment");
		home.setAccessible(true);
		home.set(null, HomePageFragment.getInstance());
		MainActivity.mStartOrderFragment = StartOrderFragment.getInstance();
		AppApplication.banners = new ArrayList<>();
		Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
		local.setAccessible(true);
		local.set(null, null);
	}

	/**
	 * Runs the main looper's tasks one at a time until the condition holds, giving background HTTP calls time to
	 * answer; the clock moves on to the next delayed task only when nothing else is due. Some screens re-post a
	 * message to themselves while they wait, so the looper is never idled as a whole.
	 */
	public static void waitFor(BooleanSupplier condition) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long deadline = System.currentTimeMillis() + 20000;
		int idleRounds = 0;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			if (!looper.isIdle()) {
				looper.runOneTask();
				idleRounds = 0;
				continue;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			if (++idleRounds > 30 && !looper.getNextScheduledTaskTime().equals(Duration.ZERO)) {
				looper.runToNextTask();
				idleRounds = 0;
			}
		}
	}

	/** Runs what the main looper has due for about the given time, without waiting for any condition. */
	public static void pump(long millis) {
		final long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The texts of the shown TextViews (buttons and edit fields included) under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
