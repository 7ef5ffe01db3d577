/*
 * Starts the category screen with the category name, master-category id and category id from
 * string resources as the "Name", "masterCat" and "cateId" extras, then finishes itself.
 */
package com.evnenix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the app's one category and finishes.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, CategoryVideoList.class);
        intent.putExtra("Name", getString(R.string.categoryName));
        intent.putExtra("masterCat", getString(R.string.masterCatId));
        intent.putExtra("cateId", getString(R.string.categoryId));
        startActivity(intent);
        finish();
    }
}
