// Stand-in for com.google.maps.android.quadtree.PointQuadTree of android-maps-utils (published builds are
// typed against com.google.android.gms.maps, not the m4b map SDK this app uses). Written from this app's
// calls: a region quadtree of points; a node holding more than MAX_ITEMS splits into four quarters.
package com.google.maps.android.quadtree;

import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PointQuadTree<T extends PointQuadTree.Item> {
    public interface Item {
        Point getPoint();
    }

    private static final int MAX_ITEMS = 50;
    private static final int MAX_DEPTH = 40;

    private final Bounds bounds;
    private final int depth;
    private List<T> items;
    /** Quarters in the order: top-left, top-right, bottom-left, bottom-right; null while a leaf. */
    private List<PointQuadTree<T>> children;

    public PointQuadTree(double minX, double maxX, double minY, double maxY) {
        this(new Bounds(minX, maxX, minY, maxY), 0);
    }

    private PointQuadTree(Bounds bounds, int depth) {
        this.bounds = bounds;
        this.depth = depth;
    }

    /** Items whose point lies outside the tree's bounds are ignored. */
    public void add(T item) {
        Point p = item.getPoint();
        if (bounds.contains(p.x, p.y)) insert(p, item);
    }

    private void insert(Point p, T item) {
        if (children != null) {
            child(p).insert(p, item);
            return;
        }
        if (items == null) items = new ArrayList<>();
        items.add(item);
        if (items.size() > MAX_ITEMS && depth < MAX_DEPTH) {
            children = new ArrayList<>(4);
            children.add(new PointQuadTree<T>(new Bounds(bounds.minX, bounds.midX, bounds.minY, bounds.midY), depth + 1));
            children.add(new PointQuadTree<T>(new Bounds(bounds.midX, bounds.maxX, bounds.minY, bounds.midY), depth + 1));
            children.add(new PointQuadTree<T>(new Bounds(bounds.minX, bounds.midX, bounds.midY, bounds.maxY), depth + 1));
            children.add(new PointQuadTree<T>(new Bounds(bounds.midX, bounds.maxX, bounds.midY, bounds.maxY), depth + 1));
            List<T> old = items;
            items = null;
            for (T t : old) child(t.getPoint()).insert(t.getPoint(), t);
        }
    }

    private PointQuadTree<T> child(Point p) {
        return children.get((p.y < bounds.midY ? 0 : 2) + (p.x < bounds.midX ? 0 : 1));
    }

    /** Removes an item equal to the given one, found by its point. */
    public boolean remove(T item) {
        Point p = item.getPoint();
        if (!bounds.contains(p.x, p.y)) return false;
        PointQuadTree<T> node = this;
        while (node.children != null) node = node.child(p);
        return node.items != null && node.items.remove(item);
    }

    public void clear() {
        children = null;
        items = null;
    }

    /** Every item whose point lies inside range (edges included). */
    public Collection<T> search(Bounds range) {
        List<T> found = new ArrayList<>();
        search(range, found);
        return found;
    }

    private void search(Bounds range, List<T> found) {
        if (!bounds.intersects(range)) return;
        if (children != null) {
            for (PointQuadTree<T> c : children) c.search(range, found);
        } else if (items != null) {
            for (T item : items) {
                Point p = item.getPoint();
                if (range.contains(p.x, p.y)) found.add(item);
            }
        }
    }
}
