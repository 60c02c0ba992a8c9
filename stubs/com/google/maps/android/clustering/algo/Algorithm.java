// Stand-in for com.google.maps.android.clustering.algo.Algorithm of android-maps-utils (0.6-2.x API
// level, typed on the m4b map SDK; published builds use com.google.android.gms.maps). Written from the
// app's own DynamicNonHierarchicalDistanceBasedAlgorithm, which implements it.
package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.Set;

public interface Algorithm<T extends ClusterItem> {
    void addItem(T item);

    void addItems(Collection<T> items);

    void clearItems();

    void removeItem(T item);

    /** The clusters at the given camera zoom. */
    Set<? extends Cluster<T>> getClusters(double zoom);

    Collection<T> getItems();

    /** In dp of screen: items nearer than this at the current zoom go into one cluster. */
    void setMaxDistanceBetweenClusteredItems(int maxDistance);

    int getMaxDistanceBetweenClusteredItems();
}
