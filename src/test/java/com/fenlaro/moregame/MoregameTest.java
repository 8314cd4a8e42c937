/*
 * Exercises the more-games screens as the game opens them. It covers fetching the list and
 * one-game feeds from a local server into settings once per process, and the offers that leave out
 * installed games. It also covers the quit and store buttons, and swiping between one-game pages.
 * MoregameManager's private static isUpdated flag marks that the feeds were fetched in this
 * process. Tests reset it by reflection to act as a new process, and poll it to know when the
 * fetch has ended. The offer screens are also built directly, with the store-form extra, to test
 * their own buttons.
 */
package com.fenlaro.moregame;

import static com.fenlaro.TestApp.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlaro.TestApp;
import com.fenlaro.adcenter.AdCenterManager;
import com.fenlaro.adcenter.R;
import com.fenlaro.moregame.center.MoregameListActivity;
import com.fenlaro.moregame.center.MoregameManager;
import com.fenlaro.moregame.center.MoreGameView;
import com.fenlaro.moregame.center.MoregameOneActivity;
import com.fenlaro.moregame.util.Utils;
import com.fenlaro.morgame.gameitem.GameItemOne;
import com.fenlaro.morgame.gameitem.ParsingMoreGameOneItem;
import com.fenlaro.pianomelody.GameActivity;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The more-games offers and the quit screen, as the game opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class MoregameTest {
	/**
	 * Set only by the tests that use the network and null otherwise, so the teardown checks it
	 * before stopping.
	 */
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop(0);
	}

	/** Puts a launcher entry of the package on the phone. */
	static void install(String packageName) {
		// Registering this MAIN/LAUNCHER answer with the shadow package manager makes the filter
		// treat the package as installed.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(main, info);
	}

	/** The manager's flag that the lists are fetched in this run of the process. */
	private static Field updated() throws Exception {
		// isUpdated is private and static, so it is read and written by reflection with a null
		// target.
		Field updated = MoregameManager.class.getDeclaredField("isUpdated");
		updated.setAccessible(true);
		return updated;
	}

	/** A connected start, in a new process, that has fetched and kept both lists. */
	private GameActivity startWithLists() throws Exception {
		TestApp.setOnline(true);
		server = TestApp.startServer();
		// The flag is cleared so the start fetches, as a new process would. The fetch ends on
		// another thread, so the caller waits for the flag to turn true.
		updated().setBoolean(null, false);
		GameActivity game = TestApp.startGame().get();
		TestApp.waitFor(() -> updated().getBoolean(null));
		return game;
	}

	/** Touches the pages at each x in turn, 20 ms apart: down, moves, up. */
	private static void swipe(View pages, float... xs) {
		// Every event shares one down time, and event i is stamped 20 ms after event i - 1, so
		// three points span 40 ms. The first point is DOWN, the last is UP and any between are
		// MOVE, all at y 100. Two points give a plain tap with no MOVE.
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++)
			pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN
					: i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xs[i], 100, 0));
		// Runs any scrolling posted to the main looper before the caller reads the position.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T open(Class<T> screen, boolean amazon) {
		// Builds the screen on its own, with a new intent carrying the store-form flag.
		return Robolectric.buildActivity(screen, new Intent(context(), screen)
				.putExtra(AdCenterManager.KEY_APP_IN_AMAZON, amazon)).setup().get();
	}

	private static String opened(Activity screen, int button) {
		screen.findViewById(button).performClick();
		// Throws a NullPointerException if the click starts nothing, so it only suits buttons that
		// must open a page.
		return shadowOf(screen).getNextStartedActivity().getDataString();
	}

	@Test
	public void theListsAreFetchedOnceAndAgainAfterAQuit() throws Exception {
		GameActivity game = startWithLists();
		assertTrue(Utils.getSetting(context(), MoregameManager.KEY_LIST, "").contains("Violin Lessons"));
		assertTrue(Utils.getSetting(context(), MoregameManager.KEY_ONE, "").contains("imgPrevURL1"));

		// A value that survives the next start unchanged shows that this start did not fetch
		// again.
		Utils.saveSetting(context(), MoregameManager.KEY_LIST, "kept", false);
		TestApp.startGame();
		// There is no event to wait for when no fetch should happen, so a fixed pause gives an
		// unwanted fetch time to overwrite the value.
		Thread.sleep(500);
		assertEquals("kept", Utils.getSetting(context(), MoregameManager.KEY_LIST, ""));

		// left by Home, not the quit screen: the next run of the process fetches again
		updated().setBoolean(null, false);
		TestApp.startGame();
		TestApp.waitFor(() -> updated().getBoolean(null));
		assertTrue(Utils.getSetting(context(), MoregameManager.KEY_LIST, "").contains("Violin Lessons"));

		Utils.saveSetting(context(), MoregameManager.KEY_LIST, "kept", false);
		// A RESULT_QUIT from the offer finishes the game. The next start fetches again without the
		// flag being cleared by hand, so quitting must clear it.
		game.findViewById(R.id.more_game).performClick();
		Intent offer = shadowOf(game).getNextStartedActivity();
		shadowOf(game).receiveResult(offer, MoregameManager.RESULT_QUIT, null);
		assertTrue(game.isFinishing());
		TestApp.startGame();
		TestApp.waitFor(() -> !Utils.getSetting(context(), MoregameManager.KEY_LIST, "").equals("kept"));
	}

	@Test
	public void theButtonAndTheBackKeyOfferGamesNotInstalledWithTheirImages() throws Exception {
		GameActivity game = startWithLists();
		// With the violin game installed, the list must show only 2 of the fetched games.
		install("com.fenlaro.violin");
		game.findViewById(R.id.more_game).performClick();
		// The button and the back key each start one offer. Each may be either the list or the
		// one-game screen, so both are accepted.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		for (int i = 0; i < 2; i++) {
			Intent offer = shadowOf(game).getNextStartedActivity();
			String screen = offer.getComponent().getClassName();
			assertTrue(screen.equals(MoregameListActivity.class.getName())
					|| screen.equals(MoregameOneActivity.class.getName()));
		}

		MoregameListActivity list = open(MoregameListActivity.class, false);
		ListView games = (ListView) list.findViewById(R.id.list);
		assertEquals(2, games.getCount());
		ImageView icon = (ImageView) games.getAdapter().getView(0, null, games).findViewById(R.id.image_moregame);
		// Images load off the main thread. The wait ends once a bitmap of the expected width is
		// set: 48 px for the icon here, and 160 px for the preview below.
		TestApp.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 48);

		MoregameOneActivity one = open(MoregameOneActivity.class, false);
		assertEquals("Music", ((TextView) one.findViewById(R.id.tv_description)).getText().toString());
		ImageView shot = (ImageView) one.findViewById(R.id.img_prev_1);
		TestApp.waitFor(() -> shot.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shot.getDrawable()).getBitmap().getWidth() == 160);
	}

	@Test
	public void yesAndQuitCloseTheGameAndNoGoesBack() {
		TestApp.setOnline(false);
		GameActivity game = TestApp.startGame().get();
		game.findViewById(R.id.more_game).performClick();
		Intent offer = shadowOf(game).getNextStartedActivity();

		MoregameListActivity list = open(MoregameListActivity.class, false);
		list.findViewById(R.id.buttonNo).performClick();
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
		shadowOf(game).receiveResult(offer, Activity.RESULT_CANCELED, null);
		assertFalse(game.isFinishing());

		list = open(MoregameListActivity.class, false);
		list.findViewById(R.id.buttonYes).performClick();
		assertEquals(MoregameManager.RESULT_QUIT, shadowOf(list).getResultCode());
		MoregameOneActivity one = open(MoregameOneActivity.class, false);
		one.findViewById(R.id.buttonQuit).performClick();
		assertEquals(MoregameManager.RESULT_QUIT, shadowOf(one).getResultCode());
		assertTrue(one.isFinishing());
		shadowOf(game).receiveResult(offer, MoregameManager.RESULT_QUIT, null);
		assertTrue(game.isFinishing());
	}

	@Test
	public void installAppStoreAndMoreOpenTheStorePages() throws Exception {
		startWithLists();
		MoregameListActivity list = open(MoregameListActivity.class, false);
		assertEquals("market://search?q=pub:Fenlaro", opened(list, R.id.buttonAppStore));
		ListView games = (ListView) list.findViewById(R.id.list);
		String name = ((TextView) games.getAdapter().getView(0, null, games).findViewById(R.id.text_moregame)).getText().toString();
		// The game order in the first row is not fixed, so the expected package is chosen from the
		// name shown.
		String pkg = name.equals("Drum Beats") ? "com.fenlaro.drumbeats"
				: name.equals("Guitar Chords") ? "com.fenlaro.guitarchords" : "com.fenlaro.violin";
		games.getAdapter().getView(0, null, games).findViewById(R.id.button_install).performClick();
		assertEquals("market://details?id=" + pkg, shadowOf(list).getNextStartedActivity().getDataString());

		MoregameOneActivity one = open(MoregameOneActivity.class, true);
		String first = ((TextView) one.findViewById(R.id.tv_name)).getText().toString();
		// a quick swipe to the left turns one whole page; a tap on it then keeps it
		View pages = one.findViewById(R.id.list_game_ones);
		// Moving left 200 px in 40 ms counts as a fling and turns exactly one page, so scrollX
		// equals the view width. The tap that follows must leave the scroll there.
		swipe(pages, 300, 200, 100);
		assertEquals(pages.getWidth(), pages.getScrollX());
		swipe(pages, 150, 150);
		assertEquals(pages.getWidth(), pages.getScrollX());
		String shown = ((TextView) one.findViewById(R.id.tv_name)).getText().toString();
		assertFalse(shown.equals(first));
		// The second page must hold one of two games, and the install link is built from whichever
		// is shown.
		String onePkg = shown.equals("Drum Beats") ? "com.fenlaro.drumbeats" : "com.fenlaro.guitarchords";
		assertEquals("amzn://apps/android?p=" + onePkg, opened(one, R.id.buttonInstall));
		assertEquals("amzn://apps/android?s=Fenlaro", opened(one, R.id.buttonMore));

		// a list given again replaces the pages, one a game
		ArrayList<GameItemOne> ones = new ParsingMoreGameOneItem(one)
				.parsingData(Utils.getSetting(context(), MoregameManager.KEY_ONE, ""));
		((MoreGameView) pages).setListMoregameItem(ones);
		assertEquals(ones.size(), ((ViewGroup) ((MoreGameView) pages).getChildAt(0)).getChildCount());
	}

	@Test
	public void offlineWithNoKeptListsTheScreensStillOpenAndQuit() {
		// Offline with no kept feeds, the screens still open empty: no rows, a blank name, an
		// install button that starts nothing, and a quit that still returns RESULT_QUIT.
		TestApp.setOnline(false);
		GameActivity game = TestApp.startGame().get();
		assertEquals("", Utils.getSetting(context(), MoregameManager.KEY_LIST, ""));
		MoregameListActivity list = open(MoregameListActivity.class, false);
		assertEquals(0, ((ListView) list.findViewById(R.id.list)).getCount());
		MoregameOneActivity one = open(MoregameOneActivity.class, false);
		assertEquals("", ((TextView) one.findViewById(R.id.tv_name)).getText().toString());
		one.findViewById(R.id.buttonInstall).performClick();
		assertEquals(null, shadowOf(one).getNextStartedActivity());
		one.findViewById(R.id.buttonQuit).performClick();
		assertEquals(MoregameManager.RESULT_QUIT, shadowOf(one).getResultCode());
	}
}
