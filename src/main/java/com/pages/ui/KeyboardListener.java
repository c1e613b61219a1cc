package com.pages.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Infers soft keyboard state from how far the visible window frame falls short of the root view
 * height. Only transitions are reported.
 */
public class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /* Interface definition for a callback to be invoked when the softKeyboard is shown/hidden */
    public interface Callback {

        public void onKeyboardClosed();

        public void onKeyboardOpened(int keyboardHeight);
    }


    private final List<Callback> listeners = new LinkedList<Callback>();
    private final View rootView;
    private boolean keyboardOpen = false;
    private int keyboardHeight;

    // --- public API ---

    /** Start listening softKeyboard changes on the given view. */
    public KeyboardListener(View rootView) {
        this(rootView, false);
    }

    /** Start listening softKeyboard changes on the given view,
     * and initialize the state. */
    public KeyboardListener(View rootView, boolean keyboardOpen) {
        this.rootView = rootView;
        this.keyboardOpen = keyboardOpen;

        // Stays registered with the view tree. Nothing here removes it.
        final ViewTreeObserver observer = rootView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this);
    }

    /** Add a new keyboard listener */
    public void addCallback(Callback listener) {
        listeners.add(listener);
    }

    // --- implementation methods ---

    /** This method is triggered every time the view tree is laid out */
    @Override
    public void onGlobalLayout() {
        // Test whether the root view area changed significantly: the keyboard may have opened/close
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        final int screenHeight = rootView.getRootView().getHeight();
        // Example: a root height of 1920 and a visible bottom of 1200 give 720, read as an open
        // keyboard 720 px tall. The state flips only when 100 is crossed, so repeated layouts
        // notify once.
        final int heightDiff = screenHeight - r.bottom;

        // Check if keyboard status has changed
        if (!keyboardOpen && heightDiff > 100) { // if more than 100 is a keyboard
            keyboardOpen = true;
            notifyOpened(heightDiff);
        } else if (keyboardOpen && heightDiff < 100) {
            keyboardOpen = false;
            notifyClosed();
        }
    }

    private void notifyClosed() {
        for (Callback listener : listeners) {
            if (listener != null) {
                listener.onKeyboardClosed();
            }
        }
    }

    private void notifyOpened(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (Callback listener : listeners) {
            if (listener != null) {
                listener.onKeyboardOpened(keyboardHeight);
            }
        }
    }

}
