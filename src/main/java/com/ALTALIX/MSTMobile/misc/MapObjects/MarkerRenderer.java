/*
 * Customizes how clustered map items are drawn. A single item uses its own bitmap and anchor when
 * it has one, and otherwise the library default. A cluster gets a bitmap built once per size
 * bucket and then cached: a green hexagon for site clusters or an azure record glyph otherwise,
 * with the bucket label drawn in the middle. Its info window shows the item count followed by a
 * sites or vehicles word, and a snippet listing up to five item titles.
 */
package com.ALTALIX.MSTMobile.misc.MapObjects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class MarkerRenderer extends DefaultClusterRenderer<BISMarkerItem> {
    private final Context mContext;
    /**
     * Cached cluster icons are keyed by bucket only, so the icon first drawn for a bucket is
     * reused for later clusters of that bucket whatever their type.
     */
    private SparseArray<BitmapDescriptor> mIcons = new SparseArray<>();

    public MarkerRenderer(Context context, GoogleMap map, ClusterManager<BISMarkerItem> clusterManager) {
        super(context, map, clusterManager);
        this.mContext = context;
    }
    @Override
    protected void onBeforeClusterItemRendered(BISMarkerItem markerItem, MarkerOptions markerOptions) {
        if(markerItem.icon != null){
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerItem.icon));
            // Reads the anchor from the item's own options, so an item that has an icon must also
            // have markerOptions.
            markerOptions.anchor(markerItem.markerOptions.getAnchorU(), markerItem.markerOptions.getAnchorV());
        }
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<BISMarkerItem> cluster, MarkerOptions markerOptions) {
        int bucket = getBucket(cluster);
        Bitmap bitmap;
        Canvas canvas;
        Paint paint;
        String key = "";
        BitmapDescriptor descriptor = mIcons.get(bucket);
        if (descriptor == null) {
            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            String label = getClusterText(bucket);
            float hz = 0;
            // The first member's type decides the shape and colour for the whole cluster.
            if(((BISMarkerItem)cluster.getItems().toArray()[0]).type == BISMarkerItem.Type.SITE)
            {

                Drawable drawable = new BitmapDrawable(mContext.getResources(),
                        Utilities.getIconBitmap(BISApp.appContext.getString(R.string.hexagon_fill), BISApp.appContext.getResources().getColor(R.color.cluster_green)));
                // Text is centre-aligned, so this is the label's horizontal centre: one character
                // at 43, two at 42, three at 40, four at 37, and anything longer at 0.
                hz = (label.length() == 1) ?  (43.0f) : ((label.length() == 2) ?  (42.0f) : ((label.length() == 3) ?  (40.0f) : ((label.length() == 4) ?  (37.0f) : (0.0f))));
                // The canvas bitmap takes the glyph drawable's intrinsic size, and the glyph is
                // drawn to fill it.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), conf);
                canvas = new Canvas(bitmap);
                paint = new Paint();
                paint.setColor(mContext.getResources().getColor(R.color.backgroundColor));
                paint.setTextSize(38f);
                paint.setFakeBoldText(true);
                paint.setAntiAlias(true);
                paint.setFakeBoldText(true);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), null, new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()), paint);
                // The baseline sits 12 pixels below the vertical middle to roughly centre the
                // 38-pixel text.
                canvas.drawText(label, hz, (drawable.getIntrinsicHeight() / 2) + 12, paint);
            }
            else{
                Drawable drawable = new BitmapDrawable(mContext.getResources(),
                        Utilities.getIconBitmap(BISApp.appContext.getString(R.string.record), BISApp.appContext.getResources().getColor(R.color.azure)));
                hz = (label.length() == 1) ?  (43.0f) : ((label.length() == 2) ?  (42.0f) : ((label.length() == 3) ?  (40.0f) : ((label.length() == 4) ?  (37.0f) : (0.0f))));
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), conf);
                canvas = new Canvas(bitmap);
                paint = new Paint();
                paint.setColor(mContext.getResources().getColor(R.color.backgroundColor));
                paint.setTextSize(38f);
                paint.setFakeBoldText(true);
                paint.setAntiAlias(true);
                paint.setFakeBoldText(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), null, new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()), paint);
                canvas.drawText(label, hz, (drawable.getIntrinsicHeight() / 2) + 12, paint);
            }
            // Built only on a cache miss; later clusters in this bucket reuse it.
            descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            mIcons.put(bucket, descriptor);
        }
        if(((BISMarkerItem)cluster.getItems().toArray()[0]).type == BISMarkerItem.Type.SITE)
            markerOptions.title(cluster.getItems().size() + " " + mContext.getResources().getString(R.string.sites));
        else markerOptions.title(cluster.getItems().size() + " " + mContext.getResources().getString(R.string.vehicles));

        // Appends titles with commas while fewer than four have been added and more follow; the
        // last member or the fifth ends with an ellipsis and stops. Three members A, B, C give "A,
        // B, C..."; seven give "A, B, C, D, E...".
        int i=0;
        for (BISMarkerItem cl: cluster.getItems())
        {
            if(i<4 && cluster.getSize() > i +1)
            {
                key += cl.getTitle() + ", ";
            }
            else {
                key += cl.getTitle() + "...";
                if(cluster.getSize() == i+1 || i>=4)
                    break;
            }
            i++;
        }

        markerOptions.snippet(key);
        markerOptions.icon(descriptor);
        // Centres the cluster icon on the cluster position.
        markerOptions.anchor(0.5f,0.5f);
    }
}
