/*
 * Lets CoordinatorLayout call this behavior whenever a sibling Snackbar layout moves or is
 * removed. onDependentViewChanged shifts the child up by the part of the Snackbar above its rest
 * position, and onDependentViewRemoved animates the child back to zero.
 */
package com.ALTALIX.MSTMobile.misc.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Moves the view upward while a Snackbar is shown and back down when it is removed.
 */
public class MoveUpwardBehavior extends CoordinatorLayout.Behavior<View> {
    public MoveUpwardBehavior() {
    }

    public MoveUpwardBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Example: a Snackbar 120 px tall at translation 0 moves the child to -120; at translation
        // 120, while sliding in, the child stays at 0. Math.min keeps the child from moving down.
        ViewCompat.setTranslationY(child, Math.min(0, ViewCompat.getTranslationY(dependency) - dependency.getHeight()));
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        // Animated rather than set, so the child slides back once the Snackbar is gone.
        ViewCompat.animate(child).translationY(0).start();
    }
}
