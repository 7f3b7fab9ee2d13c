// Stand-in for the Appodeal SDK (no registry serves it): only what the app calls.
package com.appodeal.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A plain view, 50 dp high.
 */
public class BannerView extends View {

    public BannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xB3, 0xE5, 0xFC));
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
    }
}
