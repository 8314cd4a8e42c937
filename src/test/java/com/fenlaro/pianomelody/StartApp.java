package com.fenlaro.pianomelody;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlaro.pianomelody.objects.Keyboard;
import com.fenlaro.pianomelody.objects.Song;
import com.fenlaro.pianomelody.util.Utility2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: Robolectric plays the launcher's part. It opens StartupActivity, follows the intent
 * it sends into GameActivity, brings that to the front and prints what the game screen holds.
 * Run with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class StartApp {

	@Test
	public void start() {
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		Intent intent = shadowOf(startup).getNextStartedActivity();
		GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();

		System.out.println("Current song: \""
				+ ((TextView) game.findViewById(R.id.current_song_title)).getText() + "\"");
		ListView list = (ListView) game.findViewById(R.id.listview_song);
		System.out.println("Song list (" + list.getCount() + "):");
		for (int i = 0; i < list.getCount(); i++) {
			Song song = (Song) list.getItemAtPosition(i);
			System.out.println("  " + song.getTitle() + " - " + song.getAuthor());
		}
		StringBuilder keys = new StringBuilder();
		for (int i = Utility2.firstKeyIndex; i <= Utility2.lastKeyIndex; i++) {
			keys.append(((Keyboard) Utility2.gameLayer.getChildByTag(i)).getNote()).append(' ');
		}
		System.out.println("Keys on screen: " + keys.toString().trim());
	}
}
