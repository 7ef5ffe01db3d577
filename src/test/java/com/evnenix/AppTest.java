package com.evnenix;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evnenix.callback.ApiClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the screens under Robolectric against a MockWebServer on this machine, started as the
 * launcher starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public MockWebServer server = new MockWebServer();

    @Before
    public void pointClientAtServer() {
        ApiClient.BASE_URL = server.url("/").toString();
    }

    /** A page as the server sends it: videos from..from+count-1 of category 7, their urls with a space. */
    static MockResponse page(String total, int from, int count) {
        StringBuilder videos = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            videos.append(i == from ? "" : ",").append("{\"cat_id\":\"7\",\"video_title\":\"Clip ").append(i)
                    .append("\",\"video_url\":\"http://localhost/status/clip ").append(i).append(".mp4\"}");
        }
        return new MockResponse().setBody("{\"Total_Video\":\"" + total + "\",\"HD_VIDEO\":[" + videos + "]}");
    }

    /** Waits until the latest page request's loading dialog is dismissed, giving OkHttp's thread time to answer. */
    static void awaitPage() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && !dialog.isShowing()) {
                return;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Scrolls a list from its first item to its last and lays it out, which runs its scroll listener. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The intent with which the launcher opens the category screen. */
    static Intent launcherIntent() {
        return shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
    }

    /** The category screen as the launcher opens it, with its first page loaded. */
    static ActivityController<CategoryVideoList> openCategory() throws InterruptedException {
        ActivityController<CategoryVideoList> controller = Robolectric.buildActivity(CategoryVideoList.class, launcherIntent()).setup();
        awaitPage();
        return controller;
    }
}
