/*
 * Lists the current user's stored notifications, on top of a list-and-detail base that shows a
 * tapped notification in NotificationDetailsFragment. Each resume clears the user's tray
 * notifications, requests a fresh fetch and, when launched from a notification, looks that
 * notification up and shows it. If the launch asked for history, it also opens HistoryActivity
 * around the notification's time. A finished fetch, successful or not, and any Bundle event from
 * Messenger rebuild the list.
 */
package com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.activities.HistoryActivity;
import com.ALTALIX.MSTMobile.activities.MainActivity;
import com.ALTALIX.MSTMobile.adapters.NotificationAdapter;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments.NotificationDetailsFragment;
import com.ALTALIX.MSTMobile.fragments.SupportFragments.ListAndDisplayFragment;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.objects.dataModels.NotificationModel;
import com.ALTALIX.MSTMobile.objects.dataModels.User;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.MSTServicesManager;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("ValidFragment")
public class AlertsFragment extends ListAndDisplayFragment implements Observer {
	public static final String TAG = "AlertsFragment";
	
	NotificationAdapter notificationAdapter;
	
	@SuppressLint("ValidFragment")
	public AlertsFragment(final int containerViewID, final OnDetailsFragmentChangeListener listener) {
		super(containerViewID, listener);
	}
	
	@Override
	public String getTitleForActionBar() {
		// While a notification is shown, the action bar title is that notification's description.
		if (displayFragment.displayedObject != null) {
			NotificationModel model = (NotificationModel) displayFragment.displayedObject;
			return model.eventDesc;
		} else {
			return getString(R.string.alerts);
		}
	}
	
	public boolean areNotificationDetailsShown() {
		return displayFragment.displayedObject != null;
	}
	
	@Override
	protected String getDetailTag() {
		return "NotificationDetailsFragment";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The detail class is set before the base class builds its view.
		aClass = NotificationDetailsFragment.class;
		return super.onCreateView(inflater, container, savedInstanceState);
		
	}
	
	@Override
	@RequiresApi(api = Build.VERSION_CODES.O)
	public void updateListView() {
		
		SharedPreferences pref = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
		// The current user id is read from preferences, with 0 when none is stored, and the user's
		// row is looked up by it.
		long userID = pref.getLong("current_user", 0L);
		User user = Repository.getUsersDatabase().userDao().getUser(userID);
		// The empty-data view is hidden only when the user has at least one stored notification.
		// It is not made visible again here.
		if (Repository.getUsersDatabase().notificationDao().getAllFromUser(user.loginId, user.domainName).size() > 0) {
			layout.findViewById(R.id.ListAndDisplay_NoData).setVisibility(View.GONE);
		}
		// A new adapter is created on each rebuild. Each row's click looks up the item at its
		// position and, if there is one, sends an analytics event and shows its details.
		notificationAdapter = new NotificationAdapter(layout.getContext()) {
			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				v.setOnClickListener(view -> {
					NotificationModel model = (NotificationModel) notificationAdapter.getItem(position);
					if (model != null) {
						BISApp.analyticsEventSender.pushShowNotificationDetails();
						displayObject(model);
					}
				});
				
				return v;
			}
		};
		listView.setAdapter(notificationAdapter);
		
		// Pull-to-refresh requests a fresh fetch. The spinner stops when update receives the
		// success or failure event.
		refreshLayout.setOnRefreshListener(MSTServicesManager.INSTANCE::getNotifications);
	}
	
	@RequiresApi(api = Build.VERSION_CODES.O)
	@Override
	public void onResume() {
		super.onResume();
		Messenger.getInstance().addObserver(this);
		DataManager.getInstance().addObserver(this);
		
		// The user's notifications in the system tray are cleared; the stored ones stay until the
		// fetch's answer replaces them, so the look-up below still finds a tapped one.
		DataManager.clearNotificationsForUser(DataManager.getInstance().loginID);
		MSTServicesManager.INSTANCE.getNotifications();
		
		// These arguments are present when the fragment is opened from a notification. The stored
		// notification is found by username, current domain, message and title.
		if (getArguments() != null && getArguments().containsKey("NotificationUsername")) {
			String user = getArguments().getString("NotificationUsername");
			String msg = getArguments().getString("NotificationMsg");
			String title = getArguments().getString("NotificationTitle");
			NotificationModel notification = Repository.getUsersDatabase().notificationDao().getNotification(user, DataManager.getInstance().domainName, msg, title);
			if (notification != null) {
				displayObject(notification);
				
				if (getArguments().containsKey("ACTION")) {
					if (getArguments().getString("ACTION").equals("ACTION_HISTORY")) {
						Intent historyIntent = new Intent(getActivity(), HistoryActivity.class);
						historyIntent.putExtra("VehicleReg", notification.unitReg);
						// The history window spans five minutes either side of the notification:
						// 10:00 local time gives a start of 09:55, and adding ten minutes gives an
						// end of 10:05.
						Calendar startTime = Calendar.getInstance();
						startTime.setTime(notification.localTime);
						startTime.add(Calendar.MINUTE, -5);
						historyIntent.putExtra("StartDate", startTime.getTimeInMillis());
						startTime.add(Calendar.MINUTE, 10);
						historyIntent.putExtra("EndDate", startTime.getTimeInMillis());
						getActivity().startActivity(historyIntent);
					}
				}
			}
			// The arguments are cleared even when no notification matched, so a later resume
			// neither reopens the details nor relaunches history.
			getArguments().clear();
		}
	}
	
	
	@RequiresApi(api = Build.VERSION_CODES.O)
	@Override
	public void onPause() {
		super.onPause();
		DataManager.getInstance().deleteObserver(this);
		Messenger.getInstance().deleteObserver(this);
	}
	
	@RequiresApi(api = Build.VERSION_CODES.O)
	@Override
	public void update(Observable o, final Object arg) {
		if (o == DataManager.getInstance()) {
			// Both outcomes rebuild the list from storage and stop the refresh spinner.
			if (arg == ObserverEvent.GETNOTIFICATIONSSSUCCESS || arg == ObserverEvent.GETNOTIFICATIONSFAILURE) {
				updateListView();
				refreshLayout.setRefreshing(false);
			}
			if (arg == ObserverEvent.GETNOTIFICATIONSFAILURE) {
				Toast.makeText(getActivity(), getString(R.string.FailedUpdateNotifications), Toast.LENGTH_LONG).show();
				refreshLayout.setRefreshing(false);
			}
		} else if (Messenger.getInstance().equals(o)) {
			if (arg instanceof Bundle) {
				final Bundle data = (Bundle) arg;
				// Any Bundle from Messenger triggers the tray clear and the rebuild, both run on
				// the UI thread because the list views are touched.
				getActivity().runOnUiThread(() -> {
					DataManager.clearNotificationsForUser(DataManager.getInstance().loginID);
					updateListView();
				});
			}
		}
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Brings the drawer toggle's indicator in line with the drawer's current open or closed
		// state.
		MainActivity.mDrawerToggle.syncState();
	}
	
}
