/*
 * Holds the three values one menu row shows and reacts to. The fields are public and can be
 * changed after construction; the constructor only copies its arguments in.
 */
package com.ALTALIX.MSTMobile.misc.BindingModel;

import android.view.View;

/**
 * One option row of a FAB menu: the fab_option variable of fab_item_template. label is the row's
 * text, fontCode the glyph drawn with the icon font, onClickListener runs when the row is tapped.
 * The binding reads the fields when it rebinds, so a fontCode changed before setFabOption is the
 * one shown.
 */
public class FabBindingModel {

    public String label;
    public String fontCode;
    public View.OnClickListener onClickListener;

    public FabBindingModel(String label, String fontCode, View.OnClickListener onClickListener) {
        this.label = label;
        this.fontCode = fontCode;
        this.onClickListener = onClickListener;
    }
}
