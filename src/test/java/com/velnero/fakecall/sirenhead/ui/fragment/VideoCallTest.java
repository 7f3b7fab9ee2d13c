package com.velnero.fakecall.sirenhead.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.camera.view.PreviewView;

import com.skyfishjy.library.RippleBackground;
import com.velnero.fakecall.sirenhead.AppTest;
import com.velnero.fakecall.sirenhead.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class VideoCallTest extends AppTest {

    @Test
    public void aCallRingsThenPlaysTheDecryptedVideoAndHangingUpResets() {
        MediaPlayer[] tone = {null};
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tone[0] = player);
        openItem(0);
        TextView calling = activity.findViewById(R.id.textViewCalling);
        assertNotEquals(Typeface.DEFAULT, calling.getTypeface());
        assertNotEquals(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.textViewMakeCall)).getTypeface());
        RippleBackground ripple = activity.findViewById(R.id.rippleLayout);
        VideoView video = activity.findViewById(R.id.videoView);

        activity.findViewById(R.id.imageViewCallIcon).performClick();
        assertTrue(ripple.isRippleAnimationRunning());
        assertEquals(View.VISIBLE, calling.getVisibility());
        assertTrue(tone[0].isPlaying());
        assertTrue(tone[0].isLooping());

        waitFor(() -> video.getVisibility() == View.VISIBLE);
        assertEquals("http://localhost:18765/siren_head.mp4", shadowOf(video).getVideoURIString());
        assertEquals("Siren Head is on the line", calling.getText().toString());
        assertFalse(tone[0].isPlaying());
        shadowOf(video).getOnPreparedListener().onPrepared(tone[0]);
        assertFalse(ripple.isRippleAnimationRunning());

        activity.findViewById(R.id.imageViewNoCallIcon).performClick();
        assertEquals(View.INVISIBLE, calling.getVisibility());
        assertEquals(activity.getString(R.string.calling), calling.getText().toString());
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
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idleFor(10);
        PreviewView preview = activity.findViewById(R.id.cameraPreview);
        assertEquals(PreviewView.ImplementationMode.PERFORMANCE, preview.getImplementationMode());
    }
}
