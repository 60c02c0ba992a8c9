/*
 * Renders each geo asset as a list row. getView inflates a row, fills in the name and company,
 * then switches on the asset's geoType to a per-type setup method that picks the icon glyph and
 * the color swatch. Circle, polygon and route rows share setupViewForGeoType for a tinted dot and
 * differ only in their icon glyph. Site rows are cast to SiteModel and show category text and a
 * location instead. The adapter also answers call-phone permission results with a toast.
 */
package com.ALTALIX.MSTMobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel;
import com.ALTALIX.MSTMobile.objects.dataModels.SiteModel;

import java.util.ArrayList;

public class GeoAssetsAdapter extends ArrayAdapter<GeoAssetModel> implements ActivityCompat.OnRequestPermissionsResultCallback {

    private final Context context;
    private final Activity activity;
    /**
     * Request code checked in onRequestPermissionsResult; results carrying any other code are
     * ignored.
     */
    private static final int CALL_PHONE_PERMISSION_REQUEST_CODE =2;

    public final ArrayList<GeoAssetModel> values;
    private boolean isWatchActivity=false;

    public GeoAssetsAdapter(Context context, ArrayList<GeoAssetModel> values, Activity activity,boolean isWatchActivity) {
        super(context, R.layout.geoasset_fragment_row, values);
        this.context = context;
        this.activity=activity;
        this.values = values;
        this.isWatchActivity = isWatchActivity;
    }

    /**
     * Draws the shared color dot first, then sets the circle glyph on the icon; the glyph renders
     * as an icon only because getView has already applied the icon font to this view.
     */
    public void setupViewForCircleGeoType(GeoAssetModel geoAssetModel, View rowView) {
        this.setupViewForGeoType(geoAssetModel,rowView);
        TextView geoAssetIcon = rowView.findViewById(R.id.geoAssetIcon);
        geoAssetIcon.setText(getContext().getString(R.string.circle_filled));
    }

    public void setupViewForPolygonGeoType(GeoAssetModel geoAssetModel, View rowView) {
         this.setupViewForGeoType(geoAssetModel,rowView);
        TextView geoAssetIcon = rowView.findViewById(R.id.geoAssetIcon);
        geoAssetIcon.setText(getContext().getString(R.string.polygon_2));
    }

    public void setupViewForRouteGeoType(GeoAssetModel geoAssetModel, View rowView) {
        this.setupViewForGeoType(geoAssetModel,rowView);
        TextView geoAssetIcon = rowView.findViewById(R.id.geoAssetIcon);
        geoAssetIcon.setText(getContext().getString(R.string.order_route_2));
    }

    /**
     * Shows the record glyph in the icon font on the assignmentColor view and tints it with the
     * asset's colorInt, which is used directly as an ARGB color.
     */
    public void setupViewForGeoType(GeoAssetModel geoAssetModel, View rowView) {

        TextView geoAssetColor = rowView.findViewById(R.id.assignmentColor);
        geoAssetColor.setTypeface(Utilities.iconsFont);
        geoAssetColor.setText(getContext().getString(R.string.record));
        int colorInt = geoAssetModel.colorInt;

        geoAssetColor.setTextColor(colorInt);
    }

    /**
     * Unlike the other shapes, the swatch shows the category description as text in the layout's
     * typeface, tinted with the site color, and the company line is overwritten with the site's
     * location.
     */
    public void setupViewForSiteGeoType(SiteModel siteModel, int position, View rowView, ViewGroup parent) {

        TextView geoAssetColor = rowView.findViewById(R.id.assignmentColor);
        geoAssetColor.setText(siteModel.categoryDesc);
        geoAssetColor.setTextColor(siteModel.colorInt);

        TextView geoAssetIcon = rowView.findViewById(R.id.geoAssetIcon);
        geoAssetIcon.setText(getContext().getString(R.string.marker_filled));

        TextView geoAssetCompany = rowView.findViewById(R.id.geoAssetCompany);
        geoAssetCompany.setText(siteModel.location);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout's defaults.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.geoasset_fragment_row, parent,
                false);

        final GeoAssetModel geoAssetModel = getItem(position);
        TextView name = rowView.findViewById(R.id.geoAssetName);
        name.setText(geoAssetModel.name);
        TextView assetcompany = rowView.findViewById(R.id.geoAssetCompany);
        assetcompany.setText(geoAssetModel.companyName);
        TextView geoAssetIcon = rowView.findViewById(R.id.geoAssetIcon);
        geoAssetIcon.setTypeface(Utilities.iconsFont);

        // Assets whose type matches no case keep the layout's icon text and color swatch, with
        // only name and company filled.
        switch (geoAssetModel.geoType) {
            case CIRCLE:
                this.setupViewForCircleGeoType(geoAssetModel, rowView);
                break;
            case SITE:
                // The cast holds only if every asset tagged SITE is a SiteModel instance;
                // otherwise it throws ClassCastException.
                this.setupViewForSiteGeoType((SiteModel) geoAssetModel,position,rowView,parent);
                break;
            case POLYGON:
               this.setupViewForPolygonGeoType(geoAssetModel,rowView);
                break;
            case ROUTE:
               this.setupViewForRouteGeoType(geoAssetModel,rowView);
                break;
            default:
                break;
        }
        return rowView;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, as when the request is interrupted, is reported as denied.
        if (requestCode == CALL_PHONE_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, R.string.permission_granted, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.permission_denied, Toast.LENGTH_LONG).show();
            }
        }
    }
}
