/*
 * Inflates the toolbar layout into itself and keeps its back and title text views. Back clicks go
 * to the activity held by a listener that is a ToolbarActivityHolder.
 */
package com.peldalix.secure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldalix.fastturbovpn.R;

import app.ui.toolbar.ToolbarActivityHolder;

/**
 * A title bar with a back control; back goes through the activity the listener holds.
 */
public class CustomToolbar extends LinearLayout {
    public TextView backView;
    public TextView titleView;
    public ToolbarListener listener;

    public interface ToolbarListener {
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before the findViewById calls, which look up views of the inflated layout.
        inflate(context, R.layout.view_custom_toolbar, this);
        backView = findViewById(R.id.toolbar_back);
        titleView = findViewById(R.id.toolbar_title);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With any other listener, or none set, the back control does nothing;
                // ToolbarListener declares no methods, so the holder type is the only route to the
                // activity.
                if (listener instanceof ToolbarActivityHolder) {
                    ((ToolbarActivityHolder) listener).activity.onBackPressed();
                }
            }
        });
    }

    public void setToolbarListener(ToolbarListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
