package com.velnero.fakecall.sirenhead.ui.fragment;

import androidx.fragment.app.Fragment;

import com.velnero.fakecall.sirenhead.R;

/**
 * Shown by MainActivity while the configuration downloads.
 */
public class SplashFragment extends Fragment {

	public SplashFragment() {
		// Fragment's default onCreateView inflates the layout whose id is passed here.
		super(R.layout.fragment_splash);
	}
}
