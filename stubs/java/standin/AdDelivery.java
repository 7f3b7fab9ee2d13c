// Stand-in part shared by the ad SDK stand-ins of stubs/ (Google Mobile Ads, Appodeal, StartApp):
// how an ad arrives.
package standin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * An ad loads on the main looper, as the SDKs report; with no network it fails to load.
 */
public final class AdDelivery {

    private AdDelivery() {
    }

    public static void load(Context context, Runnable loaded, Runnable failed) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        post(network != null && network.isConnected() ? loaded : failed);
    }

    public static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
