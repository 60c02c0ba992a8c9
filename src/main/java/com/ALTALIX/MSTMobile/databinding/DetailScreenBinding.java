/*
 * Binds the detail_screen layout, exposing the root RelativeLayout and the details ListView, and
 * wraps the binding of an included fab_menu_bottom_template. It declares no variables of its own.
 * Invalidation, the pending-bindings check, the lifecycle owner and binding execution are all
 * passed on to the included binding, so the two stay in step.
 */
package com.ALTALIX.MSTMobile.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.ALTALIX.MSTMobile.R;

public class DetailScreenBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots in total; the include at the root (index 0) places the included layout's
        // binding in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"fab_menu_bottom_template"},
            new int[] {1},
            new int[] {com.ALTALIX.MSTMobile.R.layout.fab_menu_bottom_template});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.detailsListView, 2);
    }
    // views
    @NonNull
    public final RelativeLayout ScrollViewX;
    @NonNull
    public final ListView detailsListView;

    @Nullable
    private final com.ALTALIX.MSTMobile.databinding.FabMenuBottomTemplateBinding mboundView0;
    /**
     * All bits set at first, so the binding reports pending work right after construction.
     */
    private long mDirtyFlags = -1L;

    public DetailScreenBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.ScrollViewX = (RelativeLayout) bindings[0];
        this.ScrollViewX.setTag(null);
        this.detailsListView = (ListView) bindings[2];
        this.mboundView0 = (com.ALTALIX.MSTMobile.databinding.FabMenuBottomTemplateBinding) bindings[1];
        // Registers the included binding as a child, so it is rebound along with this one.
        setContainedBinding(this.mboundView0);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The included binding is invalidated as well, so a full refresh reaches both layouts.
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here too.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so the value is ignored and true is returned for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner, so its live-data observers follow
        // this screen's lifecycle.
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // This layout binds no expressions itself, so its only work is running the included
        // binding's pending bindings.
        executeBindingsOn(mboundView0);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    @NonNull
    public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (DetailScreenBinding)DataBindingUtil.inflate(inflater, com.ALTALIX.MSTMobile.R.layout.detail_screen, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.ALTALIX.MSTMobile.R.layout.detail_screen, null, false), bindingComponent);
    }
    @NonNull
    public static DetailScreenBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DetailScreenBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged as this layout's root is accepted; any other view throws a
        // RuntimeException.
        if (!"layout/detail_screen_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DetailScreenBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
