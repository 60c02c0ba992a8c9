/*
 * Clusters items by screen distance at a given zoom. Each added item is wrapped in a QuadItem that
 * projects it once into the unit square. The wrapper is stored in both a hash set and a point quad
 * tree, and each change to them is made under the tree's lock. getClusters walks the items,
 * searches a square around each unvisited one, and reports the item alone when it has no
 * neighbours or otherwise builds a DynamicCluster from the hits. A hit claimed by an earlier
 * cluster moves over unless it is strictly closer to that earlier cluster.
 */
package com.google.maps.android.clustering.algo;

import com.google.android.m4b.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;
import com.google.maps.android.quadtree.PointQuadTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DynamicNonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {

    /**
     * Greatest spacing of clustered items in screen pixels; getClusters converts it to a fraction
     * of the world using 256-pixel tiles.
     */
    private static final int DEFAULT_MAX_DISTANCE_AT_ZOOM = 75;

    /**
     * Any modifications should be synchronized on mQuadTree.
     */
    private final Collection<QuadItem<T>> mItems = new HashSet<QuadItem<T>>();

    /**
     * Any modifications should be synchronized on mQuadTree.
     */
    private final PointQuadTree<QuadItem<T>> mQuadTree = new PointQuadTree<QuadItem<T>>(0, 1, 0, 1);

    private static final SphericalMercatorProjection PROJECTION = new SphericalMercatorProjection(1);

    private int mMaxDistance = DEFAULT_MAX_DISTANCE_AT_ZOOM;

    @Override
    public void addItem(T item) {
        // The wrapper and its projection are built before the lock is taken.
        final QuadItem<T> quadItem = new QuadItem<T>(item);
        synchronized (mQuadTree) {
            // The set compares wrappers by their items, so adding an item equal to one already
            // held leaves the set unchanged.
            mItems.add(quadItem);
            mQuadTree.add(quadItem);
        }
    }

    @Override
    public void addItems(Collection<T> items) {
        // Each item takes the lock on its own, so another thread can see the batch only partly
        // added.
        for (T item : items) {
            addItem(item);
        }
    }

    @Override
    public void clearItems() {

        synchronized (mQuadTree) {
            mItems.clear();
            mQuadTree.clear();
        }
    }

    @Override
    public void removeItem(T item) {
        // QuadItem delegates hashcode() and equals() to its item so,
        // item just need to be wrapped inside a QuadItem for its quad item counterpart
        // to be removed.
        final QuadItem<T> quadItem = new QuadItem<T>(item);
        synchronized (mQuadTree) {
            mItems.remove(quadItem);
            mQuadTree.remove(quadItem);
        }
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        final int discreteZoom = (int) zoom;

        // The world is 256 * 2^zoom pixels wide, so 75 pixels at zoom 10 gives 75 / 1024 / 256,
        // about 0.000286. The zoom is truncated first, so 10.7 uses the same span as 10.
        final double zoomSpecificSpan = mMaxDistance / Math.pow(2, discreteZoom) / 256;

        // visitedCandidates holds items already covered by a search. distanceToCluster and
        // itemToCluster record, for each assigned item, its squared distance to its cluster and
        // the cluster itself.
        final Set<QuadItem<T>> visitedCandidates = new HashSet<>();
        final Set<Cluster<T>> results = new HashSet<>();
        final Map<QuadItem<T>, Double> distanceToCluster = new HashMap<>();
        final Map<QuadItem<T>, DynamicCluster<T>> itemToCluster = new HashMap<>();

        synchronized (mQuadTree) {
            for (QuadItem<T> candidate : getClusteringItems(mQuadTree, discreteZoom)) {
                if (visitedCandidates.contains(candidate)) {
                    // Candidate is already part of another cluster.
                    continue;
                }

                Bounds searchBounds = createBoundsFromSpan(candidate.getPoint(), zoomSpecificSpan);
                Collection<QuadItem<T>> clusterItems;

                // The hits include the candidate, because its point lies at the centre of the
                // bounds.
                clusterItems = mQuadTree.search(searchBounds);

                if (clusterItems.size() == 1) {
                    // Only the current marker is in range. Just add the single item to the results.
                    results.add(candidate);
                    // A QuadItem is itself a one-item cluster, so it goes into the results as it
                    // is.
                    visitedCandidates.add(candidate);
                    distanceToCluster.put(candidate, 0d);
                    continue;
                }
                // The first hit is measured against the candidate's point. After each add the
                // cluster's point moves to the mean of the items taken so far, so later hits are
                // measured against that moving centre.
                DynamicCluster<T> cluster = new DynamicCluster<T>(candidate.mClusterItem.getPosition());
                cluster.zIndex = candidate.mClusterItem.getZIndex();

                for (QuadItem<T> clusterItem : clusterItems) {
                    Double existingDistance = distanceToCluster.get(clusterItem);
                    double distance = distanceSquared(clusterItem.getPoint(), cluster.getPoint());
                    if (existingDistance != null) {
                        // Item already belongs to another cluster. Check if it's closer to this cluster.
                        if (existingDistance < distance) {
                            continue;
                        }
                        // Move item to the closer cluster.
                        itemToCluster.get(clusterItem).remove(clusterItem.mClusterItem);
                    }
                    distanceToCluster.put(clusterItem, distance);
                    cluster.add(clusterItem.mClusterItem);
                    itemToCluster.put(clusterItem, cluster);
                }
                // Added once its items are in, as its hash code follows its centre and items.
                results.add(cluster);
                // Every hit is marked visited, including those kept by a closer earlier cluster,
                // so none of them seeds a cluster later.
                visitedCandidates.addAll(clusterItems);
            }
        }
        return results;
    }

    /**
     * Supplies the seeds for getClusters. This version ignores both arguments and returns the live
     * item set, which getClusters iterates under the tree's lock.
     */
    protected Collection<QuadItem<T>> getClusteringItems(PointQuadTree<QuadItem<T>> quadTree, int zoom) {

        return mItems;
    }

    @Override
    public Collection<T> getItems() {
        // Copies the wrapped items under the lock, so the caller gets a list it can use without
        // holding the lock.
        final List<T> items = new ArrayList<T>();
        synchronized (mQuadTree) {
            for (QuadItem<T> quadItem : mItems) {
                items.add(quadItem.mClusterItem);
            }
        }
        return items;
    }

    @Override
    public void setMaxDistanceBetweenClusteredItems(int maxDistance) {
        mMaxDistance = maxDistance;
    }

    @Override
    public int getMaxDistanceBetweenClusteredItems() {
        return mMaxDistance;
    }

    /**
     * Wraps an item with its position and projected point, both computed once, so the quad tree
     * and the distance checks need not project again. It also stands as a one-item cluster for
     * isolated items.
     */
    static class QuadItem<T extends ClusterItem> implements PointQuadTree.Item, Cluster<T> {
        private final T mClusterItem;
        private final Point mPoint;
        private final LatLng mPosition;

        private Set<T> singletonSet;

        private QuadItem(T item) {
            this.mClusterItem = item;
            mPosition = item.getPosition();
            mPoint = PROJECTION.toPoint(mPosition);
            // A fixed one-element set that getItems hands out on every call.
            singletonSet = Collections.singleton(mClusterItem);
        }

        @Override
        public Point getPoint() {
            return mPoint;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public Set<T> getItems() {
            return singletonSet;
        }

        @Override
        public float getZIndex() {
            return mClusterItem.getZIndex();
        }

        @Override
        public int getSize() {
            return 1;
        }

        @Override
        public int hashCode() {
            return mClusterItem.hashCode();
        }

        @Override
        public boolean equals(Object other) {
            // A wrapper never equals a bare item, only another wrapper of an equal item.
            if (!(other instanceof QuadItem<?>)) {
                return false;
            }
            return ((QuadItem<?>) other).mClusterItem.equals(mClusterItem);
        }
    }

    /**
     * Left squared, since only the order of distances is compared.
     */
    private double distanceSquared(Point a, Point b) {
        return (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y);
    }

    private Bounds createBoundsFromSpan(Point p, double span) {
        // For p = (0.5, 0.5) and span 0.2, the bounds run from 0.4 to 0.6 on both axes.
        double halfSpan = span / 2;
        return new Bounds(
                p.x - halfSpan, p.x + halfSpan,
                p.y - halfSpan, p.y + halfSpan);
    }
}
