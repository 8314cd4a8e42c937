// Stand-in for the Mobclix SDK's banner view (an ad service): an empty view that shows no ad and
// calls no network.
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MobclixAdView extends View {
    public MobclixAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void pause() {
    }
}
