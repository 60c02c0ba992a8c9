/*
 * Shows trips as expandable groups whose children are the trip's history events. The constructor
 * and updateData turn each TripModel's eventIds into event lists taken from HistoryDataManager's
 * allHistoryEvents. Those lists are stored in _listCildren under the trip's group position.
 * getGroupView draws the trip summary and map snippet, and uses the positions recorded by
 * onGroupExpanded and onGroupCollapsed to play a one-time animation on that group's next redraw.
 * For trips without a snippet, the map image views are queued in _imageViewQueue and a getImages
 * call is posted.
 */
package com.ALTALIX.MSTMobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.oldDataModels.HistoryEventModel;
import com.ALTALIX.MSTMobile.oldDataModels.TripModel;
import com.ALTALIX.MSTMobile.serviceManagers.HistoryDataManager;

import java.util.ArrayList;
import java.util.TreeMap;

public class HistoryGroupAdapter extends BaseExpandableListAdapter {
    /**
     * Keyed by group position, so getChild and getChildrenCount expect an entry for each index
     * below getGroupCount.
     */
    public TreeMap<Integer, ArrayList<HistoryEventModel>> _listCildren = new TreeMap<>();
    public ArrayList<TripModel> _listDataHeader;
    /**
     * Maps a group position to the ImageView waiting for a map snippet; a group's entry is
     * overwritten on each redraw of that group.
     */
    public TreeMap<Integer, ImageView> _imageViewQueue = new TreeMap<>();
    private Context _context;
    /**
     * Set by onGroupExpanded and reset to -1 by the next getGroupView for that group, so the
     * expand animation plays only once.
     */
    private int groupExpanded;
    /**
     * Works the same one-shot way as groupExpanded, for the collapse animation; -1 means no
     * collapse is pending.
     */
    private int groupCollapsed = -1;

    public HistoryGroupAdapter(Context context, ArrayList<TripModel> models) {
        this._context = context;
        this._listDataHeader = models;

        for (Integer groupPosition = 0; groupPosition < this._listDataHeader.size(); groupPosition++) {
            ArrayList<HistoryEventModel> historyEvents = new ArrayList<>();
            // Ids missing from allHistoryEvents and events whose eventId is "-1" are dropped, so a
            // trip's child count can be lower than the length of its eventIds.
            for (int eventId : this._listDataHeader.get(groupPosition).eventIds) {
                HistoryEventModel event = HistoryDataManager.getInstance().historyPackage.allHistoryEvents.get(eventId);
                if (event != null && !event.eventId.equalsIgnoreCase("-1")) {
                    historyEvents.add(event);
                }
            }
            this._listCildren.put(groupPosition, historyEvents);
        }
    }

