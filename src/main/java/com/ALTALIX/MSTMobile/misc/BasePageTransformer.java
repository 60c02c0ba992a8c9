/*
 * Base for ViewPager page transformers. It reads the page's index from the view's tag and hands it
 * with the scroll offset to a subclass. It also gives the subclasses helpers that classify that
 * offset.
 */
package com.ALTALIX.MSTMobile.misc;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer
{
    @Override
    public void transformPage(View view, float position) {
        // Unboxing the tag means every page view must have an Integer tag before the pager calls
        // this, or the cast or unboxing throws.
        int pageWidth = (Integer) view.getTag();
        transformPage(view, pageWidth, position);
    }

    protected abstract void transformPage(View view, int pageWidth, float position);

    @Override
    public String toString()
    {
        return this.getClass().getSimpleName();
    }

    public static boolean inRange(float position)
    {
        // Both ends are inclusive: -1 is one page left, 0 is centred, 1 is one page right.
        return position <= 1 && position >= -1;
    }

    public static boolean isLeftPage(float position)
    {
        return position < 0;
    }

    public static boolean isRightPage(float position)
    {
        return position > 0;
    }
}
