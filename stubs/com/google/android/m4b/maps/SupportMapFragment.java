// Stand-in for com.google.android.m4b.maps.SupportMapFragment of the Maps for Business SDK (not public, and
// a renderer). Written from this app's calls: an androidx Fragment that shows a plain background view (no
// map is drawn) and, once it has a view, hands its single GoogleMap to every getMapAsync callback on the
// main looper, in the order asked. The app extends it (BasicMapFragment) and places it in layouts under
// R.id.map, R.id.snap_map and R.id.VehicleDetail_Map.
package com.google.android.m4b.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private static final int BACKGROUND = 0xFFE8E4DC;

    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(BACKGROUND);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (map != null) map.view = view;
        if (!pending.isEmpty()) deliverLater();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // No thread check in this stub; the real getMapAsync throws IllegalStateException when
        // called off the main thread.
        pending.add(callback);
        if (getView() != null) deliverLater();
    }

    private void deliverLater() {
        new Handler(Looper.getMainLooper()).post(() -> {
            View view = getView();
            if (view == null || pending.isEmpty()) return; // waits for onViewCreated
            boolean first = map == null;
            if (first) map = new GoogleMap(view);
            map.view = view;
            List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
            pending.clear();
            for (OnMapReadyCallback callback : callbacks) callback.onMapReady(map);
            if (first) map.settleLater();
        });
    }
}
