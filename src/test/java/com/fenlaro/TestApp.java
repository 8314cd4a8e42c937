package com.fenlaro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenlaro.adcenter.configmanager.IAdCenterConstants;
import com.fenlaro.moregame.util.Utils;
import com.fenlaro.pianomelody.GameActivity;
import com.fenlaro.pianomelody.StartupActivity;
import com.fenlaro.pianomelody.util.Config;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StubServer;

/** Starts the app as the launcher does, and the helpers the tests share. */
public class TestApp {

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** StartupActivity, then the GameActivity that it starts, brought to resumed. */
	public static ActivityController<GameActivity> startGame() {
		// as in a new process, whatever an earlier test left open
		Config.isSettingHidden = Config.isSongListHidden = true;
		Config.isAutoPlay = false;
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		Intent game = shadowOf(startup).getNextStartedActivity();
		return Robolectric.buildActivity(GameActivity.class, game).setup();
	}

	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** The replacement server on a free port, which the app is pointed at. */
	public static HttpServer startServer() throws Exception {
		HttpServer server = StubServer.start(0);
		Utils.saveSetting(context(), IAdCenterConstants.KEY_SERVER_URL,
				"http://localhost:" + server.getAddress().getPort() + "/", false);
		return server;
	}

	/** Waits up to ten seconds for work on other threads, running the main looper meanwhile. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets the game's clock run, so that its actions move on. */
	public static void play(long millis) {
		for (long t = 0; t < millis; t += 16)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	public static MotionEvent touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}
}
