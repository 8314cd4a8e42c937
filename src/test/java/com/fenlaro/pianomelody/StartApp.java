package com.fenlaro.pianomelody;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlaro.TestApp;
import com.fenlaro.moregame.center.MoregameManager;
import com.fenlaro.moregame.util.Utils;
import com.fenlaro.morgame.gameitem.GameItem;
import com.fenlaro.morgame.gameitem.ParsingMoreGameListItem;
import com.fenlaro.morgame.gameitem.ParsingMoreGameOneItem;
import com.fenlaro.pianomelody.objects.Keyboard;
import com.fenlaro.pianomelody.objects.Song;
import com.fenlaro.pianomelody.util.Utility2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: Robolectric plays the launcher's part. It opens StartupActivity, follows the intent
 * it sends into GameActivity, brings that to the front and prints what the game screen holds,
 * then the games that the server's more-games lists gave. The phone is online, as most are.
 * Run with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		TestApp.setOnline(true);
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

		// the more-games refresh runs on its own thread: up to five seconds for it to keep both lists
		for (int i = 0; i < 50 && Utils.getSetting(game, MoregameManager.KEY_ONE, "").isEmpty(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Set<String> games = new LinkedHashSet<String>();
		for (ArrayList<? extends GameItem> items : Arrays.asList(
				new ParsingMoreGameListItem(game).parsingData(Utils.getSetting(game, MoregameManager.KEY_LIST, "")),
				new ParsingMoreGameOneItem(game).parsingData(Utils.getSetting(game, MoregameManager.KEY_ONE, ""))))
			if (items != null)
				for (GameItem item : items)
					games.add(item.getNameGame());
		System.out.println(games.isEmpty() ? "More games: none came (is stubs/server/StubServer.java running?)"
				: "More games from the server: " + String.join(", ", games));
	}
}
