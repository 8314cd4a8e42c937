package com.fenlaro.pianomelody;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenlaro.pianomelody.util.Config;
import com.fenlaro.pianomelody.util.SoundManager;

import java.util.ArrayList;

/**
 * Launcher: prepares the game's settings and sounds, then opens the game screen.
 */
public class StartupActivity extends Activity {
	/** One octave from C; black keys carry an "m". */
	private static final String[] OCTAVE = { "c", "cm", "d", "dm", "e", "f",
			"fm", "g", "gm", "a", "am", "b" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Config.PATH = "img/";
		// The 88 keys of a piano, A0 to C8, lowest first.
		Config.noteList = new ArrayList<String>();
		for (int i = 9; i < 9 + 88; i++) {
			Config.noteList.add(OCTAVE[i % 12] + (i / 12));
		}
		Config.keyHeightRatio = 0.5f;
		Config.noteAnimateTime = 2;
		Config.maxLevel = 5;

		SoundManager.initSounds(getApplicationContext());
		SoundManager.loadSounds();

		startActivity(new Intent(this, GameActivity.class));
		finish();
	}
}
