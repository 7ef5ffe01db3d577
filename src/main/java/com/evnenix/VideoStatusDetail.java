/*
 * Plays one video from a JSON list passed in the launching intent and shows the whole list in a
 * horizontal strip below the player; tapping an item switches the player to it. onCreate calls
 * readExtras, initialization, setListeners, initVideo and setAdvertisements in that order.
 * Scrolling near the end of the strip requests the next page from the API and appends it to
 * mVideoItems, the list the adapter also displays. The download and share buttons both end in
 * downloadVideo, which reuses a file already on disk or queues it with the system DownloadManager.
 */
package com.evnenix;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayz4sci.androidfactory.DownloadProgressView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnenix.Utility.CommanClass;
import com.evnenix.Utility.RecyclerTouchListener;
import com.evnenix.Utility.SharePref;
import com.evnenix.adapter.VideoAdapterForDetail;
import com.evnenix.callback.ApiClient;
import com.evnenix.callback.ApiInterface;
import com.evnenix.model.SubCategoryList;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tcking.github.com.giraffeplayer2.Option;
import tcking.github.com.giraffeplayer2.VideoView;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoStatusDetail extends AppCompatActivity {
    private String videoListJson;
    /**
     * Position in mVideoItems of the video now playing. It starts from the "index" extra and
     * changes on each tap, and downloadVideo uses it to choose the file.
     */
    private int videoIndex;
    private DownloadManager downloadManager;
    /**
     * Reset at the start of each downloadVideo call and set before sharing, so one call shares at
     * most once even if success is reported again.
     */
    private boolean isShared;
    /**
     * The adapter receives this exact list instance, so readExtras must replace it before
     * initialization creates the adapter. Pages appended later with addAll then show up after
     * notifyDataSetChanged.
     */
    List<SubCategoryList.HDVIDEOBean> mVideoItems = new ArrayList<>();
    VideoAdapterForDetail mVideoAdapter;
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Last page requested. It comes from the "pagenumber" extra, rises by one before each request
     * and drops back after a failed or empty reply.
     */
    private int pageNumber = 1;
    /**
     * Adapter item count at the moment paging last unlocked. A new request is allowed only after
     * the count grows past it.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    /**
     * How close to the end, in items, a scroll must come before the next page is requested.
     */
    private int visibleThreshold = 5;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private LinearLayoutManager mLinearLayoutManager;
    SharePref mSharePref;
    /**
     * Server count of all videos in the category, first taken from the "totalItems" extra and then
     * from each reply. Paging stops once the adapter holds this many.
     */
    private int totalItems;
    private long downloadId;
    DownloadProgressView downloadProgressView;
    private FloatingActionButton videoDownload, shareApp, rateApplication;
    private LinearLayout layoutFullScreen, adslayout;
    VideoView mVideoView;
    /**
     * The two request codes tell onRequestPermissionsResult whether the share flow or the
     * download-only flow asked for storage access.
     */
    private int REQUEST_CODE = 100;
    private int REQUEST_CODE_DOWNLOAD = 101;
    RecyclerView mRecyclerView;
    InterstitialAd mFacebookInterstitialAd;
    /**
     * Loading dialog shown during a page request. The Facebook ad error callback also dismisses
     * it.
     */
    ProgressDialog pd;
    boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initialization needs the list and index from readExtras, and
        // setListeners reads the layout manager that initialization sets. Taps use the
        // interstitial objects that setAdvertisements creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_activity);
        readExtras();
        initialization();
        setListeners();
        initVideo();
        setAdvertisements();

    }

    private void initVideo() {

    }

    /**
     * adMobInterstitialAd sets up whichever ad network isFacebookAds selects, not only AdMob.
     */
    private void setAdvertisements(){
        adMobInterstitialAd();
    }
    private void setListeners() {
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, mRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The ad runs only while isItemClick is false, and the flag is set only when an ad
                // is actually shown. Taps made while no ad has loaded keep trying, and once one is
                // shown later taps skip ads.
                if (!mSharePref.isItemClick()) {
                    // The same flag chose in adMobInterstitialAd which interstitial object to
                    // create, so this branch uses the one that exists.
                    if (mSharePref.isFacebookAds()) {
                        if (mFacebookInterstitialAd.isAdLoaded()) {
                            mFacebookInterstitialAd.show();
                            mSharePref.setItemClick(true);
                        }
                    } else {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            mSharePref.setItemClick(true);
                        }
                    }
                }
                // Clear every playing flag so only the tapped item ends up marked.
                for (int i = 0; i < mVideoItems.size(); i++) {
                    mVideoItems.get(i).setPlaying(false);
                }

                System.gc();
                // Stop and release the current player before the view is pointed at the new path.
                mVideoView.getPlayer().stop();
                mVideoView.getPlayer().release();
                mVideoView.getVideoInfo().setTitle(mVideoItems.get(position).getVideo_title());
                // Spaces become %20, so a URL ending in "my clip.mp4" is played as
                // "my%20clip.mp4".
                mVideoView.setVideoPath(mVideoItems.get(position).getVideo_url().replace(" ", "%20")).getPlayer().start();
                mVideoItems.get(position).setPlaying(true);
                mVideoAdapter.notifyDataSetChanged();
                // Keeps download and share acting on the video now on screen.
                videoIndex = position;
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The number of attached child views stands in for the visible count.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                // loading starts true with previousTotal 0, so the first scroll with any items
                // only records the count. After a request it stays true until the adapter grows
                // past previousTotal or the request adds nothing, which blocks a second request
                // for the same page while one is in flight.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Example: 20 items, 4 attached and first visible at 11 gives 20-4=16 <= 11+5=16,
                // so a page is requested.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    loading = true;
                    // When every item is loaded, loading stays true and the count no longer passes
                    // previousTotal, so no request is made again.
                    if (totalItems == mVideoAdapter.getItemCount()) {
                    } else if (totalItems > mVideoAdapter.getItemCount()) {
                        pageNumber = pageNumber + 1;
                        // The category comes from the first item and the "masterCat" extra.
                        // pageNumber is passed in so the callback can roll it back.
                        getVideoListCategoryWise(getIntent().getExtras().getString("masterCat"), mVideoItems.get(0).getCat_id(), pageNumber);
                    }
                }
            }
        });

        videoDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An interstitial is shown if one is ready, but the download below starts either
                // way.
                if (mSharePref.isFacebookAds()) {
                    if (mFacebookInterstitialAd.isAdLoaded()) {
                        mFacebookInterstitialAd.show();
                    }
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
                getDownload();
            }
        });

        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // share = true: after the file exists it is shared rather than just
                        // announced.
                        downloadVideo(true);
                    } else {
                        // REQUEST_CODE marks this as the share flow for
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(VideoStatusDetail.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE);
                    }

                } else {
                    downloadVideo(true);
                }
            }
        });

        rateApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommanClass.rateApplication(VideoStatusDetail.this);
            }
        });
    }

    /**
     * Playback starts here at videoIndex, so mVideoItems must already hold that index.
     */
    private void initialization() {
        mSharePref=new SharePref(this);
        mRecyclerView = findViewById(R.id.my_recycler_view);
        layoutFullScreen = findViewById(R.id.layoutFullScreen);
        videoDownload = findViewById(R.id.videoDownload);
        shareApp = findViewById(R.id.shareApp);
        rateApplication = findViewById(R.id.rateApplication);
        mVideoView = findViewById(R.id.giraffeplayer_video_view);
        // Spaces are encoded for the player path the same way as on a tap.
        mVideoView.setVideoPath(mVideoItems.get(videoIndex).getVideo_url().replace(" ", "%20")).getPlayer().start();
        mVideoView.getVideoInfo().setBgColor(Color.BLACK);
        mVideoView.getVideoInfo().getRetryInterval();
        mVideoView.getVideoInfo().setPortraitWhenFullScreen(true);
        mVideoView.getPlayer().setDisplayModel(0);
        mVideoView.getVideoInfo().addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1L));
        mVideoView.getVideoInfo().addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "multiple_requests", 1L));
        mVideoView.getVideoInfo().setFullScreenAnimation(true);
        mVideoView.getVideoInfo().setShowTopBar(true);
        mVideoView.getVideoInfo().setTitle(mVideoItems.get(videoIndex).getVideo_title());
        downloadProgressView = findViewById(R.id.downloadProgressView);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        adslayout = findViewById(R.id.adslayout);
        mVideoAdapter = new VideoAdapterForDetail(VideoStatusDetail.this, mVideoItems);
        // Horizontal strip. setListeners later casts the manager back to LinearLayoutManager to
        // read positions.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(VideoStatusDetail.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mVideoAdapter);
    }

    private void readExtras() {
        try {
            // Bundle.getInt returns 0 for a missing key, and any exception leaves the fields at
            // their defaults, so mVideoItems stays empty.
            videoListJson = getIntent().getExtras().getString("Object");
            videoIndex = getIntent().getExtras().getInt("index");
            pageNumber = getIntent().getExtras().getInt("pagenumber");
            totalItems = getIntent().getExtras().getInt("totalItems");
            Gson gson = new Gson();
            Type listType = new TypeToken<List<SubCategoryList.HDVIDEOBean>>() {
            }.getType();
            // Gson builds a new list, which replaces the empty initial one before any view holds a
            // reference to it.
            mVideoItems = gson.fromJson(videoListJson, listType);
            // Marks the starting item so the adapter can show it as playing. An index outside the
            // list throws and is caught below.
            mVideoItems.get(videoIndex).setPlaying(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests one page asynchronously and shows the loading dialog until a reply or failure
     * arrives.
     */
    private void getVideoListCategoryWise(String master_cat, String cat_id, final int pageNumber) {
        pd = CommanClass.getLoading(this);
        pd.show();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        final Call<SubCategoryList> call = apiService.getCategoryWiseList(master_cat, cat_id, pageNumber);
        call.enqueue(new Callback<SubCategoryList>() {
            @Override
            public void onResponse(@NonNull Call<SubCategoryList> call, @NonNull Response<SubCategoryList> response) {
                try {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    if (response.body() != null) {

                        if (response.body().getHD_VIDEO() != null) {
                            // The total arrives as a string. A non-numeric value throws before
                            // addAll, so that page's items are dropped and the check below rolls
                            // the page back.
                            totalItems = Integer.parseInt(response.body().getTotal_Video());
                            mVideoItems.addAll(response.body().getHD_VIDEO());
                            mVideoAdapter.notifyDataSetChanged();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A page that added nothing is asked for again on the next scroll.
                if (mVideoItems.size() <= previousTotal) {
                    loading = false;
                    VideoStatusDetail.this.pageNumber = pageNumber - 1;
                }

            }

            @Override
            public void onFailure(@NonNull Call<SubCategoryList> call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                if (pd != null) {
                    pd.dismiss();
                }
                // Unlocks paging and steps back one page, so the next scroll near the end repeats
                // the same request.
                loading = false;
                VideoStatusDetail.this.pageNumber = pageNumber - 1;
            }
        });

    }

    /**
     * Hides layoutFullScreen in landscape and shows it in portrait. Any other orientation leaves
     * it as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutFullScreen.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutFullScreen.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when playback is running. The player is not released here.
        if (mVideoView.getPlayer().isPlaying()) {
            mVideoView.getPlayer().pause();
        }
    }

    private void downloadVideo(final boolean share) {
        isShared = false;
        // The file name is the text after the last slash: for a URL ending in /videos/clip.mp4 it
        // is clip.mp4. With no slash, lastIndexOf gives -1 and the whole URL is used.
        final String fileName = mVideoItems.get(videoIndex).getVideo_url().substring(mVideoItems.get(videoIndex).getVideo_url().lastIndexOf('/') + 1);
        File myFile = new File(CommanClass.getRootDirPath(getApplicationContext()), fileName);
        // A file with that name in the getRootDirPath directory counts as already downloaded, so
        // it is not fetched again.
        if (myFile.exists()) {
            Toast.makeText(getApplicationContext(), "Your video is downloaded complete.", Toast.LENGTH_LONG).show();
            if (share) {
                CommanClass.shareVideoWhatsApp(myFile, this);
            }
        } else {
            System.gc();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mVideoItems.get(videoIndex).getVideo_url()));
            request.setTitle(fileName);
            request.setDescription("Your Video is Downloading please wait till the download complete");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Saved under the public Pictures directory, in a subfolder named by the lblfoldername
            // string.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/" + getResources().getString(R.string.lblfoldername) + "/" + fileName);
            request.allowScanningByMediaScanner();
            downloadId = downloadManager.enqueue(request);
            // The progress view follows this downloadId. Only success is handled, and failure and
            // cancellation do nothing.
            downloadProgressView.show(downloadId, new DownloadProgressView.DownloadStatusListener() {
                @Override
                public void downloadSuccessful() {
                    // runOnUiThread puts the toast and player calls on the main thread, whichever
                    // thread reports success.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-share download, or a repeated success after sharing, shows the
                            // folder toast instead.
                            if (share && !isShared) {
                                isShared = true;

                                File myFile = new File(CommanClass.getRootDirPath(getApplicationContext()), fileName);
                                // Shares only if the file is found at the path checked earlier.
                                // Otherwise nothing is shown.
                                if (myFile.exists()) {
                                    // Playback is paused before the file is handed to the share
                                    // helper.
                                    if (mVideoView.getPlayer().isPlaying()) {
                                        mVideoView.getPlayer().pause();

                                    }
                                    CommanClass.shareVideoWhatsApp(myFile, VideoStatusDetail.this);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Your Download is complete. Now you can see in your " + getResources().getString(R.string.lblfoldername) + " folder.", Toast.LENGTH_LONG).show();
                            }

                        }
                    });

                }

                @Override
                public void downloadFailed(int reason) {

                }

                @Override
                public void downloadCancelled() {

                }
            });


        }
    }

    /**
     * Creates a banner in adslayout and one interstitial for the network isFacebookAds selects.
     * Only one of mFacebookInterstitialAd and mInterstitialAd is created.
     */
    private void adMobInterstitialAd() {
        if (mSharePref.isFacebookAds()) {
            // The Facebook banner is added and loaded without the network check that the AdMob
            // branch applies.
            AdView adView = new AdView(this, getResources().getString(R.string.facebookBannerId), AdSize.BANNER_HEIGHT_50);
            adslayout.addView(adView);
            adView.loadAd();

            mFacebookInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebookInterstitial));
            InterstitialAdListener adListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if (CommanClass.isNetworkAvailable(getApplicationContext())) {
                        // Loads a fresh interstitial after dismissal so the next tap or download
                        // can show one.
                        mFacebookInterstitialAd.loadAd();

                    }

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.i("error", adError.getErrorMessage());
                    Log.i("error", adError.toString());
                    if (pd != null) {
                        pd.dismiss();

                    }

                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("", "Interstitial ad impression logged!");
                }
            };
            // The listener is attached only through this load config. Without a network at setup
            // no load happens here.
            if (CommanClass.isNetworkAvailable(getApplicationContext())) {
                mFacebookInterstitialAd.loadAd(mFacebookInterstitialAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());
            }

        } else {
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.bannerId));
            AdRequest adRequest = new AdRequest.Builder().build();
            // The AdMob banner is added to the layout only when a network is available.
            if (CommanClass.isNetworkAvailable(getApplicationContext())) {
                adView.loadAd(adRequest);
                adslayout.addView(adView);
            }
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.InterstitialAds));
            if (CommanClass.isNetworkAvailable(getApplicationContext())) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
            // The listener is set after the first load call. Its onAdClosed loads the next ad.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {

                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    // Load the next interstitial once this one is closed
                    if (CommanClass.isNetworkAvailable(getApplicationContext())) {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }

            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result (write storage) is checked. A grant continues with the flow that
        // asked: the share button's request shares, the download button's only downloads.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadVideo(requestCode == REQUEST_CODE);
        }

    }


    @Override
    public void onBackPressed() {
        // Stops and releases playback before the activity finishes. onDestroy also stops and
        // releases the player.
        mVideoView.getPlayer().stop();
        mVideoView.getPlayer().release();
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.getPlayer().stop();
        mVideoView.getPlayer().release();
    }

    void getDownload() {
        // Runtime permission checks apply only from API 23. Older versions download directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                downloadVideo(false);

            } else {
                // REQUEST_CODE_DOWNLOAD marks this as the download-only flow, so a later grant
                // downloads without sharing.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_DOWNLOAD);
            }
        } else {
            downloadVideo(false);
        }
    }
}
