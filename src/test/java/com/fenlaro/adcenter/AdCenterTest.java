/*
 * Drives the ad centre through the real game screen under Robolectric. It covers the ad panels as
 * the song list opens and closes, and the ad-centre screen that picks a banner and opens the key's
 * store page. It also covers an update found by the scheduled alarm and shown as a notice, push
 * registration on a connected start, and the encrypted store of ad-free dates. Tests that need the
 * network point the app at a local HTTP server from TestApp.startServer, stopped after each test.
 * The fixed 800x480 dp qualifiers give the game screen a known size.
 */
package com.fenlaro.adcenter;

import static com.fenlaro.TestApp.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.fenlaro.TestApp;
import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.pianomelody.GameActivity;
import com.fenlaro.provider.IProviderConstants;
import com.fenlaro.provider.ItemInfo;
import com.fenlaro.provider.RubyProviderDAO;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The ad centre's jobs, as the game joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class AdCenterTest {
	/**
	 * Set only by the tests that use the network and null otherwise, so the teardown checks it
	 * before stopping.
	 */
	private HttpServer server;

	@After
	public void stopServer() {
		// stop(0) waits no time for open exchanges, so teardown does not stall.
		if (server != null)
			server.stop(0);
	}

	private static int visibility(GameActivity game, int id) {
		return game.findViewById(id).getVisibility();
	}

	@Test
	public void thePanelsShowTheChosenBannerAndAnAdFreeDateAloneHidesNone() throws Exception {
		// Offline, with an ad-free date far in the future stored. The ad view stays hidden until
		// the song list opens, and the stored date alone does not keep it hidden then.
		TestApp.setOnline(false);
		RubyProviderDAO.insertDate(context(), new ItemInfo("1", "adfree", "2099-01-01", "0"));
		GameActivity game = TestApp.startGame().get();
		assertEquals(View.GONE, visibility(game, R.id.ad));

		game.findViewById(R.id.show_list_button).performClick();
		assertEquals(View.VISIBLE, visibility(game, R.id.ad));
		// With the default banner choice, R.id.ad is the view shown and banner_adview stays gone.
		// Closing the list hides both again.
		assertEquals(View.GONE, visibility(game, R.id.banner_adview));
		game.findViewById(R.id.show_list_button).performClick();
		assertEquals(View.GONE, visibility(game, R.id.ad));
		assertEquals(View.GONE, visibility(game, R.id.banner_adview));

		// a caller that asks for no test mode gets a request for real ads
		AdRequest request = new AdCenterManager(game).initAdMob((AdView) game.findViewById(R.id.ad), false);
		// AdRequest keeps its test flag in a private field named testing, so it is read by
		// reflection.
		Field testing = AdRequest.class.getDeclaredField("testing");
		testing.setAccessible(true);
		assertFalse(testing.getBoolean(request));
	}

	@Test
	public void theAdCenterChangesTheBannerAndSellsTheKey() {
		TestApp.setOnline(false);
		ActivityController<GameActivity> controller = TestApp.startGame();
		GameActivity game = controller.get();
		game.findViewById(R.id.show_setting_button).performClick();
		game.findViewById(R.id.ad_center).performClick();
		// This intent is reused below, both to build the ad-centre screen and, with an extra
		// added, its other store form.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(FenlaroAdCenterActivity.class.getName(), intent.getComponent().getClassName());

		// The game is paused first so that the later resume runs the path that must show the newly
		// chosen banner.
		controller.pause();
		FenlaroAdCenterActivity center = Robolectric.buildActivity(FenlaroAdCenterActivity.class, intent).setup().get();
		CheckBox admob = (CheckBox) center.findViewById(R.id.admob_select_checkbox);
		CheckBox moblicx = (CheckBox) center.findViewById(R.id.moblicx_select_checkbox);
		// The two check boxes work as a pair: the first is ticked by default, and ticking the
		// other unticks it.
		assertTrue(admob.isChecked());
		moblicx.performClick();
		assertFalse(admob.isChecked());
		assertTrue(moblicx.isChecked());
		center.findViewById(R.id.btbuy_noad).performClick();
		assertEquals("market://details?id=com.fenlaro.adfreekey.pro",
				shadowOf(center).getNextStartedActivity().getDataString());
		// Confirm finishes the ad centre. When the game resumes, R.id.ad must be hidden and
		// banner_adview shown.
		center.findViewById(R.id.bt_confirm).performClick();
		assertTrue(center.isFinishing());

		controller.resume();
		assertEquals(View.GONE, visibility(game, R.id.ad));
		assertEquals(View.VISIBLE, visibility(game, R.id.banner_adview));

		// the Amazon form of the ad centre sells the key in the Amazon store
		intent.putExtra(AdCenterManager.KEY_APP_IN_AMAZON, true);
		center = Robolectric.buildActivity(FenlaroAdCenterActivity.class, intent).setup().get();
		assertTrue(((CheckBox) center.findViewById(R.id.moblicx_select_checkbox)).isChecked());
		center.findViewById(R.id.btbuy_noad).performClick();
		assertEquals("amzn://apps/android?p=com.fenlaro.adfreekey.pro",
				shadowOf(center).getNextStartedActivity().getDataString());
	}

	@Test
	public void anUpdateFoundByTheAlarmIsShownOnTheNextResume() throws Exception {
		TestApp.setOnline(true);
		server = TestApp.startServer();
		ActivityController<GameActivity> controller = TestApp.startGame();
		GameActivity game = controller.get();

		AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		// Sending the first scheduled alarm's PendingIntent runs the update check. Its result
		// arrives off the main thread, so the test polls until a non-empty update string is
		// stored.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		TestApp.waitFor(() -> !ConfigManager.getStringUpdate(context()).equals(""));

		controller.pause().resume();
		// The notice starts on the next resume, but other activities may be queued ahead of it.
		// The queue is drained until the UpdateActivity intent comes up.
		Intent notice = shadowOf(game).getNextStartedActivity();
		while (notice != null && !notice.getComponent().getClassName().equals(UpdateActivity.class.getName()))
			notice = shadowOf(game).getNextStartedActivity();
		String base = "http://localhost:" + server.getAddress().getPort() + "/";
		// Each button is paired with the data string it must open: the new package's market page,
		// the apk on the server, the publisher search, and nothing for close. The stored update is
		// saved again before each round because every button clears it.
		int[] buttons = { R.id.bt_download_market, R.id.bt_download_server, R.id.bt_up_appstore, R.id.bt_up_close };
		String[] opened = { "market://details?id=com.fenlaro.pianomelody.hd", base + "apk/pianomelody-hd.apk",
				"market://search?q=pub:Fenlaro", null };
		for (int i = 0; i < buttons.length; i++) {
			ConfigManager.setStringUpdate(context(), notice.getStringExtra("payload"));
			UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, notice).setup().get();
			update.findViewById(buttons[i]).performClick();
			Intent view = shadowOf(update).getNextStartedActivity();
			assertEquals(opened[i], view == null ? null : view.getDataString());
			assertTrue(update.isFinishing());
			assertEquals("", ConfigManager.getStringUpdate(context()));
		}

		// a description that does not parse is dropped at once
		ConfigManager.setStringUpdate(context(), "{\"newpackage\":\"x\"}");
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class,
				new Intent().putExtra("payload", "{\"newpackage\":\"x\"}")).setup().get();
		assertTrue(update.isFinishing());
		assertEquals("", ConfigManager.getStringUpdate(context()));
	}

	@Test
	public void aConnectedStartRegistersForPushOnce() throws Exception {
		// A connected start must send the push REGISTER service intent carrying a sender and an
		// app PendingIntent extra.
		TestApp.setOnline(true);
		server = TestApp.startServer();
		Application app = (Application) context();
		TestApp.startGame();
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("push-sender@mail.example", register.getStringExtra("sender"));
		assertTrue(register.getParcelableExtra("app") != null);

		// The REGISTRATION broadcast delivers the id. The rest of the registration completes off
		// the main thread, so the test waits until the id is kept, then checks the flurry id from
		// the server's answer.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.addCategory("com.fenlaro.pianomelody").putExtra("registration_id", "REG-42"));
		shadowOf(Looper.getMainLooper()).idle();
		TestApp.waitFor(() -> ConfigManager.hasRegistrationId(context()));
		assertEquals("PIANO-FLURRY-7Q2M", ConfigManager.getFlurryId(context()));

		// Once an id is kept, a second start sends no REGISTER intent.
		TestApp.startGame();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void adFreeDatesAreStoredEncryptedReadBackAndDeleted() {
		// A date stored through RubyProviderDAO reads back as plain text. The raw provider column
		// holds something different, which shows the value is encrypted when stored.
		RubyProviderDAO.insertDate(context(), new ItemInfo("1000", "adfree.month", "2030-06-01", "0"));
		ArrayList<ItemInfo> dates = RubyProviderDAO.getAllOutOfDates(context());
		assertEquals(1, dates.size());
		assertEquals("2030-06-01", dates.get(0).getNewOutOfDate());
		assertEquals("adfree.month", dates.get(0).getProductId());
		Cursor stored = context().getContentResolver().query(IProviderConstants.CONTENT_URI, null, null, null, null);
		stored.moveToFirst();
		assertNotEquals("2030-06-01", stored.getString(stored.getColumnIndex("new_out_of_date")));
		stored.close();

		// Deleting the only date makes getAllOutOfDates return null, not an empty list.
		RubyProviderDAO.deleteDate(context(), dates.get(0));
		assertNull(RubyProviderDAO.getAllOutOfDates(context()));
	}
}
