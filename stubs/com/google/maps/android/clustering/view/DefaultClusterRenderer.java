// Stand-in for com.google.maps.android.clustering.view.DefaultClusterRenderer of android-maps-utils
// (0.6-2.x API level, typed on the m4b map SDK; published builds use com.google.android.gms.maps). Written
// from this app's calls and its MarkerRenderer subclass: on each new set of clusters it takes its old
// markers off the map and adds, at once (no animation), one marker per cluster of more than
// minClusterSize items (default 4; the library of the m4b era compares so) and one per item of the
// other clusters, letting the subclass dress
// each MarkerOptions first. Clusters are labelled by size buckets 10, 20, 50 ... 1000 ("20+").
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private static final int[] BUCKETS = {10, 20, 50, 100, 200, 500, 1000};

    private final ClusterManager<T> clusterManager;
    private int minClusterSize = 4;
    private final Map<Marker, T> itemOfMarker = new HashMap<>();
    private final Map<Marker, Cluster<T>> clusterOfMarker = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        // The context and the map are ignored here. The library's renderer keeps them and uses
        // them to build its cluster icons.
        this.clusterManager = clusterManager;
    }

    /** Clusters of at most this many items are drawn as their items' own markers. */
    public void setMinClusterSize(int minClusterSize) {
        this.minClusterSize = minClusterSize;
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > minClusterSize;
    }

    /** Replaces the markers on the map by those of the given clusters. */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // Every marker is removed and added again on each call, so Marker objects from an earlier
        // render go stale. The library keeps the markers of items and clusters that did not
        // change.
        clusterManager.getMarkerCollection().clear();
        clusterManager.getClusterMarkerCollection().clear();
        itemOfMarker.clear();
        clusterOfMarker.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition()).zIndex(cluster.getZIndex());
                // The default onBeforeClusterRendered is empty here, so a cluster gets the plain
                // default marker with no size text unless a subclass sets an icon. The library's
                // default sets an icon that shows getClusterText(getBucket(cluster)).
                onBeforeClusterRendered(cluster, options);
                clusterOfMarker.put(clusterManager.getClusterMarkerCollection().addMarker(options), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition()).title(item.getTitle())
                            .snippet(item.getSnippet()).zIndex(item.getZIndex());
                    onBeforeClusterItemRendered(item, options);
                    itemOfMarker.put(clusterManager.getMarkerCollection().addMarker(options), item);
                }
            }
        }
    }

    /** The cluster a cluster marker stands for, or null. */
    public Cluster<T> getCluster(Marker marker) {
        return clusterOfMarker.get(marker);
    }

    /** The item a single-item marker stands for, or null. */
    public T getClusterItem(Marker marker) {
        return itemOfMarker.get(marker);
    }

    /** Called before an item's marker is added; the options hold its position, title, snippet and z-index. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** Called before a cluster's marker is added; the options hold its position and z-index. */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    /** The cluster's size below the first bucket, else the largest bucket it reaches. */
    protected int getBucket(Cluster<T> cluster) {
        int size = cluster.getSize();
        if (size <= BUCKETS[0]) return size;
        int bucket = BUCKETS[0];
        for (int b : BUCKETS) if (size >= b) bucket = b;
        return bucket;
    }

    /** "7" for a bucket below the first, "50+" for a bucket of 50. */
    protected String getClusterText(int bucket) {
        return bucket < BUCKETS[0] ? String.valueOf(bucket) : bucket + "+";
    }
}
