/*
 * Shows the current user's notifications as list rows. The constructor reads the user id stored
 * under current_user in the MSTMobilePref preferences, with 0 if absent. It loads that user twice
 * to get its loginId and domainName, and hands the notifications found for that pair to
 * ArrayAdapter. The rows therefore reflect the database as of construction. getView fills each row
 * from a NotificationModel, choosing the title, subtitle and address text from which fields hold
 * content.
 */
package com.ALTALIX.MSTMobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.objects.dataModels.NotificationModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

public class NotificationAdapter extends ArrayAdapter<NotificationModel> {

    /**
     * Used in getView to obtain the layout inflater.
     */
    private Context context;

    public NotificationAdapter(Context context) {
        super(context, R.layout.notification_list_row, Repository.getUsersDatabase().notificationDao().
                getAllFromUser(Repository.getUsersDatabase().userDao().getUser(BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE)
                        .getLong("current_user", 0)).loginId, Repository.getUsersDatabase().userDao().getUser
                        (BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).
                                getLong("current_user", 0)).domainName));
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row to reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.notification_list_row, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(R.id.notification_Title);
        TextView address = (TextView) convertView.findViewById(R.id.notification_Address);
        TextView eventTitle = (TextView) convertView.findViewById(R.id.notification_eventTitle);
        TextView time = (TextView) convertView.findViewById(R.id.notification_Time);

        TextView subTitle = (TextView) convertView.findViewById(R.id.notification_SubTitle);

        // Position indexes the list given to super, the one that getCount and getItem use.
        NotificationModel notificationModel = getItem(position);

        // The address is hidden first so that a recycled row never keeps a previous notification's
        // address; it is shown again only below.
        convertView.findViewById(R.id.notification_Address).setVisibility(View.GONE);

        // When both unit fields are non-empty, DataManager's showByReg decides which one is the
        // title and which the subtitle. Otherwise the event title stands alone and the subtitle is
        // hidden.
        if (!notificationModel.unitDesc.equalsIgnoreCase("") &&
                !notificationModel.unitReg.equalsIgnoreCase("")) {
            if (DataManager.getInstance().showByReg) {
                title.setText(notificationModel.unitReg);
                subTitle.setText(notificationModel.unitDesc);
            } else {
                title.setText(notificationModel.unitDesc);
                subTitle.setText(notificationModel.unitReg);
            }
            subTitle.setVisibility(View.VISIBLE);
        } else {
            title.setText(notificationModel.eventTitle);
            subTitle.setVisibility(View.GONE);
        }

        // A location is shown when it is non-null, non-empty and not the unknown string. If it
        // contains the request-denied string, the row shows the GPS-only label followed by the
        // coordinates, as in [lat, lng].
        if ((notificationModel.geoLocation != null &&
                !notificationModel.geoLocation.equals("") &&
                !notificationModel.geoLocation.equals(BISApp.getStringFromAppContext(R.string.unknown)))) {

            if (!notificationModel.geoLocation.contains(BISApp.getStringFromAppContext(R.string.requestDenied)))
                address.setText(notificationModel.geoLocation);
            else
                address.setText(BISApp.getStringFromAppContext(R.string.gpsOnly) +
                        " [" + notificationModel.latitude + ", " + notificationModel.longitude + "]");
            convertView.findViewById(R.id.notification_Address).setVisibility(View.VISIBLE);
        }

        // The local time is formatted by Utilities, and the event description goes in the event
        // line.
        time.setText(Utilities.convertDateToString(notificationModel.localTime));
        eventTitle.setText(notificationModel.eventDesc);
        return convertView;
    }
}