    /**
     * Rebuilds the event lists with the same filter as the constructor, writing entries for
     * positions 0 to size-1 of the new list.
     */
    public void updateData(ArrayList<TripModel> models) {
        this._listDataHeader = models;

        for (Integer groupPosition = 0; groupPosition < this._listDataHeader.size(); groupPosition++) {
            ArrayList<HistoryEventModel> historyEvents = new ArrayList<>();
            for (int eventId : this._listDataHeader.get(groupPosition).eventIds) {
                HistoryEventModel event = HistoryDataManager.getInstance().historyPackage.allHistoryEvents.get(eventId);
                if (event != null && !event.eventId.equalsIgnoreCase("-1")) {
                    historyEvents.add(event);
                }
            }
            this._listCildren.put(groupPosition, historyEvents);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listCildren.get(groupPosition).get(childPosititon);
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        HistoryEventModel eventModel = (HistoryEventModel) getChild(groupPosition, childPosition);

        ViewGroup rowView = null;
        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            rowView = (ViewGroup) inflater.inflate(R.layout.history_event_view, parent,
                    false);
        } else {
            rowView = (ViewGroup) convertView;
        }
        // Child rows show this padding, which indents them under their trip header.
        View paddingView = rowView.findViewById(R.id.HistoryEventView_TripPadding);
        paddingView.setVisibility(View.VISIBLE);

        TextView desc = rowView.findViewById(R.id.HistoryEventView_EventDescription);
        desc.setText(eventModel.eventDescription);

        TextView geoLocation = rowView.findViewById(R.id.HistoryEventView_EventGeoLocation);
        geoLocation.setText(eventModel.geoLocation);

        String dString = Utilities.convertDateToString(eventModel.transactionDate);
        TextView eventDate = rowView.findViewById(R.id.HistoryEventView_EventDate);
        eventDate.setText(dString);
        if (!eventModel.driverName.equalsIgnoreCase("")) {
            TextView driverNameText = rowView.findViewById(R.id.HistoryEventView_EventDriver);
            driverNameText.setText(eventModel.driverName);
            View driverGroup = rowView.findViewById(R.id.HistoryEventView_EventDriverGroup);
            driverGroup.setVisibility(View.VISIBLE);
        } else {
            View driverGroup = rowView.findViewById(R.id.HistoryEventView_EventDriverGroup);
            driverGroup.setVisibility(View.GONE);
        }
        // colorInt is used as a hue in degrees with full saturation and value; for example, 120
        // gives pure green (0xFF00FF00) and 0 gives pure red.
        int color = Color.HSVToColor(new float[]{eventModel.colorInt, 1f, 1f});
        ImageView eventColorImage = rowView.findViewById(R.id.HistoryEventView_EventColorImage);
        eventColorImage.setColorFilter(color);
        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listCildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final TripModel headerItem = (TripModel) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.history_trip_row, null);
        }
        // String.split treats the "to" resource text as a regular expression. When the name splits
        // into at least two parts and the first two match ignoring case, only the first part is
        // shown, so a trip that starts and ends at the same place shows one name.
        String[] nameParts = headerItem.name.split(BISApp.getStringFromAppContext(R.string.to));
        String nameString = headerItem.name;
        if (nameParts.length > 1 && nameParts[0].equalsIgnoreCase(nameParts[1])) {
            nameString = nameParts[0];
        }

        TextView timerLabel = convertView.findViewById(R.id.HistoryTrip_timer);
        timerLabel.setTypeface(Utilities.iconsFont);
        TextView lengthLabel = convertView.findViewById(R.id.HistoryTrip_length);
        lengthLabel.setTypeface(Utilities.iconsFont);
        TextView tripNameLabel = convertView.findViewById(R.id.HistoryTrip_TripName);
        tripNameLabel.setText(nameString);

        TextView tripStartTime = convertView.findViewById(R.id.HistoryTrip_TripStartTime);
        tripStartTime.setText(Utilities.convertDateToString(headerItem.startDate));
        TextView tripEndTime = convertView.findViewById(R.id.HistoryTrip_TripEndTime);
        tripEndTime.setText(Utilities.convertDateToString(headerItem.endDate));
        TextView tripDuration = convertView.findViewById(R.id.HistoryTrip_TripDuration);
        tripDuration.setText(headerItem.getDuration());
        TextView tripDistance = convertView.findViewById(R.id.HistoryTrip_TripDistance);
        // Concatenating with "" uses Java's default string conversion of the distance, with no
        // unit added.
        tripDistance.setText(headerItem.distance + "");

        ImageView mapImageView = convertView.findViewById(R.id.HistoryTrip_TripMapImage);
        // Without a snippet, the small map is hidden and its view is queued for this group. An
        // expanded group queues its large map view instead, replacing the small one under the same
        // key.
        if (headerItem.mapSnippet == null) {
            mapImageView.setVisibility(View.GONE);
            this._imageViewQueue.put(groupPosition, mapImageView);
            if (isExpanded) {
              _imageViewQueue.put(groupPosition,convertView.findViewById(R.id.HistoryTrip_TripLargeMapImage));
            }
            // A getImages call is posted only when this put leaves exactly one view queued, so
            // groups queued after it in the same pass do not post calls of their own.
            if (this._imageViewQueue.size() == 1) {
                convertView.post(new Runnable() {
                    @Override
                    public void run() {
                        getImages();
                    }
                });
            }
        } else {
            mapImageView.setImageBitmap(headerItem.mapSnippet);
            ImageView largemapImageView = convertView.findViewById(R.id.HistoryTrip_TripLargeMapImage);
            largemapImageView.setImageBitmap(headerItem.mapSnippet);
        }
        // Tapping the large map hands this trip to HistoryDataManager to show on the map; the
        // listener is set again on each bind, so a recycled header opens the trip it now shows.
        convertView.findViewById(R.id.HistoryTrip_TripLargeMapImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryDataManager.getInstance().showTripOnMap(headerItem);
            }
        });

        final ViewGroup expandedViewGroup = convertView.findViewById(R.id.HistoryTrip_TripExpandedSection);

        // First redraw after this group expanded: the small map slides out to the left while the
        // details slide down. The details become visible as the slide-out starts, and the small
        // map is hidden when it ends.
        if (isExpanded && this.groupExpanded == groupPosition) {
            mapImageView.setVisibility(View.VISIBLE);
            expandedViewGroup.setVisibility(View.GONE);
            Animation oppositeDirection = AnimationUtils.loadAnimation(this._context, R.anim.out_to_left);
            Animation slideDown = AnimationUtils.loadAnimation(this._context, R.anim.slide_down);
            oppositeDirection.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    expandedViewGroup.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mapImageView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            expandedViewGroup.startAnimation(slideDown);
            mapImageView.startAnimation(oppositeDirection);
            // Clearing the marker sends later redraws of the still-expanded group to the static
            // branch below instead of replaying the animation.
            this.groupExpanded = -1;
        } else if (isExpanded) {
            expandedViewGroup.setVisibility(View.VISIBLE);
            mapImageView.setVisibility(View.GONE);
        } else if (this.groupCollapsed == groupPosition) {
            expandedViewGroup.setVisibility(View.VISIBLE);
            mapImageView.setVisibility(View.VISIBLE);
            Animation slideUp = AnimationUtils.loadAnimation(this._context, R.anim.slide_up);
            Animation oppositeDirection = AnimationUtils.loadAnimation(this._context, R.anim.in_from_left);
            expandedViewGroup.startAnimation(slideUp);
            mapImageView.startAnimation(oppositeDirection);

            slideUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    expandedViewGroup.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            this.groupCollapsed = -1;
        } else {
            // Plain collapsed state: the small map shows only if a snippet exists, and the details
            // are hidden.
            if (headerItem.mapSnippet != null) {
                mapImageView.setVisibility(View.VISIBLE);
            }
            expandedViewGroup.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void getImages() {

    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // The position is recorded before the list redraws the group, so getGroupView can tell a
        // fresh expansion from an ordinary redraw.
        this.groupExpanded = groupPosition;
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        this.groupCollapsed = groupPosition;
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
