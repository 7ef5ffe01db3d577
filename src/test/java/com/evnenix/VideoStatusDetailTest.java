/*
 * Checks the detail screen as the category screen opens it. It covers which video plays and
 * switching on a tap in the strip, paging the strip, downloading through DownloadManager with or
 * without the storage permission or an existing file, sharing to WhatsApp, rating, and landscape
 * and pause. Permissions and download status are set through Robolectric shadows, and files are
 * made at CommanClass's real folder path.
 */
package com.evnenix;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evnenix.Utility.CommanClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import tcking.github.com.giraffeplayer2.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoStatusDetailTest extends AppTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** The detail screen as a tap on the category's tile at index opens it, over a first page of 10 of 23. */
    private ActivityController<VideoStatusDetail> openDetail(int index) throws InterruptedException {
        // The first queued answer is the category's first page, 10 of 23, so answers queued later
        // serve the detail screen's own requests.
        server.enqueue(page("23", 0, 10));
        CategoryVideoList category = openCategory().get();
        // Calls the category screen's goToDetailPage directly instead of tapping, then builds the
        // detail activity from the intent it started.
        category.goToDetailPage(index);
        return Robolectric.buildActivity(VideoStatusDetail.class, shadowOf(category).getNextStartedActivity()).setup();
    }

    private static void tap(View view) {
        // Touches are sent to the parent list in its coordinates, so the list's item touch
        // listener sees them.
        View list = (View) view.getParent();
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, inside the long-press timeout, so it counts as a
        // single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static File downloaded(int clip) {
        Context context = RuntimeEnvironment.getApplication();
        // Where clip N is expected to be saved: the last part of its url, space kept, inside the
        // download folder.
        return new File(CommanClass.getRootDirPath(context), "clip " + clip + ".mp4");
    }

    private static void existing(File file) throws Exception {
        file.getParentFile().mkdirs();
        // createNewFile returns true only if the file was not there, so the test knows it made the
        // file.
        assertTrue(file.createNewFile());
    }

    private static void grantStorage() {
        // Grants the storage permission on the application's shadow, so the screen's check passes
        // without a request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
    }

    private static ShadowDownloadManager downloads(Context context) {
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void playsTheChosenVideoAndSwitchesOnATap() throws Exception {
        VideoStatusDetail activity = openDetail(2).get();
        Player player = activity.mVideoView.getPlayer();
        // The player gets the url with its space percent-encoded, while the title comes straight
        // from the bean.
        assertEquals("http://localhost/status/clip%202.mp4", player.getVideoPath());
        assertEquals("Clip 2", activity.mVideoView.getVideoInfo().getTitle());
        // The bean at the chosen index is flagged playing, which VideoAdapterForDetail shows as
        // the highlight.
        assertTrue(activity.mVideoItems.get(2).isPlaying());

        // Tapping the strip's first child switches the player to clip 0 and moves the playing flag
        // from index 2 to 0.
        tap(activity.mRecyclerView.getChildAt(0));
        assertEquals("http://localhost/status/clip%200.mp4", player.getVideoPath());
        assertEquals("Clip 0", activity.mVideoView.getVideoInfo().getTitle());
        assertTrue(player.isPlaying());
        assertTrue(activity.mVideoItems.get(0).isPlaying());
        assertFalse(activity.mVideoItems.get(2).isPlaying());
    }

    @Test
    public void scrollingTheStripAsksForTheNextPageOfTheFirstItemsCategory() throws Exception {
        VideoStatusDetail activity = openDetail(0).get();
        // Queued after the screen opens, this answer serves the strip's request for page 2.
        server.enqueue(page("23", 10, 10));
        scrollToEnd(activity.mRecyclerView);
        awaitPage();
        assertEquals(20, activity.mVideoAdapter.getItemCount());
        server.takeRequest();
        // The cat_id sent is 7, which is the cat_id of every queued bean.
        assertTrue(server.takeRequest().getPath().endsWith("&cat_id=7&page=2"));
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        VideoStatusDetail activity = openDetail(0).get();
        // The same retry sequence as on the category screen, one answer per scroll.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(page("many", 10, 10));
        server.enqueue(page("23", 10, 10));
        for (int scroll = 0; scroll < 3; scroll++) {
            scrollToEnd(activity.mRecyclerView);
            awaitPage();
        }
        assertEquals(20, activity.mVideoAdapter.getItemCount());
        // The category's first page plus three tries at page 2 makes four requests.
        assertEquals(4, server.getRequestCount());
        server.takeRequest();
        server.takeRequest();
        for (int request = 0; request < 2; request++) {
            assertTrue(server.takeRequest().getPath().endsWith("&cat_id=7&page=2"));
        }
    }

    @Test
    public void downloadEnqueuesTheVideoAndToastsWhenDone() throws Exception {
        grantStorage();
        VideoStatusDetail activity = openDetail(1).get();
        activity.findViewById(R.id.videoDownload).performClick();

        ShadowDownloadManager downloads = downloads(activity);
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        // The download uses the raw url with its space, unlike the player's encoded path, and
        // saves to the file that downloaded(1) names.
        assertEquals(Uri.parse("http://localhost/status/clip 1.mp4"), shadowOf(request).getUri());
        assertEquals(downloaded(1), new File(shadowOf(request).getDestination().getPath()));

        // Marks the request successful, then idles the main looper for a second so a status check
        // can see it and toast.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your Download is complete."));
    }

    @Test
    public void downloadWithoutPermissionAsksForItThenOnlyDownloads() throws Exception {
        VideoStatusDetail activity = openDetail(1).get();
        activity.findViewById(R.id.videoDownload).performClick();
        // Without the grant, the click only asks for the permission and enqueues nothing.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(WRITE, asked.requestedPermissions[0]);
        assertEquals(0, downloads(activity).getRequestCount());

        // The file exists before the grant arrives, so the granted path should find it and only
        // toast.
        existing(downloaded(1));
        shadowOf(activity).clearNextStartedActivities();
        // Answers the request as granted; the screen should then toast and start no activity.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Your video is downloaded complete.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadOfAFileAlreadyThereOnlyToasts() throws Exception {
        grantStorage();
        existing(downloaded(1));
        VideoStatusDetail activity = openDetail(1).get();
        activity.findViewById(R.id.videoDownload).performClick();
        // An existing file means only a toast: no DownloadManager request and no started activity.
        assertEquals("Your video is downloaded complete.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads(activity).getRequestCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheDownloadedFileToWhatsApp() throws Exception {
        grantStorage();
        existing(downloaded(1));
        VideoStatusDetail activity = openDetail(1).get();
        activity.findViewById(R.id.shareApp).performClick();
        // Share sends the file already on disk to com.whatsapp as a FileProvider content URI
        // ending in its name.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(BuildConfig.APPLICATION_ID + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/clip 1.mp4"));

        // A permission result with request code 100 also leads to a share intent.
        activity.onRequestPermissionsResult(100, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        VideoStatusDetail activity = openDetail(0).get();
        activity.findViewById(R.id.rateApplication).performClick();
        // The market: url is expected, the first one rateApplication tries.
        assertEquals(Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void landscapeHidesTheRestAndPausePausesThePlayer() throws Exception {
        ActivityController<VideoStatusDetail> controller = openDetail(0);
        VideoStatusDetail activity = controller.get();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Landscape hides layoutFullScreen, and going back to portrait shows it again.
        controller.configurationChange(config);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutFullScreen).getVisibility());
        config = new Configuration(config);
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutFullScreen).getVisibility());

        assertTrue(activity.mVideoView.getPlayer().isPlaying());
        // Pausing the activity must pause the player, which was playing after setup.
        controller.pause();
        assertFalse(activity.mVideoView.getPlayer().isPlaying());
    }
}
