// Stand-in for com.google.android.m4b.maps.GoogleMap of the Maps for Business SDK (not public, and a
// renderer). Written from this app's calls: the map keeps the markers and shapes added to it, its camera
// (moved at once by move/animateCamera, clamped to zoom 2..21), map type, style and listeners, and answers
// the Projection from the camera and its view's size. It draws nothing. As the real map does, it calls the
// camera-idle listener (and a pending map-loaded callback) on the main looper after the map is first
// handed out and after each camera move. The click*(...) and get*s() members are not in the SDK: the plain
// view takes no touches, so they let a test play a user's tap and see what is on the map.
package com.google.android.m4b.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MapStyleOptions;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polygon;
import com.google.android.m4b.maps.model.PolygonOptions;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    /** The view the map fills; its size drives the projection. SupportMapFragment updates it. */
    View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions mapStyle;
    private Marker infoWindowMarker;
    private boolean settlePending;

    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnPolygonClickListener onPolygonClickListener;
    private OnCircleClickListener onCircleClickListener;
    private OnPolylineClickListener onPolylineClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;

    /** Made by SupportMapFragment over its view; a test may make one over any view. */
    public GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        polygons.add(polygon);
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        return circle;
    }

    /** Removes every marker and shape. */
    public void clear() {
        if (infoWindowMarker != null) infoWindowMarker.hideInfoWindow();
        infoWindowMarker = null;
        markers.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
    }

    /** Called by Marker/Polyline/Polygon/Circle.remove(). */
    public void onRemove(Object shape) {
        if (shape == infoWindowMarker) infoWindowMarker = null;
        markers.remove(shape);
        polylines.remove(shape);
        polygons.remove(shape);
        circles.remove(shape);
    }

    /** Called by Marker.showInfoWindow(): one info window at a time, its view asked of the adapter. */
    public void onShowInfoWindow(Marker marker) {
        if (infoWindowMarker != null && infoWindowMarker != marker) infoWindowMarker.hideInfoWindow();
        infoWindowMarker = marker;
        if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null)
            infoWindowAdapter.getInfoContents(marker);
    }

    public void moveCamera(CameraUpdate update) {
        float density = view.getResources().getDisplayMetrics().density;
        CameraPosition next = update.apply(view.getWidth(), view.getHeight(), density);
        camera = new CameraPosition(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
        settleLater();
    }

    /** Moves at once: the plain map does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        // Always true in this stub, which never parses the style; the real setMapStyle returns
        // false when the style cannot be applied.
        return true;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        onPolygonClickListener = listener;
    }

    public void setOnCircleClickListener(OnCircleClickListener listener) {
        onCircleClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    /** Called once, after the next time the map settles (first hand-out or a camera move). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
    }

    /** Hands a picture of the map view (its plain background) on the main looper; null while it has no size. */
    public void snapshot(SnapshotReadyCallback callback) {
        handler.post(() -> {
            Bitmap bitmap = null;
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            }
            callback.onSnapshotReady(bitmap);
        });
    }

    /** Posts one camera-idle (and map-loaded) call; moves made before it runs share it. */
    void settleLater() {
        if (settlePending) return;
        settlePending = true;
        handler.post(() -> {
            settlePending = false;
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
            OnMapLoadedCallback loaded = onMapLoadedCallback;
            onMapLoadedCallback = null;
            if (loaded != null) loaded.onMapLoaded();
        });
    }

    // ---- not in the SDK: what a user's tap would do, and what is on the map ----

    /** A tap on a marker: its listener first; unless that consumes it, the info window opens and the camera centres on it. */
    public boolean clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) return true;
        marker.showInfoWindow();
        camera = new CameraPosition(marker.getPosition(), camera.zoom);
        settleLater();
        return false;
    }

    public void clickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
    }

    /** A tap on the ground: closes the open info window and tells the map-click listener. */
    public void clickMap(LatLng point) {
        if (infoWindowMarker != null) infoWindowMarker.hideInfoWindow();
        infoWindowMarker = null;
        if (onMapClickListener != null) onMapClickListener.onMapClick(point);
    }

    /** Shapes report taps only when made clickable. */
    public void clickPolygon(Polygon polygon) {
        if (polygon.isClickable() && onPolygonClickListener != null) onPolygonClickListener.onPolygonClick(polygon);
    }

    public void clickCircle(Circle circle) {
        if (circle.isClickable() && onCircleClickListener != null) onCircleClickListener.onCircleClick(circle);
    }

    public void clickPolyline(Polyline polyline) {
        if (polyline.isClickable() && onPolylineClickListener != null) onPolylineClickListener.onPolylineClick(polyline);
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }
}
