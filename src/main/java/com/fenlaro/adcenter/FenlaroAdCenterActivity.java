/*
 * Shows two checkboxes that act as one choice between two ad networks, starting from the stored
 * "selectedAd" setting. The choice is written only when the confirm button is pressed, which then
 * returns RESULT_OK; leaving any other way keeps the stored value. A further button opens the
 * store page of AdMob's hide-ad package, in the Amazon store when the launching intent sets
 * KEY_APP_IN_AMAZON.
 */
package com.fenlaro.adcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.adcenter.configmanager.IAdCenterConstants;

/**
 * The ad center: the user picks the banner network, AdMob or Mobclix, or buys the ad-free key.
 */
public class FenlaroAdCenterActivity extends Activity implements IAdCenterConstants {
	private CheckBox mAdmobCheckbox;
	private CheckBox mMoblicxCheckbox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_center);

		mAdmobCheckbox = (CheckBox) findViewById(R.id.admob_select_checkbox);
		mMoblicxCheckbox = (CheckBox) findViewById(R.id.moblicx_select_checkbox);
		// Any stored value other than "moblicx", including the "admob" default used when nothing
		// is stored, checks the AdMob box.
		selectAdmob(!ConfigManager.getSetting(this, KEY_SELECTED_AD, "admob").equals("moblicx"));

		mAdmobCheckbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A click has already toggled the box; setting it again turns it back on even if
				// it was checked before, so one of the two boxes is always checked.
				selectAdmob(true);
			}
		});
		mMoblicxCheckbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectAdmob(false);
			}
		});

		findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the AdMob box is read, because selectAdmob keeps the two boxes opposite.
				ConfigManager.saveSetting(FenlaroAdCenterActivity.this, KEY_SELECTED_AD,
						mAdmobCheckbox.isChecked() ? "admob" : "moblicx", false);
				setResult(RESULT_OK);
				finish();
			}
		});

		findViewById(R.id.btbuy_noad).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ConfigManager.openGamePage(FenlaroAdCenterActivity.this,
						AdCenterManager.NAME_PACKAGE_CHECK_HIDE_AD,
						getIntent().getBooleanExtra(AdCenterManager.KEY_APP_IN_AMAZON, false));
			}
		});
	}

	/** The two networks are chosen one at a time. */
	private void selectAdmob(boolean isAdmob) {
		mAdmobCheckbox.setChecked(isAdmob);
		mMoblicxCheckbox.setChecked(!isAdmob);
	}
}
