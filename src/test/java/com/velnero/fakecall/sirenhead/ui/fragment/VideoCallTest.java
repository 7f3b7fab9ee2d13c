/*
 * Exercises the video call screen for item 0 and for the premium item 1. The call test captures
 * the ringtone player through ShadowMediaPlayer, then presses call and hang-up and follows the
 * ripple, the calling text, the tone and the VideoView through ringing, answering and reset. The
 * camera tests answer the camera permission. A denial leaves the preview as checked, and a grant
 * runs CameraX against two shadow cameras built by camera() and waits for the front one to open at
 * the expected zoom.
 */
package com.velnero.fakecall.sirenhead.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.util.Range;
import android.util.Size;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.google.common.util.concurrent.ListenableFuture;
import com.skyfishjy.library.RippleBackground;
import com.velnero.fakecall.sirenhead.AppTest;
import com.velnero.fakecall.sirenhead.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.util.DataSource;

public class VideoCallTest extends AppTest {

    @Test
    public void aCallRingsThenPlaysTheDecryptedVideoAndHangingUpResets() {
        // A one-element array lets the create listener store a player. Each new MediaPlayer
        // overwrites it, so tone[0] is the last one created, which the test takes to be the
        // ringtone.
        MediaPlayer[] tone = {null};
        // Every data source is described as 1000 ms long with no preparation delay, so
        // ShadowMediaPlayer can prepare whatever the fragment plays.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tone[0] = player);
        openItem(0);
        TextView calling = activity.findViewById(R.id.textViewCalling);
        // A typeface other than Typeface.DEFAULT shows the fragment set its own font on both
        // texts.
        assertNotEquals(Typeface.DEFAULT, calling.getTypeface());
        assertNotEquals(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.textViewMakeCall)).getTypeface());
        RippleBackground ripple = activity.findViewById(R.id.rippleLayout);
        VideoView video = activity.findViewById(R.id.videoView);

        activity.findViewById(R.id.imageViewCallIcon).performClick();
        assertTrue(ripple.isRippleAnimationRunning());
        assertEquals(View.VISIBLE, calling.getVisibility());
        assertTrue(tone[0].isPlaying());
        assertTrue(tone[0].isLooping());

        // Ringing ends without another click: the video appears with a localhost URL, the calling
        // text changes and the tone stops.
        waitFor(() -> video.getVisibility() == View.VISIBLE);
        assertEquals("http://localhost:18765/siren_head.mp4", shadowOf(video).getVideoURIString());
        assertEquals("Siren Head is on the line", calling.getText().toString());
        assertFalse(tone[0].isPlaying());
        // The shadow VideoView only stores its listeners, so the test fires onPrepared itself. Any
        // MediaPlayer fits the argument, and the ripple must stop at this point.
        shadowOf(video).getOnPreparedListener().onPrepared(tone[0]);
        assertFalse(ripple.isRippleAnimationRunning());

        // Hanging up after answering restores the R.string.calling text and hides both the calling
        // text and the video.
        activity.findViewById(R.id.imageViewNoCallIcon).performClick();
        assertEquals(View.INVISIBLE, calling.getVisibility());
        assertEquals(activity.getString(R.string.calling), calling.getText().toString());
        assertEquals(View.INVISIBLE, video.getVisibility());

        // Calling and hanging up at once must cancel whatever was due to show the video: after
        // 11500 ms of wall-clock time it is still hidden.
        activity.findViewById(R.id.imageViewCallIcon).performClick();
        activity.findViewById(R.id.imageViewNoCallIcon).performClick();
        long rung = System.currentTimeMillis() + 11500;
        waitFor(() -> System.currentTimeMillis() > rung);
        assertEquals(View.INVISIBLE, video.getVisibility());
    }

    @Test
    public void aPremiumCallOpensTheSubscriptionWithAToast() {
        openItem(1);
        activity.findViewById(R.id.imageViewCallIcon).performClick();
        idleFor(10);
        assertTrue(shown() instanceof SubscriptionFragment);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This is a premium content"));
    }

    @Test
    public void aDeniedCameraLeavesThePreviewUnbound() {
        openItem(0);
        // The activity's last permission request is answered with one denial. The only effect
        // checked is that the preview keeps the PERFORMANCE implementation mode.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idleFor(10);
        PreviewView preview = activity.findViewById(R.id.cameraPreview);
        assertEquals(PreviewView.ImplementationMode.PERFORMANCE, preview.getImplementationMode());
    }

    @Test
    public void aGrantedCameraShowsTheFrontCameraZoomed() throws Exception {
        // Camera "0" faces back and camera "1" faces front. The permission is granted before the
        // item opens, so the fragment finds it already held.
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK));
        shadowOf(cameras).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openItem(0);
        // getInstance gives the future of the process-wide provider that the fragment binds
        // through, so its camera infos show what the fragment opened.
        ListenableFuture<ProcessCameraProvider> started = ProcessCameraProvider.getInstance(activity);
        waitFor(started::isDone);
        ProcessCameraProvider provider = started.get();
        try {
            CameraInfo front = cameraInfo(provider, CameraSelector.LENS_FACING_FRONT);
            waitFor(() -> front.getCameraState().getValue().getType() == CameraState.Type.OPEN
                    && front.getZoomState().getValue().getLinearZoom() == 0.3f);
            assertEquals(CameraState.Type.CLOSED, cameraInfo(provider, CameraSelector.LENS_FACING_BACK)
                    .getCameraState().getValue().getType());
        } finally {
            // CameraX keeps one provider for the process: the next test starts without it
            waitFor(provider.shutdownAsync()::isDone);
        }
    }

    /**
     * Takes the first camera with that facing; findFirst().get() throws NoSuchElementException
     * when none matches.
     */
    private static CameraInfo cameraInfo(ProcessCameraProvider provider, int lensFacing) {
        return provider.getAvailableCameraInfos().stream()
                .filter(info -> info.getLensFacing() == lensFacing).findFirst().get();
    }

    /**
     * The host's part: a camera device as this machine would describe it.
     */
    private static CameraCharacteristics camera(int lensFacing) {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(camera);
        shadow.set(CameraCharacteristics.LENS_FACING, lensFacing);
        // The hardware level, capabilities, sensor orientation, zoom ranges and stream map are
        // characteristics CameraX reads when it lists and opens cameras, so each one is filled in.
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        shadow.set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, new Range<>(1f, 4f));
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        // Four sizes, from 1920x1080 down to 320x240, are each offered in PRIVATE and YUV_420_888,
        // so CameraX can choose output sizes in either format.
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : new Size[]{new Size(1920, 1080), new Size(1280, 720), new Size(640, 480),
                new Size(320, 240)}) {
            sizes.addOutputSize(ImageFormat.PRIVATE, size).addOutputSize(ImageFormat.YUV_420_888, size);
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        return camera;
    }
}
