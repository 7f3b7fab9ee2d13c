/*
 * Walks an item from the list to its CallFragment screen and through the download button's steps.
 * These are the network check dialog, the permission request, the DownloadManager enqueue and the
 * completion broadcast. The last step either opens the file through the FileProvider or toasts
 * where it is. downloadAndEnd plays DownloadManager's part under Robolectric: it gives the last
 * enqueued request a status and broadcasts ACTION_DOWNLOAD_COMPLETE for that id. Storage
 * permission is granted per test, because the denial test relies on its absence.
 */
package com.velnero.fakecall.sirenhead.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.velnero.fakecall.sirenhead.AppTest;
import com.velnero.fakecall.sirenhead.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

public class DownloadTest extends AppTest {

    /**
     * Set by openDownload to the download button of the detail screen, whose text changes as the
     * download moves on.
     */
    private Button download;

    /**
     * FileProvider keeps its roots for the process, and each test has its own storage.
     */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        // sCache is a private static map inside FileProvider. Clearing it makes the provider
        // rebuild its roots from this test's storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private void openDownload(int position) {
        // The button on the item's screen leads on to CallFragment, and the 1.5 s idle lets that
        // change finish before the download button is looked up.
        openItem(position);
        activity.findViewById(R.id.button).performClick();
        idleFor(1500);
        assertTrue(shown() instanceof CallFragment);
        download = activity.findViewById(R.id.buttonDownload);
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Downloads, as DownloadManager does from API 30, and tells the app that it ended with the status.
     */
    private void downloadAndEnd(int status) {
        download.performClick();
        View more = activity.findViewById(R.id.buttonMoreMods);
        // The more-mods button becomes visible once the enqueue step is over, whether it succeeded
        // or failed, so it serves as the signal to go on.
        waitFor(() -> more.getVisibility() == View.VISIBLE);
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        // Robolectric numbers requests from 0, so the newest one is count − 1; with a single
        // download that is id 0.
        long id = shadowOf(manager).getRequestCount() - 1;
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(status);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Ten milliseconds let the app's receiver handle the broadcast on the main looper.
        idleFor(10);
    }

    @Test
    public void aGrantedDownloadBecomesAnImportThatOpensTheFileThroughTheFileProvider() {
        grantStorage();
        openDownload(2);
        assertEquals("Siren Head mod", ((TextView) activity.findViewById(R.id.textViewTitleDetail)).getText());
        assertEquals("Adds Siren Head to your world",
                ((TextView) activity.findViewById(R.id.textViewDescriptionDetail)).getText());
        downloadAndEnd(DownloadManager.STATUS_SUCCESSFUL);
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        // Exactly one request: the single tap enqueued one download.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(activity.getString(R.string.content_downloaded), ShadowToast.getTextOfLatestToast());
        // After success the same button becomes the import action, so its next tap opens the file
        // instead of downloading it.
        assertEquals(activity.getString(R.string.import_addon), download.getText().toString());

        download.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The content URI is built from the provider authority, the external Download folder and
        // the item's file name.
        assertEquals("content://com.velnero.fakecall.sirenhead.provider/external/Download/siren_head.mcpack",
                open.getData().toString());

        // More mods leads back to the list screen, ExitFragment.
        activity.findViewById(R.id.buttonMoreMods).performClick();
        idleFor(10);
        assertTrue(shown() instanceof ExitFragment);
    }

    @Test
    public void aFailedDownloadToastsTheErrorKeepsTheDownloadButtonAndStopsListening() {
        grantStorage();
        openDownload(2);
        downloadAndEnd(DownloadManager.STATUS_FAILED);
        // The toast starts with the download_error text and may carry more detail after it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.download_error)));
        assertEquals(activity.getString(R.string.download), download.getText().toString());
        // The latest dialog is closed and no receiver is left registered for the completion
        // broadcast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    @Test
    public void aDownloadThatCannotBeEnqueuedToastsTheErrorAndClosesTheDialog() throws IOException {
        // An ftp URL makes the enqueue itself fail, because DownloadManager.Request accepts only
        // HTTP and HTTPS URIs. The error is then toasted without any completion broadcast.
        serveConfiguration(json -> json.getAsJsonArray("myContentList").get(2).getAsJsonObject()
                .addProperty("url", "ftp://localhost:18765/siren_head.mcpack"));
        grantStorage();
        openDownload(2);
        download.performClick();
        View more = activity.findViewById(R.id.buttonMoreMods);
        waitFor(() -> more.getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.download_error)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSkinIsNotOpenedButToldWhereItIs() {
        grantStorage();
        // Item 3 is a skin: after the download, the button does not open the file but toasts the
        // skin folder message.
        openDownload(3);
        downloadAndEnd(DownloadManager.STATUS_SUCCESSFUL);
        download.performClick();
        assertEquals(activity.getString(R.string.skin_folder_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAnAppForTheFileItToastsAndReturnsToTheList() {
        grantStorage();
        openDownload(2);
        downloadAndEnd(DownloadManager.STATUS_SUCCESSFUL);
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, as
        // on a device without a matching app. The app then toasts and returns to the list.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        download.performClick();
        idleFor(10);
        assertEquals(activity.getString(R.string.mcpe_not_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof ExitFragment);
    }

    @Test
    public void aDeniedPermissionToasts() {
        // No grantStorage here, so tapping download requests WRITE_EXTERNAL_STORAGE, and the test
        // answers that request itself with a denial.
        openDownload(2);
        download.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.no_permissions), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkTheDialogAsksAgainUntilOnline() {
        openDownload(2);
        ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
        NetworkInfo online = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // Offline, tapping download shows a dialog whose positive button checks the network again.
        // While still offline, that button brings up a new dialog rather than reusing the old one.
        network.setActiveNetworkInfo(null);
        download.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        // Once online, the same button moves on to the storage permission request.
        network.setActiveNetworkInfo(online);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aPremiumItemLeadsToTheSubscription() {
        // Item 4 is premium: tapping download shows a dialog whose positive button opens
        // SubscriptionFragment instead of downloading.
        openDownload(4);
        download.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertTrue(shown() instanceof SubscriptionFragment);
    }
}
