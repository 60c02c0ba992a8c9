/*
 * Builds and caches the rows of a detail list in which each entry is either a section header or an
 * icon, label and value row. How a row behaves depends on the entry's icon key and on the name of
 * the model type it came from. Callers append entries with addItem and addSectionHeaderItem, which
 * keep mData, labels and objectsType aligned by index and record header positions in
 * sectionHeader. getView reads those collections at the same position, finds the detail fragment
 * for the model type by its tag to get the displayed object, and wires gesture, click and call
 * handlers for marker, driver, analog input, temperature and output rows. The context must be an
 * AppCompatActivity that hosts that fragment.
 */
package com.ALTALIX.MSTMobile.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.fragments.HistoryFragments.HistoryEventDetailFragment;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments.GeoAssetsDetailFragment;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments.NotificationDetailsFragment;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments.VehicleDetailsFragment;
import com.ALTALIX.MSTMobile.fragments.SelectValueDialogFragment;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.objects.dataModels.NotificationModel;
import com.ALTALIX.MSTMobile.objects.dataModels.SiteModel;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DetailsCustomAdapter extends BaseAdapter
{
    /**
     * Finished row views keyed by position; once a position has been built, getView returns that
     * same view and ignores convertView.
     */
    private Map<Integer, View> views = new HashMap<>();
    /**
     * Entries as (icon key, value) pairs; for headers the first element is the header text and the
     * second is empty.
     */
    private ArrayList<Pair<String, String>> mData = new ArrayList();
    /**
     * Display label per position, parallel to mData; for analog input rows it packs "name|upper
     * limit|lower limit" instead of a plain name.
     */
    private ArrayList<String> labels = new ArrayList<String>();
    /**
     * Positions that are section headers; whether a key is present decides the row type.
     */
    private HashMap<Integer, String> sectionHeader =  new HashMap<Integer, String>();
    /**
     * Model type name per position, such as VehicleModel or SiteModel, used to pick the detail
     * fragment and the call behaviour; headers store an empty string.
     */
    private HashMap<Integer, String> objectsType = new HashMap<Integer, String>();
    private Context context;
    private LayoutInflater mInflater;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    public DetailsCustomAdapter(Context context)
    {
        this.context = context;
        // Inflater shared by every row built in getView.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends one data row and stores its type under the new last index, so mData, labels and
     * objectsType stay aligned, then asks the list to redraw.
     */
    public void addItem(final Pair<String, String> item, String label, String objectType)
    {
        mData.add(item);
        labels.add(label);
        objectsType.put(mData.size() - 1, objectType);
        notifyDataSetChanged();
    }

    /**
     * Appends a header whose text is both the pair's first element and the sectionHeader value;
     * the empty label and type keep the indexes aligned with mData.
     */
    public void addSectionHeaderItem(final String item)
    {
        mData.add(new Pair(item, ""));
        labels.add("");
        objectsType.put(mData.size() - 1,"");
        sectionHeader.put(mData.size() - 1, item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Any non-null header text marks a separator; positions added by addItem have no entry
        // here and return TYPE_ITEM.
        return sectionHeader.get(position) != null ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount()
    {
        // Two layouts, matching TYPE_ITEM and TYPE_SEPARATOR.
        return 2;
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Pair<String, String> getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id; this stays stable because entries are only ever
        // appended.
        return position;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        View toReturn;

        int type = getItemViewType(position);
        // Rows are built once per position and reused from the cache afterwards
        if (views.containsKey(position))
        {
            toReturn = views.get(position);
        }
        else
        {
            // Starts from a fresh inflation rather than the recycled convertView, since each
            // position keeps its own cached view.
            v = null;
            DetailsViewHolder viewHolder = new DetailsViewHolder();
            switch (type)
            {
                case TYPE_ITEM:
                    v = mInflater.inflate(R.layout.details_list_item, null);
                    viewHolder.group = v.findViewById(R.id.Detail_Group);
                    viewHolder.textView = v.findViewById(R.id.ItemTxtView);
                    viewHolder.itemIcon = v.findViewById(R.id.itemIcon);
                    viewHolder.itemName = v.findViewById(R.id.itemName);
                    viewHolder.driverImage = v.findViewById(R.id.DriverContactImage);
                    viewHolder.driverCallImage = v.findViewById(R.id.DriverContactCallImage);
                    viewHolder.driverCallImageLine = v.findViewById(R.id.DriverContactCallImageLine);
                    viewHolder.analogInputIcon = v.findViewById(R.id.analogInputIcon);
                    // Temperature values are shown with a Celsius suffix; the tap handler further
                    // down parses the number back out of this displayed text.
                    if (mData.get(position).first.equals(v.getContext().getString(R.string.temperature_sensitive)))
                    {
                        viewHolder.textView.setText(mData.get(position).second + " \u2103");
                    }
                    else if (mData.get(position).first.equals(v.getContext().getString(R.string.sonometer_2)))
                    {
                        // Analog input values keep only the second piece of the value split by the
                        // regex ". "; the same split is repeated below when checking the limits.
                        viewHolder.textView.setText(mData.get(position).second.split(". ")[1]);
                    }
                    else
                    {
                        viewHolder.textView.setText(mData.get(position).second);
                    }
                    // Notification car rows draw their icon from the traffic icon font; "Output"
                    // rows get no icon or label here, and the output branch below hides those
                    // views when switching is allowed.
                    if (objectsType.get(position).equals("NotificationModel") && mData.get(position).first.equals(v.getContext().getString(R.string.car)))
                    {
                        viewHolder.itemIcon.setText(mData.get(position).first);
                        viewHolder.itemIcon.setPadding(0,10,10,10);
                        viewHolder.itemIcon.setTypeface(Utilities.trafficIconsFont);
                        viewHolder.itemName.setText(labels.get(position));
                    }
                    else if (!mData.get(position).first.equals("Output"))
                    {
                        viewHolder.itemIcon.setText(mData.get(position).first);
                        viewHolder.itemIcon.setPadding(0,10,10,10);
                        viewHolder.itemIcon.setTypeface(Utilities.iconsFont);
                        viewHolder.itemName.setText(labels.get(position));
                    }
                    // Resolves the object currently shown by the hosting detail fragment, found by
                    // its tag; any type not matched below, NotificationModel included, is read
                    // from NotificationDetailsFragment.
                    Object detailFragmentObject;
                    if (objectsType.get(position).equals("VehicleModel"))
                    {
                        VehicleDetailsFragment detailsFragment = (VehicleDetailsFragment)((AppCompatActivity)context).getSupportFragmentManager().findFragmentByTag("VehicleDetailsFragment");
                        detailFragmentObject = detailsFragment.getDisplayedObject();
                    }
                    else if (objectsType.get(position).equals("SiteModel") || objectsType.get(position).equals("GeoAssetModel"))
                    {
                        GeoAssetsDetailFragment detailsFragment = (GeoAssetsDetailFragment)((AppCompatActivity)context).getSupportFragmentManager().findFragmentByTag("GeoAssetsDetailFragment");
                        detailFragmentObject = detailsFragment.getDisplayedObject();
                    }
                    else if (objectsType.get(position).equals("HistoryEventModel"))
                    {
                        HistoryEventDetailFragment detailsFragment = (HistoryEventDetailFragment)((AppCompatActivity)context).getSupportFragmentManager().findFragmentByTag("HistoryEventDetailFragment");
                        detailFragmentObject = detailsFragment.getDisplayedObject();
                    }
                    else
                    {
                        NotificationDetailsFragment detailsFragment = (NotificationDetailsFragment)((AppCompatActivity)context).getSupportFragmentManager().findFragmentByTag("NotificationDetailsFragment");
                        detailFragmentObject = detailsFragment.getDisplayedObject();
                    }
                    // Vehicle marker rows switch between lat/long and the geolocation text on a
                    // single tap and copy lat/long to the clipboard on a double tap.
                    if (mData.get(position).first.equals(v.getContext().getString(R.string.marker)) && objectsType.get(position).equals("VehicleModel"))
                    {
                        final DetailsViewHolder holder = viewHolder;
                        final Object displayed = detailFragmentObject;
                        final GestureDetector gestureDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener()
                        {
                            // Starts true, so the first single tap writes lat/long; every tap then
                            // flips it.
                            boolean displayingGeoLocation = true;

                            @Override
                            public boolean onDown(MotionEvent e)
                            {
                                // Claiming the down event keeps the rest of the touch stream
                                // coming, so taps and double taps can be recognised.
                                return true;
                            }

                            @Override
                            public boolean onSingleTapUp(MotionEvent e)
                            {
                                BISApp.analyticsEventSender.pushVehicleLocationEvent();
                                if (displayingGeoLocation)
                                {
                                    holder.textView.setText(((VehicleModel) displayed).getLatLongText());
                                }
                                else
                                {
                                    // A null or empty geoLocation leaves lat/long on screen,
                                    // although the flag below still flips.
                                    if (((VehicleModel) displayed).geoLocation != null && !((VehicleModel) displayed).geoLocation.equals(""))
                                    {
                                        holder.textView.setText(((VehicleModel) displayed).geoLocation);
                                    }
                                }
                                displayingGeoLocation = !displayingGeoLocation;
                                return true;
                            }
                            @Override
                            public boolean onDoubleTap(MotionEvent e)
                            {
                                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Re-reads the vehicle from the fragment at tap time instead of
                                // using the object captured when the row was built.
                                VehicleDetailsFragment detailsFragment = (VehicleDetailsFragment)((AppCompatActivity)context).getSupportFragmentManager().findFragmentByTag("VehicleDetailsFragment");
                                VehicleModel vehicle = (VehicleModel) detailsFragment.getDisplayedObject();
                                ClipData clip = ClipData.newPlainText("Lat/long", vehicle.getLatLongText());
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(BISApp.appContext, R.string.LatLongCopied, Toast.LENGTH_LONG).show();

                                return true;
                            }
                        });

                        viewHolder.textView.setOnTouchListener(new View.OnTouchListener()
                        {
                            @Override
                            public boolean onTouch(View v, MotionEvent ev)
                            {
                                return gestureDetector.onTouchEvent(ev);
                            }
                        });
                    }
                    else if (mData.get(position).first.equals(v.getContext().getString(R.string.driver)))
                    {
                        viewHolder.driverImage.setVisibility(View.VISIBLE);
                        // Default picture, replaced below when the contact lookup yields an image
                        // URI.
                        Bitmap bitmap = ((BitmapDrawable)this.context.getResources().getDrawable(R.drawable.user)).getBitmap();

                        if (!objectsType.get(position).equals("SiteModel"))
                        {
                            String phoneNumber;

                            if (objectsType.get(position).equals("VehicleModel")) {
                                // The code handles a lookup result of null, "Unsaved", a plain
                                // number or "number|imageUri"; for "N|U" the photo is loaded from
                                // U and N is dialed.
                                phoneNumber = BISApp.getPhoneNumber(((VehicleModel) detailFragmentObject).driverName, (Activity)context);
                            }
                            else {
                                phoneNumber = BISApp.getPhoneNumber(((NotificationModel) detailFragmentObject).driverName, (Activity) context);
                            }
                            if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("Unsaved")) {
                                if (phoneNumber.contains("|")) {
                                    try {
                                        String idDriver = phoneNumber.split("\\|")[1];
                                        Uri imageUri = Uri.parse(idDriver);
                                        bitmap = MediaStore.Images.Media.getBitmap(BISApp.appContext.getContentResolver(), imageUri);
                                    } catch (IOException e) {
                                        // A failed image load keeps the default picture.
                                        e.printStackTrace();
                                    }
                                }

                                // Without a "|" the whole string is used as the number.
                                final String phoneNumberToClick = phoneNumber.split("\\|")[0];
                                final int position2 = position;

                                viewHolder.driverCallImage.setOnClickListener(vw -> {
                                    if (BISApp.checkPermission(Manifest.permission.CALL_PHONE)) {
                                        // Started through the activity context, so no new-task
                                        // flag is set, unlike the site branch below.
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + phoneNumberToClick));
                                        if (objectsType.get(position2).equals("VehicleModel")) {
                                            BISApp.analyticsEventSender.pushCallOrMsgDriverEvent("Vehicle Details", "Contact");
                                        } else {
                                            BISApp.analyticsEventSender.pushCallOrMsgDriverEvent("Notification Details", "Contact");
                                        }
                                        context.startActivity(intent);
                                    } else {
                                        if (objectsType.get(position2).equals("VehicleModel")) {
                                            // Each screen asks for CALL_PHONE with its own
                                            // fragment's request code.
                                            BISApp.requestPermission(Manifest.permission.CALL_PHONE, (Activity) context, VehicleDetailsFragment.CALL_PHONE_PERMISSION_REQUEST_CODE);
                                        } else {
                                            BISApp.requestPermission(Manifest.permission.CALL_PHONE, (Activity) context, NotificationDetailsFragment.CALL_PHONE_PERMISSION_REQUEST_CODE);
                                        }
                                    }
                                });
                                viewHolder.driverCallImageLine.setVisibility(View.VISIBLE);
                                viewHolder.driverCallImage.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.driverCallImageLine.setVisibility(View.GONE);
                                viewHolder.driverCallImage.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            // Sites use their own phoneNumber: an empty one hides the call button,
                            // and the divider line stays hidden for sites either way.
                            if (((SiteModel) detailFragmentObject).phoneNumber.equalsIgnoreCase("")) {
                                viewHolder.driverCallImage.setVisibility(View.GONE);
                                viewHolder.driverCallImageLine.setVisibility(View.GONE);
                            }
                            else {
                                viewHolder.driverCallImage.setVisibility(View.VISIBLE);
                                viewHolder.driverCallImageLine.setVisibility(View.GONE);
                            }

                            final Object displayedSite = detailFragmentObject;

                            viewHolder.driverCallImage.setOnClickListener(vw -> {
                                if (BISApp.checkPermission(Manifest.permission.CALL_PHONE)) {
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    // FLAG_ACTIVITY_NEW_TASK is needed because the call is started
                                    // from the application context rather than from an activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(Uri.parse("tel:" + ((SiteModel) displayedSite).phoneNumber));
                                    BISApp.analyticsEventSender.pushCallOrMsgDriverEvent("Site Details", "Contact");
                                    BISApp.appContext.startActivity(intent);
                                } else {
                                    BISApp.requestPermission(Manifest.permission.CALL_PHONE, (AppCompatActivity)context, GeoAssetsDetailFragment.CALL_PHONE_PERMISSION_REQUEST_CODE);
                                }
                            });
                        }
                        // Applies either the default picture or the contact photo loaded above.
                        viewHolder.driverImage.setImageBitmap(bitmap);
                    }
                    else if (mData.get(position).first.equals(v.getContext().getString(R.string.sonometer_2)))
                    {
                        // Analog input rows get a status icon that compares the reading with the
                        // limits packed into the label.
                        viewHolder.analogInputIcon.setVisibility(View.VISIBLE);
                        viewHolder.analogInputIcon.setTextSize(20);
                        viewHolder.analogInputIcon.setPadding(10,10,10,10);
                        viewHolder.analogInputIcon.setTypeface(Utilities.iconsFont);
                        viewHolder.itemName.setText(labels.get(position).split("\\|")[0]);

                        // Label holds "name|upper limit|lower limit"
                        String value = mData.get(position).second.split(". ")[1];
                        String limitHigherValue = labels.get(position).split("\\|")[1];
                        String limitLowerValue = labels.get(position).split("\\|")[2];

                        // Bounds are exclusive: with the label "Tank|80|20", a value of 50 shows
                        // the green check and 80 or 90 shows the red mark; if upper is not above
                        // lower, no icon text is set.
                        if (Double.parseDouble(limitHigherValue) > Double.parseDouble(limitLowerValue))
                        {
                            if (Double.parseDouble(value) < Double.parseDouble(limitHigherValue) && Double.parseDouble(value) > Double.parseDouble(limitLowerValue))
                            {
                                viewHolder.analogInputIcon.setText(context.getString(R.string.green_check_mark));
                                viewHolder.analogInputIcon.setTextColor(context.getResources().getColor(R.color.darker_green));
                            }
                            else
                            {
                                viewHolder.analogInputIcon.setText(context.getString(R.string.exclamation_mark));
                                viewHolder.analogInputIcon.setTextColor(context.getResources().getColor(R.color.red));
                            }
                        }
                    }
                    else if (mData.get(position).first.equals(v.getContext().getString(R.string.temperature_sensitive)))
                    {
                        final DetailsViewHolder holder = viewHolder;
                        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
                        {
                            // Starts true because the row text was first written with the Celsius
                            // suffix.
                            boolean displayingCelcius = true;

                            @Override
                            public boolean onDown(MotionEvent e)
                            {
                                return true;
                            }

                            @Override
                            public boolean onSingleTapUp(MotionEvent e)
                            {
                                if (displayingCelcius)
                                {
                                    // Converts whatever number is displayed right now, so each tap
                                    // converts from the last shown value rather than from the
                                    // stored one.
                                    holder.textView.setText(Utilities.c2f(Double.parseDouble(holder.textView.getText().toString().split(" ")[0])) + " \u2109");
                                }
                                else
                                {
                                    holder.textView.setText(Utilities.f2c(Double.parseDouble(holder.textView.getText().toString().split(" ")[0])) + " \u2103");
                                }
                                displayingCelcius = !displayingCelcius;
                                return true;
                            }
                        });

                        // The listener sits on the whole row group, not only on the value text.
                        viewHolder.group.setOnTouchListener((ev, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));
                    }
                    else if (mData.get(position).first.equals("Output") && DataManager.getInstance().hasPermission("AllowSwitchOutputs"))
                    {
                        viewHolder.textView.setTextColor(context.getResources().getColor(R.color.secondaryColor));
                        viewHolder.textView.setGravity(android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.CENTER_VERTICAL);
                        viewHolder.itemName.setVisibility(View.GONE);
                        viewHolder.itemIcon.setVisibility(View.GONE);
                        // The channel is the value's first character, so a value starting with "2"
                        // gives index 2; a non-digit there throws inside the try, and the row then
                        // gets no tap handler.
                        String channelNumber = mData.get(position).second.substring(0,1);
                        try
                        {
                            int index = Integer.parseInt(channelNumber);

                            final Object displayed = detailFragmentObject;
                            final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
                            {
                                @Override
                                public boolean onDown(MotionEvent e)
                                {
                                    return true;
                                }

                                @Override
                                public boolean onSingleTapUp(MotionEvent e)
                                {
                                    // Opens the dialog for choosing the output value, passing the
                                    // displayed object as a vehicle together with the channel
                                    // index.
                                    SelectValueDialogFragment newFragment = new SelectValueDialogFragment(((AppCompatActivity) context).getString(R.string.set_output_value), "", (VehicleModel) displayed, index);
                                    newFragment.show(((AppCompatActivity)context).getSupportFragmentManager(), "SelectValueDialogFragment");
                                    return true;
                                }
                            });

                            viewHolder.group.setOnTouchListener((ev, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    break;
                case TYPE_SEPARATOR:
                    // Header rows bind only the header text; the other holder fields are null, so
                    // item-only code must not touch them.
                    v = mInflater.inflate(R.layout.details_list_header, null);
                    viewHolder.textView = v.findViewById(R.id.header);
                    viewHolder.itemIcon = null;
                    viewHolder.itemName = null;
                    viewHolder.driverImage = null;
                    viewHolder.driverCallImage = null;
                    viewHolder.driverCallImageLine = null;
                    viewHolder.analogInputIcon = null;
                    viewHolder.textView.setText(sectionHeader.get(position));
                    break;
            }
            toReturn = v;
            // Cached under its position so that later calls return this exact view.
            views.put(position, v);
        }
        return toReturn;
    }

    /**
     * Groups the child views of one row so that the listeners built in getView can reach them.
     */
    public class DetailsViewHolder
    {
        public TextView textView;
        public TextView itemIcon;
        public TextView itemName;
        public ImageButton driverImage;
        public ImageButton driverCallImage;
        public ImageView driverCallImageLine;
        public TextView analogInputIcon;
        public LinearLayout group;
    }
}
