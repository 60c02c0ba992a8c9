/*
 * Shows the stored history trips in an expandable list and gives each trip header a map thumbnail.
 * The thumbnail comes from a map styled to hide everything: the trip's points are drawn on it as a
 * polyline and the map is snapshotted. The adapter is created only once that map is ready, so the
 * list stays empty until then. Its getImages works through _imageViewQueue one entry at a time:
 * draw, wait for rendering, snapshot, store the bitmap, remove the entry, then call itself for the
 * next one. The fragment observes the two data managers between onResume and onStop to reload
 * data, expand a requested trip or redraw rows.
 */
package com.ALTALIX.MSTMobile.fragments.HistoryFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.adapters.HistoryGroupAdapter;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.oldDataModels.HistoryEventModel;
import com.ALTALIX.MSTMobile.oldDataModels.TripModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.HistoryDataManager;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.MapStyleOptions;
import com.google.android.m4b.maps.model.PolylineOptions;

import java.util.Observable;
import java.util.Observer;

public class HistoryTripsFragment extends Fragment implements Observer {
	
	private ViewGroup group;
	ExpandableListView tripsList;
	HistoryGroupAdapter adapter;
	
	/**
	 * Stays null until the getMapAsync callback runs, and getImages does nothing while it is null.
	 */
	GoogleMap snapshotMap = null;
	
	public HistoryTripsFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		this.group = (ViewGroup) inflater.inflate(R.layout.history_trip_screen, container, false);
		tripsList = ((ExpandableListView) group.findViewById(R.id.History_TripsList));
		
		// The cast assumes each child is a HistoryEventModel. Returning true marks the click as
		// handled.
		tripsList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
			HistoryEventModel eventModel = (HistoryEventModel) adapter.getChild(groupPosition, childPosition);
			
