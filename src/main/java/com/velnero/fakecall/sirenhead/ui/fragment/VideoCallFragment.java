/*
 * Runs a simulated incoming video call. The front camera shows in a preview, and the call button
 * starts a looping dialing tone and a ripple animation. After a random wait of 6000 to 10999 ms, a
 * looping video from the content's decrypted URL plays. The call state lives in callActive: the
 * call button sets it, the hang-up button clears it, and the delayed start checks it. Premium
 * content needs mainActivity.adsEnabled; without it the subscription screen opens. Audio is
 * switched to in-call mode on creation and set back to normal in onDetach, which also frees the
 * tone player.
 */
package com.velnero.fakecall.sirenhead.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.ViewPort;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.common.util.concurrent.ListenableFuture;
import com.velnero.fakecall.sirenhead.R;
import com.velnero.fakecall.sirenhead.security.AesDecryptor;
import com.velnero.fakecall.sirenhead.ui.activity.MainActivity;
import com.velnero.fakecall.sirenhead.util.AppHelper;
import com.skyfishjy.library.RippleBackground;

import java.util.Random;
import java.util.concurrent.ExecutionException;

public class VideoCallFragment extends Fragment implements SurfaceHolder.Callback {

	private VideoView videoView;
	private TextView callingTextView;
	private TextView makeCallTextView;
	private ImageView callIcon;
	private ImageView noCallIcon;
	private int callDelay;
	private RippleBackground rippleBackground;
	private MediaPlayer mediaPlayer;
	private AudioManager audioManager;
	private PreviewView cameraPreview;
	private boolean cameraPermissionGranted = false;
	/**
	 * Set by the call button and cleared by hang-up; the delayed start reads it on the UI thread
	 * after the wait.
	 */
	private boolean callActive = false;
	private MainActivity activity;
	private View rootView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Kept in a field because startCameraPreview looks up the preview view later, possibly
		// from a permission callback.
		rootView = inflater.inflate(R.layout.fragment_videocall, container, false);

		activity = (MainActivity) getActivity();
		// Without current content, the activity starts a new MainActivity, finishes itself and
		// returns the bare layout.
		if (activity==null
				|| activity.currentContent==null) {
			startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
			return rootView;
		}
		makeCallTextView = rootView.findViewById(R.id.textViewMakeCall);
		callingTextView = rootView.findViewById(R.id.textViewCalling);
		callIcon = rootView.findViewById(R.id.imageViewCallIcon);
		noCallIcon = rootView.findViewById(R.id.imageViewNoCallIcon);
		videoView = rootView.findViewById(R.id.videoView);
		Typeface thinTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/thin.ttf");
		Typeface lightTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/light.ttf");
		makeCallTextView.setTypeface(lightTypeface);
		callingTextView.setTypeface(thinTypeface);
		// If the permission is already held, the preview starts here; otherwise the answer comes
		// through onRequestPermissionsResult.
		requestCameraPermission();

		try {
			audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			// MODE_IN_CALL with the speakerphone off routes sound as in a phone call; onDetach
			// sets MODE_NORMAL back.
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			audioManager.setSpeakerphoneOn(false);
		}
		catch (Exception e){
			e.printStackTrace();
		}

