/*
 * Checks song decoding, stop placement, key layout and touch lookup by reading the static state
 * that Utility2 holds after TestApp starts an offline game before each test. The decode helper
 * lets the JSON be written with single quotes. It swaps them for double quotes and hands the UTF-8
 * bytes to Utility2's decoder, which fills currentSongNoteList for the right hand and
 * currentSongNoteListLeft for the left. Keys are found by going from a note name through
 * noteMaping to an index in keyboardList. Config.playSpeed is static, so each test that decodes
 * sets it first.
 */
package com.fenlaro.pianomelody.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenlaro.TestApp;
import com.fenlaro.pianomelody.objects.Keyboard;
import com.fenlaro.pianomelody.objects.Note;
import com.fenlaro.pianomelody.ui.GamePlayLayer2;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the game: the song decoder, the stops, the key layout and the touch bands. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w800dp-h480dp")
public class Utility2Test {

	@Before
	public void startGame() {
		TestApp.setOnline(false);
		TestApp.startGame();
	}

	private static void decode(String json) {
		Utility2.decodeNoteListFromJson(new ByteArrayInputStream(
				json.replace('\'', '"').getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Names are the decoder's lowercase form, with m marking a sharp, as in cm4 for C#4.
	 */
	private static Keyboard key(String note) {
		return Utility2.keyboardList.get(Utility2.noteMaping.get(note));
	}

	@Test
	public void theDecoderKeepsEachHandsRunningPosition() {
		Config.playSpeed = 50;
		// Each note is [name, length in ms, chord flag, tie flag], listed per hand.
		decode("[{'hand':'right','notes':[['C4',500,false,false],['e4',500,true,false],"
				+ "['rest',250,false,false],['g4',1000,false,true]]},"
				+ "{'hand':'left','notes':[['c3',2000,false,false]]}]");
		ArrayList<Note> right = Utility2.currentSongNoteList;
		assertEquals(4, right.size());
		// The decoder lowercases the name, so "C4" comes back as "c4".
		assertEquals("c4", right.get(0).getName());
		// The position is the running end of each note at speed 50: c4 ends at 500, chord e4
		// shares 500 without advancing, the rest adds 250 to reach 750, and g4 adds 1000 to reach
		// 1750.
		float[] positions = { 500, 500, 750, 1750 };
		float[] lengths = { 500, 500, 250, 1000 };
		for (int i = 0; i < 4; i++) {
			assertEquals(positions[i], right.get(i).getDuration(), 0.01);
			assertEquals(lengths[i], right.get(i).getLength(), 0.01);
		}
		assertTrue(right.get(1).isChord());
		assertTrue(right.get(3).isTie());
		// The left hand keeps its own count, so c3 alone ends at 2000.
		assertEquals(2000, Utility2.currentSongNoteListLeft.get(0).getDuration(), 0.01);

		// a faster speed shortens every note
		Config.playSpeed = 150;
		decode("[{'hand':'right','notes':[['c4',500,false,false],['d4',500,false,false]]}]");
		// At 150 the two 500 ms notes end at 250 and 500 instead of 500 and 1000.
		assertEquals(500, Utility2.currentSongNoteList.get(1).getDuration(), 0.01);
		// Decoding again replaces both lists, so a song with no left hand leaves the left list
		// empty.
		assertEquals(0, Utility2.currentSongNoteListLeft.size());
	}

	@Test
	public void chordsShareAStopAndRestsAndTiesMakeNone() {
		Config.playSpeed = 50;
		Utility2.cleanUp();
		decode("[{'hand':'right','notes':[['c4',500,false,false],['e4',500,true,false],"
				+ "['g4',500,false,false],['rest',500,false,false],['a4',500,false,true],"
				+ "['b4',500,false,false],['c5',500,false,false],['d5',500,false,false],"
				+ "['e5',500,false,false]]}]");
		// Turns the decoded notes into stopPosList and posKeyboardMap.
		Utility2.initSong();

		ArrayList<Float> stops = Utility2.stopPosList;
		// Six stops from nine notes: one for the c4/e4 chord, one for g4, none for the rest or the
		// tied a4, and one each for b4, c5, d5 and e5.
		assertEquals(6, stops.size());
		ArrayList<Keyboard> first = Utility2.posKeyboardMap.get(stops.get(0));
		assertEquals(2, first.size());
		assertEquals("c4", first.get(0).getNote());
		assertEquals("e4", first.get(1).getNote());
		assertEquals("b4", Utility2.posKeyboardMap.get(stops.get(2)).get(0).getNote());
		// each stop lies one note's fall further up: the rest and the tied note still take their time
		float fall = 500 / 1000f * Config.speed;
		// With fall = 0.5 * Config.speed, g4, the rest and a4 lie between stops 1 and 2, so b4's
		// stop is 3 * fall below g4's.
		assertEquals(stops.get(1) - fall, stops.get(2) + 2 * fall, 0.01);
		// e4 is in the first stop, so initSong leaves it in the hint state.
		assertEquals(Keyboard.buttonState.HINT_STATE, key("e4").getCurState());
	}

	@Test
	public void blackKeysSitAtTheirOffsetsFromTheWhiteKeys() {
		float w = Config.keyWidthWhite;
		assertEquals(80, w, 0.01);
		// White keys are centred in their slots: a0 at 0.5w and b0 at 1.5w.
		assertEquals(w / 2, key("a0").getPos().x, 0.01);
		assertEquals(1.5f * w, key("b0").getPos().x, 0.01);
		// A#, C#, D#, F#, G#, then A# again one octave on
		String[] black = { "am0", "cm1", "dm1", "fm1", "gm1", "am1" };
		float[] x = { 1.12f, 2.88f, 4.12f, 5.88f, 7f, 8.12f };
		for (int i = 0; i < black.length; i++)
			assertEquals(black[i], x[i] * w, key(black[i]).getPos().x, 0.01);
		assertEquals(Config.keyHeightWhite - Config.keyHeightBlack / 2 + 2, key("cm4").getPos().y, 0.01);
		// 52 white keys of 80 each give 4160.
		assertEquals(52 * w, Utility2.pianoSize, 0.01);
	}

	@Test
	public void touchesFallIntoTheScrollStripTheBlackBandOrTheWhiteKeys() {
		GamePlayLayer2 layer = Utility2.gameLayer;
		// Key positions are in the layer's space, so touch points add the layer's x.
		float left = layer.getPosition().x;
		Keyboard c4 = key("c4"), cm4 = key("cm4"), e4 = key("e4");

		assertEquals(-1, layer.getTouchItem(CGPoint.ccp(400, 300)));
		assertEquals(-2, layer.getTouchItem(CGPoint.ccp(400, 450)));
		assertEquals(c4.getTag(), layer.getTouchItem(CGPoint.ccp(left + c4.getPos().x, 40)));
		assertEquals(cm4.getTag(), layer.getTouchItem(CGPoint.ccp(left + cm4.getPos().x, 150)));
		// the black band holds only black keys; below it a black key's x finds a white key
		assertEquals(-2, layer.getTouchItem(CGPoint.ccp(left + e4.getPos().x + 30, 150)));
		int below = layer.getTouchItem(CGPoint.ccp(left + cm4.getPos().x, 40));
		// A black key's x taken low on the keyboard finds a white key, whose note has no m.
		assertFalse(Utility2.keyboardList.get(below).getNote().contains("m"));
	}
}
