/*
 * Gives both more-game screens one setContentView. It sets the layout and reads the
 * KEY_APP_IN_AMAZON extra into isAmazon. It also wires a quit button that returns RESULT_QUIT and
 * a publisher button that opens the PUBLISHER page in the chosen store.
 */
package com.fenlaro.moregame.center;

import android.app.Activity;
import android.view.View;

import com.fenlaro.adcenter.AdCenterManager;
import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.adcenter.configmanager.IAdCenterConstants;

/**
 * What the two more-game screens share: the store they link to, and their quit and publisher
 * buttons.
 */
abstract class MoregameScreen extends Activity {
	/**
	 * False unless the launching intent sets KEY_APP_IN_AMAZON, and read only after
	 * setContentView(int, int, int) has run.
	 */
	protected boolean isAmazon;

	protected void setContentView(int layoutId, int quitButtonId, int publisherButtonId) {
		setContentView(layoutId);
		isAmazon = getIntent().getBooleanExtra(AdCenterManager.KEY_APP_IN_AMAZON, false);
		findViewById(quitButtonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This lets the starting activity tell a quit from a back press, which returns
				// RESULT_CANCELED.
				setResult(MoregameManager.RESULT_QUIT);
				finish();
			}
		});
		findViewById(publisherButtonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ConfigManager.openPublisherPage(MoregameScreen.this, IAdCenterConstants.PUBLISHER, isAmazon);
			}
		});
	}
}
