/*
 * Builds the list screen from the game list text stored under MoregameManager.KEY_LIST, keeping
 * the games AppFilterUtils passes. Each game becomes a row with its name, its icon and an install
 * button. MoregameScreen's setContentView wires the quit and publisher buttons and reads isAmazon
 * before any row exists, so install links go to the right store. The "no" button just finishes
 * without setting a result. The image loader is created once per activity and its queue is cleared
 * in onDestroy.
 */
package com.fenlaro.moregame.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlaro.adcenter.R;
import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.moregame.util.AppFilterUtils;
import com.fenlaro.moregame.util.Utils;
import com.fenlaro.moregame.util.net.ImageLoader;
import com.fenlaro.morgame.gameitem.GameItem;
import com.fenlaro.morgame.gameitem.ParsingMoreGameListItem;

import java.util.ArrayList;

/**
 * Asks whether to quit, below the kept list of games that are not installed.
 */
public class MoregameListActivity extends MoregameScreen {
	private ImageLoader mImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moregame_layout, R.id.buttonYes, R.id.buttonAppStore);
		mImageLoader = new ImageLoader(this, R.string.dir_cache, R.drawable.screen_shot_land);

		ArrayList<GameItem> mGames = new ParsingMoreGameListItem(this)
				.parsingData(Utils.getSetting(this, MoregameManager.KEY_LIST, ""));
		// A list that is absent or unreadable makes parsingData return null, and that becomes an
		// empty list instead of a null passed to the adapter.
		mGames = mGames == null ? new ArrayList<GameItem>() : AppFilterUtils.filterGameList(this, mGames);
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<GameItem>(this,
				R.layout.game_item_row, mGames) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row gets its text, image and listener set again, so it installs the
				// game now at this position, not the one it showed before.
				View row = convertView != null ? convertView
						: View.inflate(getContext(), R.layout.game_item_row, null);
				final GameItem mGame = getItem(position);
				((TextView) row.findViewById(R.id.text_moregame)).setText(mGame.getNameGame());
				mImageLoader.displayImage(mGame.getUrlIcon(),
						(ImageView) row.findViewById(R.id.image_moregame));
				row.findViewById(R.id.button_install).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// isAmazon is read when the button is clicked, from the field filled in by
						// setContentView.
						ConfigManager.openGamePage(MoregameListActivity.this, mGame.getPackageName(), isAmazon);
					}
				});
				return row;
			}
		});

		findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The loader's queue is cleared before the activity is torn down.
		mImageLoader.clearQueue();
		super.onDestroy();
	}
}
