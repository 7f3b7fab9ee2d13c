/*
 * Hosts the app's single screen: it shows a splash fragment, downloads the JSON configuration from
 * a decrypted URL in a background task, builds ad network adapters from it and switches to a
 * banner fragment five seconds later. Control runs from onCreate through ConfigDownloadTask and
 * onPostExecute to onConfigLoaded, while loadConfiguration handles offline and failed attempts.
 * These paths share the static retryCount. The bannerAds and interstitialAds lists are filled in
 * configuration order, and showFragment, getReadyBannerView and showInterstitialAd draw on them. A
 * download starts only when AppHelper reports a network connection and no VPN.
 */
package com.velnero.fakecall.sirenhead.ui.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnero.fakecall.sirenhead.R;
import com.velnero.fakecall.sirenhead.ads.AdMobNetworkAdapter;
import com.velnero.fakecall.sirenhead.ads.AdNetwork;
import com.velnero.fakecall.sirenhead.ads.AdNetworkAdapter;
import com.velnero.fakecall.sirenhead.ads.AppodealAdapter;
import com.velnero.fakecall.sirenhead.ads.StartAppAdapter;
import com.velnero.fakecall.sirenhead.callbacks.ConfigLoadedCallback;
import com.velnero.fakecall.sirenhead.datamodel.MyAds;
import com.velnero.fakecall.sirenhead.datamodel.MyAppConfiguration;
import com.velnero.fakecall.sirenhead.datamodel.MyContent;
import com.velnero.fakecall.sirenhead.security.AesDecryptor;
import com.velnero.fakecall.sirenhead.ui.fragment.AdBannerFragment;
import com.velnero.fakecall.sirenhead.ui.fragment.ExitFragment;
import com.velnero.fakecall.sirenhead.ui.fragment.SplashFragment;
import com.velnero.fakecall.sirenhead.util.AppHelper;

