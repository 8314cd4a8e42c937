/*
 * Drives the game screen, opened offline through StartupActivity, by real touch and click events.
 * It covers key presses, slides and a second finger, and the play-once and loop sound modes. It
 * also covers scrolling the keyboard by dragging above the keys, playing a song stop by stop, and
 * the menu's song and auto-play buttons. Settings and their persistence, the back key, and the
 * vote and mail intents are covered too. Much of the game's state is static in Utility2 and
 * Config, so tests read key states, layer positions and indexes from there. The 800x480 dp screen
 * makes the fixed touch coordinates land on known keys.
 */
package com.fenlaro.pianomelody;

import static com.fenlaro.TestApp.play;
import static com.fenlaro.TestApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenlaro.TestApp;
import com.fenlaro.pianomelody.objects.Keyboard;
import com.fenlaro.pianomelody.util.Config;
import com.fenlaro.pianomelody.util.SoundManager;
import com.fenlaro.pianomelody.util.Utility2;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the game screen, as StartupActivity opens it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w800dp-h480dp")
public class GameActivityTest {
	private ActivityController<GameActivity> controller;
	private GameActivity game;
	private View gameView;

	@Before
	public void startGame() {
		TestApp.setOnline(false);
		controller = TestApp.startGame();
		game = controller.get();
		gameView = game.findViewById(R.id.gameview);
	}

	private Keyboard key(String note) {
		// noteMaping turns a note name into its index in keyboardList.
		return Utility2.keyboardList.get(Utility2.noteMaping.get(note));
	}

	/** Screen x of a key's centre, as the layer is scrolled now. */
	private float screenX(Keyboard key) {
		// Key positions are relative to the game layer, so the layer's current scroll offset is
		// added. After a drag, the same key sits elsewhere on screen.
		return Utility2.gameLayer.getPosition().x + key.getPos().x;
	}

	/** A screen y in the lower part of the white keys, or in the band of the black keys. */
	private float screenY(Keyboard key) {
		// Black-key names contain m, as in dm4. A y of 330 falls in their band. A y of 440 lies
		// below it, so a white key next to a black one is still hit.
		return key.getNote().contains("m") ? 330 : 440;
	}

	private void press(int action, Keyboard key) {
		gameView.dispatchTouchEvent(touch(action, screenX(key), screenY(key)));
	}

	private void tap(Keyboard key) {
		press(MotionEvent.ACTION_DOWN, key);
		press(MotionEvent.ACTION_UP, key);
	}

