// Stand-in for com.google.maps.android.ui.IconGenerator of android-maps-utils (published builds come with
// the gms map types and their own resources; this app uses the m4b map SDK). Written from this app's
// calls: makeIcon draws the text, in the set text appearance and content padding, on a white label,
// turns the text by the content rotation and the whole label by the rotation (multiples of 90 degrees),
// and returns the bitmap. Views are made at makeIcon time, so an instance may be built before the
// application context exists.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class IconGenerator {
    private final Context context;
    private int textAppearance;
    private int rotation;
    private int contentRotation;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    public IconGenerator(Context context) {
        this.context = context;
    }

    /** A style resource with text attributes (colour, size, ...); 0 keeps the TextView defaults. */
    public void setTextAppearance(int resid) {
        textAppearance = resid;
    }

    /** Turns the whole label, in degrees clockwise, rounded down to a multiple of 90. */
    public void setRotation(int degrees) {
        rotation = normalize(degrees);
    }

    /** Turns the text inside the label, in degrees clockwise, rounded down to a multiple of 90. */
    public void setContentRotation(int degrees) {
        contentRotation = normalize(degrees);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public Bitmap makeIcon(CharSequence text) {
        TextView textView = new TextView(context);
        if (textAppearance != 0) textView.setTextAppearance(context, textAppearance);
        textView.setText(text);
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(unspecified, unspecified);
        int textWidth = Math.max(1, textView.getMeasuredWidth());
        int textHeight = Math.max(1, textView.getMeasuredHeight());
        textView.layout(0, 0, textWidth, textHeight);

        boolean contentTurned = contentRotation % 180 != 0;
        int labelWidth = contentTurned ? textHeight : textWidth;
        int labelHeight = contentTurned ? textWidth : textHeight;
        boolean labelTurned = rotation % 180 != 0;
        Bitmap bitmap = Bitmap.createBitmap(labelTurned ? labelHeight : labelWidth,
                labelTurned ? labelWidth : labelHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.translate(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        canvas.rotate(rotation);
        canvas.translate(-labelWidth / 2f, -labelHeight / 2f);
        // The label is a plain white rectangle. The library's default style draws a bubble-shaped
        // background with a pointer and uses its own dark text appearance instead of the TextView
        // defaults.
        canvas.drawColor(Color.WHITE);
        canvas.translate(labelWidth / 2f, labelHeight / 2f);
        canvas.rotate(contentRotation);
        canvas.translate(-textWidth / 2f, -textHeight / 2f);
        textView.draw(canvas);
        return bitmap;
    }

    private static int normalize(int degrees) {
        return (degrees % 360 + 360) % 360 / 90 * 90;
    }
}
