/*
 * Keeps the activity as its own context on creation and flags destruction. On each resume it calls
 * refreshData() when shouldRefresh() returns true; both do nothing by default, so subclasses
 * override them.
 */
package com.peldalix.secure.app.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: refreshData() runs on each resume when shouldRefresh() says so.
 */
public class BaseActivity extends AppCompatActivity {
    public Context context;
    public boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldRefresh()) {
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy() so code that runs during teardown already sees the flag.
        destroyed = true;
        super.onDestroy();
    }

    public void refreshData() {
    }

    public boolean shouldRefresh() {
        return false;
    }
}
