// Stand-in for me.toptas.fancyshowcase.listener.OnViewInflateListener (FancyShowCaseView library, not served by any
// repository): handed the custom view of a FancyShowCaseView once it is inflated, to fill it in.
package me.toptas.fancyshowcase.listener;

import android.view.View;

public interface OnViewInflateListener {
    void onViewInflated(View view);
}