		try {
			rippleBackground = rootView.findViewById(R.id.rippleLayout);
			ImageView imageView = rootView.findViewById(R.id.centerImage);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
		}
		catch (Exception exception){
			exception.printStackTrace();
		}
		callIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Premium content rings only when adsEnabled is true; both ringing branches run
				// the same steps.
				boolean isPremium = activity.currentContent.isPremium();
				boolean isSubscribe = activity.adsEnabled;
				if(isPremium){
					if(isSubscribe){
						rippleBackground.startRippleAnimation();
						callingTextView.setVisibility(View.VISIBLE);
						callActive = true;
						playDialingTone();
						startCallAfterDelay();
					} else { // Lanzar pantalla de subscripcion
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								activity.showFragment(new SubscriptionFragment(), false);
							}
						});
						Toast.makeText(activity, "This is a premium content. You can try the premium subscription for FREE", Toast.LENGTH_LONG).show();
					}
				} else {
					rippleBackground.startRippleAnimation();
					callingTextView.setVisibility(View.VISIBLE);
					callActive = true;
					playDialingTone();
					startCallAfterDelay();
				}
			}
		});
		noCallIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hang-up does nothing unless a call is active; otherwise it shows an
				// interstitial, restores the calling text and stops both the tone and the video.
				if (callActive) {
					activity.showInterstitialAd();
					callActive = false;
					rippleBackground.stopRippleAnimation();
					callingTextView.setVisibility(View.INVISIBLE);
					callingTextView.setText(getString(R.string.calling));
					stopDialingTone();
					videoView.setVisibility(View.INVISIBLE);
					videoView.stopPlayback();
				}
			}
		});


		return rootView;
	}

	/**
	 * Plays only with a network connection and no VPN; otherwise nothing here runs, so the tone
	 * and ripple keep going until hang-up.
	 */
	private void startVideoPlayback() {
		if (activity.currentContent!=null) {
			if (AppHelper.isNetworkConnected(activity) && !AppHelper.isVpnConnected()) {
				// The content URL is stored encrypted, and it is decrypted with a key read from a
				// string resource before parsing.
				Uri uri = Uri.parse(new AesDecryptor(getString(R.string.unity_ads)).decryptString(activity.currentContent.getUrl()));
				videoView.setMediaController(null);
				videoView.setVideoURI(uri);
				videoView.setVisibility(View.VISIBLE);
				callingTextView.setText(activity.currentContent.getDescription());
				stopDialingTone();
				// The ripple stops only once the video is ready, and setLooping(true) repeats the
				// video until hang-up stops it.
				videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						mediaPlayer.setLooping(true);
						videoView.start();
						rippleBackground.stopRippleAnimation();
					}
				});
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						videoView.setVisibility(View.INVISIBLE);
						callingTextView.setText(getString(R.string.calling));
						callingTextView.setVisibility(View.INVISIBLE);
						activity.showInterstitialAd();
					}
				});
			}
		}
	}
	/**
	 * Releases any earlier player before creating a new one. MediaPlayer.create returns null on
	 * failure, and the catch then absorbs the failed calls that follow.
	 */
	private void playDialingTone(){
		try {
			if(mediaPlayer!=null)
				mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(activity, R.raw.dialing);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * The camera provider arrives asynchronously; binding runs on the main executor once the
	 * future completes.
	 */
	private void startCameraPreview(){
		cameraPreview = rootView.findViewById(R.id.cameraPreview);
		cameraPreview.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);

		ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
				ProcessCameraProvider.getInstance(requireContext());

		cameraProviderFuture.addListener(() -> onCameraProviderReady(cameraProviderFuture),
				ContextCompat.getMainExecutor(requireContext()));
	}
	private void onCameraProviderReady(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {
		try {
			ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
			bindCamera(cameraProvider);
		} catch (ExecutionException | InterruptedException e) {
			e.printStackTrace();
		}
	}
	private void startCameraIfPermitted(){
		if (cameraPermissionGranted) {
			startCameraPreview();
		}
	}
	private void bindCamera(ProcessCameraProvider cameraProvider) {
		CameraSelector cameraSelector = new CameraSelector.Builder()
				.requireLensFacing(CameraSelector.LENS_FACING_FRONT)
				.build();

		Preview preview = new Preview.Builder().build();
		preview.setSurfaceProvider(cameraPreview.getSurfaceProvider());

		// With no viewport from the preview view, binding is skipped; unbindAll clears earlier
		// bindings so a second call does not bind twice, and setLinearZoom takes a value from 0 to
		// 1.
		ViewPort viewPort = cameraPreview.getViewPort();
		if (viewPort != null) {
			UseCaseGroup useCaseGroup = new UseCaseGroup.Builder()
					.addUseCase(preview)
					.setViewPort(viewPort)
					.build();

			cameraProvider.unbindAll();
			cameraProvider.bindToLifecycle(this, cameraSelector, useCaseGroup).getCameraControl().setLinearZoom(0.3f);
		}
	}
	private void startCallAfterDelay(){
		// nextInt(5000) gives 0 to 4999, so the wait is 6000 to 10999 ms; for example, 2345 gives
		// 8345 ms.
		callDelay = new Random().nextInt(5000)+6000;
		// The sleep runs on its own thread, so the UI stays responsive; the video start is posted
		// back to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(callDelay);
				}
				catch (Exception e){
					e.printStackTrace();
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// A call hung up while it rang shows no video.
							if (callActive)
								startVideoPlayback();
						}catch (IllegalStateException ex){
							Log.e("VIDEOCALL", "Error loading video call: " + ex.getMessage());
						}
					}
				});
			}
		}).start();
	}
	/**
	 * Only stops a playing tone; the player is kept and later freed in playDialingTone or
	 * onDetach.
	 */
	private void stopDialingTone(){
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

	}

	/**
	 * Undoes the setup from onCreateView and playDialingTone: stops and releases the tone player
	 * and sets the audio mode back to normal.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		stopDialingTone();
		if (mediaPlayer != null)
			mediaPlayer.release();
		if (audioManager != null)
			audioManager.setMode(AudioManager.MODE_NORMAL);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != 2909) {
			cameraPermissionGranted=true;
			startCameraIfPermitted();
			return;
		}
		// For request 2909, a grant turns on the camera preview, and a denial or an empty result
		// leaves it off.
		if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
			Log.e("Permission", "Granted");
			cameraPermissionGranted=true;
			startCameraIfPermitted();
		} else {
			cameraPermissionGranted=false;
			startCameraIfPermitted();
		}
	}
	/**
	 * Requests the camera with code 2909, which onRequestPermissionsResult checks; with the
	 * permission already held, the preview starts at once.
	 */
	public void requestCameraPermission(){
		if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			this.requestPermissions(new String[] { Manifest.permission.CAMERA }, 2909);
		}
		else {
			cameraPermissionGranted=true;
			startCameraIfPermitted();
		}
	}
}