			HistoryDataManager.getInstance().showEventOnMap(eventModel);
			return true;
		});
		
		SupportMapFragment mapFragment = (SupportMapFragment) (getChildFragmentManager().findFragmentById(R.id.snap_map));
		mapFragment.getMapAsync(googleMap -> {
			snapshotMap = googleMap;
			
			snapshotMap.getUiSettings().setMapToolbarEnabled(false);
			snapshotMap.setMapStyle(new MapStyleOptions(getResources().getString(R.string.hide_all_style_json)));
			
			// The adapter and both list listeners are set up inside the map callback, so they
			// exist only once a map can draw thumbnails.
			adapter = new HistoryGroupAdapter(group.getContext(), HistoryDataManager.getInstance().historyPackage.historyTrips) {
				
				@Override
				public void getImages() {
					// Without a map, or once the fragment has left its activity, there is nothing
					// to draw; the queue is left as it is.
					if (snapshotMap == null || getActivity() == null) {
						return;
					}
					
					getActivity().runOnUiThread(() -> {
						if (_imageViewQueue.size() > 0) {
							// Only the first queued group is drawn on each call. The rest are
							// reached by getImages calling itself again after this one finishes.
							int groupPos = _imageViewQueue.firstKey();
							
							LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
							
							int count = 0;
							
							// Nothing is drawn, and the entry is not removed, unless the group has
							// both a header and a children list.
							if (_listDataHeader.get(groupPos) != null && _listCildren.get(groupPos) != null) {
								TripModel model = _listDataHeader.get(groupPos);
								
								PolylineOptions options = new PolylineOptions().width(10).color(model.colorInt);
								
								for (HistoryEventModel m : _listCildren.get(groupPos)) {
									options.add(new LatLng(m.latitude, m.longitude));
									
									boundsBuilder.include(new LatLng(m.latitude, m.longitude));
									
									count++;
								}
								// A line needs at least two points. A trip with zero or one point
								// has its entry dropped without an image, and the next entry is
								// handled.
								if (count > 1) {
									
									// The map is shared by every thumbnail, so it is cleared to
									// show only this trip's line.
									snapshotMap.clear();
									snapshotMap.addPolyline(options);
									
									int padding = getResources().getInteger(R.integer.map_padding);
									
									LatLngBounds bounds = boundsBuilder.build();
									
									// A non-null bitmap is cached on the trip as mapSnippet. It is
									// shown with a slide-in only if the row's image is not already
									// visible. A null bitmap leaves the entry queued.
									GoogleMap.SnapshotReadyCallback snapshotReadyCallback = bitmap -> {
										if (bitmap != null) {
											_listDataHeader.get(groupPos).mapSnippet = bitmap;
											if (HistoryTripsFragment.this.adapter._imageViewQueue.get(groupPos).getVisibility() != View.VISIBLE) {
												HistoryTripsFragment.this.adapter._imageViewQueue.get(groupPos).setImageBitmap(bitmap);
												HistoryTripsFragment.this.adapter._imageViewQueue.get(groupPos).setVisibility(View.VISIBLE);
												Animation animation = AnimationUtils.loadAnimation(BISApp.appContext, R.anim.in_from_left);
												HistoryTripsFragment.this.adapter._imageViewQueue.get(groupPos).startAnimation(animation);
											}
											HistoryTripsFragment.this.adapter._imageViewQueue.remove(groupPos);
											HistoryTripsFragment.this.adapter.getImages();
										}
									};
									
									// The callback is registered before the camera moves, so the
									// snapshot is taken after the new view has rendered. It
									// unregisters itself so that later renders do not snapshot
									// again.
									GoogleMap.OnMapLoadedCallback onMapLoaded = () -> {
										snapshotMap.snapshot(snapshotReadyCallback);
										
										snapshotMap.setOnMapLoadedCallback(null);
									};
									
									snapshotMap.setOnMapLoadedCallback(onMapLoaded);
									
									snapshotMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
								} else {
									HistoryTripsFragment.this.adapter._imageViewQueue.remove(groupPos);
									HistoryTripsFragment.this.adapter.getImages();
								}
							}
						}
					});
				}
			};
			
			tripsList.setAdapter(adapter);
			
			tripsList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				// A value of -1 means no group has been expanded yet.
				int previousItem = -1;
				
				@Override
				public void onGroupExpand(int groupPosition) {
					// Only one group stays open at a time. Expanding the same group again does not
					// collapse it.
					if (groupPosition != previousItem) {
						tripsList.collapseGroup(previousItem);
					}
					previousItem = groupPosition;
					
					// The 100 ms delay gives the list time to lay out the expanded children before
					// the group is scrolled to the top.
					tripsList.postDelayed(new Runnable() {
						@Override
						public void run() {
							tripsList.smoothScrollToPositionFromTop(groupPosition, 0);
						}
					}, 100);
				}
			});
		});
		
		return this.group;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		HistoryDataManager.getInstance().addObserver(this);
		DataManager.getInstance().addObserver(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		HistoryDataManager.getInstance().deleteObserver(this);
		DataManager.getInstance().deleteObserver(this);
	}
	
	@Override
	public void update(Observable o, final Object arg) {
		// Before the map is ready the adapter is null and the event is ignored. The adapter reads
		// the current trips when it is created.
		if(o == HistoryDataManager.getInstance() && arg == ObserverEvent.HISTORYSUCCESS) {
			if (adapter != null) {
				adapter.updateData(HistoryDataManager.getInstance().historyPackage.historyTrips);
			}
		}
		else if(o == HistoryDataManager.getInstance() && arg == ObserverEvent.SHOWTRIP) {
			// The argument is the SHOWTRIP event itself, carrying the trip id in data. The group
			// index is that trip's position in historyTrips, and if no id matches, nothing
			// expands.
			int tripID = (int)((ObserverEvent)arg).data;
			
			int pos = 0;
			for(TripModel trip : HistoryDataManager.getInstance().historyPackage.historyTrips) {
				if (trip.id == tripID) {
					// Expanding goes through the expand listener, which collapses the previously
					// open trip and scrolls this one to the top.
					tripsList.expandGroup(pos, true);
					break;
				}
				pos++;
			}
		}
		else if(arg == ObserverEvent.UPDATEVEHICLEDISPLAY) {
			tripsList.invalidateViews();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Observers are removed here as well as in onStop.
		DataManager.getInstance().deleteObserver(this);
		HistoryDataManager.getInstance().deleteObserver(this);
		super.onSaveInstanceState(outState);
	}
}
