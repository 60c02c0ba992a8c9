/*
 * Ties fab_item_template's views to one FabBindingModel. Construction maps the three tagged views,
 * marks everything dirty and requests a first pass. setFabOption stores the model, sets its dirty
 * bit, notifies and requests a rebind. executeBindings takes and clears the dirty flags under the
 * lock, then copies label, fontCode and onClickListener into the views. mDirtyFlags is shared
 * between these steps and is only touched inside synchronized(this). The static inflate and bind
 * overloads either go through DataBindingUtil or check the root tag before constructing.
 */
package com.ALTALIX.MSTMobile.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ALTALIX.MSTMobile.misc.BindingModel.FabBindingModel;

/**
 * Binding for fab_item_template. Its only variable is fab_option: the row (root) takes its click
 * listener, the first text its label and the second text its icon glyph.
 */
public class FabItemTemplateBinding extends ViewDataBinding  {

    /**
     * Null: the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The three views are found by their tags (root "layout/fab_item_template_0", then
        // "binding_1" and "binding_2"), none by id.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    // variables
    @Nullable
    private FabBindingModel mFabOption;
    /**
     * All bits are set, so the first pass counts as pending.
     */
    private long mDirtyFlags = -1L;

    public FabItemTemplateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means there are no observable local fields to track.
        super(bindingComponent, root, 0);
        // The 3 is the number of bound views. Each view lands in the slot given by its tag number.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Each bound view's lookup tag is cleared once mapBindings has found it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // This schedules the first pass, which runs even before any fab_option is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the "null" flag. Either it or 0x1 (fab_option) matches the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        // Asks the binding to run executeBindings on its next frame.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is fab_option (BR.fab_option). Any other id returns false.
        if (2 == variableId) {
            setFabOption((FabBindingModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFabOption(@Nullable FabBindingModel FabOption) {
        // The model is assigned before the flag is raised, so a pass that sees the flag also sees
        // the model.
        this.mFabOption = FabOption;
        synchronized(this) {
            // OR keeps any other pending bits rather than replacing them.
            mDirtyFlags |= 0x1L;
        }
        // Listeners on this binding are told that id 2 (fab_option) changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public FabBindingModel getFabOption() {
        return mFabOption;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared in one locked step, so a set during the pass raises
            // them again for the next pass.
            mDirtyFlags = 0;
        }
        String fabOptionLabel = null;
        String fabOptionFontCode = null;
        View.OnClickListener fabOptionOnClickListener = null;
        // The model is read once, so the whole pass uses the same instance even if it is replaced
        // meanwhile.
        FabBindingModel fabOption = mFabOption;

        // Both bits share the 0x3 mask, so any change rewrites all three views. Example: after
        // setFabOption, 0x1 & 0x3 is 1, which is nonzero.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null fab_option leaves both texts and the listener null.
                if (fabOption != null) {
                    // read fab_option.label
                    fabOptionLabel = fabOption.label;
                    // read fab_option.fontCode
                    fabOptionFontCode = fabOption.fontCode;
                    // read fab_option.onClickListener
                    fabOptionOnClickListener = fabOption.onClickListener;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A null listener removes any earlier one from the row.
            this.mboundView0.setOnClickListener(fabOptionOnClickListener);
            TextViewBindingAdapter.setText(this.mboundView1, fabOptionLabel);
            TextViewBindingAdapter.setText(this.mboundView2, fabOptionFontCode);
        }
    }
    /* flag mapping
        flag 0 (0x1L): fab_option
        flag 1 (0x2L): null
    flag mapping end*/
    @NonNull
    public static FabItemTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component that DataBindingUtil holds.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FabItemTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns its binding, attached to root only when
        // attachToRoot is true.
        return (FabItemTemplateBinding)DataBindingUtil.inflate(inflater, com.ALTALIX.MSTMobile.R.layout.fab_item_template, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FabItemTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FabItemTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached; the caller places the root itself.
        return bind(inflater.inflate(com.ALTALIX.MSTMobile.R.layout.fab_item_template, null, false), bindingComponent);
    }
    @NonNull
    public static FabItemTemplateBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FabItemTemplateBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag, otherwise a RuntimeException is thrown.
        if (!"layout/fab_item_template_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Constructing the binding maps the views and starts the first pass.
        return new FabItemTemplateBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never cause a rebind.
        return false;
    }
}
