/*
 * Presents sectioned lists of checkable rows: each section is a SimpleMultiAdapter in sections,
 * and its header row comes from the SimpleMultiAdapter in headers. Rows are laid out flat, with
 * each section taking one header row followed by its item rows. getView and setSelected walk the
 * sections in key order with the same arithmetic to map a flat position back to a section.
 * setSelectedValues and setSelected set a header's flag to true only when no item of its section
 * is left unchecked.
 */
package com.ALTALIX.MSTMobile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Set;

public class MultiSelectionAdapter extends SeparatedListAdapter {

    /**
     * Holds the list last passed to setSelectedValues, the same reference and not a copy.
     */
    public ArrayList<String> storedSelectedValues;

    public MultiSelectionAdapter(Context _ctx, ArrayAdapter<String> headerAdapter) {
        super(_ctx, headerAdapter);
        storedSelectedValues = new ArrayList<>();
    }

    /**
     * Checks exactly the items of each section whose key is in values, then sets the header at the
     * key's position in headers: a three-item section with two matches gives [true, true, false],
     * so its header is unchecked, while an empty section counts as all checked.
     */
    public void setSelectedValues(ArrayList<String> values) {
        Set<String> keys = sections.keySet();
        int count = 0;
        for (String key : keys) {
            SimpleMultiAdapter adapter = (SimpleMultiAdapter) sections.get(key);
            adapter.setSelectedItems(values);
            count = headers.getPosition(key);
            if (adapter.selected.contains(false))
                ((SimpleMultiAdapter) headers).selected.set(count, false);
            else
                ((SimpleMultiAdapter) headers).selected.set(count, true);
        }
        storedSelectedValues = values;
    }

    /**
     * Concatenates each section's checked keys in the order sections.keySet() iterates.
     */
    public ArrayList<String> getSelectedValues(boolean unselected) {
        ArrayList<String> values = new ArrayList<>();
        Set<String> keys = sections.keySet();
        SimpleMultiAdapter adapter = null;
        for (String key : keys) {
            adapter = (SimpleMultiAdapter) sections.get(key);
            values.addAll(adapter.getSelectedItems());
        }
        return values;
    }

    /**
     * Subtracts each section's row count (items plus one header) until position falls inside a
     * section: with sections of 2 and 3 items, position 3 becomes 0 in the second section, which
     * is header index 1, and position 4 becomes its first item. Returns null past the last row.
     */
    @Override
    public View getView(int position, View theView, ViewGroup container) {

        // The listener captures the original flat position, because the loop below shifts
        // position.
        final int p = position;
        int counter = 0;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(p);
                notifyDataSetChanged();
            }
        };

        Set<String> keys = sections.keySet();
        SimpleMultiAdapter adapter = null;
        for (String key : keys) {
            adapter = (SimpleMultiAdapter) sections.get(key);
            int size = adapter.getCount() + 1;
            if (position == 0) { // this is our header!
                View headerView = ((SimpleMultiAdapter) headers).getView(counter, theView, container, true, listener);
                SimpleMultiAdapter.ViewHolder holder = (SimpleMultiAdapter.ViewHolder) headerView.getTag();
                // With a single section, the header's group and both lines are hidden.
                if (headers.getCount() == 1) {
                    holder.linearGroup.setVisibility(View.GONE);
                    holder.separatorLine.setVisibility(View.GONE);
                    holder.headerLine.setVisibility(View.GONE);
                }
                return headerView;
            } else if (position < size) { // some where inside our list
                return adapter.getView(position - 1, theView, container, false, listener); // -1 to compensate for header
            } else {
                counter++;
                position -= size; // shift our index to get relative position
            }
        }
        return null;
    }

    /**
     * Uses the same walk as getView. A header click flips the header's flag and copies it to every
     * item. An item click flips that item: if no item is then unchecked, the header becomes
     * checked, and unchecking an item unchecks the header.
     */
    public void setSelected(int p) {
        Set<String> keys = sections.keySet();
        int start = 0;
        SimpleMultiAdapter adapter = null;
        int count = 0;
        boolean isChecked;
        for (String key : keys) {

            adapter = (SimpleMultiAdapter) sections.get(key);
            int size = adapter.getCount() + 1;
            if (p == 0) {
                // The Boolean casts are needed because the adapters are used as raw
                // SimpleMultiAdapter, so selected is a raw ArrayList.
                isChecked = !(Boolean) ((SimpleMultiAdapter) headers).selected.get(count);   // Update the header
                ((SimpleMultiAdapter) headers).selected.set(count, isChecked);
                for (int i = start; i < adapter.getCount(); i++) // Update child elements
                    adapter.selected.set(i, isChecked);
                return;
            } else if (p < size) {
                // Removing and re-inserting at p - 1 flips the flag in place; the -1 skips the
                // header row.
                boolean selected = (Boolean) adapter.selected.remove(p - 1);
                adapter.selected.add(p - 1, !selected);
                if (!selected) {
                    if (!adapter.selected.contains(false)) {    // All selected ...
                        ((SimpleMultiAdapter) headers).selected.set(count, true);
                    }
                } else
                    ((SimpleMultiAdapter) headers).selected.set(count, false);
                return;
            } else {
                count++;
                p -= size;
            }
        }
    }

    /**
     * Every row, headers included, reports itself enabled so that clicks reach it.
     */
    @Override
    public boolean isEnabled(int pos) {
        return true;
    }

}