	@Test
	public void touchingKeysPlaysThem() {
		Keyboard c4 = key("c4");
		press(MotionEvent.ACTION_DOWN, c4);
		// A press puts the key in CLICKED_STATE, and release returns it to NORMAL_STATE.
		assertEquals(Keyboard.buttonState.CLICKED_STATE, c4.getCurState());
		press(MotionEvent.ACTION_UP, c4);
		assertEquals(Keyboard.buttonState.NORMAL_STATE, c4.getCurState());

		// sliding from c4 over d4 to the black key d#4
		Keyboard d4 = key("d4"), dm4 = key("dm4");
		press(MotionEvent.ACTION_DOWN, c4);
		// Moving onto another key releases the old key and presses the new one.
		press(MotionEvent.ACTION_MOVE, d4);
		assertEquals(Keyboard.buttonState.NORMAL_STATE, c4.getCurState());
		assertEquals(Keyboard.buttonState.CLICKED_STATE, d4.getCurState());
		press(MotionEvent.ACTION_MOVE, dm4);
		assertEquals(Keyboard.buttonState.CLICKED_STATE, dm4.getCurState());
		press(MotionEvent.ACTION_UP, dm4);
		assertEquals(Keyboard.buttonState.NORMAL_STATE, dm4.getCurState());

		// a second finger on g4 while c4 is held
		Keyboard g4 = key("g4");
		press(MotionEvent.ACTION_DOWN, c4);
		// A hand-built POINTER_DOWN for pointer index 1, with ids 0 and 1 and both positions; the
		// shift puts index 1 into the action's pointer-index bits. Both keys must then be held.
		MotionEvent second = MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
				new int[] { 0, 1 }, new MotionEvent.PointerCoords[] { coords(c4), coords(g4) }, 0, 1, 1, 0, 0, 0, 0);
		gameView.dispatchTouchEvent(second);
		assertEquals(Keyboard.buttonState.CLICKED_STATE, c4.getCurState());
		assertEquals(Keyboard.buttonState.CLICKED_STATE, g4.getCurState());
	}

	@Test
	public void aSoundPlaysOnceOrLoops() throws Exception {
		SoundManager.playSound("c4.ogg", 1);
		SoundManager.loopSound("c4.ogg", 1);
		// ShadowSoundPool keeps its playback records in a private list, read by reflection.
		// playSound must use loop 0 and loopSound loop -1, SoundPool's value for endless looping,
		// both at the same priority.
		Field played = ShadowSoundPool.class.getDeclaredField("playedSounds");
		played.setAccessible(true);
		List<ShadowSoundPool.Playback> plays = (List<ShadowSoundPool.Playback>) played
				.get(shadowOf(SoundManager.getSoundPool()));
		assertEquals(0, plays.get(0).loop);
		assertEquals(-1, plays.get(1).loop);
		assertEquals(plays.get(0).priority, plays.get(1).priority);
	}

	private MotionEvent.PointerCoords coords(Keyboard key) {
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.x = screenX(key);
		coords.y = screenY(key);
		return coords;
	}

	@Test
	public void draggingAboveTheKeysScrollsTheKeyboard() {
		float x = Utility2.gameLayer.getPosition().x;
		int first = Utility2.firstKeyIndex, last = Utility2.lastKeyIndex;
		// A y of 150 is above the keys. Five moves of 60 px left, 300 px in all, must scroll the
		// layer left by more than 200 px.
		gameView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 600, 150));
		for (int step = 1; step <= 5; step++)
			gameView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 600 - 60 * step, 150));
		assertTrue(Utility2.gameLayer.getPosition().x < x - 200);
		// The range of shown key indexes moves right, and the old first key's child leaves the
		// layer. Child tags run one ahead of noteList positions: tag lastKeyIndex holds the key
		// for noteList entry lastKeyIndex - 1.
		assertTrue(Utility2.lastKeyIndex > last);
		assertTrue(Utility2.firstKeyIndex > first);
		assertEquals(null, Utility2.gameLayer.getChildByTag(first));
		assertEquals(key(Config.noteList.get(Utility2.lastKeyIndex - 1)),
				Utility2.gameLayer.getChildByTag(Utility2.lastKeyIndex));
	}

	private void click(int id) {
		game.findViewById(id).performClick();
	}

	private String title() {
		return ((TextView) game.findViewById(R.id.current_song_title)).getText().toString();
	}

	private Keyboard hintedKey() {
		for (int i = Utility2.firstKeyIndex; i <= Utility2.lastKeyIndex; i++)
			if (Utility2.keyboardList.get(i).getCurState() == Keyboard.buttonState.HINT_STATE)
				return Utility2.keyboardList.get(i);
		return null;
	}

	@Test
	public void aSongFromTheListIsPlayedStopByStop() {
		click(R.id.show_list_button);
		ListView list = (ListView) game.findViewById(R.id.listview_song);
		assertEquals(View.VISIBLE, game.findViewById(R.id.song_list_layout).getVisibility());
		// The list holds 23 songs. Item 16 is Ode To Joy, whose first stop hints e4.
		assertEquals(23, list.getCount());

		list.performItemClick(list.getAdapter().getView(16, null, list), 16, list.getItemIdAtPosition(16));
		assertEquals(View.GONE, game.findViewById(R.id.song_list_layout).getVisibility());
		assertEquals("Ode To Joy", title());
		assertEquals(Keyboard.buttonState.HINT_STATE, key("e4").getCurState());
		// a note sprite for each of the first stops, falling with the animation layer
		assertEquals(2 * Config.maxLevel, Utility2.whiteNoteSmall.size());
		float y = Utility2.animateLayer.getPosition().y;

		int stops = 0;
		// Each round taps the one hinted key and lets 300 ms of game time pass for the next hint.
		// The loop ends when no key in view is hinted, which must come after 15 stops, with the
		// song finished and the end toast shown.
		for (Keyboard hint = hintedKey(); hint != null; hint = hintedKey()) {
			tap(hint);
			stops++;
			play(300);
		}
		assertTrue(Utility2.animateLayer.getPosition().y < y);
		assertEquals(15, stops);
		assertTrue(Utility2.isFinished);
		assertEquals(" The End ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuButtonsChangeAndAutoPlaySongs() {
		click(R.id.next_button);
		// Next and back step through the song order: from the first song, next gives Minuet, next
		// again gives Marriage D'Amour, and back returns to Minuet.
		assertEquals("Minuet", title());
		click(R.id.next_button);
		assertEquals("Marriage D'Amour", title());
		click(R.id.back_button);
		assertEquals("Minuet", title());

		click(R.id.play_button);
		assertTrue(Config.isAutoPlay);
		// Two seconds of auto-play must pass index 1. After stop, three more seconds may advance
		// at most one index, which allows for a step already under way.
		play(2000);
		int reached = Utility2.gameLayer.getCurrentIndex();
		assertTrue(reached > 1);
		click(R.id.stop_button);
		assertFalse(Config.isAutoPlay);
		assertEquals("Auto-play mode is turned off", ShadowToast.getTextOfLatestToast());
		play(3000);
		assertTrue(Utility2.gameLayer.getCurrentIndex() <= reached + 1);
		assertFalse(Utility2.isFinished);

		click(R.id.play_button);
		// Auto-play resumes from where it stopped, and ten seconds are enough to finish the song.
		play(10000);
		assertTrue(Utility2.isFinished);
		assertEquals(" The End ", ShadowToast.getTextOfLatestToast());
	}

	private int background(int id) {
		// Robolectric records the drawable resource each background was made from, so check-box
		// states are compared by resource id.
		return shadowOf(game.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void settingsShowTheirStateAndAreKept() {
		click(R.id.show_setting_button);
		assertEquals(View.VISIBLE, game.findViewById(R.id.setting_layout).getVisibility());
		click(R.id.free_play_checkbox);
		click(R.id.play_assist_checkbox);
		click(R.id.note_animation_checkbox);
		click(R.id.note_naming_checkbox);
		click(R.id.thin_checkbox);
		SeekBar speed = (SeekBar) game.findViewById(R.id.seekBar);
		// Progress 0 is the lowest speed and shows as 50 %. The listener is called by hand because
		// setProgress alone does not end a touch.
		speed.setProgress(0);
		shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
		assertEquals("Speed: 50 %", ((TextView) game.findViewById(R.id.speed)).getText().toString());
		assertEquals(R.drawable.checkbox_enable, background(R.id.free_play_checkbox));
		assertEquals(R.drawable.checkbox_disable, background(R.id.learn_play_checkbox));
		assertEquals(R.drawable.off_active, background(R.id.play_assist_checkbox));
		assertEquals(R.drawable.checkbox_disable, background(R.id.normal_checkbox));
		assertEquals(12, Config.keyPerScreen);

		// a restart of the app reads them back
		controller.pause().stop().destroy();
		Config.playMode = 1;
		Config.isPlayAssist = Config.isNoteAnimation = Config.isNoteNaming = true;
		Config.keyPerScreen = 0;
		Config.playSpeed = 50;
		game = TestApp.startGame().get();
		assertEquals(0, Config.playMode);
		assertFalse(Config.isPlayAssist || Config.isNoteAnimation || Config.isNoteNaming);
		assertEquals(12, Config.keyPerScreen);
		assertEquals(0, Config.playSpeed);
		assertEquals(R.drawable.checkbox_enable, background(R.id.free_play_checkbox));
		assertEquals(R.drawable.checkbox_enable, background(R.id.thin_checkbox));
		assertEquals(R.drawable.off_active, background(R.id.note_naming_checkbox));
		assertEquals(0, ((SeekBar) game.findViewById(R.id.seekBar)).getProgress());
		assertEquals("Speed: 50 %", ((TextView) game.findViewById(R.id.speed)).getText().toString());
	}

	@Test
	public void theBackKeyClosesAPanelOrOffersMoreGames() {
		// Drains activities started for a result during setup, so the later null check sees only
		// what the back key does.
		while (shadowOf(game).getNextStartedActivityForResult() != null)
			;
		click(R.id.next_button);
		click(R.id.show_setting_button);
		// Clearing currentSong shows that closing the settings panel with back restores the
		// current song, Minuet here.
		Utility2.currentSong = null;
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, game.findViewById(R.id.setting_layout).getVisibility());
		assertEquals("Minuet", title());
		assertTrue(Utility2.currentSong != null);

		click(R.id.show_list_button);
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, game.findViewById(R.id.song_list_layout).getVisibility());
		assertEquals(null, shadowOf(game).getNextStartedActivityForResult());

		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With no panel open, back starts the more-games offer for a result with request code
		// 1000000.
		assertEquals(1000000, shadowOf(game).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void voteAndSendMailOpenTheirIntents() {
		click(R.id.vote);
		Intent vote = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, vote.getAction());
		assertEquals("market://details?id=com.fenlaro.pianomelody", vote.getDataString());
		click(R.id.send_mail);
		Intent mail = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// Send mail builds an ACTION_SEND whose first recipient is the support address.
		assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void storedSettingsMapToKeysPerScreenAndMode() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestApp.context());
		// Pairs of stored KEY_WIDTH and expected keys per screen: 0 gives 8, 1 gives 10, and 2 or
		// a higher value such as 7 gives 12. Each white key's width is then the screen width
		// divided by that count. PLAY_MODE 3 is stored each time and must read back as mode 1.
		int[][] widths = { { 0, 8 }, { 1, 10 }, { 2, 12 }, { 7, 12 } };
		for (int[] width : widths) {
			prefs.edit().putInt("KEY_WIDTH", width[0]).putInt("PLAY_MODE", 3).commit();
			TestApp.startGame();
			assertEquals(width[1], Config.keyPerScreen);
			assertEquals(Config.winSize.width / width[1], Config.keyWidthWhite, 0.01);
			assertEquals(1, Config.playMode);
		}
	}
}
