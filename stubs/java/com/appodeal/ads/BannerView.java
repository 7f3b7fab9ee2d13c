// Stand-in for the Appodeal SDK (no registry serves it): only what the app calls.
package com.appodeal.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A plain view with a word, 50 dp high.
 */
public class BannerView extends TextView {

    public BannerView(Context context) {
        super(context);
        setText("Appodeal ad");
        setBackgroundColor(Color.rgb(0xB3, 0xE5, 0xFC));
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
    }
}
