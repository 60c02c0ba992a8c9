/*
 * Binds the assignment_item_template layout to an AssignmentModel and puts the model's fleetName
 * into the title TextView. It also exposes the layout's other child views as fields. Setting the
 * assignment sets a dirty bit and asks for a rebind. Later, executeBindings reads and clears the
 * dirty bits under the lock and applies the text. The static inflate and bind helpers create
 * instances, and bind first checks the root view's layout tag.
 */
package com.ALTALIX.MSTMobile.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.objects.dataModels.AssignmentModel;

public class AssignmentItemTemplateBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slot indexes in the bindings array; slots 0 and 1, the root and the
        // title, are absent here and come from their tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.expanded_assignment, 2);
        sViewsWithIds.put(R.id.assignment_cheveron, 3);
        sViewsWithIds.put(R.id.assignment_radio_group, 4);
        sViewsWithIds.put(R.id.assignment_max_speed, 5);
        sViewsWithIds.put(R.id.assignment_max_time, 6);
        sViewsWithIds.put(R.id.assignment_second_line, 7);
    }
    // views
    @NonNull
    public final TextView assignmentCheveron;
    @NonNull
    public final TextView assignmentItemTitle;
    @NonNull
    public final EditText assignmentMaxSpeed;
    @NonNull
    public final EditText assignmentMaxTime;
    @NonNull
    public final ListView assignmentRadioGroup;
    @NonNull
    public final ImageView assignmentSecondLine;
    @NonNull
    public final LinearLayout expandedAssignment;
    // variables
    @Nullable
    private AssignmentModel mAssignment;

    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Starts with all bits set, so the binding reports pending work even before invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1L;

    public AssignmentItemTemplateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 8 is the slot count, covering indexes 0 through 7 used below.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.assignmentCheveron = (TextView) bindings[3];
        this.assignmentItemTitle = (TextView) bindings[1];
        this.assignmentItemTitle.setTag(null);
        this.assignmentMaxSpeed = (EditText) bindings[5];
        this.assignmentMaxTime = (EditText) bindings[6];
        this.assignmentRadioGroup = (ListView) bindings[4];
        this.assignmentSecondLine = (ImageView) bindings[7];
        this.expandedAssignment = (LinearLayout) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit; executeBindings tests the mask 0x3, so either
                // this bit or the assignment bit refreshes the title.
                mDirtyFlags = 0x2L;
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
        // 3 is the assignment's variable id, the same id passed to notifyPropertyChanged; any
        // other id is refused with false.
        if (3 == variableId) {
            setAssignment((AssignmentModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAssignment(@Nullable AssignmentModel Assignment) {
        this.mAssignment = Assignment;
        synchronized(this) {
            // OR-ing keeps any pending full-invalidation bit instead of overwriting it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public AssignmentModel getAssignment() {
        return mAssignment;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives during binding sets
            // fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String javaLangStringAssignmentFleetName = null;
        com.ALTALIX.MSTMobile.objects.dataModels.AssignmentModel assignment = mAssignment;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null assignment the title is given null text.
                if (assignment != null) {
                    // read assignment.fleetName
                    javaLangStringAssignmentFleetName = assignment.fleetName;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.assignmentItemTitle, javaLangStringAssignmentFleetName);
        }
    }
    /* flag mapping
        flag 0 (0x1L): assignment
        flag 1 (0x2L): null
    flag mapping end*/
    @NonNull
    public static AssignmentItemTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AssignmentItemTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (AssignmentItemTemplateBinding)DataBindingUtil.inflate(inflater, com.ALTALIX.MSTMobile.R.layout.assignment_item_template, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AssignmentItemTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AssignmentItemTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.ALTALIX.MSTMobile.R.layout.assignment_item_template, null, false), bindingComponent);
    }
    @NonNull
    public static AssignmentItemTemplateBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AssignmentItemTemplateBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's root tag is accepted; any other view throws a
        // RuntimeException.
        if (!"layout/assignment_item_template_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AssignmentItemTemplateBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }
}