import org.jsoup.Jsoup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements ConfigLoadedCallback {

	public AdNetworkAdapter startAppAd;
	public AdNetworkAdapter admobAd;
	public AdNetworkAdapter appodealAd;
	public AesDecryptor decryptor;
	public MyAppConfiguration appConfiguration;
	public MyContent currentContent;
	public boolean adsEnabled = false;
	public RelativeLayout bannerContainer;
	/**
	 * Static, so the count survives activity recreation and is shared by onCreate,
	 * loadConfiguration, onConfigLoaded and the download task; above 2 it brings up the dialog.
	 */
	private static int retryCount = 0;
	/**
	 * Filled by onConfigLoaded; onCreate must create both lists before the first download starts,
	 * since the loaded configuration adds to them.
	 */
	private List<AdNetworkAdapter> bannerAds;
	private List<AdNetworkAdapter> interstitialAds;

	/**
	 * Retries without delay: offline from retryCount 0, the else branch recurses with 1, 2 and 3,
	 * and at 3 the dialog branch resets the count and waits for the user. Tapping try again while
	 * still offline recurses the same way, so each tap makes three quick checks before the dialog
	 * reappears.
	 */
	private void loadConfiguration() {
		if (retryCount > 2) {
			// Reset before the dialog so that a later tap starts a fresh round of three automatic
			// checks.
			retryCount = 0;
			new AlertDialog.Builder(this).setTitle(getString(R.string.no_internet_connection_title)).
					setMessage(getString(R.string.no_internet_conecttion_message)).setCancelable(false).
					setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// A tap while online downloads straight away without counting; a
								// failed download is counted by onPostExecute.
								if (AppHelper.isNetworkConnected(MainActivity.this) &&
										!AppHelper.isVpnConnected()) {
									// The listener must be set before execute, since onPostExecute
									// calls it without a null check.
									String jsonFile = decryptor.decryptString(getString(R.string.url_app_configuration));
									ConfigDownloadTask configDownloadTask = new ConfigDownloadTask();
									configDownloadTask.listener = MainActivity.this;
									configDownloadTask.execute(jsonFile);
								} else {
									loadConfiguration();
								}

							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}).
					create().show();
		} else {
			Log.i("MAIN", "Automatic download json number: " + retryCount);
			if (AppHelper.isNetworkConnected(MainActivity.this) &&
					!AppHelper.isVpnConnected()) {
				String jsonFile = decryptor.decryptString(getString(R.string.url_app_configuration));
				ConfigDownloadTask configDownloadTask = new ConfigDownloadTask();
				configDownloadTask.listener = MainActivity.this;
				configDownloadTask.execute(jsonFile);
			} else {
				// Counting here is what ends the recursion: three offline checks reach the dialog
				// branch.
				retryCount += 1;
				loadConfiguration();
			}
		}
	}

	/**
	 * Returns the banner view of the first adapter in bannerAds that reports a ready banner, or
	 * null when none is ready or the list is empty.
	 */
	public View getReadyBannerView() {
		for (AdNetworkAdapter ad : bannerAds) {
			if (ad.isBannerReady()) {
				return ad.getBannerView();
			}
		}
		return null;
	}

	/**
	 * Shows at most one interstitial, from the first ready adapter in list order, and does nothing
	 * when none is ready.
	 */
	public void showInterstitialAd() {
		for (AdNetworkAdapter ad : interstitialAds) {
			if (ad.isInterstitialReady()) {
				ad.showInterstitial();
				break;
			}
		}
	}


	/**
	 * Show the Fragment in the container called fragmentContainerView
	 *
	 * @param fragment fragment in the main layout (activity_main.xml)
	 * @param addBannerAd whether the banner layout is shown below the fragment
	 */
	public void showFragment(Fragment fragment, boolean addBannerAd) {
		try {
			FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
			fragmentManager.replace(R.id.fragmentContainerView, fragment);
			fragmentManager.commit();
		} catch (Exception ex) {
			// If the transaction throws, for example when it is committed after the state was
			// saved, the activity restarts with its own intent; the banner step below still runs.
			finish();
			startActivity(getIntent());
		}
		try {
			if (addBannerAd) {
				bannerContainer.setVisibility(View.VISIBLE);
				bannerContainer.removeAllViews();
				// With no ready banner, getReadyBannerView returns null and addView throws; the
				// catch below only logs it, leaving the container visible but empty.
				bannerContainer.addView(getReadyBannerView());
			} else {
				bannerContainer.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			Log.e("MAINACTIVITY", "Error showing banner: " + ex.getMessage());
		}
	}

	/**
	 * A malformed configuration, such as null lists, makes the loops throw and counts a retry, as a
	 * failed download does, so after three the user is asked to try again.
	 */
	@Override
	public void onConfigLoaded() {
		try {
			// Each active entry adds its adapter to bannerAds, so two active entries for one
			// network add the same adapter twice and load it twice.
			for (MyAds ads : appConfiguration.getBanners()) {
				AdNetwork myNetwork;
				try {
					// valueOf matches constant names exactly, while findBanner compares
					// case-insensitively. A name matching no constant falls back to DEFAULT, which
					// no case handles, so the entry is skipped. A null name throws
					// NullPointerException instead, which the outer catch treats as a failed load.
					myNetwork = AdNetwork.valueOf(ads.getNetworkName());
				} catch (IllegalArgumentException ex) {
					myNetwork = AdNetwork.DEFAULT;
				}
				switch (myNetwork) {
					case ADMOB:
						if (ads.isActive()) {
							// Adapters are created lazily and shared by both loops, so an ADMOB
							// banner and an ADMOB interstitial use one instance.
							if (admobAd == null) {
								admobAd = new AdMobNetworkAdapter(MainActivity.this, appConfiguration.getMaxAdsClicksForBan());
							}
							// findBanner returns the first ADMOB entry, which may not be the
							// current entry when several exist.
							admobAd.setBannerConfig(appConfiguration.findBanner(AdNetwork.ADMOB));
							admobAd.loadBanner();
							bannerAds.add(admobAd);
						}
						break;
					case STARTAPP:
						if (ads.isActive()) {
							if (startAppAd == null) {
								// If created here, StartAppAdapter receives the banner entry, and
								// the interstitial loop reuses this instance.
								startAppAd = new StartAppAdapter(this, appConfiguration.findBanner(AdNetwork.STARTAPP));
							}
							startAppAd.setBannerConfig(appConfiguration.findBanner(AdNetwork.STARTAPP));
							startAppAd.loadBanner();
							bannerAds.add(startAppAd);
						}
						break;
					case APPODEAL:
						if (ads.isActive()) {
							if (appodealAd == null) {
								appodealAd = new AppodealAdapter(this);
							}
							appodealAd.setBannerConfig(appConfiguration.findBanner(AdNetwork.APPODEAL));
							appodealAd.loadBanner();
							bannerAds.add(appodealAd);
						}
						break;
				}
			}
			// Same mapping as the banner loop, but it fills interstitialAds through
			// setInterstitialConfig and loadInterstitial.
			for (MyAds ads : appConfiguration.getInterstitials()) {
				AdNetwork myNetwork;
				try {
					myNetwork = AdNetwork.valueOf(ads.getNetworkName());
				} catch (IllegalArgumentException ex) {
					myNetwork = AdNetwork.DEFAULT;
				}
				switch (myNetwork) {
					case ADMOB:
						if (ads.isActive()) {
							if (admobAd == null) {
								admobAd = new AdMobNetworkAdapter(MainActivity.this, appConfiguration.getMaxAdsClicksForBan());
							}
							admobAd.setInterstitialConfig(appConfiguration.findInterstitial(AdNetwork.ADMOB));
							admobAd.loadInterstitial();
							interstitialAds.add(admobAd);
						}
						break;
					case STARTAPP:
						if (ads.isActive()) {
							if (startAppAd == null) {
								startAppAd = new StartAppAdapter(this, appConfiguration.findInterstitial(AdNetwork.STARTAPP));
							}
							startAppAd.setInterstitialConfig(appConfiguration.findInterstitial(AdNetwork.STARTAPP));
							startAppAd.loadInterstitial();
							interstitialAds.add(startAppAd);
						}
						break;
					case APPODEAL:
						if (ads.isActive()) {
							if (appodealAd == null) {
								appodealAd = new AppodealAdapter(this);
							}
							appodealAd.setInterstitialConfig(appConfiguration.findInterstitial(AdNetwork.APPODEAL));
							appodealAd.loadInterstitial();
							interstitialAds.add(appodealAd);
						}
						break;
				}
			}
			//show the next fragment after 5 seconds
			Thread preLoadAds = new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						// Sleeping on a separate thread keeps the UI thread free while ads load;
						// the fragment switch must then be posted back through runOnUiThread.
						Thread.sleep(5000);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showFragment(new AdBannerFragment(), false);
						}
					});
				}
			});
			preLoadAds.start();

		} catch (Exception ex) {
			// Counts a failed attempt. If the count is now 1 or 2 and the network is reachable,
			// the download restarts directly. Otherwise loadConfiguration either recurses while
			// offline or shows the dialog once the count exceeds 2.
			try {
				retryCount += 1;
				if (retryCount <= 2 && AppHelper.isNetworkConnected(this) &&
						!AppHelper.isVpnConnected()) {
					String jsonFile = decryptor.decryptString(getString(R.string.url_app_configuration));
					ConfigDownloadTask configDownloadTask = new ConfigDownloadTask();
					configDownloadTask.listener = MainActivity.this;
					configDownloadTask.execute(jsonFile);
				} else {
					loadConfiguration();
				}

			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour: the activity is not finished here, and the exit
		// fragment is shown with a banner instead.
		showFragment(new ExitFragment(), true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must be found before the first showFragment call, which sets its visibility.
		bannerContainer = findViewById(R.id.bannerLayout);
		showFragment(new SplashFragment(), false);
		// The key comes from a string resource; AesDecryptor uses its bytes as the AES key.
		decryptor = new AesDecryptor(getString(R.string.unity_ads));
		bannerAds = new ArrayList<>();
		interstitialAds = new ArrayList<>();
		try {
			if (AppHelper.isNetworkConnected(this) &&
					!AppHelper.isVpnConnected()) {
				String jsonFile = decryptor.decryptString(getString(R.string.url_app_configuration));
				ConfigDownloadTask configDownloadTask = new ConfigDownloadTask();
				configDownloadTask.listener = MainActivity.this;
				configDownloadTask.execute(jsonFile);
			} else {
				// An offline start goes through the counted automatic retries.
				loadConfiguration();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("MAINACTIVITY", "on resume....");
	}

	/**
	 * Downloads and parses the configuration off the UI thread; onPostExecute then runs on the UI
	 * thread and either counts a retry or notifies the listener.
	 */
	class ConfigDownloadTask extends AsyncTask<String, String, MyAppConfiguration> {
		private ConfigLoadedCallback listener;

		@Override
		protected MyAppConfiguration doInBackground(String... jsonFiles) {

			try {
				// Fetches the primary URL with a 10 s timeout; ignoreContentType lets a JSON
				// response through, and text() gives the page text that Gson parses.
				String result = Jsoup.
						connect(jsonFiles[0]).
						ignoreContentType(true).
						timeout(10000).
						get().text();
				Type jsonType = new TypeToken<MyAppConfiguration>() {
				}.getType();
				Gson gson = new Gson();
				// Writes the activity field directly, so onConfigLoaded finds it already set on
				// success.
				appConfiguration = gson.fromJson(result, jsonType);
			} catch (Exception ex) {
				try {
					// Any failure on the primary URL, including a parse error, falls back to a
					// second decrypted URL.
					String result = Jsoup.connect(
									decryptor.decryptString(getString(R.string.url_app_configuration_blog))).
							ignoreContentType(true).
							timeout(10000).get().text();
					// Keeps the text between the first and second "#JSON#" markers: "intro #JSON#
					// {..} #JSON# end" gives " {..} ". With no marker, index 1 is out of range and
					// the task returns null.
					result = result.split("#JSON#")[1];
					Type jsonType = new TypeToken<MyAppConfiguration>() {
					}.getType();
					Gson gson = new Gson();
					appConfiguration = gson.fromJson(result, jsonType);
				} catch (Exception ex2) {
					// Null makes onPostExecute count a retry.
					return null;
				}
			}
			// Gson returns null for an empty body, which onPostExecute also treats as a failed
			// attempt.
			return appConfiguration;
		}

		@Override
		protected void onPostExecute(MyAppConfiguration result) {
			if (result == null) {
				retryCount += 1;
				loadConfiguration();
			} else {
				super.onPostExecute(result);
				listener.onConfigLoaded();
			}
		}
	}
}
