// Stand-in for com.google.maps.android.clustering.ClusterManager of android-maps-utils (0.6-2.x API level,
// typed on the m4b map SDK; published builds use com.google.android.gms.maps). Written from this app's
// calls: holds the items in an Algorithm (the app's own DynamicNonHierarchicalDistanceBasedAlgorithm),
// and cluster() hands the clusters at the camera's zoom to the renderer, which redraws the markers at once.
// As the map's camera-idle listener it re-clusters when the zoom changed; as its marker and info-window
// click listener it passes clicks on its markers to the cluster / cluster-item listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.DynamicNonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        /** Returns true when it consumed the click. */
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        /** Returns true when it consumed the click. */
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap map;
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private final Algorithm<T> algorithm = new DynamicNonHierarchicalDistanceBasedAlgorithm<>();
    private DefaultClusterRenderer<T> renderer;
    private CameraPosition previousCameraPosition;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterInfoWindowClickListener<T> onClusterInfoWindowClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        MarkerManager markerManager = new MarkerManager(map);
        markers = markerManager.newCollection();
        clusterMarkers = markerManager.newCollection();
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    /** The markers drawn for single items. */
    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    /** The markers drawn for clusters. */
    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public Algorithm<T> getAlgorithm() {
        return algorithm;
    }

    public DefaultClusterRenderer<T> getRenderer() {
        return renderer;
    }

    /** Takes the old renderer's markers off the map and redraws with the new one. */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        markers.clear();
        clusterMarkers.clear();
        this.renderer = renderer;
        cluster();
    }

    /** Items show on the map at the next cluster(). */
    public void addItem(T item) {
        algorithm.addItem(item);
    }

    public void removeItem(T item) {
        algorithm.removeItem(item);
    }

    public void clearItems() {
        algorithm.clearItems();
    }

    /** Recomputes the clusters at the camera's zoom and redraws their markers. */
    public void cluster() {
        // This recomputes and redraws on the calling thread before it returns. The library instead
        // clusters in a background task and hands the result to the renderer later, so there code
        // right after cluster() cannot count on the new markers being there.
        renderer.onClustersChanged(algorithm.getClusters(map.getCameraPosition().zoom));
    }

    @Override
    public void onCameraIdle() {
        CameraPosition position = map.getCameraPosition();
        if (previousCameraPosition != null && previousCameraPosition.zoom == position.zoom) return;
        previousCameraPosition = position;
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null)
            return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
        T item = renderer.getClusterItem(marker);
        if (item != null)
            return onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Only cluster markers are handled here. The library also passes info-window clicks on
        // single-item markers to an OnClusterItemInfoWindowClickListener, which this stub does not
        // have.
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null && onClusterInfoWindowClickListener != null)
            onClusterInfoWindowClickListener.onClusterInfoWindowClick(cluster);
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
        onClusterInfoWindowClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }
}
