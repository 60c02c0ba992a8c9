/*
 * Lists history events in a ListView and supplies fast-scroll sections grouped by weekday and
 * hour. getView fills description, location, date and driver from each HistoryEventModel,
 * highlights the list's selected row, and tints the color image from the event-description colors
 * held by HistoryDataManager. The SectionIndexer methods delegate to an indexer built lazily from
 * values. In that indexer, each run of consecutive events whose dates print the same "EEE h a"
 * label forms one section.
 */
package com.ALTALIX.MSTMobile.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.oldDataModels.HistoryEventModel;
import com.ALTALIX.MSTMobile.serviceManagers.HistoryDataManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryEventAdapter extends ArrayAdapter<HistoryEventModel> implements SectionIndexer {

    private final Context context;
    private final ArrayList<HistoryEventModel> values;
    /**
     * Null until a SectionIndexer method first needs it; from then on the same indexer is
     * returned, reflecting values as they were when it was built.
     */
    private SectionIndexer sectionIndexer = null;

    public HistoryEventAdapter(Context context, ArrayList<HistoryEventModel> values) {
        super(context, R.layout.history_event_view, values);
        this.context = context;
        this.values = values;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is reused when given, so each view whose state can differ between events is
        // set on both branches below.
        ViewGroup rowView = null;
        if (convertView == null) {
            rowView = (ViewGroup) inflater.inflate(R.layout.history_event_view, parent,
                    false);
        } else {
            rowView = (ViewGroup) convertView;
        }

        final HistoryEventModel eventModel = getItem(position);

        TextView desc = rowView.findViewById(R.id.HistoryEventView_EventDescription);
        desc.setText(eventModel.eventDescription);

        TextView geoLocation = rowView.findViewById(R.id.HistoryEventView_EventGeoLocation);
        geoLocation.setText(eventModel.geoLocation);

        String dString = Utilities.convertDateToString(eventModel.transactionDate);
        TextView eventDate = rowView.findViewById(R.id.HistoryEventView_EventDate);
        eventDate.setText(dString);

        // Casting parent assumes the adapter is attached to a ListView. The selected row hides its
        // separator and gets the hot-spot background, while other rows clear any background a
        // recycled selected row may carry.
        boolean isSelected = ((ListView) parent).getSelectedItemPosition() == position;
        if (isSelected) {
            rowView.findViewById(R.id.HistoryEventView_SeparatorImage).setVisibility(View.GONE);
            rowView.setBackground(this.context.getResources().getDrawable(R.drawable.triangle_hot_spot));
        } else {
            rowView.findViewById(R.id.HistoryEventView_SeparatorImage).setVisibility(View.VISIBLE);
            rowView.setBackground(null);
        }
        // driverName must not be null here; an empty name hides the whole driver group.
        if (!eventModel.driverName.equalsIgnoreCase("")) {
            TextView driverNameText = rowView.findViewById(R.id.HistoryEventView_EventDriver);
            driverNameText.setText(eventModel.driverName);
            View driverGroup = rowView.findViewById(R.id.HistoryEventView_EventDriverGroup);
            driverGroup.setVisibility(View.VISIBLE);
        } else {
            View driverGroup = rowView.findViewById(R.id.HistoryEventView_EventDriverGroup);
            driverGroup.setVisibility(View.GONE);
        }
        // Tints only when the event's short description has an entry in the shared color map;
        // otherwise the image's color filter is not touched here.
        if (HistoryDataManager.getInstance().historyPackage.eventDescriptions.containsKey(eventModel.eventShortDescription)) {
            ImageView imageView = rowView.findViewById(R.id.HistoryEventView_EventColorImage);
            imageView.setColorFilter(HistoryDataManager.getInstance().historyPackage.eventDescriptions.get(eventModel.eventShortDescription));
        }
        return rowView;
    }

    /**
     * One pass over the list builds both lookup tables. Example: dates Mon 9:05, Mon 9:40 and Mon
     * 10:10 give sections "Mon 9 AM" and "Mon 10 AM", sectionsToPositions [0, 2] and
     * positionsToSections [0, 0, 1].
     */
    private SectionIndexer createSectionIndexer(List<HistoryEventModel> historyEventModels) {
        final List<SectionIndexObject> sectionIndexObjects = new ArrayList<SectionIndexObject>();
        List<Integer> sectionsToPositions = new ArrayList<Integer>();
        List<Integer> positionsToSections = new ArrayList<Integer>();

        for (int i = 0; i < historyEventModels.size(); i++) {
            HistoryEventModel historyEventModel = historyEventModels.get(i);
            SectionIndexObject so = new SectionIndexObject(historyEventModel.transactionDate);

            // Only the last section is compared, so a label that recurs after a different one
            // starts a new section instead of joining the earlier one.
            if (sectionIndexObjects.isEmpty() || !sectionIndexObjects.get(sectionIndexObjects.size() - 1).equals(so)) {
                sectionIndexObjects.add(so);
                sectionsToPositions.add(i);
            }
            // Each position maps to the section open at that point, so positionsToSections holds
            // exactly one entry per event.
            positionsToSections.add(sectionIndexObjects.size() - 1);
        }

        final SectionIndexObject[] sectionIndexObjectsArray = sectionIndexObjects
                .toArray(new SectionIndexObject[sectionIndexObjects.size()]);
        return new SectionIndexer() {
            @Override
            public Object[] getSections() {
                return sectionIndexObjectsArray;
            }

            @Override
            public int getSectionForPosition(int position) {
                return positionsToSections.get(position);
            }

            @Override
            public int getPositionForSection(int section) {
                return sectionsToPositions.get(section);
            }
        };
    }

    private SectionIndexer getSectionIndexer() {
        if (sectionIndexer == null) {
            sectionIndexer = createSectionIndexer(values);
        }
        return sectionIndexer;
    }

    @Override
    public int getPositionForSection(int section) {
        return getSectionIndexer().getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return getSectionIndexer().getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return getSectionIndexer().getSections();
    }

    /**
     * Two objects are equal when their labels match, so dates within the same weekday and hour
     * collapse into one section; toString also supplies the fast-scroll text.
     */
    public class SectionIndexObject {
        Date sectionDate;

        SectionIndexObject(Date sectionDate) {
            this.sectionDate = sectionDate;
        }

        @Override
        public String toString() {
            return Utilities.convertDateToString(this.sectionDate, false, "EEE h a");
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SectionIndexObject && toString().equals(o.toString());
        }

        @Override
        public int hashCode() {
            return toString().hashCode();
        }
    }
}
