package com.velnero.fakecall.sirenhead;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PlayStore;
import com.appodeal.ads.Appodeal;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.velnero.fakecall.sirenhead.ui.activity.MainActivity;
import com.velnero.fakecall.sirenhead.ui.fragment.AdBannerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import configserver.ConfigServer;

/**
 * Runs the app as Android would start it, with the configuration server's stand-in serving
 * stubs/server/www unless a test serves another folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so at most one server runs at a time across the tests.
     */
    private static HttpServer server;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected static void serve(Path folder) throws IOException {
        // The previous server is stopped before another one starts.
        stopServing();
        server = ConfigServer.start(folder);
    }

    protected static void stopServing() {
        if (server != null) {
            // A delay of 0 stops at once, without waiting for open exchanges.
            server.stop(0);
            server = null;
        }
    }

    /**
     * Serves the configuration of stubs/server/www as the change leaves it, and no fallback page.
     */
    protected void serveConfiguration(Consumer<JsonObject> change) throws IOException {
        JsonObject json = JsonParser.parseString(
                Files.readString(ConfigServer.WWW.resolve("configuration.json"))).getAsJsonObject();
        change.accept(json);
        // Only this file is in the temporary folder, so requests for the fallback page fail.
        Files.writeString(folder.getRoot().toPath().resolve("configuration.json"), json.toString());
        serve(folder.getRoot().toPath());
    }

    @Before
    public void resetStandIns() throws IOException {
        PlayStore.reset();
        Appodeal.reset();
        serve(ConfigServer.WWW);
    }

    /**
     * The host's part: Android creates the manifest's content providers before any activity.
     */
    protected MainActivity start() {
        // Registers the process lifecycle owner that AppOpenManager observes. It must come before
        // the activity, as on a device.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Starts the app and waits, as a user would, for the privacy screen that follows the
     * configuration and the ads.
     */
    protected MainActivity startToPrivacy() {
        start();
        waitFor(() -> shown() instanceof AdBannerFragment);
        return activity;
    }

    /**
     * Back, from the privacy screen, shows the content list.
     */
    protected RecyclerView openList() {
        startToPrivacy();
        activity.onBackPressed();
        idleFor(100);
        return activity.findViewById(R.id.recyclerViewMyContent);
    }

    protected RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Scrolling first binds the row. Otherwise findViewHolderForAdapterPosition gives null for
        // rows off screen.
        list.scrollToPosition(position);
        idleFor(100);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Clicks the content item at the position of the list.
     */
    protected void openItem(int position) {
        row(openList(), position).itemView.performClick();
        idleFor(100);
    }

    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView);
    }

    /**
     * Runs the main looper until the app's own threads have brought the condition about.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // 30 s of real time, since the downloads, ads and images complete on other threads.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Runs what those threads have posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Leaves the other threads time between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Ends the process: the tests share its lifecycle owner, which is left stopped.
     */
    @After
    public void stopApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
            // Lets the delayed process stop arrive before the next test.
            idleFor(1000);
        }
        // ProcessLifecycleOwner is a process-wide singleton kept across tests. This manager is
        // removed so later tests' start events don't reach it.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(
                ((MyApplication) RuntimeEnvironment.getApplication()).appOpenManager);
        stopServing();
    }
}
