/*
 * Holds the app configuration that Gson builds from the downloaded JSON by matching field names:
 * subscription settings, ad placement lists and content entries. findBanner and findInterstitial
 * scan their list for the first entry whose network name equals the AdNetwork value, ignoring
 * case, and return null when none does. A null list or a null network name makes them throw
 * NullPointerException.
 */
package com.velnero.fakecall.sirenhead.datamodel;

import com.velnero.fakecall.sirenhead.ads.AdNetwork;

import java.util.List;

public class MyAppConfiguration {

	private boolean isSubscriptionEnabled;
	private String textButtonSubscribe;
	private String subscriptionId;
	private int maxAdsClicksForBan;
	private int interstitialCount;
	private String admobNative;
	private int admobNativeInterval;
	private List<MyAds> banners;
	private List<MyAds> interstitials;
	private List<MyContent> myContentList;

	public String getAdmobNative() {
		return admobNative;
	}

	public int getAdmobNativeInterval() {
		return admobNativeInterval;
	}

	/**
	 * When two entries share a network, only the first in list order is ever returned.
	 */
	public MyAds findBanner(AdNetwork type) {
		for (MyAds results : banners) {
			if (results.getNetworkName().equalsIgnoreCase(type.getValue())) {
				return results;
			}
		}
		return null;
	}

	public List<MyAds> getBanners() {
		return banners;
	}

	public MyAds findInterstitial(AdNetwork type) {
		for (MyAds results : interstitials) {
			if (results.getNetworkName().equalsIgnoreCase(type.getValue())) {
				return results;
			}
		}
		return null;
	}

	public List<MyAds> getInterstitials() {
		return interstitials;
	}

	public int getMaxAdsClicksForBan() {
		return maxAdsClicksForBan;
	}

	public List<MyContent> getMyContentList() {
		return myContentList;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public String getTextButtonSubscribe() {
		return textButtonSubscribe;
	}

	public boolean isSubscriptionEnabled() {
		return isSubscriptionEnabled;
	}
}
