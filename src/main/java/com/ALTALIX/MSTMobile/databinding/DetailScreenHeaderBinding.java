/*
 * Holds references to the detail_screen_header layout's views: the street view image, the heading
 * group, the title and the transaction date. Callers fill these views in code, since the binding
 * declares no variables and binds no expressions. Instances come from inflate or bind, and bind
 * rejects a view whose tag is not this layout's root tag.
 */
package com.ALTALIX.MSTMobile.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ALTALIX.MSTMobile.R;

public class DetailScreenHeaderBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives each child view its slot index in the bindings array; slot 0 is the root, which is
        // found by its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.StreetView, 1);
        sViewsWithIds.put(R.id.HeadingGroup, 2);
        sViewsWithIds.put(R.id.Title, 3);
        sViewsWithIds.put(R.id.TransDate, 4);
    }
    // views
    @NonNull
    public final LinearLayout HeadingGroup;
    @NonNull
    public final ImageView StreetView;
    @NonNull
    public final TextView Title;
    @NonNull
    public final TextView TransDate;
    @NonNull
    public final LinearLayout headerView;

    /**
     * Starts with every bit set, so hasPendingBindings is true until the first executeBindings
     * clears it.
     */
    private long mDirtyFlags = -1L;

    public DetailScreenHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 5 is the slot count: the root plus the four ids mapped above.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.HeadingGroup = (LinearLayout) bindings[2];
        this.StreetView = (ImageView) bindings[1];
        this.Title = (TextView) bindings[3];
        this.TransDate = (TextView) bindings[4];
        this.headerView = (LinearLayout) bindings[0];
        // Clearing the root's binding tag after mapping stops it from being treated as an unbound
        // expression later.
        this.headerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag; no variable adds another, so a rebind just clears it.
                mDirtyFlags = 0x1L;
        }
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
            // No variables exist, so the value is ignored and true is returned for every id.
            return variableSet;
    }


    @Override
    protected void executeBindings() {
        // Only clears the dirty bits under the lock; there are no expressions to apply.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    @NonNull
    public static DetailScreenHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DetailScreenHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (DetailScreenHeaderBinding)DataBindingUtil.inflate(inflater, com.ALTALIX.MSTMobile.R.layout.detail_screen_header, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DetailScreenHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DetailScreenHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.ALTALIX.MSTMobile.R.layout.detail_screen_header, null, false), bindingComponent);
    }
    @NonNull
    public static DetailScreenHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DetailScreenHeaderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view that is not tagged as this layout's root makes bind throw a RuntimeException
        // instead of mapping the wrong views.
        if (!"layout/detail_screen_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DetailScreenHeaderBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, a field change never requests a rebind.
        return false;
    }
}
