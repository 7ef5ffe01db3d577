/*
 * Drives the category screen under Robolectric against queued MockWebServer answers. It covers the
 * launcher's extras, the first page request, paging on scroll up to the server's total, retries of
 * a failed page, the intent a tap sends to the detail screen, the offline and bad-total cases, and
 * the grid spacing arithmetic. Each test queues its answers before opening the screen.
 */
package com.evnenix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evnenix.Utility.GridSpacingItemDecoration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryVideoListTest extends AppTest {

    @Test
    public void launcherOpensItsCategory() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CategoryVideoList.class.getName(), intent.getComponent().getClassName());
        assertEquals(launcher.getString(R.string.categoryName), intent.getStringExtra("Name"));
        assertEquals(launcher.getString(R.string.masterCatId), intent.getStringExtra("masterCat"));
        assertEquals(launcher.getString(R.string.categoryId), intent.getStringExtra("cateId"));
        // The launcher must finish once it has started the category screen.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void showsTheServersFirstPage() throws Exception {
        server.enqueue(page("12", 0, 10));
        CategoryVideoList activity = openCategory().get();
        assertEquals(activity.getString(R.string.categoryName), activity.toolbar.getTitle().toString());
        // Ten tiles come from the one queued page of 12; the other two would only come with page
        // 2.
        assertEquals(10, activity.mVideoAdapter.getItemCount());
        // The banner is an AdMob AdView, because no Facebook-ads flag is stored.
        assertTrue(activity.admoblayout.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        RecordedRequest request = server.takeRequest();
        // Pages are numbered from 1, and both ids come from the same string resources the launcher
        // puts in its intent.
        assertEquals("/category_videos?master_cat=" + activity.getString(R.string.masterCatId)
                + "&cat_id=" + activity.getString(R.string.categoryId) + "&page=1", request.getPath());
    }

    @Test
    public void unreachableServerToastsAndShowsNothing() throws Exception {
        // With the server shut down the call fails at connect, and the screen must toast and leave
        // the list empty.
        server.shutdown();
        CategoryVideoList activity = openCategory().get();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.mVideoAdapter.getItemCount());
    }

    @Test
    public void scrollingToTheEndPagesInUntilTheTotal() throws Exception {
        server.enqueue(page("12", 0, 10));
        server.enqueue(page("12", 10, 2));
        CategoryVideoList activity = openCategory().get();
        // The first scroll to the end asks for page 2, whose 2 items bring the count to the total
        // of 12.
        scrollToEnd(activity.mRecyclerView);
        awaitPage();
        assertEquals(12, activity.mVideoAdapter.getItemCount());
        server.takeRequest();
        assertTrue(server.takeRequest().getPath().endsWith("&page=2"));

        // With 12 of 12 loaded, a further scroll to the end must not send a third request.
        scrollToEnd(activity.mRecyclerView);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        server.enqueue(page("12", 0, 10));
        // Page 2 is answered first by a dropped connection, then by a non-numeric total, then
        // properly, one answer per scroll.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(page("many", 10, 2));
        server.enqueue(page("12", 10, 2));
        CategoryVideoList activity = openCategory().get();
        for (int scroll = 0; scroll < 3; scroll++) {
            scrollToEnd(activity.mRecyclerView);
            awaitPage();
        }
        assertEquals(12, activity.mVideoAdapter.getItemCount());
        // One first page plus three tries at page 2, all for page 2, so a failed try must not
        // advance the page number.
        assertEquals(4, server.getRequestCount());
        server.takeRequest();
        server.takeRequest();
        for (int request = 0; request < 2; request++) {
            assertTrue(server.takeRequest().getPath().endsWith("&page=2"));
        }
    }

    @Test
    public void tapOnATileOpensTheDetailWithTheList() throws Exception {
        server.enqueue(page("12", 0, 10));
        CategoryVideoList activity = openCategory().get();
        // Adapter position 3 is tapped with a down and an up 50 ms apart, well short of a long
        // press, so the touch listener reports a single tap.
        View tile = activity.mRecyclerView.getChildAt(3);
        float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoStatusDetail.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("Object").contains("\"video_title\":\"Clip 9\""));
        assertEquals(3, intent.getIntExtra("index", -1));
        assertEquals(activity.getString(R.string.masterCatId), intent.getStringExtra("masterCat"));
        // The detail screen also receives the paging state: page 1 loaded and the server's total
        // of 12.
        assertEquals(1, intent.getIntExtra("pagenumber", -1));
        assertEquals(12, intent.getIntExtra("totalItems", -1));
    }

    @Test
    public void nonNumericTotalDropsThePage() throws Exception {
        // A total of "many" is not a number, so the whole page is dropped instead of shown.
        server.enqueue(page("many", 0, 10));
        assertEquals(0, openCategory().get().mVideoAdapter.getItemCount());
    }

    @Test
    public void offlineNeitherPageNorBannerIsFetched() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes CommanClass.isNetworkAvailable return false.
        shadowOf(manager).setActiveNetworkInfo(null);
        CategoryVideoList activity = Robolectric.buildActivity(CategoryVideoList.class, launcherIntent()).setup().get();
        // Offline, the screen shows no loading dialog, adds no banner and sends nothing to the
        // server.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, activity.admoblayout.getChildCount());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void gridSpacingSharesTheGapsEvenly() {
        // Span 2, spacing 10; Rect takes left, top, right, bottom. Position 0 is column 0 in the
        // first row, so with edges it gets 10, 10, 5, 10.
        assertEquals(new Rect(10, 10, 5, 10), offsets(true, 0));
        // Position 3 is column 1 in the second row, so it gets no top gap: left 5, right 10.
        assertEquals(new Rect(5, 0, 10, 10), offsets(true, 3));
        // Without edges the first row gets no top or bottom gap, and column 0 gets left 0, right
        // 5.
        assertEquals(new Rect(0, 0, 5, 0), offsets(false, 0));
        // Column 1 below the first row: left 5, right 0 and a top gap of 10.
        assertEquals(new Rect(5, 10, 0, 0), offsets(false, 3));
    }

    private static Rect offsets(boolean includeEdge, int position) {
        Context context = RuntimeEnvironment.getApplication();
        // Overriding getChildAdapterPosition puts a bare view at any position without an adapter
        // or a layout pass.
        RecyclerView grid = new RecyclerView(context) {
            @Override
            public int getChildAdapterPosition(View child) {
                return position;
            }
        };
        Rect rect = new Rect();
        new GridSpacingItemDecoration(2, 10, includeEdge).getItemOffsets(rect, new View(context), grid, null);
        return rect;
    }
}
