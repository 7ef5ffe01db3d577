/*
 * Shows a two-column grid of videos for one category and fetches them page by page over Retrofit,
 * using the "masterCat" and "cateId" intent extras. It also shows a banner and an interstitial ad
 * from Facebook or AdMob, picked by a stored preference. onCreate builds the toolbar and grid,
 * asks for page 1 if the network is up, and attaches a tap listener and a scroll listener. The
 * scroll listener and the response callbacks share loading, previousTotal and pageNumber:
 * scrolling near the end sets loading and requests the next page, and the callbacks roll
 * pageNumber back when a request fails or adds nothing.
 */
package com.evnenix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.evnenix.Utility.CommanClass;
import com.evnenix.Utility.GridSpacingItemDecoration;
import com.evnenix.Utility.RecyclerTouchListener;
import com.evnenix.Utility.SharePref;
import com.evnenix.adapter.AdapterCategoryVideo;
import com.evnenix.callback.ApiClient;
import com.evnenix.callback.ApiInterface;
import com.evnenix.model.SubCategoryList;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryVideoList extends AppCompatActivity {
    RecyclerView mRecyclerView;
    Toolbar toolbar;
    AdapterCategoryVideo mVideoAdapter;
    ProgressDialog pd;
    private int mPosition;
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    InterstitialAd mFacebookInterstitialAd;

    /**
     * Holds a GridLayoutManager, which extends LinearLayoutManager, so
     * findFirstVisibleItemPosition returns an item position, not a row index.
     */
    private LinearLayoutManager mLinearLayoutManager;
    int visibleItemCount, totalItemCount, firstVisibleItem;
    //Page counting and number of videos
    private int pageNumber = 1;
    /**
     * Starts at 10 and is replaced by the server's Total_Video on each response that carries a
     * video list; paging stops once the adapter holds that many items.
     */
    private int totalItems = 10;
    // create one array list.
    List<SubCategoryList.HDVIDEOBean> mVideoItems = new ArrayList<>();
    SharePref mSharePref;
    LinearLayout admoblayout;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 1; // The minimum amount of items to have below your current scroll position before loading more.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_category_list);
        // init toolbar
        setToolbar();
        // Must run before the listeners below, because it assigns mRecyclerView and
        // mLinearLayoutManager, which they use.
        initialization();

        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(CategoryVideoList.this, mRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The position is the adapter position, which is also the index into mVideoItems,
                // because the adapter is built on that same list.
                mPosition = position;
                goToDetailPage(mPosition);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // visibleItemCount counts the child views currently attached, while totalItemCount
                // counts every item in the adapter.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                // Stays true until the item count grows past previousTotal, which happens once a
                // requested page has been appended, or until the request adds nothing.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Example: with 10 items loaded and 6 children attached, 10 - 6 <=
                // firstVisibleItem + 1 holds once firstVisibleItem reaches 3.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                    // Set before the request, so later scroll events send no second request until
                    // the count grows or a callback clears the flag.
                    loading = true;

                    // End has been reached, load the next page if more videos remain
                    if ((totalItems != mVideoAdapter.getItemCount()) && (totalItems > mVideoAdapter.getItemCount()) && mVideoItems.size() > 0) {
                        pageNumber++;
                        getVideoListCategoryWise(getIntent().getExtras().getString("masterCat"), getIntent().getExtras().getString("cateId"), pageNumber);


                    }
                }


            }
        });
        adMobInterstitialAd();
    }

    private void initialization() {
        mSharePref = new SharePref(getApplicationContext());
        mRecyclerView = findViewById(R.id.my_recycler_view);
        admoblayout = findViewById(R.id.admoblayout);
        mVideoAdapter = new AdapterCategoryVideo(CategoryVideoList.this, mVideoItems);
        mLinearLayoutManager = new GridLayoutManager(getApplicationContext(), 2);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 1, true));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mVideoAdapter);
        // Without a network no request is made here, so the list stays empty, and the size check
        // in the scroll listener then keeps paging off.
        if (CommanClass.isNetworkAvailable(getApplicationContext())) {
            getVideoListCategoryWise(getIntent().getExtras().getString("masterCat"), getIntent().getExtras().getString("cateId"), pageNumber);

        }

    }


    //toolbar method
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // The title comes from the "Name" extra passed by the activity that started this one.
        toolbar.setTitle(getIntent().getExtras().getString("Name"));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The navigation arrow closes the activity, in the same way as the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Sends an async request for one page and shows a progress dialog until it answers. page is
     * captured so that both callbacks can set pageNumber back to the page before it.
     */
    private void getVideoListCategoryWise(String masterCatId, String subCatId, int page) {
        // Each call replaces pd with a new dialog, and both callbacks dismiss the current one.
        pd = CommanClass.getLoading(CategoryVideoList.this);
        pd.show();
        ApiInterface service =
                ApiClient.getClient().create(ApiInterface.class);

        Call<SubCategoryList> call = service.getCategoryWiseList(masterCatId, subCatId, page);
        //defining the call
        call.enqueue(new Callback<SubCategoryList>() {
            @Override
            public void onResponse(Call<SubCategoryList> call, Response<SubCategoryList> response) {

                if (pd != null) {
                    pd.dismiss();
                }
                try {
                    if (response.body() != null) {
                        if (response.body().getHD_VIDEO() != null) {
                            // If Total_Video is not a number, parseInt throws and the catch below
                            // swallows it. Because the throw happens before addAll, that page's
                            // videos are not added.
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
                    // Example: 20 items are loaded, page 3 comes back empty, and the size stays 20
                    // <= previousTotal 20. pageNumber returns to 2, so the next scroll increments
                    // it and asks for page 3 again.
                    pageNumber = page - 1;
                }


            }

            @Override
            public void onFailure(Call<SubCategoryList> call, Throwable t) {

                Toast.makeText(getApplicationContext(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                if (pd != null) {
                    pd.dismiss();
                }
                // Clearing loading lets the next scroll near the end retry, and page - 1 makes
                // that retry request the same page.
                loading = false;
                pageNumber = page - 1;
            }
        });

    }

    /**
     * Sets up the banner and interstitial ads (Facebook or AdMob)
     */
    private void adMobInterstitialAd() {

        // The stored preference picks the ad network for both the banner and the interstitial.
        if (mSharePref.isFacebookAds()) {
            AdView adView = new AdView(CategoryVideoList.this, getResources().getString(R.string.facebookBannerId), AdSize.BANNER_HEIGHT_50);
            // The Facebook banner is added to the layout whatever the network state, unlike the
            // AdMob banner below.
            admoblayout.addView(adView);

            adView.loadAd();
            //Facebook interstitial
            mFacebookInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebookInterstitial));

            // Set listeners for the Interstitial Ad
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if (CommanClass.isNetworkAvailable(getApplicationContext())) {
                        // After the ad is dismissed, a new one is loaded if the device is online.
                        mFacebookInterstitialAd.loadAd();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.i("error", adError.getErrorMessage());
                    Log.i("error", adError.toString());
                    // This may dismiss the dialog of a page request that is still in progress,
                    // because pd is shared with getVideoListCategoryWise.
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
            if (CommanClass.isNetworkAvailable(getApplicationContext())) {
                // The listener is attached only through this load config, so it is not registered
                // when the device is offline at startup.
                mFacebookInterstitialAd.loadAd(
                        mFacebookInterstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());
            }


        } else {
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(CategoryVideoList.this);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.bannerId));
            AdRequest adRequest = new AdRequest.Builder().build();
            if (CommanClass.isNetworkAvailable(getApplicationContext())) {
                // The AdMob banner is loaded and added to the layout only when the device is
                // online.
                adView.loadAd(adRequest);
                admoblayout.addView(adView);
            }
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(CategoryVideoList.this);
            mInterstitialAd
                    .setAdUnitId(getResources().getString(R.string.InterstitialAds));
            if (CommanClass.isNetworkAvailable(getApplicationContext())) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
            // The listener is set after loadAd; all of its callbacks are empty.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {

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

                }
            });
        }


    }

    void goToDetailPage(int pos) {

        Gson gson = new Gson();
        Intent intent = new Intent(CategoryVideoList.this, VideoStatusDetail.class);
        // The whole loaded list is serialized to JSON, and "index" picks the tapped item within
        // it.
        intent.putExtra("Object", gson.toJson(mVideoItems));
        intent.putExtra("index", pos);
        intent.putExtra("masterCat", getIntent().getExtras().getString("masterCat"));
        // This is the last page requested, which a callback may already have rolled back after a
        // failed or empty response.
        intent.putExtra("pagenumber", pageNumber);
        intent.putExtra("totalItems", totalItems);
        startActivity(intent);

    }

}
