/*
 * Keeps one process-wide, observable copy of the signed-in user's state: session id, domain
 * settings, permissions, fleet and geo-asset filters, sharing choices and display preferences. The
 * first getInstance call rebuilds that state from the users database row whose id is stored as
 * "current_user" in the "MSTMobilePref" preferences, or from defaults when that id is 0. Server
 * results arrive through the set methods, which usually write into the user's fleet database
 * through Repository and then call setChanged and notifyObservers with an ObserverEvent, so
 * observers run synchronously on the calling thread. Login goes setPreferences, then
 * setLoginDetails (which saves the User row and calls switchUser), and clearInstance ends the
 * current user's session. Ten seconds after the singleton is created or cleared, a delayed check
 * asks Messenger for a login if no session id is held.
 */
package com.ALTALIX.MSTMobile.serviceManagers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.misc.Debug;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.notifications.MyFirebaseMessagingService;
import com.ALTALIX.MSTMobile.objects.dataModels.AssignmentModel;
import com.ALTALIX.MSTMobile.objects.dataModels.CommandModel;
import com.ALTALIX.MSTMobile.objects.dataModels.DriverModel;
import com.ALTALIX.MSTMobile.objects.dataModels.FleetModel;
import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel;
import com.ALTALIX.MSTMobile.objects.dataModels.NotificationModel;
import com.ALTALIX.MSTMobile.objects.dataModels.SiteModel;
import com.ALTALIX.MSTMobile.objects.dataModels.User;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.oldDataModels.ReportModel;
import com.ALTALIX.formlib.ParameterTemplate;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager extends Observable
{
	private static final String TAG = "DataManager";

	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that first loads this
	 * class, and the delayed login check runs on that thread.
	 */
	private static Handler logInCheckHandler = new Handler();
	/**
	 * Does nothing once the singleton has been cleared; an empty sessionId is the only state read
	 * as "not logged in".
	 */
	private static Runnable logInCheckRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			//ask for a log in if there is still no session
			if(instance!=null)
			{
				if(instance.sessionId.isEmpty())
				{
					Messenger.getInstance().triggerLogInNeeded();
				}
			}
		}
	};

	/**
	 * Choices for how vehicle lists are ordered; getVehicleComparator maps each constant to a
	 * comparison and toString gives the label shown to the user.
	 */
	public enum SortOrder
	{
		NAME_ASC,
		NAME_DESC,
		IGN_ASC,
		IGN_DESC,
		UPDATED_ASC,
		UPDATED_DESC;

		/**
		 * Returns the localized labels in declaration order, so index i in the result matches
		 * SortOrder.values()[i] (for example, index 0 is the NAME_ASC label).
		 */
		static public String[] valueStrings()
		{
			String[] strings;
			int i = 0;
			strings = new String[SortOrder.values().length];
			for (SortOrder o : SortOrder.values())
			{
				strings[i] = o.toString();
				++i;
			}
			return strings;
		}

		@Override
		public String toString()
		{
			// Labels come from BISApp.appContext resources, so this needs the application context
			// to be set; every current constant has a case, so the super fallback is reached only
			// by a constant without one.
			switch (this)
			{
				case NAME_ASC:
					return BISApp.appContext.getResources().getString(R.string.name_a2z);
				case NAME_DESC:
					return BISApp.appContext.getResources().getString(R.string.name_z2a);
				case UPDATED_ASC:
					return BISApp.appContext.getResources().getString(R.string.latest_update);
				case UPDATED_DESC:
					return BISApp.appContext.getResources().getString(R.string.oldest_update);
				case IGN_ASC:
					return BISApp.appContext.getResources().getString(R.string.ign_asc);
				case IGN_DESC:
					return BISApp.appContext.getResources().getString(R.string.ign_desc);
			}
			return super.toString();
		}
	}

	/**
	 * Fleet names sort and look up ignoring case, so "North" and "north" are the same key;
	 * switchUser empties this map.
	 */
	public TreeMap<String, ArrayList<String>> fleets = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/**
	 * In-memory copy of colors written by updateFleetsColor; getFleetColor reads the preferences,
	 * not this map.
	 */
	public Map<String, Integer> fleetsColorMap = new HashMap<>();
	/**
	 * Selected filter items per geo type. A missing key means the type has not been set up yet:
	 * setSites and setGeoAssets then seed it, and containsGeoTypeFilter answers false for it.
	 * Filters stored as "IGNORE" on the User row are left out of this map when it is restored.
	 */
	private java.util.HashMap<GeoAssetModel.GeoType, ArrayList<String>> geotypeFilters = new HashMap<>();

	/**
	 * Only "VEHICLES" is seeded; setSites and setGeoAssets copy its value into "SITES", "ROUTES"
	 * and "GEOFENCES" the first time those keys are missing.
	 */
	public HashMap<String, Boolean> labelsFilter = new HashMap<String, Boolean>()
	{{
		put("VEHICLES", false);
	}};

	//site category to color int
	public TreeMap<String, Integer> sitesCategoryColorMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * Both report maps are replaced whole by setReportParameters and setReportConfigs, not merged.
	 */
	public TreeMap<String, ParameterTemplate> reportParams = new TreeMap<>();
	public TreeMap<String, ReportModel> reportsConfigs = new TreeMap<>();

	public String loginID = "";
	public String passwordID = "";
	/**
	 * Empty means no session; the delayed login check and getInstance's restore path depend on
	 * this value.
	 */
	public String sessionId = "";
	public String firstName = "";
	public String lastName = "";
	public boolean showcaseCompleted = false;
	/**
	 * Permission names as the server sends them; stored on the User row joined with "|" and
	 * matched exactly by hasPermission.
	 */
	public ArrayList<String> clientPermissionsList = new ArrayList<>();
	/**
	 * "|"-joined ids of the command rows that setLoginDetails inserts into the command table, for
	 * example "4|7".
	 */
	public String clientPermissionsValuesIds = "";

	/**
	 * Key for the app version saved alongside the registration id; getRegistrationId compares it
	 * with the running version.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String PROPERTY_NOTIFICATION_HUB_ID = "notification_hub_id";

	public String fleet = "*";
	/**
	 * Format produced by getFilterString and parsed by isFleetInFilterString; an empty string lets
	 * every fleet and item pass.
	 */
	public String fleetFilter = "";
	/**
	 * Stored lower-cased by updateSearchFilter so matching can ignore case.
	 */
	public String customFilter = "";
	/**
	 * Geo asset type names joined with "|"; empty lets every type pass. Only held in memory, so it
	 * resets with the singleton.
	 */
	private String geoAssetFilter = "";
	public String domainName = "";
	public String domainValue = "";
	public String domainRestValue = "";
	/**
	 * Each of these display flags is restored from the User row and written back by its switch
	 * method.
	 */
	public boolean localTime = true;
	public boolean showByReg = true;
	public SortOrder sortBy = SortOrder.NAME_ASC;

	public boolean cluster = true;
	public boolean speedInMiles = false;

	public String domainAPIStreetKey = "";
	public String domainAPIClientID = "";
	public String URLSigningKey = "";

	/**
	 * Parallel arrays loaded from resources: entry i of each one describes the same domain as
	 * domainsNames[i], so lookups by that index assume every array is at least as long as
	 * domainsNames.
	 */
	private String[] domainsNames;
	private String[] domainsValues;
	private String[] domainsRestValues;
	private String[] domainsAPIStreetKeys;
	private String[] domainsAPIClientIDs;
	private String[] domainsURLSigningKeys;

	/**
	 * Several permission constants share a value: SITES and GEOASSETS both check "UseSites", and
	 * REPORTS and ALERTS both check "UseReports", so hasPermission gives the same answer for each
	 * pair.
	 */
	public static final String SITES_PERMISSION = "UseSites";
	public static final String GEOASSETS_PERMISSION = "UseSites";
	public static final String DRIVERS_PERMISSION = "UseDrivers";
	public static final String HISTORY_PERMISSION = "UseHistory";
	public static final String REPORTS_PERMISSION = "UseReports";
	public static final String ALERTS_PERMISSION = "UseReports";
	public static final String SHARING_PERMISSION = "AllowSharing";
	public static final String SENDCOMMANDS_PERMISSION = "AllowSendCommands";
	public static final String OUTPUTCONTROL_PERMISSION = "AllowSwitchOutputs";

	public static final String Platform = "gcm";
	public String regid = "";
	public String notificationHubID = "";

	/**
	 * Labels offered when sharing a vehicle; when no user is stored, getInstance uses all of them
	 * as the default vehicleShareOptions.
	 */
	public static final CharSequence[] vehicleShareItems = {
			"Reg",
			"Description",
			"Speed",
			"Location",
			"Driver",
			"Odometer",
			"Event Description",
			"Lat/Long",
			"Temperature",
			"Analog Inputs",
			"Digital Inputs",
			"Map Link"};

	/**
	 * Labels offered when sharing a site; these are also the default siteShareOptions when no user
	 * is stored.
	 */
	public static final CharSequence[] siteShareItems = {
			"Name",
			"Category",
			"Location",
			"Lat/Long",
			"Contact",
			"Phone Number",
			"Comments",
			"Fleet",
			"Map Link"};
	/**
	 * Chosen share labels, stored on the User row joined with "$".
	 */
	public ArrayList<String> vehicleShareOptions = new ArrayList<>();
	public ArrayList<String> siteShareOptions = new ArrayList<>();

	/**
	 * Null until getInstance creates it; clearInstance sets it back to null so the next
	 * getInstance rebuilds it from whichever user is current then.
	 */
	private static DataManager instance;

	/**
	 * Replaced, not copied, by setSelectedVehicles.
	 */
	public  ArrayList<VehicleModel> selectedVehicles = new ArrayList<>();

	/**
	 * Each lock makes the database writes of its set methods run one at a time across threads;
	 * observers are notified after the lock is released.
	 */
	private final ReentrantLock vehicleLock = new ReentrantLock();
	private final ReentrantLock notificationLock = new ReentrantLock();

	/**
	 * The lambda reads sortBy and showByReg each time it compares, so a comparator already handed
	 * out follows later changes to either setting. NAME orders by registration or description,
	 * ignoring case. IGN_ASC returns v2 minus v1, so with statuses 1 and 0 it gives 0 - 1 = -1 and
	 * the vehicle with status 1 comes first. UPDATED_DESC puts the oldest transactionDate first;
	 * UPDATED_ASC and the default put the newest first.
	 */
	public Comparator<VehicleModel> getVehicleComparator()
	{
		return (v1, v2) ->
		{
			switch (sortBy)
			{
				case NAME_ASC:
					if (showByReg)
					{
						return v1.registrationNumber.compareToIgnoreCase(v2.registrationNumber);
					}
					else
					{
						return v1.vehicleDescription.compareToIgnoreCase(v2.vehicleDescription);
					}
				case NAME_DESC:
					if (showByReg)
					{
						return v2.registrationNumber.compareToIgnoreCase(v1.registrationNumber);
					}
					else
					{
						return v2.vehicleDescription.compareToIgnoreCase(v1.vehicleDescription);
					}
				case UPDATED_DESC:
					return v1.transactionDate.compareTo(v2.transactionDate);
				case IGN_ASC:
					return v2.ignitionStatus - v1.ignitionStatus;
				case IGN_DESC:
					return v1.ignitionStatus - v2.ignitionStatus;
				case UPDATED_ASC:
				default:
					return v2.transactionDate.compareTo(v1.transactionDate);
			}
		};
	}

	/**
	 * The color is saved under the fleet name itself as the preferences key. setLoginDetails
	 * clears the whole preferences file, which removes these entries too.
	 */
	public void updateFleetsColor(String fleet, Integer color)
	{
		fleetsColorMap.put(fleet,color);
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(fleet, color);
		editor.apply();
	}

	/**
	 * Returns 0 when no color has been saved for the name.
	 */
	public int getFleetColor(String fleetName)
	{
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
		return prefs.getInt(fleetName,0);
	}

	/**
	 * Case-sensitive exact match against the list loaded at login or restore.
	 */
	public boolean hasPermission(String permission)
	{
		if (clientPermissionsList.contains(permission))
		{
			return true;
		}
		return false;
	}

	/**
	 * Records the credentials and domain chosen on the login screen, before setLoginDetails copies
	 * them onto the User row. A named domain takes its URLs and keys from the resource arrays at
	 * its index, and only the keys are written to preferences. A custom domain takes the caller's
	 * URLs, blanks the keys and saves the URLs. If the name is not in domainsNames, the domain
	 * fields keep their previous values. It reads instance, so getInstance must have run first.
	 */
	public void setPreferences(String loginID, String passwordID, String domainName, String domainValue, String domainRestValue)
	{
		SharedPreferences.Editor editor = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).edit();

		this.loginID = loginID;
		editor.putString("loginID", this.loginID);
		this.passwordID = passwordID;
		editor.putString("passwordID", this.passwordID);
		this.domainName = domainName;
		editor.putString("domainName", this.domainName);

		// This check ignores case, while the restore paths in getInstance and switchUser compare
		// "Custom" exactly.
		if (!instance.domainName.equalsIgnoreCase("Custom"))
		{
			for (int i = 0; i < instance.domainsNames.length; i++)
			{
				if (instance.domainsNames[i].equals(this.domainName))
				{
					this.domainValue = domainsValues[i];
					this.domainRestValue = domainsRestValues[i];
					domainAPIStreetKey = domainsAPIStreetKeys[i];
					editor.putString("domainAPIStreetKey", domainAPIStreetKey);
					domainAPIClientID = domainsAPIClientIDs[i];
					editor.putString("domainAPIClientID", domainAPIClientID);
					URLSigningKey = domainsURLSigningKeys[i];
					editor.putString("URLSigningKey", URLSigningKey);
					break;
				}
			}
		}
		else //if custom domain name
		{
			instance.domainValue = domainValue;
			instance.domainRestValue = domainRestValue;
			instance.domainAPIStreetKey = "";
			instance.domainAPIClientID = "";
			instance.URLSigningKey = "";
			editor.putString("domainValue", this.domainValue);
			editor.putString("domainRestValue", this.domainRestValue);
		}
		editor.apply();
	}

	/**
	 * Creates the singleton on first use and rebuilds it from the User row named by
	 * "current_user", which runs a database query on the calling thread. When that id is 0, every
	 * field gets its default instead. Either way the delayed login check is scheduled once for
	 * each new instance.
	 */
	static public DataManager getInstance()
	{
		if (instance == null)
		{
			instance = new DataManager();

			instance.domainsNames = BISApp.appContext.getResources().getStringArray(R.array.domain_names);
			instance.domainsValues = BISApp.appContext.getResources().getStringArray(R.array.domain_values);
			instance.domainsRestValues = BISApp.appContext.getResources().getStringArray(R.array.domain_rest_values);
			instance.domainsAPIStreetKeys = BISApp.appContext.getResources().getStringArray(R.array.domain_apiStreetClientIDs);
			instance.domainsAPIClientIDs = BISApp.appContext.getResources().getStringArray(R.array.domain_apiMapClientIDs);
			instance.domainsURLSigningKeys = BISApp.appContext.getResources().getStringArray(R.array.domain_URLSigningKeys);

			SharedPreferences prefs = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);

			if (prefs != null)
			{
				long currentUserId = prefs.getLong("current_user",0);
				if (currentUserId!=0)
				{
					// Assumes a row exists for the stored id, because its fields are read straight
					// away.
					User user = Repository.getUsersDatabase().userDao().getUser(currentUserId);
					instance.firstName = user.firstName;
					instance.lastName = user.lastName;
					instance.loginID = user.loginId;
					instance.sessionId = user.sessionId;
					instance.notificationHubID = user.notificationHubID;

					instance.regid = user.regid;
					instance.showcaseCompleted = user.showcaseCompleted;
					instance.localTime = user.localTime;
					instance.showByReg = user.showByReg;
					instance.cluster = user.clusterMarkers;
                    instance.speedInMiles = user.speedInMiles;
					instance.fleetFilter = user.fleetFilter;
					instance.domainAPIStreetKey = user.domainAPIStreetKey;
					instance.domainAPIClientID = user.domainAPIClientID;
					instance.URLSigningKey = user.URLSigningKey;
					// Splits on a literal "|" (escaped for the regex): "UseSites|UseReports" gives
					// two entries, while an empty string gives a list holding one empty string.
					instance.clientPermissionsList = new ArrayList<>(Arrays.asList(user.clientPermissions.split("\\|")));
					instance.domainName = user.domainName;
					instance.clientPermissionsValuesIds = user.clientPermissionsValuesIds;

					// Named domains always take their URLs from the resource arrays; only "Custom"
					// uses the URLs saved on the row.
					if (!instance.domainName.equals("Custom"))
					{
						for (int i = 0; i < instance.domainsNames.length; i++)
						{
							if (instance.domainsNames[i].equals(instance.domainName))
							{
								instance.domainValue = instance.domainsValues[i];
								instance.domainRestValue = instance.domainsRestValues[i];
								break;
							}
						}
					}
					else //if custom domain name
					{
						instance.domainValue = user.getDomainValue();
						instance.domainRestValue = user.getDomainRestValue();
					}
					String assignmentFilterPOLYGON = user.getAssignmentFilterPOLYGON();
					String assignmentFilterCIRCLE = user.getAssignmentFilterCIRCLE();

					String assignmentFilterROUTE = user.getAssignmentFilterROUTE();
					String assignmentFilterSITE = user.getAssignmentFilterSITE();
					// "IGNORE" leaves the type out of geotypeFilters. Any other value is split on
					// "$", so "Assigned$Unassigned" gives two items, and a stored empty string
					// gives a list holding one empty string.
					if (!assignmentFilterPOLYGON.equalsIgnoreCase("IGNORE"))
					{
						instance.geotypeFilters.put(GeoAssetModel.GeoType.POLYGON, new ArrayList<>(Arrays.asList(assignmentFilterPOLYGON.split("\\$"))));
					}
					if (!assignmentFilterCIRCLE.equalsIgnoreCase("IGNORE"))
					{
						instance.geotypeFilters.put(GeoAssetModel.GeoType.CIRCLE, new ArrayList<>(Arrays.asList(assignmentFilterCIRCLE.split("\\$"))));
					}
					if (!assignmentFilterROUTE.equalsIgnoreCase("IGNORE"))
					{
						ArrayList<String> items = new ArrayList<>(Arrays.asList(assignmentFilterROUTE.split("\\$")));
						instance.geotypeFilters.put(GeoAssetModel.GeoType.ROUTE, items);
					}
					if (!assignmentFilterSITE.equalsIgnoreCase("IGNORE"))
					{
						instance.geotypeFilters.put(GeoAssetModel.GeoType.SITE, new ArrayList<>(Arrays.asList(assignmentFilterSITE.split("\\$"))));
					}
					// The share options are saved joined with "$" and split back here.
					instance.siteShareOptions = new ArrayList<>(Arrays.asList(user.getSiteShareOptions().split("\\$")));
					instance.vehicleShareOptions = new ArrayList<>(Arrays.asList(user.getVehicleShareOptions().split("\\$")));
				}
				else
				{
					// No stored user: everything goes back to its default, including a fresh,
					// empty geotypeFilters.
					instance.firstName = "";
					instance.lastName = "";
					instance.loginID = "";
					instance.passwordID = "";
					instance.sessionId = "";
					instance.notificationHubID = "";

					instance.showcaseCompleted = false;
					instance.localTime = true;
					instance.showByReg = true;
					instance.cluster = true;
                    instance.speedInMiles = false;
					instance.fleetFilter = "";
					instance.domainAPIStreetKey = "";
					instance.domainAPIClientID = "";
					instance.URLSigningKey = "";
					instance.clientPermissionsList = new ArrayList<>();
					instance.geotypeFilters = new HashMap<>();

					instance.domainName = "";
					instance.domainValue = "";
					instance.domainRestValue = "";
					instance.clientPermissionsValuesIds = "";

					// The labels are copied into strings and passed through a HashSet, so the list
					// order follows the set's iteration order, not the order of siteShareItems.
					String[] siteShareDefaultOptions = new String[siteShareItems.length];
					int i = 0;
					for (CharSequence option : DataManager.siteShareItems)
					{
						siteShareDefaultOptions[i] = option.toString();
						i++;
					}
					HashSet<String> hs = new HashSet<>(Arrays.asList(siteShareDefaultOptions));
					instance.siteShareOptions = new ArrayList<>(hs);

					String[] vehicleShareDefaultOptions = new String[DataManager.vehicleShareItems.length];
					i = 0;
					for (CharSequence option : DataManager.vehicleShareItems)
					{
						vehicleShareDefaultOptions[i] = option.toString();
						i++;
					}
					HashSet<String> hv = new HashSet<>(Arrays.asList(vehicleShareDefaultOptions));
					instance.vehicleShareOptions = new ArrayList<>(hv);
				}
			}
			// Asks for a login ten seconds from now unless a session id is set by then;
			// setLoginDetails cancels this pending check.
			logInCheckHandler.postDelayed(logInCheckRunnable, 10000);
		}
		return instance;
	}



	/**
	 * Looks the user up by login and domain, then removes that user's fleet database, the user row
	 * and the user's notifications. The row must exist, since its id is read without a check.
	 */
	public void deleteUser(String loginId, String domain)
	{
		User user = Repository.getUsersDatabase().userDao().getUser(loginId, domain);
		long userId = user.id;
		Repository.deleteInfoFleetDatabase(userId);
		Repository.getUsersDatabase().userDao().deleteUser(userId);
		Repository.getUsersDatabase().notificationDao().deleteNotificationsForUser(loginId, domain);
	}

	/**
	 * Logs out the user named by "current_user": it marks the row inactive and clears that user's
	 * fleet tables. If other active users remain, the most recently active one becomes current; if
	 * none remain, "current_user" goes back to 0 and the saved commands are deleted. Every path
	 * then drops the singleton and its observers and schedules the login check. The instance is
	 * dereferenced on every path, so it must exist when this is called.
	 */
	public static void clearInstance()
	{
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		long currentUserId = prefs.getLong("current_user",0);
		if (currentUserId!=0)
		{
			// Notification cleanup and per-user channel removal only run on API 27 (O_MR1) and
			// later; the channel id is "channel-" followed by the login id.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
			{
				clearNotificationsForUser(instance.getInstance().loginID);

				NotificationManager notificationManager = (NotificationManager)BISApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
				User userToDelete =  Repository.getUsersDatabase().userDao().getUser(currentUserId);
				String channelIdString = "channel-" + userToDelete.loginId;
				notificationManager.deleteNotificationChannel(channelIdString);

			}
			Repository.getUsersDatabase().userDao().updateUserActive(currentUserId, false);
			Repository.getInstance().getInfoFleetDatabase(currentUserId).clearAllTables();

			// Called after the current user was marked inactive, so the list holds only the other
			// active users.
			ArrayList<User> users = (ArrayList<User>) Repository.getUsersDatabase().userDao().getAllActiveUsers();
			User newUserToSet = null;
			// Keeps the user with the latest activeDate. For activeDates 1, 3, 2: at i = 0 it
			// starts with the first user and moves to the second (1 before 3), and at i = 1 it
			// stays (3 is not before 2), so the second user is picked.
			if (users.size() > 1)
			{
				for (int i = 0; i < users.size()-1; i++)
				{
					if (i == 0) newUserToSet = users.get(0);
					if (newUserToSet.activeDate.before(users.get(i + 1).activeDate))
					{
						newUserToSet = users.get(i + 1);
					}
				}
				// switchUser stores the new "current_user"; the instance it fills is discarded
				// just below, so the next getInstance rebuilds the state from that stored id.
				instance.getInstance().switchUser(newUserToSet);
			}
			else if (users.size() == 1)
			{
				instance.getInstance().switchUser(users.get(0));
			}
			else
			{
				// No active user left: the stored id goes back to 0, so the next getInstance
				// starts from defaults.
				editor.putLong("current_user",0).apply();
				Repository.getUsersDatabase().commandDao().deleteAll();
				instance.deleteObservers();
				instance = null;
				logInCheckHandler.postDelayed(logInCheckRunnable, 10000);
				return;
			}
		}
		// Observers are removed with the old instance, so screens must register again on the
		// instance that getInstance returns next.
		instance.deleteObservers();
		instance = null;
		logInCheckHandler.postDelayed(logInCheckRunnable, 10000);
	}

	/**
	 * Iterates over a copy of the titles because matching entries are removed from the shared list
	 * inside the loop. A title matches when it contains the login id, ignoring case. For each
	 * match it cancels the notification whose id is first in that title's list, lowers msgsCount
	 * by the list's size, and removes the title from all three shared collections. Being static
	 * synchronized, calls to it run one at a time.
	 */
	public static synchronized void clearNotificationsForUser(String loginID)
	{
		ArrayList<String> msgsTitles = new ArrayList<>();
		msgsTitles.addAll(MyFirebaseMessagingService.msgsTitles);
		for (int i = 0; i < msgsTitles.size(); i++)
		{
			String s = msgsTitles.get(i);
			ArrayList<Integer> notificationIds = MyFirebaseMessagingService.msgsNotificationsId.get(s);
			if (s.toLowerCase().contains(loginID.toLowerCase()))
			{
				NotificationManager mNotificationManager = (NotificationManager) BISApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel(notificationIds.get(0));
				MyFirebaseMessagingService.msgsCount -= notificationIds.size();
				MyFirebaseMessagingService.msgsContent.remove(s);
				MyFirebaseMessagingService.msgsNotificationsId.remove(s);
				MyFirebaseMessagingService.msgsTitles.remove(s);
			}
		}
	}

	/**
	 * Makes the given User current: the id is stored as "current_user" first, then the search
	 * filter and fleets are emptied and the user's fields are copied in. geotypeFilters entries
	 * are only overwritten for types whose stored filter is not "IGNORE", so entries already in
	 * the map for other types stay.
	 */
	public void switchUser(User user)
	{
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("current_user",user.id).apply();

		instance.customFilter = "";
		instance.fleets.clear();

		instance.firstName = user.firstName;
		instance.lastName = user.lastName;
		instance.loginID = user.loginId;
		instance.sessionId = user.sessionId;
		instance.notificationHubID = user.notificationHubID;

		instance.regid = user.regid;

		instance.showcaseCompleted = user.showcaseCompleted;
		instance.localTime = user.localTime;
		instance.showByReg = user.showByReg;
		instance.cluster = user.clusterMarkers;
        instance.speedInMiles = user.speedInMiles;

		instance.fleetFilter = user.fleetFilter;
		instance.domainAPIStreetKey = user.domainAPIStreetKey;
		instance.domainAPIClientID = user.domainAPIClientID;
		instance.URLSigningKey = user.URLSigningKey;
		instance.clientPermissionsList = new ArrayList<>(Arrays.asList(user.clientPermissions.split("\\|")));
		instance.domainName = user.domainName;
		instance.clientPermissionsValuesIds = user.clientPermissionsValuesIds;

		if (!instance.domainName.equals("Custom"))
		{
			for (int i = 0; i < instance.domainsNames.length; i++)
			{
				if (instance.domainsNames[i].equals(instance.domainName))
				{
					instance.domainValue = instance.domainsValues[i];
					instance.domainRestValue = instance.domainsRestValues[i];
					break;
				}
			}
		}
		else //if custom domain name
		{
			instance.domainValue = user.getDomainValue();
			instance.domainRestValue = user.getDomainRestValue();
		}

		String assignmentFilterPOLYGON = user.getAssignmentFilterPOLYGON();
		String assignmentFilterCIRCLE = user.getAssignmentFilterCIRCLE();

		String assignmentFilterROUTE = user.getAssignmentFilterROUTE();
		String assignmentFilterSITE = user.getAssignmentFilterSITE();
		if (!assignmentFilterPOLYGON.equalsIgnoreCase("IGNORE"))
		{
			instance.geotypeFilters.put(GeoAssetModel.GeoType.POLYGON, new ArrayList<>(Arrays.asList(assignmentFilterPOLYGON.split("\\$"))));
		}
		if (!assignmentFilterCIRCLE.equalsIgnoreCase("IGNORE"))
		{
			instance.geotypeFilters.put(GeoAssetModel.GeoType.CIRCLE, new ArrayList<>(Arrays.asList(assignmentFilterCIRCLE.split("\\$"))));
		}
		if (!assignmentFilterROUTE.equalsIgnoreCase("IGNORE"))
		{
			ArrayList<String> items = new ArrayList<>(Arrays.asList(assignmentFilterROUTE.split("\\$")));
			instance.geotypeFilters.put(GeoAssetModel.GeoType.ROUTE, items);
		}
		if (!assignmentFilterSITE.equalsIgnoreCase("IGNORE"))
		{
			instance.geotypeFilters.put(GeoAssetModel.GeoType.SITE, new ArrayList<>(Arrays.asList(assignmentFilterSITE.split("\\$"))));
		}
		instance.siteShareOptions = new ArrayList<>(Arrays.asList(user.getSiteShareOptions().split("\\$")));
		instance.vehicleShareOptions = new ArrayList<>(Arrays.asList(user.getVehicleShareOptions().split("\\$")));
	}

	/**
	 * Handles a successful login response for the loginID and domainName set earlier by
	 * setPreferences. It cancels the pending login check, finds that user's row or inserts a blank
	 * one to get an id, and fills the row from the response and the current fields. It then copies
	 * a few settings made before login onto the row, clears the preferences, makes the user
	 * current and notifies observers with USERLOGINSUCCESS.
	 */
	public void setLoginDetails(JSONObject loginDetails)
	{
		logInCheckHandler.removeCallbacks(logInCheckRunnable);

		User currentUser = Repository.getUsersDatabase().userDao().getUser(loginID, domainName);

		long userID;
		if (currentUser != null)
		{
			//update existing user
			userID = currentUser.id;
			if(Debug.on) Log.d(TAG, "User id " + userID);
		}
		else
		{
			//register new user,
			currentUser = new User();
			// The insert returns the new row id, which is set on the object below so the later
			// updateUser writes to that row.
			userID = Repository.getUsersDatabase().userDao().insertUser(currentUser);
			if(Debug.on)
			{
				Log.d(TAG, "new User id " + userID);
			}
		}

		currentUser.setId(userID);
		currentUser.setActive(true);
		currentUser.setActiveDate(new Date());

		currentUser.setLoginId(loginID);
		firstName = JSONUtils.getString(loginDetails, "FirstName");
		currentUser.setFirstName(firstName);
		lastName = JSONUtils.getString(loginDetails, "LastName");
		currentUser.setLastName(lastName);
		sessionId = JSONUtils.getString(loginDetails, "SessionId");
		currentUser.setSessionId(sessionId);
		currentUser.setRegid(regid);

		currentUser.setDomainName(domainName);
		currentUser.setDomainValue(domainValue);
		currentUser.setDomainRestValue(domainRestValue);
		currentUser.setDomainAPIClientID(domainAPIClientID);
		currentUser.setDomainAPIStreetKey(domainAPIStreetKey);
		currentUser.setURLSigningKey(URLSigningKey);

		notificationHubID = JSONUtils.getString(loginDetails, "NotificationHubId");
		currentUser.setNotificationHubID(notificationHubID);

		// Permissions pass through a HashSet, so duplicates are dropped and the stored "|"-joined
		// order follows the set's order.
		JSONArray permsArray = JSONUtils.getArrayObject(loginDetails, "Permissions");
		HashSet<String> perms = new HashSet<>();
		for (int i = 0; i < permsArray.length(); i++)
		{
			try
			{
				perms.add(permsArray.getString(i));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		clientPermissionsList = new ArrayList<>(perms);
		clientPermissionsValuesIds = "";
		// Command lists are only read when the send-commands permission was granted, and only the
		// first PermissionsValues entry is looked at.
		if (hasPermission(DataManager.SENDCOMMANDS_PERMISSION))
		{
			JSONArray PermsValuesArray = JSONUtils.getArrayObject(loginDetails, "PermissionsValues");
			if (PermsValuesArray.length() > 0)
			{
				try
				{
					JSONObject commandPermission = PermsValuesArray.getJSONObject(0);
					// JSONObject.get throws JSONException when "Name" is missing; the catch below
					// then skips the commands, and the ids joined so far are still saved.
					if (commandPermission.get("Name") != null && commandPermission.getString("Name").equals(DataManager.SENDCOMMANDS_PERMISSION))
					{
						long id;
						// "Value" has to be a JSON array of objects with "Name" and "Commands";
						// each one becomes a command row whose id is added to
						// clientPermissionsValuesIds.
						JSONArray commandsArray = (JSONArray) commandPermission.get("Value");
						for (int i = 0; i < commandsArray.length(); i++)
						{
							CommandModel commandModel = new CommandModel();
							commandModel.setName(JSONUtils.getString((JSONObject) commandsArray.get(i), "Name"));
							commandModel.setCommandsList(JSONUtils.getString((JSONObject) commandsArray.get(i), "Commands"));
							id = Repository.getUsersDatabase().commandDao().insert(commandModel);
							// Each id is followed by "|". For example, ids 4 and 7 give "4|7|",
							// which becomes "4|7" after trimming.
							clientPermissionsValuesIds += id + "|";
						}
						//drop the trailing separator
						if (clientPermissionsValuesIds.endsWith("|"))
						{
							clientPermissionsValuesIds = clientPermissionsValuesIds.substring(0, clientPermissionsValuesIds.length() - 1);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		currentUser.setClientPermissionsValuesIds(clientPermissionsValuesIds);
		// Stored "|"-joined so that getInstance and switchUser can split it back into a list.
		currentUser.setClientPermissions(android.text.TextUtils.join("|", clientPermissionsList));

		// "IGNORE" leaves the types out of geotypeFilters, so the first load of sites and geo assets
		// selects all their categories (an empty string would be a filter that selects none).
		currentUser.setAssignmentFilterPOLYGON("IGNORE");
		currentUser.setAssignmentFilterCIRCLE("IGNORE");
		currentUser.setAssignmentFilterROUTE("IGNORE");
		currentUser.setAssignmentFilterSITE("IGNORE");

		// The share options are carried over from the singleton, which holds the defaults when no
		// user was stored before.
		currentUser.setSiteShareOptions(android.text.TextUtils.join("$", instance.siteShareOptions));
		currentUser.setVehicleShareOptions(android.text.TextUtils.join("$", instance.vehicleShareOptions));

		SharedPreferences prefs = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);

		// These settings may have been saved to preferences before any user existed. Only values
		// that differ from the defaults are copied, and they must be read here, before the
		// preferences are cleared.
		if(prefs.getBoolean("speedInMiles",false))
			currentUser.setSpeedInMiles(true);

		if(!prefs.getBoolean("localTime",true))
			currentUser.setLocalTime(false);
		if(!prefs.getBoolean("showByReg",true))
			currentUser.setShowByReg(false);
		if(!prefs.getBoolean("DRIVERSPAGE",true))
			currentUser.setShowDriversPage(false);
		if(!prefs.getBoolean("GEOASSETSPAGE",true))
			currentUser.setShowGeoAssetsPage(false);

		Repository.getUsersDatabase().userDao().updateUser(currentUser);

		if(Debug.on)
		{
			Log.d(TAG, "updateUser " + currentUser.id);
		}

		// Clears the whole preferences file, including fleet colors and the saved app version.
		// switchUser runs after this and writes "current_user" again; calling it before the clear
		// would lose the id.
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.apply();

		// switchUser fills the singleton from the saved row before observers hear about the login.
		switchUser(currentUser);
		triggerUserLoginChangedObservers();
	}

	/**
	 * Sets flag to whether the reply is "OK", ignoring case; on success the message is the
	 * localized "submitted" text, otherwise the server's reply itself. Both values are written
	 * onto the object referenced by ObserverEvent.REQUESTREPORTRESPONSE, not onto a new event.
	 */
	public void ReportRequestResponse(String success, boolean reportDisplayed)
	{
		ObserverEvent requestReport = ObserverEvent.REQUESTREPORTRESPONSE;
		requestReport.flag = success.equalsIgnoreCase("OK");
		if (requestReport.flag)
		{
			requestReport.message = BISApp.getStringFromAppContext(R.string.ReportRequestSubmitted);
		}
		else
		{
			requestReport.message = success;
		}
		setChanged();
		notifyObservers(requestReport);
	}

	/**
	 * Success means the reply contains the localized OK string from resources; the command variant
	 * below looks for the literal "OK" instead, so a reply of "Result: OK" counts as submitted
	 * there.
	 */
	public void triggerSetOutputResponse(String success)
	{
		ObserverEvent setOutputResponse = ObserverEvent.SETOUTPUTRESPONSE;
		if (success.contains(BISApp.appContext.getString(R.string.OK)))
		{
			setOutputResponse.message = BISApp.getStringFromAppContext(R.string.requestSubmitted);
		}
		else
		{
			setOutputResponse.message = BISApp.getStringFromAppContext(R.string.requestFailed);
		}
		setChanged();
		notifyObservers(setOutputResponse);
	}
	public void triggerSetSendCommandResponse(String success)
	{
		ObserverEvent sendCommandResponse = ObserverEvent.SETSENDCOMMANDRESPONSE;

		if (success.contains("OK"))
		{
			sendCommandResponse.message = BISApp.getStringFromAppContext(R.string.requestSubmitted);
		}
		else
		{
			sendCommandResponse.message = BISApp.getStringFromAppContext(R.string.requestFailed);
		}
		setChanged();
		notifyObservers(sendCommandResponse);
	}

	/**
	 * An empty response leaves the event's message as it was, so observers see whatever message
	 * was set on that event object before.
	 */
	public void triggerLoginFailure(String response)
	{
		ObserverEvent loginFailure = ObserverEvent.USERLOGINFAILURE;

		if (!response.equals(""))
		{
			loginFailure.message = response;
		}
		setChanged();
		notifyObservers(loginFailure);
	}



	/**
	 * Replaces the current user's fleet rows and reports success. With null input it reports
	 * failure; with "current_user" 0 it does nothing and notifies no one.
	 */
	public void setFleets(ArrayList<FleetModel> fleets)
	{
		if(fleets != null)
		{
			SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
					"MSTMobilePref",
					Context.MODE_PRIVATE);
			long currentUserId = prefs.getLong("current_user",0);
			if (currentUserId != 0)
			{
				Repository.getInstance().getInfoFleetDatabase(currentUserId).fleetDao().deleteAll();
				Repository.getInstance().getInfoFleetDatabase(currentUserId).fleetDao().insert(fleets);
				setChanged();
				notifyObservers(ObserverEvent.GETALLFLEETSSUCCESS);
			}
		}
		else
		{
			setChanged();
			notifyObservers(ObserverEvent.GETALLFLEETSFAILURE);
		}
	}

	/**
	 * A non-empty list is stored by reference and reported as success; a null or empty list
	 * reports failure and leaves selectedVehicles unchanged. flag is true in both cases.
	 */
	public void setSelectedVehicles(ArrayList<VehicleModel> vehicles)
	{
		if(vehicles != null && vehicles.size() > 0)
		{
			setChanged();
			ObserverEvent vehiclesSelectedEvent = ObserverEvent.GETVEHICLESSELECTEDSUCCESS;
			vehiclesSelectedEvent.message = "";
			vehiclesSelectedEvent.flag = true;

			this.selectedVehicles = vehicles;
			notifyObservers(vehiclesSelectedEvent);
		}
		else
		{
			setChanged();
			ObserverEvent vehiclesSelectedEvent = ObserverEvent.GETVEHICLESSELECTEDFAILURE;
			vehiclesSelectedEvent.flag = true;
			notifyObservers(vehiclesSelectedEvent);
		}
	}

	public void triggerUserLoginChangedObservers()
	{
		if(Debug.on)
		{
			Log.d(TAG, "triggerUserLoginChangedObservers");
		}
		setChanged();
		notifyObservers(ObserverEvent.USERLOGINSUCCESS);
	}


	///////////////////////////////////////////////////////////////
	// Helper methods

	public JSONObject getClientRequestDetails(JSONObject jsonObject)
	{
		JSONUtils.addKV(jsonObject, "SessionId", sessionId);
		return jsonObject;
	}

	public JSONObject getClientRequestDetails()
	{
		return getClientRequestDetails(new JSONObject());
	}

	/**
	 * The format is "fleet:item|item|fleet:item". For example, {A:[x,y], B:[z]} gives "A:x|y|B:z",
	 * with entry order following the HashMap, except that fleets with no items come last. An empty
	 * map gives "".
	 */
	public static String getFilterString(HashMap<String, ArrayList<String>> filterMap)
	{
		String fleetFilters = "";
		if (filterMap.size() > 0)
		{
			// A fleet with no items leaves a bare "fleet:" that would run into the next fleet's name.
			List<Map.Entry<String, ArrayList<String>>> entries = new ArrayList<>(filterMap.entrySet());
			// Moves fleets with empty item lists to the end; Collections.sort is stable, so the
			// other entries keep their relative order.
			Collections.sort(entries, (a, b) -> Boolean.compare(a.getValue().isEmpty(), b.getValue().isEmpty()));
			for (Map.Entry<String, ArrayList<String>> entrySet : entries)
			{
				String fleet = entrySet.getKey();
				fleetFilters = fleetFilters + fleet + ":";
				for (String driver : entrySet.getValue())
				{
					fleetFilters = fleetFilters + driver + "|";
				}
			}
			// Removes the final character, which is the "|" after the last item, or the ":" of a
			// last fleet with no items: {A:[x], B:[]} builds "A:x|B:" and returns "A:x|B".
			fleetFilters = fleetFilters.substring(0, fleetFilters.length() - 1);
		}

		return fleetFilters;
	}

	/**
	 * Saves the new filter on the current user's row and notifies observers with
	 * FILTERFLEETUPDATED.
	 */
	public void updateFleetFilter(HashMap<String, ArrayList<String>> filters)
	{
		fleetFilter = getFilterString(filters);
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
				"MSTMobilePref",
				Context.MODE_PRIVATE);
		long userId = prefs.getLong("current_user",0);
		Repository.getUsersDatabase().userDao().updateFleetFilter(userId, fleetFilter);

		setChanged();
		notifyObservers(ObserverEvent.FILTERFLEETUPDATED);
	}

	/**
	 * Reads the "|"-separated tokens in order. A token with ":" sets the current fleet and holds
	 * its first item; a bare token is an item of the last fleet seen. For "A:x|y|B:z", asking for
	 * fleet A and item y reaches token "y" with the current fleet A and returns true. Fleet names
	 * and items match ignoring case, and an empty filter lets everything pass.
	 */
	public boolean isFleetInFilterString(String groupName, String childName)
	{
		if (getInstance().fleetFilter.equals(""))
		{
			return true;
		}
		String fleetGroupName = "";
		String[] groupsMembers = getInstance().fleetFilter.split("\\|");
		for (String s : groupsMembers)
		{
			if (s.contains(":"))
			{
				fleetGroupName = s.split(":")[0];
				if (fleetGroupName.equalsIgnoreCase(groupName) && childName.equalsIgnoreCase(s.split(":")[1]))
				{
					return true;
				}
			}
			else
			{
				if (groupName.equalsIgnoreCase(fleetGroupName) && childName.equalsIgnoreCase(s))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Joins the chosen type names with "|"; nothing is persisted, and observers get
	 * FILTERGEOASSETSUPDATED.
	 */
	public void updateGeoAssetFilter(ArrayList<String> geoassetsTypes)
	{
		geoAssetFilter = android.text.TextUtils.join("|", geoassetsTypes);

		setChanged();
		notifyObservers(ObserverEvent.FILTERGEOASSETSUPDATED);
	}

	public boolean isGeoAssetTypeInFilterString(GeoAssetModel.GeoType geoType)
	{
		return isGeoAssetTypeInFilterString(geoType.toString());
	}

	/**
	 * An empty filter lets every type pass; otherwise the name must equal one token, ignoring
	 * case.
	 */
	public boolean isGeoAssetTypeInFilterString(String geoAssetGroupName)
	{
		if (getInstance().geoAssetFilter.equals("")) return true;
		String[] names = geoAssetFilter.split("\\|");

		for (String s : names)
		{
			if (s.equalsIgnoreCase(geoAssetGroupName)) return true;
		}
		return false;
	}

	/**
	 * CIRCLE and POLYGON act as one group, so a question about either is answered from both
	 * entries: with {CIRCLE:[Assigned]}, asking POLYGON about "Assigned" returns true. A null item
	 * only asks whether the type, or the group, has any filter entry.
	 */
	public boolean containsGeoTypeFilter(GeoAssetModel.GeoType geoType, String filterItem)
	{
		if(filterItem == null)
		{
			if(geoType == GeoAssetModel.GeoType.CIRCLE || geoType == GeoAssetModel.GeoType.POLYGON)
			{
				return geotypeFilters.containsKey(GeoAssetModel.GeoType.CIRCLE)
						|| geotypeFilters.containsKey(GeoAssetModel.GeoType.POLYGON);
			}
			return geotypeFilters.containsKey(geoType);
		}

		if(geoType == GeoAssetModel.GeoType.CIRCLE || geoType == GeoAssetModel.GeoType.POLYGON)
		{
			return geotypeFilters.containsKey(GeoAssetModel.GeoType.CIRCLE) && geotypeFilters.get(GeoAssetModel.GeoType.CIRCLE).contains(filterItem)
					|| geotypeFilters.containsKey(GeoAssetModel.GeoType.POLYGON) && geotypeFilters.get(GeoAssetModel.GeoType.POLYGON).contains(filterItem);
		}
		else
		{
			return geotypeFilters.containsKey(geoType) && geotypeFilters.get(geoType).contains(filterItem);
		}
	}

	/**
	 * A CIRCLE or POLYGON update writes the same list object under both keys, so they stay in
	 * step. Null becomes an empty list, which is saved as an empty string. A type with no case in
	 * the switch below is only changed in memory, but observers are still notified.
	 */
	public void updateAssignmentFilter(GeoAssetModel.GeoType geoType, ArrayList<String> items)
	{
		if(geoType == GeoAssetModel.GeoType.CIRCLE || geoType == GeoAssetModel.GeoType.POLYGON)
		{
			geotypeFilters.put(GeoAssetModel.GeoType.CIRCLE, items == null ? new ArrayList<>() : items);
			geotypeFilters.put(GeoAssetModel.GeoType.POLYGON, items == null ? new ArrayList<>() : items);
		}
		else
		{
			geotypeFilters.put(geoType,items == null ? new ArrayList<>() : items);
		}
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
				"MSTMobilePref",
				Context.MODE_PRIVATE);
		long userId = prefs.getLong("current_user",0);
		switch(geoType)
		{
			case SITE:
				Repository.getUsersDatabase().userDao().updateAssignmentFilterSite(userId, android.text.TextUtils.join("$", geotypeFilters.get(geoType)));
				break;

				case POLYGON:
				case CIRCLE:
				Repository.getUsersDatabase().userDao().updateAssignmentFilterCircle(userId, android.text.TextUtils.join("$", geotypeFilters.get(GeoAssetModel.GeoType.CIRCLE)));
				Repository.getUsersDatabase().userDao().updateAssignmentFilterPolygon(userId, android.text.TextUtils.join("$", geotypeFilters.get(GeoAssetModel.GeoType.POLYGON)));
				break;

			case ROUTE:
				Repository.getUsersDatabase().userDao().updateAssignmentFilterRoute(userId, android.text.TextUtils.join("$", geotypeFilters.get(geoType)));
				break;
		}

		setChanged();
		notifyObservers(ObserverEvent.FILTERASSIGNMENTSUPDATED);
	}

	/**
	 * Sends FILTERFLEETUPDATED, the same event as a fleet filter change, so the same observers
	 * re-filter on search text.
	 */
	public void updateSearchFilter(String customFilter)
	{
		this.customFilter = customFilter.toLowerCase();
		setChanged();

		notifyObservers(ObserverEvent.FILTERFLEETUPDATED);
	}

	/**
	 * Clears the session and then immediately asks for a login, without waiting for the delayed
	 * check.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	static public void forceLogOut()
	{
		clearInstance();
		Messenger.getInstance().triggerLogInNeeded();
	}

	/**
	 * The hub id is read before clearInstance, because clearInstance can change or reset
	 * "current_user", and then the hub id could no longer be read from this user's row.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	static public void logOut()
	{
		String notHubID = getNotificationHubId();
		MSTServicesManager.INSTANCE.unregisterNotifyHubId(notHubID);
		clearInstance();
	}

	/**
	 * Observers receive the page name as the message and the show/hide choice as the flag.
	 */
	public void UpdatePageEvent(String pageName, boolean show)
	{
		ObserverEvent updatePageEvent = ObserverEvent.UPDATEPAGE;
		updatePageEvent.flag = show;
		updatePageEvent.message = pageName;
		setChanged();
		notifyObservers(updatePageEvent);
	}

	/**
	 * Any tag other than "GEOASSETSPAGE" is treated as the drivers page. With a current user the
	 * answer comes from the user row; without one it comes from the preferences, where true is the
	 * default, and setLoginDetails later copies a saved false onto the new user.
	 */
	public boolean getShowPage(String pageTag)
	{
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
				"MSTMobilePref",
				Context.MODE_PRIVATE);
		long currentUserId = prefs.getLong("current_user",0);
		if (pageTag.equals("GEOASSETSPAGE"))
		{
			if (currentUserId != 0)
				return Repository.getUsersDatabase().userDao().getUser(currentUserId).showGeoAssetsPage();
			else
				return prefs.getBoolean("GEOASSETSPAGE", true);
		}
		else
		{
			if (currentUserId != 0)
				return Repository.getUsersDatabase().userDao().getUser(currentUserId).showDriversPage();
			else
				return prefs.getBoolean("DRIVERSPAGE", true);
		}
	}

	/**
	 * Only changes the current user's row; when "current_user" is 0 nothing is written.
	 */
	public void setShowPage(String pageTag, boolean show)
	{
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
				"MSTMobilePref",
				Context.MODE_PRIVATE);
		long currentUserId = prefs.getLong("current_user",0);
		if (pageTag.equals("GEOASSETSPAGE"))
		{
			if (currentUserId != 0) Repository.getUsersDatabase().userDao().updateShowGeoAssetsPage(currentUserId, show);
		}
		else
		{
			if (currentUserId != 0) Repository.getUsersDatabase().userDao().updateShowDriversPage(currentUserId, show);
		}
	}

	/**
	 * The analytics label is chosen from the old value, so it describes the new state; the new
	 * value is saved to the user row, but observers are not notified.
	 */
	public void switchClusterMarkers()
	{
		String pagename = (!cluster ? BISApp.appContext.getString(R.string.clusteringMarkers) : BISApp.appContext.getString(R.string.notClusteringMarker));
		cluster = !cluster;
		BISApp.analyticsEventSender.pushSortByEvent(pagename);
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
				"MSTMobilePref",
				Context.MODE_PRIVATE);
		long currentUserId = prefs.getLong("current_user",0);
		Repository.getUsersDatabase().userDao().updateUserClusterMarkers(currentUserId, cluster);
	}

	/**
	 * If speed is in miles now, the label says km/h, the state after the toggle; observers then
	 * get UPDATEVEHICLEDISPLAY.
	 */
	public void switchSpeedInMiles()
    {
		String pagename = (speedInMiles ? BISApp.appContext.getString(R.string.displayingSpeedInKmp) : BISApp.appContext.getString(R.string.displayingSpeedInMiles));
		BISApp.analyticsEventSender.pushSpeedSettingsEvent(pagename);
        speedInMiles = !speedInMiles;
        SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
                "MSTMobilePref",
                Context.MODE_PRIVATE);
        long currentUserId = prefs.getLong("current_user",0);
        Repository.getUsersDatabase().userDao().updateUserSpeedInMiles(currentUserId, speedInMiles);
        setChanged();
        notifyObservers(ObserverEvent.UPDATEVEHICLEDISPLAY);
    }

	public String getDomainAPIStreetKey()
	{
		return domainAPIStreetKey;
	}

	/**
	 * Replaces the current user's sites. The first time, the SITE filter is seeded with every
	 * category now stored, so all categories start selected, and the SITES label setting copies
	 * the VEHICLES one. With "current_user" 0 nothing happens and no one is notified.
	 */
	public void setSites(ArrayList<SiteModel> sites)
	{
		if(sites != null)
		{
			SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
					"MSTMobilePref",
					Context.MODE_PRIVATE);
			long currentUserId = prefs.getLong("current_user",0);
			if (currentUserId != 0)
			{
				Repository.getInstance().getInfoFleetDatabase(currentUserId).siteDao().deleteAll();
				Repository.getInstance().getInfoFleetDatabase(currentUserId).siteDao().insert(sites);
				if(!geotypeFilters.containsKey(GeoAssetModel.GeoType.SITE))
				{
					geotypeFilters.put(GeoAssetModel.GeoType.SITE, new ArrayList<>(Repository.getInstance().getInfoFleetDatabase(currentUserId).siteDao().getSiteCategories()));
				}
				if(!labelsFilter.containsKey("SITES"))
				{
					labelsFilter.put("SITES",labelsFilter.get("VEHICLES"));
				}
				setChanged();
				notifyObservers(ObserverEvent.GETALLSITESSUCCESS);
			}
		}
		else
		{
			setChanged();
			notifyObservers(ObserverEvent.GETALLSITESFAILURE);
		}
	}

	/**
	 * Stores the assignments on the geo asset with the given id, sets isAssigned to 1 when the
	 * list is non-empty and 0 when it is empty, recomputes its color from that value and writes
	 * the asset back. A null list or an unknown id reports failure; with "current_user" 0 and a
	 * non-null list nothing is reported.
	 */
	public void setGeoAssetsAssignmenets(ArrayList<AssignmentModel> assignments, int geoAssetID)
	{
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
				"MSTMobilePref",
				Context.MODE_PRIVATE);
		long currentUserId = prefs.getLong("current_user",0);

		if(assignments!= null)
		{
			if (currentUserId != 0)
			{
				GeoAssetModel geoAsset = Repository.getInstance().getInfoFleetDatabase(currentUserId).geoAssetDao().get(geoAssetID);
				if(geoAsset != null)
				{
					geoAsset.assignments = assignments;
					geoAsset.isAssigned = assignments.size() > 0 ? 1:0;
					geoAsset.colorInt = geoAsset.geoType.getColor(geoAsset.isAssigned);
					Repository.getInstance().getInfoFleetDatabase(currentUserId).geoAssetDao().insert(geoAsset);
					setChanged();
					notifyObservers(ObserverEvent.UPDATEASSIGNMENTSUCCESS);
				}
				else
				{
					setChanged();
					notifyObservers(ObserverEvent.UPDATEASSIGNMENTFAILURE);
				}
			}
		}
		else
		{
			setChanged();
			getInstance().notifyObservers(ObserverEvent.UPDATEASSIGNMENTFAILURE);
		}
	}

	/**
	 * Replaces all geo assets. Each type now in the database that has no filter yet starts with
	 * both the localized "assigned" and "unassigned" labels, so assets in both states are shown at
	 * first.
	 */
	public void setGeoAssets(ArrayList<GeoAssetModel> geoAssets)
	{
		if(geoAssets != null)
		{
			SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
					"MSTMobilePref",
					Context.MODE_PRIVATE);

			long currentUserId = prefs.getLong("current_user",0);

			if (currentUserId != 0)
			{
				Repository.getInstance().getInfoFleetDatabase(currentUserId).geoAssetDao().deleteAll();

				Repository.getInstance().getInfoFleetDatabase(currentUserId).geoAssetDao().insert(geoAssets);

				for(GeoAssetModel.GeoType geoType : Repository.getInstance().getInfoFleetDatabase(currentUserId).geoAssetDao().getGeoTypes())
				{
					if(!geotypeFilters.containsKey(geoType))
					{
						ArrayList<String> filters = new ArrayList<>();
						filters.add(BISApp.appContext.getString(R.string.assigned));
						filters.add(BISApp.appContext.getString(R.string.unassigned));
						geotypeFilters.put(geoType, filters);
					}
				}

				// Route and geofence label settings start from the vehicles setting the first time
				// they are missing.
				if(!labelsFilter.containsKey("ROUTES"))
				{
					labelsFilter.put("ROUTES",labelsFilter.get("VEHICLES"));
				}
				if(!labelsFilter.containsKey("GEOFENCES"))
				{
					labelsFilter.put("GEOFENCES",labelsFilter.get("VEHICLES"));
				}
				setChanged();
				notifyObservers(ObserverEvent.GETGEOASSETSSUCCESS);
			}
		}
		else
		{
			setChanged();
			notifyObservers(ObserverEvent.GETGEOASSETSFAILURE);
		}
	}

	/**
	 * Keeps the given map itself, not a copy.
	 */
	public void setReportParameters(TreeMap<String, ParameterTemplate> allParams)
	{
		if(allParams != null)
		{
			reportParams = allParams;

			setChanged();
			notifyObservers(ObserverEvent.GETALLPARAMETERSSUCCESS);
		}
		else
		{
			setChanged();
			notifyObservers(ObserverEvent.GETALLPARAMETERSFAILURE);
		}
	}

	public void setReportConfigs(TreeMap<String, ReportModel> reportConfigs)
	{
		if(reportConfigs != null)
		{
			reportsConfigs = reportConfigs;

			setChanged();
			notifyObservers(ObserverEvent.GETALLREPORTSSUCCESS);
		}
		else
		{
			setChanged();
			notifyObservers(ObserverEvent.GETALLREPORTSFAILURE);
		}
	}

	/**
	 * Replaces the current user's drivers; null reports failure and a "current_user" of 0 reports
	 * nothing.
	 */
	public void setDrivers(ArrayList<DriverModel> drivers)
	{
		ArrayList<String> removedDrivers = new ArrayList<>();
		if(drivers != null)
		{
			SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
					"MSTMobilePref",
					Context.MODE_PRIVATE);
			long currentUserId = prefs.getLong("current_user", 0);
			if (currentUserId != 0)
			{
				Repository.getInstance().getInfoFleetDatabase(currentUserId).driverDao().deleteAll();
				Repository.getInstance().getInfoFleetDatabase(currentUserId).driverDao().insert(drivers);
				setChanged();
				notifyObservers(ObserverEvent.GETALLDRIVERSSUCCESS);
			}
		}
		else
		{
			setChanged();
			notifyObservers(ObserverEvent.GETALLDRIVERSFAILURE);
		}
	}

	/**
	 * Fetches the Firebase instance token asynchronously. On failure the callback returns without
	 * storing anything or logging in. On success the token becomes regid, is handed to
	 * BISApp.storeRegistrationId and, when asked, a login follows. The listener is added without
	 * an executor, so Play services runs it on the main thread.
	 */
	public void registerInBackground(final boolean shouldLogin)
	{
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
				{
					@Override
					public void onComplete(@NonNull Task<InstanceIdResult> task)
					{
						if (!task.isSuccessful())
						{
							return;
						}

						// Get new Instance ID token
						regid = task.getResult().getToken();

						BISApp.storeRegistrationId(regid);
						if (shouldLogin)
						{
							login();
						}
					}
				});
	}


	/**
	 * Passes the stored current user id, which is 0 when no user is current, to the services
	 * manager.
	 */
	public void login()
	{
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
				"MSTMobilePref",
				Context.MODE_PRIVATE);
		long currentUserId = prefs.getLong("current_user",0);
		MSTServicesManager.INSTANCE.getLoginData(currentUserId);
	}

	/**
	 * Returns "" when there is no token, or when the saved app version differs from the running
	 * one. Integer.MIN_VALUE is the default when no version was saved, so a missing value also
	 * returns "". Because setLoginDetails clears the preferences, the saved version is gone after
	 * a login until it is written again.
	 */
	public String getRegistrationId()
	{
		final SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
				"MSTMobilePref",
				Context.MODE_PRIVATE);
		if (regid.isEmpty())
		{
			return "";
		}
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		if (registeredVersion != BISApp.getAppVersion())
		{
			return "";
		}
		return regid;
	}

	/**
	 * With a current user the id comes from that user's row; otherwise from the
	 * PROPERTY_NOTIFICATION_HUB_ID preference; "" when neither has one.
	 */
	static public String getNotificationHubId()
	{
		// Reading notification hub id from the shared preferences
		SharedPreferences mSharedPrefs = BISApp.appContext.getSharedPreferences(
				"MSTMobilePref",
				Context.MODE_PRIVATE);
		long currentUserId = mSharedPrefs.getLong("current_user",0);
		String notificationHubId = "";
		if (currentUserId != 0)
		{
			notificationHubId = Repository.getUsersDatabase().userDao().getUser(currentUserId).getNotificationHubID();
		}
		else if (!BISApp.appContext.getSharedPreferences(
				"MSTMobilePref",
				Context.MODE_PRIVATE).getString(PROPERTY_NOTIFICATION_HUB_ID,"").isEmpty())
		{
			notificationHubId = BISApp.appContext.getSharedPreferences(
					"MSTMobilePref",
					Context.MODE_PRIVATE).getString(PROPERTY_NOTIFICATION_HUB_ID,"");
		}
		return notificationHubId;
	}

	/**
	 * Duplicates are dropped through a HashSet, so the stored order follows the set, not the order
	 * of options.
	 */
	public void updateVehicleSharingOptions(ArrayList<String> options)
	{
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
				"MSTMobilePref",
				Context.MODE_PRIVATE);
		long currentUserId = prefs.getLong("current_user",0);
		HashSet<String> hs = new HashSet<>();
		hs.addAll(options);
		vehicleShareOptions = new ArrayList<>(hs);
		Repository.getUsersDatabase().userDao().updateVehicleShareOptions(currentUserId, android.text.TextUtils.join("$", vehicleShareOptions));
	}

	public void updateSiteSharingOptions(ArrayList<String> options)
	{
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
				"MSTMobilePref",
				Context.MODE_PRIVATE);
		long currentUserId = prefs.getLong("current_user",0);
		HashSet<String> hs = new HashSet<>();
		hs.addAll(options);
		siteShareOptions = new ArrayList<>(hs);
		Repository.getUsersDatabase().userDao().updateSiteShareOptions(currentUserId, android.text.TextUtils.join("$", siteShareOptions));
	}

	/**
	 * Deletes the current user's geo assets and sites and forgets their filters and label
	 * settings, so the next setSites and setGeoAssets seed them again. Observers are not notified.
	 */
	public void clearAssets()
	{
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
				"MSTMobilePref",
				Context.MODE_PRIVATE);
		long currentUserId = prefs.getLong("current_user",0);
		Repository.getInstance().getInfoFleetDatabase(currentUserId).geoAssetDao().deleteAll();
		Repository.getInstance().getInfoFleetDatabase(currentUserId).siteDao().deleteAll();
		geotypeFilters = new HashMap<>();
		labelsFilter.remove("SITES");
		labelsFilter.remove("GEOFENCES");
		labelsFilter.remove("ROUTES");
	}


	/**
	 * Saves the completed flag to the user row only; setChanged marks a change but no one is
	 * notified here, and the in-memory showcaseCompleted stays as it was.
	 */
	public void dismisShowCase()
	{
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
				"MSTMobilePref",
				Context.MODE_PRIVATE);
		long currentUserId = prefs.getLong("current_user",0);

		Repository.getUsersDatabase().userDao().updateShowcaseCompleted(currentUserId, true);
		setChanged();
	}

	/**
	 * Inserts the vehicles into the current user's table without deleting the existing rows first.
	 * Success is reported for any non-null list, even when "current_user" is 0 and nothing was
	 * written.
	 */
	public void setVehicles(ArrayList<VehicleModel> vehicles)
	{
		if(vehicles != null)
		{
			vehicleLock.lock();
			try
			{
				SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
						"MSTMobilePref",
						Context.MODE_PRIVATE);
				long currentUserId = prefs.getLong("current_user", 0);

				if(currentUserId != 0)
				{
					Repository.getInstance().getInfoFleetDatabase(currentUserId).vehicleDao().insert(vehicles);
				}
			}
			finally
			{
				vehicleLock.unlock();
			}
			setChanged();
			notifyObservers(ObserverEvent.GETALLVEHICLESSUCCESS);
		}
		else
		{
			setChanged();
			notifyObservers(ObserverEvent.GETALLVEHICLESFAILURE);
		}

	}

	/**
	 * Works on the shared users database: it deletes every stored notification before inserting
	 * the new list.
	 */
	public void setNotifications(ArrayList<NotificationModel> notifications)
	{
		if(notifications != null)
		{
			notificationLock.lock();
			try
			{
				Repository.getUsersDatabase().notificationDao().deleteAll();
				Repository.getUsersDatabase().notificationDao().insert(notifications);
			}
			finally
			{
				notificationLock.unlock();
			}
			setChanged();
			notifyObservers(ObserverEvent.GETNOTIFICATIONSSSUCCESS);
		}
		else
		{
			setChanged();
			notifyObservers(ObserverEvent.GETNOTIFICATIONSFAILURE);
		}

	}

	/**
	 * Adds one notification without notifying observers; null is ignored.
	 */
	public void setNotification(NotificationModel newnotification)
	{
		if(newnotification != null)
		{
			notificationLock.lock();
			try
			{
					Repository.getUsersDatabase().notificationDao().insert(newnotification);
			}
			finally
			{
				notificationLock.unlock();
			}
		}
	}

	/**
	 * The label is picked from the old value, so it names the state after the toggle; the new
	 * value goes to the singleton and the user row, then observers get UPDATEVEHICLEDISPLAY.
	 */
	public void switchSortByReg()
	{
		String pagename = (showByReg ? BISApp.appContext.getString(R.string.displayingByDesc) : BISApp.appContext.getString(R.string.displayingByReg));
		BISApp.analyticsEventSender.pushSortByEvent(pagename);
		instance.showByReg = !showByReg;
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
				"MSTMobilePref",
				Context.MODE_PRIVATE);
		long currentUserId = prefs.getLong("current_user",0);
		Repository.getUsersDatabase().userDao().updateUserShowByReg(currentUserId, instance.showByReg);
		setChanged();
		notifyObservers(ObserverEvent.UPDATEVEHICLEDISPLAY);
	}

	/**
	 * Same toggle pattern for local versus UTC time: the label is based on the old value, and the
	 * new one is saved on the user row before observers are told.
	 */
	public void switchLocalTime()
	{
		String pagename = (localTime ? BISApp.appContext.getString(R.string.displayingUTCTime) : BISApp.appContext.getString(R.string.displayingLocalTime));
		BISApp.analyticsEventSender.pushTimeSettingsEvent(pagename);
		instance.localTime = !localTime;
		SharedPreferences prefs = BISApp.appContext.getSharedPreferences(
				"MSTMobilePref",
				Context.MODE_PRIVATE);
		long currentUserId = prefs.getLong("current_user",0);
		Repository.getUsersDatabase().userDao().updateUserLocalTime(currentUserId, instance.localTime);
		setChanged();
		notifyObservers(ObserverEvent.UPDATEVEHICLEDISPLAY);
	}
}
