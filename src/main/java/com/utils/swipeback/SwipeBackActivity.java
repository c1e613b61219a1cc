package com.utils.swipeback;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that closes when its content is swiped to the right from the left edge. Subclasses
 * set the edge zone with setEdgeMode after setContentView.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    /**
     * The content view is set by now, so it is moved into the swipe layout here.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setEdgeMode(SwipeBackLayout.EdgeMode edgeMode) {
        swipeBackLayout.setEdgeLevel(edgeMode);
    }
}
