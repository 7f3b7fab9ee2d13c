/*
 * Shows install instructions for the activity's current content, plus a button that starts the
 * fake call for it. The screen reads MainActivity's currentContent and adsEnabled: when adsEnabled
 * is false, it shows an interstitial and waits 1500 ms before switching screens; otherwise it
 * switches at once. Video-call content opens VideoCallFragment, and any other format opens
 * CallFragment.
 */
package com.velnero.fakecall.sirenhead.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velnero.fakecall.sirenhead.R;
import com.velnero.fakecall.sirenhead.datamodel.MyContentFormat;
import com.velnero.fakecall.sirenhead.ui.activity.MainActivity;

public class TutorialFragment extends Fragment {
	private MainActivity activity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);
		Button buttonHaveCall = rootView.findViewById(R.id.button);
		activity = (MainActivity)getActivity();
		buttonHaveCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the listener on the first tap keeps repeated taps from queuing several
				// ads and screen switches.
				v.setOnClickListener(null);
				int delay = 1500;
				if(!activity.adsEnabled) {
					activity.showInterstitialAd();
				} else {
					delay = 0;
				}
				// new Handler() binds to the main thread's looper here, so the Runnable runs
				// there, and runOnUiThread then runs its body directly.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(activity.currentContent.getFormat().equals(MyContentFormat.VIDEOCALL)){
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
									activity.showFragment(new CallFragment(), true);
								}
							});
						}
					}
				}, delay);
			}
		});
		TextView textViewName = rootView.findViewById(R.id.textViewTextureName);
		TextView textViewHowToInstall = rootView.findViewById(R.id.textViewHowInstall);
		TextView textViewDescription = rootView.findViewById(R.id.textViewDescription);
		TextView textViewDescription2 = rootView.findViewById(R.id.textViewDescription2);
		ImageView imageViewContentFile = rootView.findViewById(R.id.imageViewTexture);

		// Without current content, the activity starts a new MainActivity, finishes itself and
		// returns the unfilled layout.
		if (activity==null
				|| activity.currentContent==null) {
			startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
			return rootView;
		}

		textViewName.setText(activity.currentContent.getTitle());
		// SKIN content hides the second description; every other format shows the mod texts and
		// keeps it visible.
		switch (activity.currentContent.getFormat()){
			case SKIN:
				textViewHowToInstall.setText(activity.getString(R.string.install_skin_title));
				textViewDescription2.setVisibility(View.GONE);
				textViewDescription.setText(activity.getString(R.string.install_skin_description));
				imageViewContentFile.setImageResource(R.drawable.new_skin);
				break;
			default:
				textViewHowToInstall.setText(activity.getString(R.string.install_mod_title));
				textViewDescription.setText(activity.getString(R.string.install_mod_description));
				imageViewContentFile.setImageResource(R.drawable.import_file);
				break;
		}
		return rootView;
	}
}
