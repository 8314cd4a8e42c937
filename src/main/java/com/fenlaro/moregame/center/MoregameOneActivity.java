/*
 * Shows the stored one-game list (MoregameManager.KEY_ONE), filtered by AppFilterUtils, in a
 * MoreGameView, and registers this activity as the view's page listener. Each page change stores
 * the page's game in mCurrentGame and fills the icon, name and category views, so the install
 * button acts on the game currently shown. The quit and publisher buttons come from
 * MoregameScreen. MoreGameView.destroy is called in onDestroy.
 */
package com.fenlaro.moregame.center;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaro.adcenter.R;
import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.moregame.util.AppFilterUtils;
import com.fenlaro.moregame.util.Utils;
import com.fenlaro.morgame.gameitem.GameItemOne;
import com.fenlaro.morgame.gameitem.ParsingMoreGameOneItem;

import java.util.ArrayList;

/**
 * Pages through the kept games that are not installed, one at a time, with a quit button.
 */
public class MoregameOneActivity extends MoregameScreen implements IOnChangePageListener {
	/**
	 * Stays null until the first onChangePage call, and install does nothing while it is null.
	 */
	private GameItemOne mCurrentGame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moregame_one_layout, R.id.buttonQuit, R.id.buttonMore);

		ArrayList<GameItemOne> mGames = new ParsingMoreGameOneItem(this)
				.parsingData(Utils.getSetting(this, MoregameManager.KEY_ONE, ""));
		MoreGameView mMoreGameView = (MoreGameView) findViewById(R.id.list_game_ones);
		mMoreGameView.setOnChangePageListener(this);
		// A null parse result gives the view an empty list rather than null.
		mMoreGameView.setListMoregameItem(mGames == null ? new ArrayList<GameItemOne>()
				: AppFilterUtils.filterGameOne(this, mGames));

		findViewById(R.id.buttonInstall).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mCurrentGame != null)
					ConfigManager.openGamePage(MoregameOneActivity.this, mCurrentGame.getPackageName(), isAmazon);
			}
		});
	}

	/** Shows the page's game below the pages. */
	public void onChangePage(GameItemOne gameItem) {
		mCurrentGame = gameItem;
		// The icon goes through MoreGameView's static image loader, because this activity has no
		// loader of its own.
		MoreGameView.mImgLoader.displayImage(gameItem.getUrlIcon(),
				(ImageView) findViewById(R.id.imgv_game_icon));
		((TextView) findViewById(R.id.tv_name)).setText(gameItem.getNameGame());
		((TextView) findViewById(R.id.tv_description)).setText(gameItem.getCategory());
	}

	/** The first page's game is already shown by onChangePage. */
	public void onPreChangePage(GameItemOne gameItem) {
	}

	@Override
	protected void onDestroy() {
		// The static MoreGameView state is torn down together with this activity.
		MoreGameView.destroy();
		super.onDestroy();
	}
}
