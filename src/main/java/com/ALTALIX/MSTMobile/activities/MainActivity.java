/*
 * Hosts the main screen: a navigation drawer whose header lists the other signed-in users, and one
 * container where the live-view fragment is kept (hidden rather than removed), while the report,
 * alert, settings and about fragments are added and removed as drawer items are picked. Drawer
 * picks go through onNavigationItemSelected to onItemClick, which maps each item to a position
 * from 0 to 5 and swaps fragments in a single transaction. List fragments report opened or closed
 * detail panes through onDetailsFragmentShowListener into the static detailViewShown map, keyed by
 * fragment class name. Back, home/up and action-bar handling all check that map first. Between
 * onResume and onStop the activity observes DataManager and answers its events with toasts,
 * dialogs or a move to the login screen.
 */
package com.ALTALIX.MSTMobile.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.adapters.UserListAdapter;
import com.ALTALIX.MSTMobile.fragments.AboutFragment;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.AlertsFragment;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.ReportFragment;
import com.ALTALIX.MSTMobile.fragments.LiveViewFragment;
import com.ALTALIX.MSTMobile.fragments.SettingsFragment;
import com.ALTALIX.MSTMobile.fragments.SupportFragments.ListAndDisplayFragment;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.objects.dataModels.User;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.MSTServicesManager;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The 'MainActivity' class is the main class that is used in the Activity where the LiveView is
 * showed along with the Site, Report, Setting, etc... details
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
  Observer, ListAndDisplayFragment.OnDetailsFragmentChangeListener {

  private static final String TAG = "MainActivity";

  /**
   * Static, so every instance of this class shares it and it points at the layout of the most
   * recently created instance.
   */
  public static DrawerLayout mDrawerLayout;
  private Bitmap mBitmap;
  /**
   * Expandable list in the drawer header that shows the other active users plus a final add-user
   * row.
   */
  private ExpandableListView usersList;
  /**
   * Static like the drawer layout; it is the toggle that links the toolbar's navigation icon to
   * the drawer.
   */
  public static ActionBarDrawerToggle mDrawerToggle;
  private TextView userTextView = null;

  /**
   * Static reference to the drawer's navigation view, assigned in onCreate; updateNavMenu reads
   * its menu items.
   */
  public static NavigationView navigationView;
  // Indicates which row of the drawer list is selected
  public int currentPosition = 0;
  //variable to indicate whether a Details Fragment level is being visible
  public static HashMap<String, ListAndDisplayFragment> detailViewShown = new HashMap<>();


  /**
   * Builds the toolbar and drawer, fills the user list from the user database, and ensures exactly
   * one tagged live-view fragment is in the container before styling the menu.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.live_view_activity);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // The title stays hidden on the live view; updateActionBar turns it on for the other screens,
    // and onBackPressed turns it off again on return.
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    // Get the DrawerLayout and the ListView of user instances that will act as the drawer
    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    // The toggle draws the hamburger icon on the toolbar and opens or closes the drawer when it is
    // tapped; the two strings are accessibility descriptions.
    mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close);

    mDrawerLayout.addDrawerListener(mDrawerToggle);
    // Aligns the toggle icon with the drawer's current open or closed state; onPostCreate repeats
    // this after any restored state is applied.
    mDrawerToggle.syncState();

    navigationView = (NavigationView) findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);

    // Index 0 is the drawer's first header view, which holds both the driver name and the users
    // list.
    View headerView = navigationView.getHeaderView(0);
    TextView driverName = (TextView) headerView.findViewById(R.id.driver_name);
    // An empty first name falls back to the login ID, so a user with first name "" and login
    // "driver7" shows "driver7"; otherwise first and last name are joined by a space.
    if (DataManager.getInstance().firstName.equals("")) {
      driverName.setText(DataManager.getInstance().loginID);
    } else {
      driverName.setText(DataManager.getInstance().firstName + " " + DataManager.getInstance().lastName);
    }


    usersList = (ExpandableListView) headerView.findViewById(R.id.users);
    // Load all the list data
    ArrayList<String> udsernameList = new ArrayList<>();
    // The three lists are parallel: index i in each describes the same user, and the adapter
    // depends on that alignment.
    ArrayList<String> userDomanList = new ArrayList<>();
    ArrayList<String> userLoginIDList = new ArrayList<>();


    //Get All Logged in users
    SharedPreferences sharedPreferences = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
    // ID of the user this session belongs to; it defaults to 0 when the preference has never been
    // written.
    long currentUserID = sharedPreferences.getLong("current_user", 0);

    List<User> users = Repository.getUsersDatabase().userDao().getAllActiveUsers();
    // With one active user or none, only the add-user row is shown. Example: three active users
    // with current ID 2 give two user rows plus the add-user row, three rows in total.
    if (users.size() > 1) {
      for (User user : users) {
        if (user.id == currentUserID) {
          //This is the current user, don't add
          continue;
        }
        // Display name: an empty first name gives the login ID; otherwise the first name, followed
        // by a space and the last name only when the last name is non-empty, so first "Sam" with
        // last "" gives "Sam".
        String name = user.firstName.equals("") ? user.loginId
                : (user.firstName + (user.lastName.equals("") ? "" : " " + user.lastName));
        udsernameList.add(name);
        userDomanList.add(user.domainName);
        userLoginIDList.add(user.loginId);

      }
    }

    // The add-user row always comes last, with empty domain and login entries so the three lists
    // stay the same length.
    String name = getResources().getString(R.string.add_user);
    udsernameList.add(name);
    userDomanList.add("");
    userLoginIDList.add("");
    // Instantiate the custom expandable list adapter and setItem it to the expandable list view
    UserListAdapter listAdapter = new UserListAdapter(this, udsernameList, userDomanList, userLoginIDList, headerView);
    usersList.setAdapter(listAdapter);

    // Add the LiveView Fragment to the main container
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // After a recreation the fragment manager may already hold the tagged live view; reusing it
    // avoids stacking a second copy in the container.
    LiveViewFragment mViewFragment = (LiveViewFragment) fragmentManager.findFragmentByTag(LiveViewFragment.class.getSimpleName());
    if (fragmentManager.findFragmentByTag(LiveViewFragment.class.getSimpleName()) == null) {
      mViewFragment = new LiveViewFragment();

      fragmentTransaction.add(R.id.container, mViewFragment, LiveViewFragment.class.getSimpleName());
    } else {
      fragmentTransaction.show(mViewFragment);
    }
    // Allows the commit even after state has been saved, accepting that this transaction may be
    // lost from saved state.
    fragmentTransaction.commitAllowingStateLoss();

    // Must run after navigationView is assigned above, because it reads that view's menu.
    updateNavMenu();

  }


  /**
   * Turns each drawer item's action view into an icon glyph: a string drawn in the icon font,
   * tinted with the secondary color, at size 25 in scaled pixels, with padding of 20, 10, 70 and
   * 10 pixels (left, top, right, bottom). Each action view must be a TextView, or the cast throws
   * ClassCastException.
   */
  private void updateNavMenu(){

    TextView home = (TextView) navigationView.getMenu().findItem(R.id.home).getActionView();
    home.setText(R.string.globe);
    home.setTextColor(ContextCompat.getColor(this, R.color.secondaryColor));
    home.setTypeface(Utilities.iconsFont);
    home.setTextSize(25);
    home.setPadding(20,10,70,10);

    TextView reports = (TextView) navigationView.getMenu().findItem(R.id.reports).getActionView();
    reports.setText(R.string.report_card);
    reports.setTextColor(ContextCompat.getColor(this, R.color.secondaryColor));
    reports.setTypeface(Utilities.iconsFont);
    reports.setTextSize(25);
    reports.setPadding(20,10,70,10);

    TextView alerts = (TextView) navigationView.getMenu().findItem(R.id.alerts).getActionView();
    alerts.setText(R.string.expired);
    alerts.setTextColor(ContextCompat.getColor(this, R.color.secondaryColor));
    alerts.setTypeface(Utilities.iconsFont);
    alerts.setTextSize(25);
    alerts.setPadding(20,10,70,10);

    TextView settings = (TextView) navigationView.getMenu().findItem(R.id.settings).getActionView();
    settings.setText(R.string.settings_3);
    settings.setTextColor(ContextCompat.getColor(this, R.color.secondaryColor));
    settings.setTypeface(Utilities.iconsFont);
    settings.setTextSize(25);
    settings.setPadding(20,10,70,10);

    TextView about = (TextView) navigationView.getMenu().findItem(R.id.about).getActionView();
    about.setText(R.string.info);
    about.setTextColor(ContextCompat.getColor(this, R.color.secondaryColor));
    about.setTypeface(Utilities.iconsFont);
    about.setTextSize(25);
    about.setPadding(20,10,70,10);

    TextView exit = (TextView) navigationView.getMenu().findItem(R.id.exit).getActionView();
    exit.setText(R.string.exit);
    exit.setTextColor(ContextCompat.getColor(this, R.color.secondaryColor));
    exit.setTypeface(Utilities.iconsFont);
    exit.setTextSize(25);
    exit.setPadding(20,10,70,10);


    // Users without the UseReports permission never see the reports item; onItemClick likewise
    // leaves the report fragment out of its tag list.
    if (!DataManager.getInstance().hasPermission("UseReports")){
      navigationView.getMenu().findItem(R.id.reports).setVisible(false);
    }

  }

  /**
   * Syncs the toggle again after the activity has restored its state, so the icon matches a drawer
   * that was restored open.
   */
  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    mDrawerToggle.syncState();
  }

  /**
   * Registers as a DataManager observer, matched by deleteObserver in onStop. It then refreshes
   * data, but only while no vehicle, site or report detail pane is open, so a refresh never runs
   * under an open detail view.
   */
  @Override
  public void onResume() {
    super.onResume();
    // Added on every resume and removed on every stop, so events arrive only while the activity is
    // between those two calls.
    DataManager.getInstance().addObserver(this);

    //Update App's resources
    BISApp.initDataManager();

    //Update all data
    LiveViewFragment liveViewFragment = (LiveViewFragment) getSupportFragmentManager().
            findFragmentByTag(LiveViewFragment.class.getSimpleName());
    if (liveViewFragment != null && !liveViewFragment.areVehicleDetailsShown() &&
            !liveViewFragment.areSiteDetailsShown() && !MainActivity.areReportDetailsShown()) {
      // Fleets, vehicles and notifications are requested whenever the refresh runs; the calls
      // after them depend on permissions and page settings.
      MSTServicesManager.INSTANCE.updateFleets();
      // Update Vehicles
      MSTServicesManager.INSTANCE.updateVehicles();
      MSTServicesManager.INSTANCE.getNotifications();

      // Only update Sites if user has the right permission
      if (DataManager.getInstance().hasPermission("UseSites") &&
              DataManager.getInstance().getShowPage("GEOASSETSPAGE")) {
        // Sites and geo assets are gated by the same UseSites permission and GEOASSETSPAGE
        // setting, so the two are always fetched together or not at all.
        MSTServicesManager.INSTANCE.updateSites();
      }

      // Only update Geo Assets if user has the right permission
      if (DataManager.getInstance().hasPermission("UseSites") &&
              DataManager.getInstance().getShowPage("GEOASSETSPAGE")) {
        MSTServicesManager.INSTANCE.updateGeoAssets();
      }

      // Only update Drivers if user has the right permission
      if (DataManager.getInstance().hasPermission("UseDrivers") &&
              DataManager.getInstance().getShowPage("DRIVERSPAGE")) {
        // Drivers need both the UseDrivers permission and the DRIVERSPAGE setting to be shown.
        MSTServicesManager.INSTANCE.updateDrivers();
      }

      // Only update if not currently loaded
      if (DataManager.getInstance().reportsConfigs.isEmpty() &&
              DataManager.getInstance().hasPermission("UseReports")) {
        // Report parameters and configs are fetched only while the config collection is empty, so
        // once loaded they are not requested again on later resumes.
        MSTServicesManager.INSTANCE.updateReportParameters();
        MSTServicesManager.INSTANCE.updateReportsConfig();
      }
    }
  }

  /**
   * Replaces the stored intent so later getIntent calls return this newest intent rather than the
   * one that first launched the activity.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // update the intent
    setIntent(intent);
  }


  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Forwards the change so the toggle can reload its resources for the new configuration.
    mDrawerToggle.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Returning true keeps the options menu displayed, unchanged.
    return true;
  }


  /**
   * Handles home/up. Checks run in this order: live-view vehicle details, live-view site details,
   * alert details, report details, and finally the drawer toggle. Dismissing a detail pane still
   * passes the item on to super, while a toggle press returns true at once.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    LiveViewFragment liveViewFragment = (LiveViewFragment) getSupportFragmentManager().
            findFragmentByTag(LiveViewFragment.class.getSimpleName());

    if (item.getItemId() == android.R.id.home) {
      // Home/up button pressed
      boolean liveViewShown = getSupportFragmentManager().findFragmentByTag(LiveViewFragment.class.getSimpleName()).isVisible();

      // Check if we have details showing
      if (liveViewFragment.areVehicleDetailsShown() && liveViewShown) {
        // Dismiss the shown details
        ((LiveViewFragment) getSupportFragmentManager().findFragmentByTag(LiveViewFragment.class.getSimpleName())).dismissDetailFragment();
        // The vehicle check uses the live view's own flag and requires the live view to be
        // visible, so a hidden live view with open details does not swallow the press.
        return super.onOptionsItemSelected(item);
      } else if (((LiveViewFragment) liveViewFragment).areSiteDetailsShown() && liveViewShown) {
        // Dismiss the shown details
        ((LiveViewFragment) getSupportFragmentManager().findFragmentByTag(LiveViewFragment.class.getSimpleName())).dismissDetailFragment();
        return super.onOptionsItemSelected(item);
      } else if (MainActivity.areNotificationDetailsShown()) {
        // Dismiss the shown details
        ((AlertsFragment) getSupportFragmentManager().
                findFragmentByTag(AlertsFragment.
                        class.getSimpleName())).dismissDetailFragment();
        // Alert and report details are read through the static helpers, which consult the
        // detailViewShown map.
        return super.onOptionsItemSelected(item);
      }
      // Check if the details view is showing
      else if (MainActivity.areReportDetailsShown()) {
        // Dismiss the shown details
        ((ReportFragment) getSupportFragmentManager().
                findFragmentByTag(ReportFragment.
                        class.getSimpleName())).dismissDetailFragment();
        return super.onOptionsItemSelected(item);
      }


      // The action bar home/up action should open or close the drawer.
      // ActionBarDrawerToggle will take care of this.
      else if (mDrawerToggle.onOptionsItemSelected(item)) {
        // Only reached when no detail pane was open, so home/up opens or closes the drawer.
        return true;
      }
    }
    // Any other menu item, or a home press the toggle did not take, goes to the default handling.
    return super.onOptionsItemSelected(item);
  }

  /**
   * Closes the drawer and maps each menu ID to an onItemClick position: home 0, reports 1, alerts
   * 2, settings 3, about 4, exit 5. It returns true even for unknown IDs, which marks the item as
   * selected.
   */
  @RequiresApi(api = Build.VERSION_CODES.O)
  @Override
  public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    switch (item.getItemId()) {
      case R.id.about:
        mDrawerLayout.closeDrawer(GravityCompat.START);
        onItemClick(4);
        break;
      case R.id.alerts:
        mDrawerLayout.closeDrawer(GravityCompat.START);
        onItemClick(2);
        break;
      case R.id.exit:
        mDrawerLayout.closeDrawer(GravityCompat.START);
        onItemClick(5);
        break;
      case R.id.home:
        mDrawerLayout.closeDrawer(GravityCompat.START);
        onItemClick(0);
        break;
      case R.id.reports:
        mDrawerLayout.closeDrawer(GravityCompat.START);
        onItemClick(1);
        break;
      case R.id.settings:
        mDrawerLayout.closeDrawer(GravityCompat.START);
        onItemClick(3);
        break;
      default:
        break;
    }
    return true;
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  public void logout(){
    // Shows the toast before logging out, then clears the session through DataManager and records
    // an analytics logout event.
    Toast.makeText(this, R.string.logging_out, Toast.LENGTH_SHORT).show();
    // Interface with the DataManager to handle logout attempt
    DataManager.logOut();
    BISApp.analyticsEventSender.pushLogOutEvent();

    // Queried after logOut, so the list holds only the users still active once the current one has
    // left.
    List<User> users = Repository.getUsersDatabase().userDao().getAllActiveUsers();
    // With no users left, the intro screen starts in a fresh task with the back stack cleared;
    // otherwise the welcome screen is started on top of the existing stack.
    if (users.size() == 0) {
      Intent intent = new Intent(this, IntroActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
    } else {
      Intent intent = new Intent(this, WelcomeScreenActivity.class);
      startActivity(intent);
    }

  }


  /**
   * Swaps the current displayed fragment depending on the option clicked
   *
   * @param position An integer indicating the index of the selected option (0 = live view, 1 reports, etc...)
   */
  @RequiresApi(api = Build.VERSION_CODES.O)
  public void onItemClick(int position) {
    // Check if position is selected
    if (position != currentPosition) {
      // Set before any branch runs. Because the exit branch also sets it to 5, the dialog's No
      // button calling onItemClick(0) passes the equality check and really returns to the live
      // view.
      currentPosition = position;
      // Swap the fragment shown in the main container
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      LiveViewFragment mViewFragment = (LiveViewFragment) fragmentManager.findFragmentByTag(LiveViewFragment.class.getSimpleName());
      // Copied into an ArrayList because the list returned by Arrays.asList is fixed-size and
      // would throw UnsupportedOperationException on the remove below.
      List<String> tags = new ArrayList<>(Arrays.asList(LiveViewFragment.class.getSimpleName(),
              ReportFragment.class.getSimpleName(), AlertsFragment.class.getSimpleName(),
              SettingsFragment.class.getSimpleName(), AboutFragment.class.getSimpleName()));

      // Without report permission, the report tag is dropped from the list, so no report fragment
      // is looked up or removed.
      if(!DataManager.getInstance().hasPermission("UseReports")){
        tags.remove(ReportFragment.class.getSimpleName());
      }
      // The live view is only hidden, so its state survives the switch; every other screen is
      // removed and built again the next time it is chosen.
      for (String tag : tags) {
        if (fragmentManager.findFragmentByTag(tag) != null) {
          if (tag.equals(LiveViewFragment.class.getSimpleName())) {
            fragmentTransaction.hide(fragmentManager.
                    findFragmentByTag(tag));
          } else {
            fragmentTransaction.remove(fragmentManager.findFragmentByTag(tag));
          }
        }
      }

      // Position 0 returns to the live view, letting it reset the action bar itself; it does not
      // call updateActionBar.
      if (position == 0) {  // Live View
        if (fragmentManager.findFragmentByTag(LiveViewFragment.class.getSimpleName()) == null) {
          mViewFragment = new LiveViewFragment();
          fragmentTransaction.add(R.id.container, mViewFragment, LiveViewFragment.class.getSimpleName());
        } else {
          //We need to clear action bar
          mViewFragment.updateActionBarForLiveView();
          fragmentTransaction.show(mViewFragment);
        }
      } else if (position > 0) {
        if (position == 1) {
          // Reporting
          ReportFragment reportListFrag;
          if (fragmentManager.findFragmentByTag(ReportFragment.class.getSimpleName()) == null) {
            reportListFrag = new ReportFragment(5, this);
            fragmentTransaction.add(R.id.container, reportListFrag, ReportFragment.class.getSimpleName());
          } else {
            reportListFrag = (ReportFragment) fragmentManager.findFragmentByTag(ReportFragment.class.getSimpleName());
            fragmentTransaction.show(fragmentManager.findFragmentByTag(ReportFragment.class.getSimpleName()));
          }

          // Each secondary screen sets its own toolbar title and reports the same string as the
          // analytics screen name.
          getSupportActionBar().setTitle(getString(R.string.reports));
          BISApp.analyticsEventSender.setScreenName(this, getString(R.string.reports));
        }
        // Check if alerts was selected
        else if (position == 2) {
          AlertsFragment alertListFragment;
          if (fragmentManager.findFragmentByTag(AlertsFragment.class.getSimpleName()) == null) {
            alertListFragment = new AlertsFragment(6, this);
            fragmentTransaction.add(R.id.container, alertListFragment, AlertsFragment.class.getSimpleName());
          } else {
            alertListFragment = (AlertsFragment) fragmentManager.findFragmentByTag(AlertsFragment.class.getSimpleName());
            fragmentTransaction.show(fragmentManager.findFragmentByTag(AlertsFragment.class.getSimpleName()));
          }

          getSupportActionBar().setTitle(getString(R.string.alerts));
          BISApp.analyticsEventSender.setScreenName(this, getString(R.string.alerts));
        }
        // Check if setting was selected
        else if (position == 3) {
          SettingsFragment settingsFragment;
          if (fragmentManager.findFragmentByTag(SettingsFragment.class.getSimpleName()) == null) {
            settingsFragment = new SettingsFragment();
            fragmentTransaction.add(R.id.container, settingsFragment, SettingsFragment.class.getSimpleName());
          } else {
            fragmentTransaction.show(fragmentManager.findFragmentByTag(SettingsFragment.class.getSimpleName()));
          }

          getSupportActionBar().setTitle(getString(R.string.settings));
          BISApp.analyticsEventSender.setScreenName(this, getString(R.string.settings));
        }
        // Check if about was selected
        else if (position == 4) {
          AboutFragment aboutFragment;
          if (fragmentManager.findFragmentByTag(AboutFragment.class.getSimpleName()) == null) {
            aboutFragment = new AboutFragment();
            fragmentTransaction.add(R.id.container, aboutFragment, AboutFragment.class.getSimpleName());
          } else {
            aboutFragment =
                    (AboutFragment) fragmentManager.
                            findFragmentByTag(AboutFragment.
                                    class.
                                    getSimpleName());
            fragmentTransaction.show(fragmentManager.
                    findFragmentByTag(AboutFragment.
                            class.
                            getSimpleName()));
          }

          getSupportActionBar().setTitle(getString(R.string.about));
          BISApp.analyticsEventSender.setScreenName(this, getString(R.string.about));
        }
        // Check if exit was selected
        else if (position == 5) {
          // Exit does not swap fragments; it asks for confirmation in a dialog built from the
          // logout layout.
          AlertDialog alertDialog;
          /* Alert the user */
          AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
          LayoutInflater inflater = getLayoutInflater();
          View dialogLayout = inflater.inflate(R.layout.logout_dialog, null);
          builder.setTitle(getString(R.string.logoutConfirmation));
          TextView textView = (TextView) dialogLayout.findViewById(R.id.logoutDialogText);
          textView.setText(getString(R.string.logout_confirmation_text));
          builder.setView(dialogLayout);
          // Yes logs out through logout(), which starts either the intro or the welcome activity.
          builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> logout());

          /* The 'No' button goes back to the live view */
          builder.setNegativeButton(R.string.no, (dialogInterface, i) -> onItemClick(0));

          /* Create and display the dialog */
          alertDialog = builder.create();
          alertDialog.show();
          // Returns before the commit, so the hide and remove steps queued above are never applied
          // and the current screen stays visible behind the dialog.
          return;
        }

        // Runs only for positions 1 to 4. A negative position skips both branches and commits only
        // the hides and removes.
        updateActionBar();

      }

      // Commit the transaction
      fragmentTransaction.commitAllowingStateLoss();
    }
  }

  /**
   * Removes every tagged fragment that is still present, each in its own transaction committed
   * with state loss allowed, because the activity's state has already been saved at this point.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    FragmentManager fragmentManager = getSupportFragmentManager();
    List<String> tags = Arrays.asList(LiveViewFragment.class.getSimpleName(),
            ReportFragment.class.getSimpleName(), AlertsFragment.class.getSimpleName(),
            SettingsFragment.class.getSimpleName(), AboutFragment.class.getSimpleName());

    for (String tag : tags) {
      if (fragmentManager.findFragmentByTag(tag) != null) {
        fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag(tag)).commitAllowingStateLoss();
      }
    }

  }

  /**
   * Opens the more information web page
   *
   * @param v Button object.
   */
  public void openMoreInfoPage(View v) {
    // Opens the page in whatever app handles ACTION_VIEW for this URI; the View parameter lets a
    // layout bind it as a click handler.
    Uri uri = Uri.parse("http://www.fleet-vendor.example/");
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(uri);
    startActivity(intent);
  }

  /**
   * Same pattern as openMoreInfoPage, opening the privacy page.
   */
  public void openPrivacyPage(View v) {
    Uri uri = Uri.parse("http://www.fleet-vendor.example/app_privacy.html");
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(uri);
    startActivity(intent);
  }


  /**
   * Keeps the shared detailViewShown map in step with detail panes. Show stores the fragment under
   * its tag, replacing any earlier entry for that tag, and hide removes the entry. Closing alert
   * details also restores the Alerts title that the detail view may have changed.
   */
  @Override
  public void onDetailsFragmentShowListener(String taf, boolean show, ListAndDisplayFragment fragment) {
    if (show) {
      detailViewShown.put(taf, fragment);
    } else {

      if (taf.equals(AlertsFragment.class.getSimpleName())) {
        //We need to reset our Title
        getSupportActionBar().setTitle(getString(R.string.alerts));
      }


      detailViewShown.remove(taf);
    }
  }

  /**
   * The position-based variant of the callback does nothing here; only the tag-based variant
   * updates state.
   */
  @Override
  public void onDetailsFragmentShowListener(int position, boolean show, ListAndDisplayFragment fragment) {

  }

  /**
   * Picks the action-bar mode by priority: a stored report detail pane gives a back arrow, stored
   * alert details or position 0 let the live view set up the bar, and anything else restores the
   * drawer icon. The title is turned on first in every case.
   */
  @Override
  public void updateActionBar() {
    getSupportActionBar().setDisplayShowTitleEnabled(true);
    if (detailViewShown.get(ReportFragment.class.getSimpleName()) != null) {//We have details
      // Turning off the drawer indicator lets the toolbar show the up arrow instead of the
      // hamburger icon.
      mDrawerToggle.setDrawerIndicatorEnabled(false);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onClick(View view) {
          // Routes the up arrow to onBackPressed, which dismisses report details first because the
          // map contains a report entry.
          MainActivity.this.onBackPressed();
        }
      });
    } else if (detailViewShown.get(AlertsFragment.class.getSimpleName()) != null) {
      LiveViewFragment liveViewFragment = (LiveViewFragment) getSupportFragmentManager().
              findFragmentByTag(LiveViewFragment.class.getSimpleName());
      liveViewFragment.updateActionBarForLiveView();
    } else if (currentPosition == 0) {
      LiveViewFragment liveViewFragment = (LiveViewFragment) getSupportFragmentManager().
              findFragmentByTag(LiveViewFragment.class.getSimpleName());
      liveViewFragment.updateActionBarForLiveView();
    } else {//We need to remove any details view
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
      getSupportActionBar().setHomeButtonEnabled(false);
      mDrawerToggle.setDrawerIndicatorEnabled(true);
      // Clearing the listener hands toolbar navigation clicks back to the drawer toggle.
      mDrawerToggle.setToolbarNavigationClickListener(null);
    }
  }


  /**
   * Returns TRUE if a Notification Details is being visible
   */
  public static boolean areNotificationDetailsShown() {
    // A map entry alone does not mean the pane is open; the answer comes from the stored fragment,
    // and it is false when no alert entry exists.
    boolean shown = false;
    if (detailViewShown.containsKey(AlertsFragment.class.getSimpleName())) {
      shown = ((AlertsFragment) detailViewShown.get(AlertsFragment.class.getSimpleName())).areNotificationDetailsShown();
    }
    return shown;
  }

  /**
   * Returns True if a Report Details is being visible
   *
   * @return True if any reports details are being visible
   */
  public static boolean areReportDetailsShown() {
    // Same pattern for reports: false with no entry, otherwise the stored report fragment decides.
    boolean shown = false;
    if (detailViewShown.containsKey(ReportFragment.class.getSimpleName())) {
      shown = ((ReportFragment) detailViewShown.get(ReportFragment.class.getSimpleName())).areReportDetailsShown();
    }
    return shown;
  }


  /**
   * Back is handled in order: stored report details, stored alert details, a visible secondary
   * screen (go to the live view), live-view vehicle details, live-view site details, a non-first
   * live-view tab (go back to the first tab), and otherwise the task is sent to the background
   * rather than finishing the activity.
   */
  @Override
  @RequiresApi(api = Build.VERSION_CODES.O)
  public void onBackPressed() {
    // Each visibility flag checks that the fragment exists before calling isVisible on it, so a
    // screen that was never opened counts as not showing.
    boolean showingAlerts = (getSupportFragmentManager().findFragmentByTag(AlertsFragment.class.getSimpleName()) != null) &&
            ((AlertsFragment) getSupportFragmentManager().
                    findFragmentByTag(AlertsFragment.
                            class.
                            getSimpleName())).isVisible();

    boolean showingReports = (getSupportFragmentManager().findFragmentByTag(ReportFragment.class.getSimpleName()) != null) &&
            ((ReportFragment) getSupportFragmentManager().
                    findFragmentByTag(ReportFragment.
                            class.
                            getSimpleName())).isVisible();

    boolean showingSetting = (getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getSimpleName()) != null) &&
            ((SettingsFragment) getSupportFragmentManager().
                    findFragmentByTag(SettingsFragment.
                            class.
                            getSimpleName())).isVisible();

    boolean showingAbout = (getSupportFragmentManager().findFragmentByTag(AboutFragment.class.getSimpleName()) != null) &&
            ((AboutFragment) getSupportFragmentManager().
                    findFragmentByTag(AboutFragment.
                            class.
                            getSimpleName())).isVisible();


    // Unlike the home/up handler, this checks only for the map key, so any stored report fragment
    // receives the dismiss call.
    if (detailViewShown.containsKey(ReportFragment.class.getSimpleName())) {
      ListAndDisplayFragment reportFragment = detailViewShown.get(ReportFragment.class.getSimpleName());
      reportFragment.dismissDetailFragment();
    } else if (detailViewShown.containsKey(AlertsFragment.class.getSimpleName())) {
      ListAndDisplayFragment notificationFragment = detailViewShown.get(AlertsFragment.class.getSimpleName());
      notificationFragment.dismissDetailFragment();
    } else {

      if (showingAlerts || showingReports || showingSetting || showingAbout) {
        //We need to show LiveView
        onItemClick(0);
        // onItemClick(0) does not hide the title that updateActionBar turned on for the secondary
        // screen, so it is turned off here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        return;
      }


      if (getSupportFragmentManager().findFragmentByTag(LiveViewFragment.class.getSimpleName()) != null &&
              ((LiveViewFragment) getSupportFragmentManager().findFragmentByTag(LiveViewFragment.class.getSimpleName())).areVehicleDetailsShown() &&
              getSupportFragmentManager().findFragmentByTag(LiveViewFragment.class.getSimpleName()).isVisible()) {
        ((LiveViewFragment) getSupportFragmentManager().findFragmentByTag(LiveViewFragment.class.getSimpleName())).dismissDetailFragment();
      } else if (getSupportFragmentManager().findFragmentByTag(LiveViewFragment.class.getSimpleName()) != null &&
              ((LiveViewFragment) getSupportFragmentManager().findFragmentByTag(LiveViewFragment.class.getSimpleName())).areSiteDetailsShown() &&
              getSupportFragmentManager().findFragmentByTag(LiveViewFragment.class.getSimpleName()).isVisible()) {
        // Site details are closed through a Messenger trigger instead of a direct call on the live
        // view.
        Messenger.getInstance().triggerDismissSiteDetailView();
      } else if (getSupportFragmentManager().findFragmentByTag(LiveViewFragment.class.getSimpleName()) != null &&
              getSupportFragmentManager().findFragmentByTag(LiveViewFragment.class.getSimpleName()).isVisible()) {

        // A non-first tab is reset to the initial tab first; only a second back press on the first
        // tab moves the app to the background.
        if (((LiveViewFragment) getSupportFragmentManager().findFragmentByTag(LiveViewFragment.class.getSimpleName())).getIndexSelectedTab() != 0) {
          ((LiveViewFragment) getSupportFragmentManager().findFragmentByTag(LiveViewFragment.class.getSimpleName())).setInitialTab();
        } else {//We need to minimize the view
          // With true, the task moves back even when this activity is not at the root, keeping it
          // alive instead of finishing it.
          moveTaskToBack(true);
        }
      } else {
        // Also reached when the live view is missing or hidden and no other screen or detail pane
        // is showing.
        moveTaskToBack(true);
      }


    }

  }

  @Override
  public void onStop() {
    // Removed before super.onStop, pairing with addObserver in onResume so a stopped activity gets
    // no DataManager callbacks.
    DataManager.getInstance().deleteObserver(this);
    super.onStop();
  }


  /**
   * Events are compared by identity with ObserverEvent constants, then cast back to ObserverEvent
   * to read the message and flag they carry.
   */
  @Override
  public void update(Observable observable, Object data) {
    // A login-needed event from Messenger opens the multisession login screen and finishes this
    // activity, so back does not return here.
    if (observable instanceof Messenger && data == ObserverEvent.LOGINNEEDED) {
      Intent intent = new Intent(this, MultisessionLoginActivity.class);
      startActivity(intent);
      finish();
    }


    // The report-request reply shows its message in a dialog. When the flag reports success,
    // closing the dialog also closes the report detail pane stored in the map.
    if (observable == DataManager.getInstance() && data == ObserverEvent.REQUESTREPORTRESPONSE) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getString(R.string.dialog_requestReportTitle));
      ObserverEvent observerEvent = (ObserverEvent) data;
      builder.setMessage(observerEvent.message);
      AlertDialog dialog = builder.create();
      // A tap outside dismisses the dialog, which also runs the success dismiss listener.
      dialog.setCanceledOnTouchOutside(true);

      if (observerEvent.flag) { // success
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialogInterface) {
            // Looks up the report entry only when the dialog is dismissed, so it uses whatever
            // fragment is stored at that moment.
            detailViewShown.get(ReportFragment.class.getSimpleName()).dismissDetailFragment();
          }
        });
      }
      dialog.show();
    } else if (data == ObserverEvent.GETALLPARAMETERSFAILURE || data == ObserverEvent.GETALLPARAMETERSSUCCESS) {
      // Display Toast with reason from failure or success
      Toast.makeText(this, ((ObserverEvent) data).message, Toast.LENGTH_SHORT).show();
      if (DataManager.getInstance().reportParams.size() > 0) {
        if (DataManager.getInstance().reportsConfigs.size() > 0) {
        } else {
        }
      }
    } else if (data == ObserverEvent.GETALLREPORTSFAILURE || data == ObserverEvent.GETALLREPORTSSUCCESS) {
      // Display Toast with reason from failure or success
      Toast.makeText(this, ((ObserverEvent) data).message, Toast.LENGTH_SHORT).show();
    } else if (observable == DataManager.getInstance() && data == ObserverEvent.GETALLVEHICLESSUCCESS) {
    } else if (observable == DataManager.getInstance() && data == ObserverEvent.GETALLVEHICLESFAILURE) {
      // Vehicle-load failures get a long toast; a vehicle-load success produces no visible
      // response.
      Toast.makeText(this, ((ObserverEvent) data).message, Toast.LENGTH_LONG).show();
    }

  }

  /**
   * Adds nothing beyond the default, so only framework-managed state such as fragments and view
   * state is saved.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

  }
}
