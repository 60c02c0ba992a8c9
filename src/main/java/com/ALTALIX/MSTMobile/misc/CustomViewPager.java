/*
 * A ViewPager that does not take over horizontal drags that start on a WebView. The web page
 * scrolls, and the pager does not turn.
 */
package com.ALTALIX.MSTMobile.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager
{

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // ViewPager asks canScroll about each child under the touch before it intercepts a drag.
        // Answering true for any WebView makes the pager leave the gesture to that WebView,
        // whatever its actual scroll state.
        if (v instanceof WebView) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

}
