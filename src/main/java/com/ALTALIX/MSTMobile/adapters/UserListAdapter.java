/*
 * Shows users as the children of one expandable group, with domains and loginIds as lists parallel
 * to the displayed values, all indexed by child position. Tapping the child whose text equals the
 * add_user string opens MultisessionLoginActivity with ADD_USER set. Tapping any other child loads
 * the matching user from the users database, switches DataManager to it and opens
 * WelcomeScreenActivity. Expanding or collapsing the group changes the height of the given header
 * layout so it fits the child rows and then shrinks back. onGroupClick toggles the group when this
 * adapter is the list's group click listener.
 */
package com.ALTALIX.MSTMobile.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.activities.MultisessionLoginActivity;
import com.ALTALIX.MSTMobile.activities.WelcomeScreenActivity;
import com.ALTALIX.MSTMobile.objects.dataModels.User;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.util.ArrayList;

public class UserListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener {

    /**
     * Last view returned by getGroupView; the expand and collapse callbacks swap its arrow, so
     * getGroupView must have run before either.
     */
    View groupView;
    private final Context context;
    private final ArrayList<String> values;
    private final ArrayList<String> domains;
    private final ArrayList<String> loginIds;
    private View headerLayout;

    public UserListAdapter(Context context, ArrayList<String> displayedValues, ArrayList<String> domains, ArrayList<String> loginIds, View header) {
        this.context = context;
        this.values = displayedValues;
        this.domains = domains;
        this.loginIds = loginIds;
        this.headerLayout = header;
    }

    /**
     * groupPosition is ignored because there is only one group.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return values.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.values.get(childPosition);
    }

    public String getChildDomain(int childPosition) {
        return this.domains.get(childPosition);
    }

    public String getChildLoginId(int childPosition) {
        return this.loginIds.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, as returned by getGroupId and getChildId.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.user_group_row, null);
        }
        groupView = convertView;

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = (String) getChild(groupPosition, childPosition);
        // The login id and domain come from the parallel lists at the same index, so all three
        // lists must share length and order.
        final String childTextLoginId = (String) getChildLoginId(childPosition);
        final String childDomain = (String) getChildDomain(childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.user_row, null);
        }

        final TextView txtListChild = convertView.findViewById(R.id.UserRow_UserLogin);
        txtListChild.setText(childText);

        // The add icon is reset to hidden on every bind, because a recycled row may have been the
        // add entry.
        convertView.findViewById(R.id.add_user).setVisibility(View.GONE);
        if (childText.equals(context.getResources().getString(R.string.add_user))) {
            convertView.findViewById(R.id.add_user).setVisibility(View.VISIBLE);
        }

        // A new listener is attached on each bind; it reads the row's text at click time to choose
        // between adding and switching.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtListChild.getText().equals(context.getResources().getString(R.string.add_user))) {
                    Intent newLoginIntent = new Intent(context, MultisessionLoginActivity.class);
                    Bundle extras = new Bundle();
                    extras.putBoolean("ADD_USER", true);
                    newLoginIntent.putExtras(extras);
                    context.startActivity(newLoginIntent);
                } else {
                    User newUser = Repository.getUsersDatabase().userDao().getUser(childTextLoginId, childDomain);
                    DataManager.getInstance().switchUser(newUser);
                    Intent homeIntent = new Intent(context, WelcomeScreenActivity.class);
                    context.startActivity(homeIntent);
                }
            }
        });

        return convertView;
    }

    /**
     * Header height measured on expansion, which collapse restores.
     */
    int initialHeaderViewHeight;

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);

        groupView.findViewById(R.id.arrow).setBackground(context.getDrawable(R.drawable.arrow_up));
        // measure(0, 0) passes UNSPECIFIED specs, giving the view's natural size.
        groupView.measure(0, 0);

        int groupHeight = groupView.getMeasuredHeight();

        headerLayout.measure(0, 0);
        initialHeaderViewHeight = headerLayout.getMeasuredHeight();
        // The group row's height stands in for each child row's height: a 200px header, 60px group
        // and 3 values give 380px.
        headerLayout.getLayoutParams().height = initialHeaderViewHeight + groupHeight * values.size();

    }


    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);

        groupView.findViewById(R.id.arrow).setBackground(context.getDrawable(R.drawable.arrow_down));

        headerLayout.measure(0, 0);

        // Subtracting extraHeight from the measured height reduces to initialHeaderViewHeight, as
        // in 380 - 180 = 200, so the header returns to its height before expansion.
        int extraHeight = headerLayout.getMeasuredHeight() - initialHeaderViewHeight;
        headerLayout.getLayoutParams().height = headerLayout.getMeasuredHeight() -
                extraHeight;

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else
            parent.expandGroup(groupPosition);

        // Returning true marks the click handled, so the list does not run its own expand or
        // collapse on top of this toggle.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The single group carries no data; its row from user_group_row only holds the arrow.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return "";
    }

    /**
     * Exactly one group, under which all users are listed.
     */
    @Override
    public int getGroupCount() {
        return 1;
    }
}
