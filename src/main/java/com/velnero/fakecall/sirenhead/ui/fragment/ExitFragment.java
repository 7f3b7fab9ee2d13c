/*
 * Lists the content entries from activity.appConfiguration in a grid of one column in portrait and
 * two otherwise. When a native ad id is configured, ads are mixed in at a configured interval.
 * Tapping an entry stores it as activity.currentContent, which the next fragment reads. VIDEOCALL
 * entries show an interstitial and open VideoCallFragment; all others open TutorialFragment.
 * onCreateView must set the activity and recyclerView before setupContentList runs.
 */
package com.velnero.fakecall.sirenhead.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.efaso.admob_advanced_native_recyvlerview.AdmobNativeAdAdapter;
import com.velnero.fakecall.sirenhead.R;
import com.velnero.fakecall.sirenhead.adapters.ContentAdapter;
import com.velnero.fakecall.sirenhead.datamodel.MyContentFormat;
import com.velnero.fakecall.sirenhead.ui.activity.MainActivity;

public class ExitFragment extends Fragment {
    private View rootView;
    private ContentAdapter contentAdapter;
    private RecyclerView recyclerView;
    private MainActivity activity;

    /**
     * Each failure is caught: an error in the native ad step is logged and leaves the plain
     * adapter, and any other error is printed, leaving the list possibly empty.
     */
    private void setupContentList() {
        try {
            // The adapter and the click handler both read getMyContentList(), so positions line up
            // with list indexes.
            contentAdapter = new ContentAdapter(activity.appConfiguration.getMyContentList(), activity);
            contentAdapter.setItemClickListener(
                    new ContentAdapter.ItemClickListener() {

                        @Override
                        public void onItemClick(int position, View view) {
                            try {
                                // The click position indexes getMyContentList() directly, so it must
                                // match the list index. Any exception is printed and the screen
                                // stays put.
                                activity.currentContent = activity.appConfiguration.getMyContentList().get(position);
                                // Only VIDEOCALL entries show an interstitial before the next
                                // screen, which is added with false rather than true.
                                if (activity.currentContent.getFormat().equals(MyContentFormat.VIDEOCALL)) {
                                    activity.showInterstitialAd();
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.showFragment(new VideoCallFragment(), false);
                                        }
                                    });
                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.showFragment(new TutorialFragment(), true);
                                        }
                                    });
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onItemLongClick(int position, View view) {

                        }
                    }
            );

            // The plain adapter is set first, so the list still shows if building the native ad
            // adapter throws.
            recyclerView.setAdapter(contentAdapter);
            try {
                // A null or empty native ad id skips the wrapper, leaving the plain content list.
                if (activity.appConfiguration.getAdmobNative() != null && activity.appConfiguration.getAdmobNative().length() > 0) {
                    // The wrapper takes contentAdapter and inserts an ad every
                    // getAdmobNativeInterval() items, using the "custom" layout name.
                    AdmobNativeAdAdapter nativeAdAdapter = AdmobNativeAdAdapter.Builder
                            .with(activity.appConfiguration.getAdmobNative(), contentAdapter, "custom")
                            .adItemInterval(activity.appConfiguration.getAdmobNativeInterval())
                            .build();

                    // Set the Adapter to RecyclerView
                    recyclerView.setAdapter(nativeAdAdapter);
                }
            } catch (Exception ex) {
                Log.e("NATIVE", "Error loading Admob Native: " + ex.getMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_list_content, container, false);
        this.activity = (MainActivity) getActivity();
        recyclerView = rootView.findViewById(R.id.recyclerViewMyContent);
        recyclerView.setHasFixedSize(true);

        // Check if the App is on portrait or landscape so it can show 1 or two view each time
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        }
        // Called last, after recyclerView and its layout manager exist, because it sets adapters
        // on it.
        setupContentList();
        return rootView;
    }
}
