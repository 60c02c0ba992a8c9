/*
 * Gives typed access to fab_menu_bottom_template's FAB, its dim background and its option
 * container; the layout has no variables or expressions. Construction maps the root and the three
 * id'd views into fields through mapBindings, clears the root's tag, and schedules a pass. The
 * dirty-flag methods follow the usual binding pattern: invalidateAll raises the only flag, and
 * executeBindings just clears it, since there is nothing to apply. The static inflate and bind
 * methods either go through DataBindingUtil or check the root tag first.
 */
package com.ALTALIX.MSTMobile.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ALTALIX.MSTMobile.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binding for fab_menu_bottom_template: the FAB menu opening upwards from the bottom corner
 * (included by detail_screen), i.e. the FAB, the dim background and the container the option rows
 * are put in. It exposes these three views and has no variables or expressions.
 */
public class FabMenuBottomTemplateBinding extends ViewDataBinding  {

    /**
     * Null: the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids are found by id rather than by binding tag.
        sViewsWithIds = new SparseIntArray();
        // Slots 1–3 are these ids and slot 0 is the root, matching the array size 4 passed to
        // mapBindings.
        sViewsWithIds.put(R.id.fabBGLayout, 1);
        sViewsWithIds.put(R.id.fabContainer, 2);
        sViewsWithIds.put(R.id.fab, 3);
    }
    // views
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    public final View fabBGLayout;
    @NonNull
    public final LinearLayout fabContainer;
    /**
     * The root FrameLayout, kept only to clear its tag.
     */
    @NonNull
    private final FrameLayout mboundView0;

    /**
     * All bits start set, so a first pass counts as pending.
     */
    private long mDirtyFlags = -1L;

    public FabMenuBottomTemplateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means there are no observable local fields.
        super(bindingComponent, root, 0);
        // The 4 is the three id'd views plus the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.fab = (FloatingActionButton) bindings[3];
        this.fabBGLayout = (View) bindings[1];
        this.fabContainer = (LinearLayout) bindings[2];
        this.mboundView0 = (FrameLayout) bindings[0];
        // The root's lookup tag is cleared after mapping.
        this.mboundView0.setTag(null);
        // The root is tagged so the binding can be found from the root view later.
        setRootTag(root);
        // This schedules a pass that only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the "null" flag exists. Setting it marks a pass as pending.
                mDirtyFlags = 0x1L;
        }
        // Asks for a pass on the next frame, although that pass changes no view.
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
        // Every variable id is accepted and reports true, though nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Only clears the flags, after which hasPendingBindings returns false.
     */
    @Override
    protected void executeBindings() {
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
    public static FabMenuBottomTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FabMenuBottomTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns its binding, attached only when
        // attachToRoot is true.
        return (FabMenuBottomTemplateBinding)DataBindingUtil.inflate(inflater, com.ALTALIX.MSTMobile.R.layout.fab_menu_bottom_template, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FabMenuBottomTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FabMenuBottomTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached.
        return bind(inflater.inflate(com.ALTALIX.MSTMobile.R.layout.fab_menu_bottom_template, null, false), bindingComponent);
    }
    @NonNull
    public static FabMenuBottomTemplateBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FabMenuBottomTemplateBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the fab_menu_bottom_template tag, otherwise a RuntimeException
        // is thrown.
        if (!"layout/fab_menu_bottom_template_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Constructing the binding maps the views into the public fields.
        return new FabMenuBottomTemplateBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so nothing triggers a rebind.
        return false;
    }
}
