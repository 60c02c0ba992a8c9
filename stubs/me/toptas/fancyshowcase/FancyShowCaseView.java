// Stand-in for me.toptas.fancyshowcase.FancyShowCaseView (FancyShowCaseView library, not served by any repository).
// Shows the given custom layout as a dimmed full-screen overlay on the activity's decor view, at most once per
// showOnce id (shown ids are kept in SharedPreferences); a tap or hide() removes it and reports onDismiss, and
// show() for an id already shown does nothing but report onSkipped. The focused view is not cut out of the dim.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.toptas.fancyshowcase.listener.DismissListener;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

public class FancyShowCaseView extends FrameLayout {
    private static final String PREFS = "FancyShowCaseViewStandIn";

    private final Activity activity;
    private final View focusView;
    private final String id;
    private final int layoutRes;
    private final OnViewInflateListener inflateListener;
    private DismissListener dismissListener;

    private FancyShowCaseView(Builder b) {
        super(b.activity);
        activity = b.activity;
        focusView = b.focusView;
        id = b.id;
        layoutRes = b.layoutRes;
        inflateListener = b.inflateListener;
        setFitsSystemWindows(b.fitSystemWindows);
        // The dim is a fixed color here, whereas the library's Builder also accepts
        // backgroundColor to set it.
        setBackgroundColor(Color.argb(0xBB, 0, 0, 0));
        setClickable(true);
        // Every tap closes the overlay; the library lets closeOnTouch(false) turn this off.
        setOnClickListener(v -> hide());
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (id != null && prefs.getBoolean(id, false)) {
            if (dismissListener != null) {
                dismissListener.onSkipped(id);
            }
            return;
        }
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(activity).inflate(layoutRes, this, false);
            addView(custom);
            if (inflateListener != null) {
                inflateListener.onViewInflated(custom);
            }
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (id != null) {
            prefs.edit().putBoolean(id, true).apply();
        }
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        // The view is removed at once, while the library by default plays an exit animation first;
        // show likewise attaches it without the library's entry animation.
        parent.removeView(this);
        if (dismissListener != null) {
            dismissListener.onDismiss(id);
        }
    }

    public static class Builder {
        private final Activity activity;
        private View focusView;
        private String id;
        private int layoutRes;
        private OnViewInflateListener inflateListener;
        private boolean fitSystemWindows;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        public Builder showOnce(String id) {
            this.id = id;
            return this;
        }

        public Builder customView(int layoutRes, OnViewInflateListener listener) {
            this.layoutRes = layoutRes;
            inflateListener = listener;
            return this;
        }

        public Builder fitSystemWindows(boolean fitSystemWindows) {
            this.fitSystemWindows = fitSystemWindows;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
