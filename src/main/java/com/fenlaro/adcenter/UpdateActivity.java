/*
 * Parses the update description from the "payload" extra and closes at once, clearing the stored
 * text, when it cannot be parsed. Otherwise four buttons share one listener, which clears the
 * stored text and then picks its action by view id. The market button opens the new package's
 * store page, the server button opens the description's link, and the publisher button opens the
 * publisher's page. The close button does nothing more, and every button then finishes.
 */
package com.fenlaro.adcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.adcenter.configmanager.IAdCenterConstants;
import com.fenlaro.parsingjson.JsonParsingUtils;
import com.fenlaro.parsingjson.UpdateObject;

/**
 * The update notice for the description in the "payload" extra. Any answer clears the stored
 * description, so the notice does not come back.
 */
public class UpdateActivity extends Activity implements IAdCenterConstants {
	private UpdateObject mUpdate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUpdate = JsonParsingUtils.parseDataUpdate(getIntent().getStringExtra("payload"));
		// A null result clears the stored text too, so a description that cannot be parsed is not
		// offered again.
		if (mUpdate == null) {
			ConfigManager.setStringUpdate(this, "");
			finish();
			return;
		}
		setContentView(R.layout.ad_update_layout);

		View.OnClickListener mListener = new View.OnClickListener() {
			public void onClick(View v) {
				ConfigManager.setStringUpdate(UpdateActivity.this, "");
				if (v.getId() == R.id.bt_download_market) {
					ConfigManager.openGamePage(UpdateActivity.this, mUpdate.getNewPackageName(), false);
				} else if (v.getId() == R.id.bt_download_server) {
					ConfigManager.openUri(UpdateActivity.this, mUpdate.getLink());
				} else if (v.getId() == R.id.bt_up_appstore) {
					String mPublisher = mUpdate.getPublisher();
					// An empty publisher in the description falls back to the PUBLISHER constant.
					ConfigManager.openPublisherPage(UpdateActivity.this,
							mPublisher.equals("") ? PUBLISHER : mPublisher, false);
				}
				finish();
			}
		};
		findViewById(R.id.bt_download_market).setOnClickListener(mListener);
		findViewById(R.id.bt_download_server).setOnClickListener(mListener);
		findViewById(R.id.bt_up_appstore).setOnClickListener(mListener);
		findViewById(R.id.bt_up_close).setOnClickListener(mListener);
	}
}
