package com.utils.swipeback;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A fragment whose view, wrapped by attachToSwipeBack, is popped off the back stack when swiped to
 * the right from the left edge.
 */
public class SwipeBackFragment extends Fragment {

    private SwipeBackLayout swipeBackLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(requireActivity());
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /**
     * Returns the swipe layout holding view; onCreateView returns this in place of view.
     */
    public View attachToSwipeBack(View view) {
        swipeBackLayout.setContent(view, () -> requireFragmentManager().popBackStack());
        return swipeBackLayout;
    }
}
