/*
 * Fades each intro page's background between its own colour and a neighbour's as the pager
 * scrolls. The page index comes from the base class, via the view tag, and selects entries in
 * IntroActivity.pageColors.
 */
package com.ALTALIX.MSTMobile.misc;

import android.graphics.Color;
import android.view.View;

import com.ALTALIX.MSTMobile.activities.IntroActivity;

public class ColorTransformer extends BasePageTransformer
{
    /**
     * Mixes each RGB channel as color1*ratio + color2*(1-ratio) and truncates it. For example,
     * reds of 200 and 100 at ratio 0.25 give 50 + 75 = 125. Alpha is dropped, because Color.rgb
     * returns an opaque colour.
     */
    private static int blendColors(int color1, int color2, float ratio)
    {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    @Override
    public void transformPage(View view, int pageWidth, float position)
    {
        // Beyond one page away the page is off screen, so it just keeps its own colour.
        if (inRange(position)) {
            int color;
            if (isRightPage(position)) {
                // Right of centre the weight on the previous page's colour equals position. At
                // 0.25 that gives 25% previous and 75% own, and near 1 it is almost all previous.
                // The index must therefore be at least 1 here.
                color = blendColors(IntroActivity.pageColors[pageWidth - 1], IntroActivity.pageColors[pageWidth], position);
                view.setBackgroundColor(color);
            } else if (isLeftPage(position)) {
                // Left of centre the own colour is weighted 1-|position|. At -0.25 that gives 75%
                // own and 25% next, so index+1 must exist in pageColors.
                color = blendColors(IntroActivity.pageColors[pageWidth], IntroActivity.pageColors[pageWidth + 1], 1 - Math.abs(position));
                view.setBackgroundColor(color);
            } else {
                view.setBackgroundColor(IntroActivity.pageColors[pageWidth]);
            }
        } else {
            view.setBackgroundColor(IntroActivity.pageColors[pageWidth]);
        }
    }
}
