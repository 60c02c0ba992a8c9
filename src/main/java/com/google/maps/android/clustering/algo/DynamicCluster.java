/*
 * Keeps a cluster whose centre is the mean of its items' latitudes and longitudes. The centre and
 * its projected point are recomputed after every add and every successful remove. The clustering
 * algorithm reads that point for distance checks while it is still filling the cluster. Equality
 * and hash code follow the centre and the item list, so both change whenever the cluster's
 * contents do.
 */
package com.google.maps.android.clustering.algo;

import com.google.android.m4b.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DynamicCluster<T extends ClusterItem> implements Cluster<T> {

    /**
     * Projects onto a world of width 1, which gives the same unit-square points the clustering
     * algorithm compares.
     */
    private static final SphericalMercatorProjection PROJECTION = new SphericalMercatorProjection(1);
    private LatLng mCenter;
    /**
     * Running totals of item coordinates in degrees; each total divided by the item count gives
     * the centre.
     */
    private double mSumLat = 0, mSumLong = 0;
    private Point mPoint;
    private final List<T> mItems = new ArrayList<>();
    public float zIndex = 0;

    public DynamicCluster(LatLng _Center) {
        // This starting centre lasts only until the first add, which replaces it with the mean of
        // the items alone.
        this.mCenter = _Center;
        this.mPoint = PROJECTION.toPoint(_Center);
    }

    public boolean add(T item) {
        boolean result = mItems.add(item);
        mSumLat += item.getPosition().latitude;
        mSumLong += item.getPosition().longitude;
        // Items at (10, 20) and (20, 40) give sums of 30 and 60 over 2 items, so the centre is
        // (15, 30).
        mCenter = new LatLng(mSumLat / mItems.size(), mSumLong / mItems.size());
        mPoint = PROJECTION.toPoint(mCenter);
        return result;
    }

    @Override
    public LatLng getPosition() {
        return mCenter;
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    public Point getPoint() {
        return mPoint;
    }

    public boolean remove(T item) {
        boolean result = mItems.remove(item);
        // The sums change only when the item was actually in the list, so removing an absent item
        // leaves the centre as it was.
        if (result) {
            mSumLat -= item.getPosition().latitude;
            mSumLong -= item.getPosition().longitude;
            mCenter = new LatLng(mSumLat / mItems.size(), mSumLong / mItems.size());
            mPoint = PROJECTION.toPoint(mCenter);
        }
        return result;
    }

    @Override
    public Collection<T> getItems() {
        // Returns the backing list itself, not a copy.
        return mItems;
    }

    @Override
    public int getSize() {
        return mItems.size();
    }

    @Override
    public String toString() {
        return "StaticCluster{" +
                "mCenter=" + mCenter +
                ", mItems.size=" + mItems.size() +
                '}';
    }

    @Override
    public int hashCode() {
        // Both parts change as items come and go, so the value differs before and after any add or
        // remove.
        return mCenter.hashCode() + mItems.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DynamicCluster)) {
            return false;
        }

        DynamicCluster<T> otherCluster = (DynamicCluster<T>) other;
        return otherCluster.mCenter.equals(mCenter) && otherCluster.mItems.equals(mItems);
    }
}
