/*
 * Shows a privacy consent panel, stores whether ads may be personalized, then moves on to the next
 * screen. onCreateView inflates the layout and calls showPrivacyLayout. That method starts the
 * fade-in at once, but only wires the two buttons and shows the panel 1.5 seconds later. onClick
 * saves the choice through AppHelper, unhooks both buttons and posts the screen change through
 * MainActivity, waiting 1.5 seconds longer when it first shows an interstitial.
 */
package com.velnero.fakecall.sirenhead.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.velnero.fakecall.sirenhead.R;
import com.velnero.fakecall.sirenhead.ui.activity.MainActivity;
import com.velnero.fakecall.sirenhead.util.AppHelper;

public class AdBannerFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private MainActivity activity;

    private void showPrivacyLayout() {
        final RelativeLayout privacyLayout = rootView.findViewById(R.id.layoutPrivacy);
        // Handler() with no Looper binds to the calling thread, here the UI thread from
        // onCreateView, so the delayed Runnable may touch views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final Button buttonAccept = rootView.findViewById(R.id.buttonAccept);
                final Button buttonNoAccept = rootView.findViewById(R.id.buttonNoAccept);
                buttonAccept.setOnClickListener(AdBannerFragment.this);
                buttonNoAccept.setOnClickListener(AdBannerFragment.this);
                privacyLayout.setVisibility(View.VISIBLE);
            }
        }, 1500);
        // Runs right away, before the delayed Runnable has made the panel visible.
        privacyLayout.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.buttonAccept:
                    AppHelper.setAdsPersonalized(activity, true);
                    break;
                case R.id.buttonNoAccept:
                    AppHelper.setAdsPersonalized(activity, false);
                    break;
                // Any view other than the two buttons counts as acceptance.
                default:
                    AppHelper.setAdsPersonalized(activity, true);
            }
        } catch (Exception ex) {
            // A failure here is only logged; the screen change below still happens.
            Log.e("PRIVACY", "error setting the ads personalization... " + ex.getMessage());
        }
        // One choice only: a second tap before the screen changes does nothing.
        rootView.findViewById(R.id.buttonAccept).setOnClickListener(null);
        rootView.findViewById(R.id.buttonNoAccept).setOnClickListener(null);
        // A delay of 0 posts the change at once; 1500 ms leaves room for the interstitial shown
        // when activity.adsEnabled is false.
        int delay = 0;
        if (!activity.adsEnabled) {
            activity.showInterstitialAd();
            delay = 1500;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // SubscriptionFragment only when subscriptions are enabled and activity.adsEnabled
                // is false; each other case goes to ExitFragment.
                if (activity.appConfiguration.isSubscriptionEnabled()) {
                    if (!activity.adsEnabled) {
                        activity.showFragment(new SubscriptionFragment(), false);
                    } else {
                        activity.showFragment(new ExitFragment(), true);
                    }
                } else {
                    activity.showFragment(new ExitFragment(), true);
                }
            }
        }, delay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_privacy, container, false);
        this.activity = (MainActivity) getActivity();
        showPrivacyLayout();
        return rootView;
    }
}
