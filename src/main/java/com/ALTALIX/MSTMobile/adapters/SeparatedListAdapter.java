/*
 * Joins several adapters into one ListView adapter with a header row before each section. Every
 * position-based method walks the sections in insertion order and subtracts each section's size
 * (its items plus one header) until the position falls inside one section. Header rows are drawn
 * by the shared headers adapter, indexed by section number. Sections must be added through
 * addSection, so that headers and sections stay in the same order.
 */
package com.ALTALIX.MSTMobile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list made of titled sections. Every section is one header row, drawn by headers, followed by
 * the rows of its own adapter. Sections keep the order they were added in, and the header of the
 * n-th section is item n of headers. With sections of 3 and 2 items, position 0 is header A, 1–3
 * are A's items, 4 is header B and 5–6 are B's items.
 */
public class SeparatedListAdapter extends BaseAdapter {

    /**
     * Header rows always use type 0, and section types are shifted to start at 1.
     */
    public final static int TYPE_SECTION_HEADER = 0;

    /**
     * Keyed by section title, so titles must be distinct for each section to be kept.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<>();
    public final ArrayAdapter<String> headers;

    public SeparatedListAdapter(Context context, ArrayAdapter<String> headers) {
        this.headers = headers;
    }

    public void addSection(String section, Adapter adapter) {
        // The title goes into headers and sections at the same time, which keeps header n matched
        // to the n-th section.
        this.headers.add(section);
        this.sections.put(section, adapter);
    }

    /**
     * A header row gives its section title, any other row the item of its section's adapter.
     */
    @Override
    public Object getItem(int position) {
        for (String section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            // The size includes the section's header row.
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return section;
            }
            if (position < size) {
                return adapter.getItem(position - 1);
            }
            // Example: sections of 3 and 2 items, position 5 is reduced by 4 to 1, which is B's
            // item 0.
            position -= size;
        }
        // A position past the last section gives null.
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections.values()) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    /**
     * One type for the headers plus the types of every section, so rows of different sections are
     * never recycled into each other.
     */
    @Override
    public int getViewTypeCount() {
        // Starts at 1 to count the header type.
        int total = 1;
        for (Adapter adapter : sections.values()) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: section A with 2 types uses 1 to 2, and section B with 1 type uses 3.
        int type = 1;
        for (String section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return TYPE_SECTION_HEADER;
            }
            if (position < size) {
                return type + adapter.getItemViewType(position - 1);
            }
            position -= size;
            type += adapter.getViewTypeCount();
        }
        // A position past the end gives -1.
        return -1;
    }

    /**
     * Headers cannot be clicked.
     */
    @Override
    public boolean isEnabled(int position) {
        // Since -1 is not the header type, a position past the end counts as enabled.
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionIndex = 0;
        for (String section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                // The recycled view passed here comes only from header rows, since headers have
                // their own type.
                return headers.getView(sectionIndex, convertView, parent);
            }
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
            sectionIndex++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when sections change.
        return position;
    }
}
