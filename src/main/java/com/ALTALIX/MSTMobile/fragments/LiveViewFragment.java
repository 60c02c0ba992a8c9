/*
 * Runs the live dashboard, a swipeable pager of tabs. The ordered key list pageIndexs drives both
 * the tab strip and the pager adapter: fleet and map are always present, and geo assets and
 * drivers are added when permissions and page settings allow. Between onResume and onStop the
 * fragment observes DataManager and Messenger. Their events switch tabs, add or remove pages, show
 * load results or route notifications. Detail fragments report through
 * onDetailsFragmentShowListener into detailViewShown, keyed by pager position, and that map drives
 * back handling and the action bar. Notification extras from the activity intent pass through
 * updateNotificationActionBarBtn and handleNotificationAction, which may open the alerts screen
 * through goToAlerts.
 */
package com.ALTALIX.MSTMobile.fragments;

import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.activities.MainActivity;
import com.ALTALIX.MSTMobile.activities.MultisessionLoginActivity;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.AlertsFragment;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.FleetFragment;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.GeoAssetsFragment;
import com.ALTALIX.MSTMobile.fragments.SupportFragments.ListAndDisplayFragment;
import com.ALTALIX.MSTMobile.misc.CustomViewPager;
import com.ALTALIX.MSTMobile.misc.Debug;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.notifications.MyFirebaseMessagingService;
import com.ALTALIX.MSTMobile.objects.dataModels.User;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The fragment plays three roles: it observes the DataManager and Messenger singletons, it
 * receives open and close callbacks from the detail fragments it hosts, and it listens to queries
 * typed in the action-bar search view.
 */
@SuppressWarnings("deprecation")
public class LiveViewFragment extends Fragment implements Observer, ListAndDisplayFragment.OnDetailsFragmentChangeListener, SearchView.OnQueryTextListener {
    /**
     * Also used by goToAlerts as the fragment tag under which this fragment is found and hidden.
     */
    public static final String TAG = "LiveViewFragment";
    //  tab pages index's
    public static final String FLEETPAGE = "FLEETPAGE";
    /**
     * The page keys are the values stored in pageIndexs and pagesFragment, the names passed to
     * getShowPage and UpdatePageEvent, and the messages compared against UPDATEPAGE events.
     */
    public static final String GEOASSETSPAGE = "GEOASSETSPAGE";
    public static final String MAPPAGE = "MAPPAGE";
    public static final String DRIVERSPAGE = "DRIVERSPAGE";
    //  the pager used for navigating between tabs
    public static CustomViewPager mPager;
    ActionBar mActionBar;
    /**
     * This is the parent view given to onCreateView, and dismissDetailFragment searches it for the
     * search view.
     */
    View containerView;
    // root view of the fragment
    View rootView;
    // animation used for the loading spin screen
    Animation anim;
    // the only adapter used for managing the tab pages
    private PagerAdapter mPagerAdapter = null;
    // the index of the current tabs
    private ArrayList<String> pageIndexs = new ArrayList<>();
    // the already build tabs pages
    private HashMap<String, Fragment> pagesFragment = new HashMap<>();
    // detail fragments currently shown, keyed by their tab page index
    public SparseArray<ListAndDisplayFragment> detailViewShown = new SparseArray<>();
    // sliding tabs header
    private TabLayout tabLayout = null;
    /**
     * Set only when a vehicle-details notification action finds its vehicle, and read through
     * getBundleForFleet; it stays null until then.
     */
    public static Bundle notificationBundle;
    /**
     * Captured in onCreateOptionsMenu and null until the menu is first built, which is why
     * updateActionBarForLiveView checks it before use.
     */
    public Menu mOptionsMenu;
    private MenuInflater inflater;
    private MenuItem searchItem;
    private SearchView searchView;
    /**
     * The action view of the notification menu item, holding the badge text. While it is still
     * null, updateNotificationActionBarBtn hands bundles straight to handleNotificationAction.
     */
    private View notifCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created once per fragment instance and outlives the view; onCreateView
        // attaches it to every new pager and rebuilds pageIndexs.
        mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = container;

        rootView = inflater.inflate(R.layout.dashboard, container, false);
        // The root view must be focusable in touch mode to receive the key events handled by the
        // listener below.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Every event other than a key press is consumed, so the back key acts once per
                // press, on its ACTION_DOWN.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return true;
                }

                return false;
            }
        });
        setHasOptionsMenu(true);
        // The static pager reference is reassigned each time a view is created.
        mPager = rootView.findViewById(R.id.Dashboard_Pager);
        mPager.setAdapter(mPagerAdapter);

        // A limit of 5 on each side covers all four possible pages, so swiping between tabs never
        // destroys a page fragment.
        mPager.setOffscreenPageLimit(5);

        // pageIndexs survives view recreation, so it is cleared before the fixed pages are
        // re-added. Their order must match the tabs built in initTabs: position 0 is fleet and
        // position 1 is map, which the search and back logic rely on.
        pageIndexs.clear();
        pageIndexs.add(FLEETPAGE);
        pageIndexs.add(MAPPAGE);

        tabLayout = rootView.findViewById(R.id.sliding_tabs);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            int pos = 0;
            TextView tabSelected = null;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Tab selection drives the pager, and the page listener below selects the tab. The
                // echo stops because the target is already current on the second pass, where
                // TabLayout reports a reselect instead.
                pos = tab.getPosition();
                mPager.setCurrentItem(pos);

                // The custom views are the TextViews created in initTabs or in the UPDATEPAGE
                // handling, so the cast holds for every tab built here.
                tabSelected = (TextView) tabLayout.getTabAt(pos).getCustomView();
                tabSelected.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryDarkColor));
                // The analytics screen name is the page key at that position, for example MAPPAGE
                // when position 1 is selected.
                BISApp.analyticsEventSender.setScreenName(getActivity(), pageIndexs.get(pos));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                pos = tab.getPosition();

                tabSelected = (TextView) tabLayout.getTabAt(pos).getCustomView();
                tabSelected.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryTextColor));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // nothing
            }
        });

        // initTabs must run after fleet and map are in pageIndexs, because it appends the optional
        // keys in step with the tabs it adds.
        initTabs();

        // Tells the adapter to re-read getCount from the freshly built pageIndexs.
        mPagerAdapter.notifyDataSetChanged();

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes, then refreshes the action bar, because
                // search visibility depends on the current page.
                tabLayout.getTabAt(position).select();
                ((MainActivity) getActivity()).updateActionBar();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return rootView;
    }

    public void showLoading() {
        if (Debug.on) {
            Log.d(TAG, "showLoading");
        }

        // The overlay is only started when it is not already visible, so repeated calls do not
        // restart the spin. rootView is null before onCreateView.
        if (rootView != null && rootView.findViewById(R.id.LoadingAlert).getVisibility() != View.VISIBLE) {
            rootView.findViewById(R.id.LoadingAlert).setVisibility(View.VISIBLE);

            ImageView maskImage = rootView.findViewById(R.id.MaskImageAlert);
            ((BitmapDrawable) maskImage.getDrawable()).setAntiAlias(true);
            // The animation is kept in a field so dismissLoading can cancel the same instance.
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.clockwise_rotation);
            maskImage.startAnimation(anim);
        }
    }

    public void dismissLoading() {
        if (Debug.on) {
            Log.d(TAG, "dismissLoading");
        }

        // Hides the overlay and stops the spin started by the showLoading call that made it
        // visible; it does nothing when the overlay is already hidden.
        if (rootView.findViewById(R.id.LoadingAlert).getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.LoadingAlert).setVisibility(View.GONE);

            anim.cancel();
        }
    }

    /**
     * Fleet and map tabs are always added. Geo-asset and driver tabs are added only when both the
     * permission and the page setting allow them, and each key is appended to pageIndexs together
     * with its tab, so tab i and pageIndexs.get(i) stay aligned. For example, with drivers allowed
     * and geo assets not, pageIndexs becomes [FLEETPAGE, MAPPAGE, DRIVERSPAGE] and the drivers tab
     * sits at position 2.
     */
    public void initTabs() {
        // live view tab
        TextView customTab = new TextView(getActivity());
        customTab.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        customTab.setText(R.string.traffic_jam);
        // The tab label is an icon glyph drawn by a font rather than text; this first tab uses a
        // different font from the others.
        customTab.setTypeface(Utilities.trafficIconsFont);
        customTab.setTextSize(35);
        customTab.setPadding(10, 10, 10, 10);
        tabLayout.addTab(tabLayout.newTab().setCustomView(customTab));

        // map tab
        TextView tabMap = new TextView(getActivity());
        tabMap.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tabMap.setText(R.string.map_marker);
        tabMap.setTypeface(Utilities.iconsFont);
        tabMap.setTextSize(35);
        tabMap.setPadding(10, 10, 10, 10);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabMap));

        // geo assets tab
        if ((DataManager.getInstance().hasPermission("UseSites") || DataManager.getInstance().hasPermission("UseSites"))
                && DataManager.getInstance().getShowPage(GEOASSETSPAGE)) {
            // The key is appended before the tab is added, so the adapter's count and the tab
            // count grow together.
            pageIndexs.add(GEOASSETSPAGE);

            TextView tabGeoAssets = new TextView(getActivity());
            tabGeoAssets.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            tabGeoAssets.setText(R.string.marker);
            tabGeoAssets.setTypeface(Utilities.iconsFont);
            tabGeoAssets.setTextSize(35);
            tabGeoAssets.setPadding(10, 10, 10, 10);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabGeoAssets));
        }

        // driver page tab
        if (DataManager.getInstance().hasPermission("UseDrivers") &&
                DataManager.getInstance().getShowPage(DRIVERSPAGE)) {

            pageIndexs.add(DRIVERSPAGE);

            TextView tabDrivers = new TextView(getActivity());
            tabDrivers.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            tabDrivers.setText(R.string.driver);
            tabDrivers.setTypeface(Utilities.iconsFont);
            tabDrivers.setTextSize(35);
            tabDrivers.setPadding(10, 10, 10, 10);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabDrivers));

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        MainActivity.mDrawerToggle.syncState();
        // Runs after the activity exists, so the drawer toggle and support action bar can be
        // reached here.
        mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public boolean areVehicleDetailsShown() {
        // True only when the current page has a registered detail fragment, that fragment is a
        // FleetFragment, and its details are open.
        return mPager != null && detailViewShown.get(mPager.getCurrentItem()) != null
                && detailViewShown.get(mPager.getCurrentItem()) instanceof FleetFragment
                && ((FleetFragment) detailViewShown.get(mPager.getCurrentItem())).areDetailsShown();
    }

    public boolean areSiteDetailsShown() {
        // instanceof is false for null, so a page with no registered detail fragment gives false
        // without a separate null check.
        return mPager != null && detailViewShown.get(mPager.getCurrentItem()) instanceof GeoAssetsFragment
                && ((GeoAssetsFragment) detailViewShown.get(mPager.getCurrentItem())).areDetailsShown();
    }

    public int getIndexSelectedTab() {
        return mPager.getCurrentItem();
    }

    public void setInitialTab() {
        mPager.setCurrentItem(0);
    }

    /**
     * The name-keyed variant records nothing; only the index-keyed callback below feeds
     * detailViewShown.
     */
    @Override
    public void onDetailsFragmentShowListener(String name, boolean shown, ListAndDisplayFragment fragment) {
    }

    @Override
    public void onDetailsFragmentShowListener(int index, boolean shown, ListAndDisplayFragment fragment) {
        // The index is the pager position the page fragment was created with, so an entry exists
        // exactly while that page's detail view is open.
        if (shown) {
            detailViewShown.put(index, fragment);
        } else {
            detailViewShown.remove(index);
        }
    }

    @Override
    public void updateActionBar() {
        ((MainActivity) getActivity()).updateActionBar();
    }

    /**
     * Two modes. When the current page or the activity's alerts screen shows a detail view, the up
     * arrow replaces the drawer icon, the detail title is shown, and navigation clicks go to
     * onBackPressed. Otherwise the drawer icon and the untitled bar are restored, unless the
     * settings screen is visible.
     */
    public void updateActionBarForLiveView() {
        if (((MainActivity) getActivity()).getSupportActionBar() != null) {
            // detail screens
            if (detailViewShown.get(mPager.getCurrentItem()) != null || MainActivity.areNotificationDetailsShown()) {
                // The current page's detail fragment takes precedence; the activity's
                // AlertsFragment is used only when the page has none.
                ListAndDisplayFragment frag = detailViewShown.get(mPager.getCurrentItem()) != null ? detailViewShown.get(mPager.getCurrentItem()) : MainActivity.detailViewShown.get("AlertsFragment");
                String title = frag.getTitleForActionBar();

                // disables the material sliding menu
                MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);

                ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ((MainActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

                // re-enables the toolbar title
                ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);

                // sets the specific toolbar title (fleet / geoassets)
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(title);

                // sets the drawer listener to the onBackPressed method
                MainActivity.mDrawerToggle.setToolbarNavigationClickListener(view -> onBackPressed());

                // hide search btn
                if (mOptionsMenu != null) {
                    // In detail mode, search stays visible on position 1 (the map) and is hidden
                    // on every other page.
                    if (mPager.getCurrentItem() == 1) {
                        // show search on map page
                        if (mOptionsMenu.findItem(R.id.search) != null) {
                            mOptionsMenu.findItem(R.id.search).setVisible(true);
                        }
                    } else {
                        // hide search on others pages
                        if (mOptionsMenu.findItem(R.id.search) != null) {
                            // Focus is cleared before hiding, so a hidden search view does not
                            // keep focus or the keyboard.
                            searchView.clearFocus();
                            mOptionsMenu.findItem(R.id.search).setVisible(false);
                        }
                    }
                }
            }
            // main level screens ( fleet & map )
            else {
                // While the settings screen is visible, the bar is left as it is so that screen
                // keeps its own navigation state.
                boolean isSettingsFragmentVisible = (getFragmentManager().findFragmentByTag("SettingsFragment") != null) && ((SettingsFragment) getFragmentManager().findFragmentByTag("SettingsFragment")).isVisible();

                if (!isSettingsFragmentVisible) {
                    // removes the top nav arrows
                    ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    ((MainActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);

                    // enables the material sliding menu
                    MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);

                    // hides the toolbar title
                    ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

                    // Clearing the listener hands navigation clicks back to the drawer toggle's
                    // default behaviour.
                    MainActivity.mDrawerToggle.setToolbarNavigationClickListener(null);

                    // hide/show search btn
                    if (mOptionsMenu != null) {
                        if (mOptionsMenu.findItem(R.id.search) != null) {
                            // On the main screens, search is shown on every page except position 1
                            // (the map).
                            mOptionsMenu.findItem(R.id.search).setVisible(mPager.getCurrentItem() != 1);
                        }
                        // Invalidating makes the activity rebuild the menu, which runs
                        // onCreateOptionsMenu again with the new state.
                        invalidOptionsMenuHelper();

                    }
                }
            }
        }
    }

    @Override
    public void setHasOptionsMenu(boolean hasOptionsMenu) {
        super.setHasOptionsMenu(hasOptionsMenu);
    }

    /**
     * Back is handled in order: close the current page's detail, else close the alerts detail,
     * else leave the page. From a page other than the first, back returns to position 0; only from
     * position 0 does it reach the activity. For example, on the map with no detail open, one
     * press goes to fleet and a second press reaches the activity.
     */
    public void onBackPressed() {
        if (detailViewShown.get(mPager.getCurrentItem()) != null) {
            detailViewShown.get(mPager.getCurrentItem()).dismissDetailFragment();
        } else if (MainActivity.areNotificationDetailsShown()) {
            MainActivity.detailViewShown.get("AlertsFragment").dismissDetailFragment();
        } else {
            if (mPager.getCurrentItem() == 0) {
                getActivity().onBackPressed();
            } else {
                mPager.setCurrentItem(0);
            }
        }
    }

    /**
     * When vehicle or site details are open, the search view found in the container is made
     * visible again before the detail is dismissed.
     */
    public void dismissDetailFragment() {
        if (detailViewShown.get(mPager.getCurrentItem()) != null) {
            if ((areVehicleDetailsShown() || areSiteDetailsShown())) {
                if (containerView.findViewById(R.id.search) != null) {
                    containerView.findViewById(R.id.search).setVisibility(View.VISIBLE);
                }
            }

            detailViewShown.get(mPager.getCurrentItem()).dismissDetailFragment();

        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        mOptionsMenu = menu;
        this.inflater = inflater;
        this.inflater.inflate(R.menu.action_bar, mOptionsMenu);

        super.onCreateOptionsMenu(menu, this.inflater);

        // The badge text comes from msgsCount, but its visibility depends on whether msgsTitles is
        // empty; these are separate values.
        mOptionsMenu.findItem(R.id.Menu_Notification).setActionView(R.layout.notif_count);
        notifCount = mOptionsMenu.findItem(R.id.Menu_Notification).getActionView();
        ((TextView) notifCount.findViewById(R.id.notify_text))
                .setText("" + MyFirebaseMessagingService.msgsCount);
        if (MyFirebaseMessagingService.msgsTitles.size() > 0) {
            (notifCount.findViewById(R.id.notify_text)).setVisibility(View.VISIBLE);
        } else {
            (notifCount.findViewById(R.id.notify_text)).setVisibility(View.GONE);
        }
        (notifCount).setOnClickListener(v -> onOptionsItemSelected(mOptionsMenu.findItem(R.id.Menu_Notification)));

        searchItem = mOptionsMenu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();

        // Re-expands the search with the active filter after a rebuild. The query listener is
        // attached only further down, so restoring the text does not send it back to DataManager.
        if (!DataManager.getInstance().customFilter.isEmpty() && searchView.isIconified()) {
            searchView.setIconified(false);
            searchView.setQuery(DataManager.getInstance().customFilter, false);

            mOptionsMenu.findItem(R.id.Menu_Notification).setVisible(false);
        }

        // On expand, an empty filter shows the hint and an existing filter is put back in the
        // field; the notification item is hidden while searching.
        searchView.setOnSearchClickListener(v -> {
            if (DataManager.getInstance().customFilter.isEmpty())
                searchView.setQueryHint("Search");
            else
                searchView.setQuery(DataManager.getInstance().customFilter, false);

            mOptionsMenu.findItem(R.id.Menu_Notification).setVisible(false);
        });

        // Closing the search clears the filter and rebuilds the menu. Returning false lets the
        // SearchView run its own close behaviour.
        searchView.setOnCloseListener(() -> {
            searchItem.collapseActionView();
            invalidOptionsMenuHelper();

            DataManager.getInstance().updateSearchFilter("");
            return false;
        });

        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Links the search view to the activity's searchable configuration, obtained from the
        // system search service.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(this);

        // Search is hidden on position 1 (the map).
        if (mPager.getCurrentItem() == 1) {
            searchItem.setVisible(false);
        }

        // && binds tighter than ||, so the test reads as (on page 0 with vehicle details) or
        // (geo-assets page built with site details).
        if (mPager.getCurrentItem() == 0 && areVehicleDetailsShown() || pagesFragment.containsKey(GEOASSETSPAGE) && areSiteDetailsShown()) {
            mOptionsMenu.findItem(R.id.search).setVisible(false);
        } else if (MainActivity.areNotificationDetailsShown()) {
            mOptionsMenu.findItem(R.id.search).setVisible(false);
            mOptionsMenu.findItem(R.id.Menu_Notification).setVisible(false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled, so the SearchView does not launch its
        // default search intent.
        DataManager.getInstance().updateSearchFilter(query);
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke updates the filter at once; returning false leaves the SearchView's
        // default handling in place.
        DataManager.getInstance().updateSearchFilter(newText);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Resets the badge to 0, hides the count, and opens the alerts screen through the
            // navigation drawer's alerts item.
            case R.id.Menu_Notification:
                ((TextView) notifCount.findViewById(R.id.notify_text)).setText("0");
                notifCount.findViewById(R.id.notify_text).setVisibility(View.GONE);
                notifCount.findViewById(R.id.notif_button).setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.alerts));
                return true;
            // Returning false leaves this item to other handlers; every other item is reported as
            // handled.
            case R.id.SubmitReportRequest:
                return false;

        }

        return true;
    }

    @Override
    public void update(Observable o, Object data) {
        if (o instanceof Messenger && data == ObserverEvent.LOGINNEEDED) {
            startActivity(new Intent(getActivity(), MultisessionLoginActivity.class));
            getActivity().finish();
        }

        if (o instanceof Messenger && data instanceof Bundle) {
            Bundle b = ((Bundle) data);
            if (b != null) {
                handleNotificationAction(b);
            }
        }
        // change tab event
        if (data instanceof Messenger.ChangeTabEvent) {
            // Only events flagged to animate move the pager, to event.tabNumber; other tab events
            // are ignored here.
            Messenger.ChangeTabEvent event = (Messenger.ChangeTabEvent) data;

            if (event.animate) {
                mPager.setCurrentItem(event.tabNumber);
            }
        }
        // vehicle display message
        else if (data instanceof String) {
            // close the alert details and go back to the home screen before showing the vehicle
            long id = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);

            // A String event names a vehicle. The alerts detail is closed and the home item
            // selected before the vehicle is looked up in the current user's database and shown.
            // The user id defaults to 0 when no current_user preference exists.
            MainActivity.detailViewShown.get("AlertsFragment").dismissDetailFragment();
            ((MainActivity) getActivity()).onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.home));


            VehicleModel vehicle = Repository.getInstance().getInfoFleetDatabase(id).vehicleDao().get(data.toString());
            Messenger.getInstance().triggerShowVehicle(vehicle);
        }

        // update the action bar
        else if (data == ObserverEvent.UPDATEVEHICLEDISPLAY) {
            ((MainActivity) getActivity()).updateActionBar();
        }
        // sites loading result
        else if (data == ObserverEvent.GETALLSITESSUCCESS || data == ObserverEvent.GETALLSITESFAILURE) {
            // After a sites load, the geo-asset page is flagged and the menu rebuilt. A successful
            // load with zero stored sites shows the long "no sites" toast; any other case shows
            // the event's own message, so a failure toasts its message whatever the count.
            long id = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);

            // The literal is the same value as GEOASSETSPAGE.
            DataManager.getInstance().UpdatePageEvent("GEOASSETSPAGE", true);

            invalidOptionsMenuHelper();

            // no sites found
            if (Repository.getInstance().getInfoFleetDatabase(id).siteDao().count() == 0 && data == ObserverEvent.GETALLSITESSUCCESS) {
                Toast.makeText(getActivity(), BISApp.getStringFromAppContext(R.string.no_sites_found),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), ((ObserverEvent) data).message, Toast.LENGTH_SHORT).show();
            }
        } else if (data == ObserverEvent.GETGEOASSETSSUCCESS || data == ObserverEvent.GETGEOASSETSFAILURE) {
            long id = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);

            DataManager.getInstance().UpdatePageEvent(GEOASSETSPAGE, true);

            invalidOptionsMenuHelper();

            // no geoassets found
            if (Repository.getInstance().getInfoFleetDatabase(id).geoAssetDao().count() == 0 && data == ObserverEvent.GETGEOASSETSSUCCESS) {
                Toast.makeText(getActivity(), BISApp.getStringFromAppContext(R.string.no_geo_assets_found),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), ((ObserverEvent) data).message, Toast.LENGTH_SHORT).show();
            }
        } else if (data == ObserverEvent.GETALLDRIVERSFAILURE || data == ObserverEvent.GETALLDRIVERSSUCCESS) {
            long id = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);
            DataManager.getInstance().UpdatePageEvent(DRIVERSPAGE, true);
            getActivity().invalidateOptionsMenu();

            // A count is never negative, so <= 0 behaves as == 0 here.
            if (Repository.getInstance().getInfoFleetDatabase(id).driverDao().count() <= 0 && data == ObserverEvent.GETALLDRIVERSSUCCESS) {
                Toast.makeText(getActivity(), BISApp.getStringFromAppContext(R.string.no_drivers_found),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), ((ObserverEvent) data).message, Toast.LENGTH_SHORT).show();
            }
        }
        // removes or add a page after a refresh from the settings view
        else if (data == ObserverEvent.UPDATEPAGE) {
            // event.message carries the page key and event.flag says whether the page is added or
            // removed.
            ObserverEvent event = (ObserverEvent) data;
            // add
            if (event.flag) {
                // The key is appended at the end, so a re-enabled page goes last. For example,
                // [FLEETPAGE, MAPPAGE, DRIVERSPAGE] plus GEOASSETSPAGE puts geo assets at index 3,
                // where its tab is also appended.
                if (!pageIndexs.contains(event.message)) {
                    pageIndexs.add(event.message);

                    // driver tab
                    if (event.message.equalsIgnoreCase("DRIVERSPAGE")) {
                        TextView tabDrivers = new TextView(getActivity());
                        tabDrivers.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        tabDrivers.setText(R.string.driver);
                        tabDrivers.setTypeface(Utilities.iconsFont);
                        tabDrivers.setTextSize(35);
                        tabDrivers.setPadding(10, 10, 10, 10);
                        tabLayout.addTab(tabLayout.newTab().setCustomView(tabDrivers));
                    }
                    // geo assets tab
                    else if (event.message.equalsIgnoreCase("GEOASSETSPAGE")) {
                        TextView tabGeoAssets = new TextView(getActivity());
                        tabGeoAssets.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        tabGeoAssets.setText(R.string.marker);
                        tabGeoAssets.setTypeface(Utilities.iconsFont);
                        tabGeoAssets.setTextSize(35);
                        tabGeoAssets.setPadding(10, 10, 10, 10);
                        tabLayout.addTab(tabLayout.newTab().setCustomView(tabGeoAssets));

                    }

                    // The adapter re-reads getCount and builds the new last page through getItem.
                    if (mPagerAdapter != null) {
                        mPagerAdapter.notifyDataSetChanged();
                    }
                }
            }
            // remove page
            else {
                // indexOf returns -1 for a key not present, and removePage then removes nothing.
                removePage(pageIndexs.indexOf(event.message));
            }
        } else if (data == ObserverEvent.GETALLVEHICLESSUCCESS) {
            invalidOptionsMenuHelper();
        }
    }

    private void updateNotificationActionBarBtn(final Bundle mBundle) {
        if (Debug.on) {
            Log.d(TAG, "updateNotificationActionBarBtn");
        }

        // Posted to the UI thread because it touches views. When the menu is built, it refreshes
        // the badge and, if the app is visible, may cancel the system notification and run the
        // bundle's action. When the menu is not built yet, the bundle goes straight to
        // handleNotificationAction.
        getActivity().runOnUiThread(() -> {
            if (notifCount != null) {
                TextView text = notifCount.findViewById(R.id.notify_text);
                text.setText("" + MyFirebaseMessagingService.msgsCount);

                if (text != null) {
                    if (MyFirebaseMessagingService.msgsTitles.size() > 0) {
                        (text).setVisibility(View.VISIBLE);
                    } else {
                        (text).setVisibility(View.GONE);
                    }

                    invalidOptionsMenuHelper();
                }

                if (BISApp.isActivityVisible() || BISApp.isHistoryActivityVisible()) {
                    if (mBundle != null) {
                        String title = mBundle.getString("NotificationTitle");
                        // contains is case-sensitive, so the title must include the lowercase form
                        // of loginID, and a notification id must be stored under that exact title.
                        if (title != null && title.contains(DataManager.getInstance().loginID.toLowerCase()) && MyFirebaseMessagingService.msgsNotificationsId.get(title) != null) {
                            NotificationManager notificationManager = (NotificationManager) BISApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                            // Only the first notification id stored for this title is cancelled.
                            notificationManager.cancel(MyFirebaseMessagingService.msgsNotificationsId.get(title).get(0));

                            if ((mBundle.getString("ACTION") != null) || (mBundle.getString("ACTION_TAP_ON_MESSAGE") != null)) {
                                handleNotificationAction(mBundle);
                            }
                        }
                    }
                }
            } else if (mBundle != null) {
                handleNotificationAction(mBundle);
            }
        });
    }

    private void removePage(int position) {
        // If the current page is the one being removed, the pager first moves to position 0.
        if (mPager.getCurrentItem() == position) {
            mPager.setCurrentItem(0);
        }

        // only remove when the page exists
        if (position >= 0) {
            // The key, its cached fragment, its detail entry and its tab are removed at the same
            // index, so the lists stay aligned.
            String removed = pageIndexs.remove(position);
            pagesFragment.remove(removed);
            detailViewShown.remove(position);
            tabLayout.removeTabAt(position);
        }

        // shift the shown detail views of the following pages down by one
        for (int i = position; position >= 0 && i < pageIndexs.size(); i++) {
            if (detailViewShown.get(i + 1) != null) {
                detailViewShown.put(i, detailViewShown.get(i + 1));
                detailViewShown.remove(i + 1);
            }
        }

        // Makes the pager call getItemPosition on the remaining fragments so they pick up their
        // new indexes.
        mPagerAdapter.notifyDataSetChanged();
    }

    private void invalidOptionsMenuHelper() {
        getActivity().invalidateOptionsMenu();
    }

    // Separate function to handle all the Notification
    private void handleNotificationAction(Bundle extras) {
        // Status 0 refreshes the badge unless the alerts screen is visible. Status 1 opens the
        // related vehicle or alerts. In every case the intent extras are cleared at the end, so
        // onResume does not process the same notification again.
        if (Debug.on) {
            Log.d(TAG, "handleNotificationAction");
        }

        if (extras.containsKey("NotificationStatus")) {
            if (extras.getInt("NotificationStatus") == 0) { // show the badge
                // The badge refresh is skipped while an AlertsFragment with that tag is visible.
                boolean showBadge = (this.getFragmentManager().findFragmentByTag("AlertsFragment") != null)
                        && ((AlertsFragment) this.getFragmentManager().findFragmentByTag("AlertsFragment")).isVisible();

                if (!showBadge) {
                    updateNotificationActionBarBtn(extras);
                }
            } else if (extras.getInt("NotificationStatus") == 1) { // open the alerts view
                VehicleModel vehicle = null;

                // The loading overlay is shown before the lookups, and every status-1 path ends
                // with a dismissLoading call.
                showLoading();

                if (extras.containsKey("NotificationTitle")) {
                    String NotificationTitle = extras.getString("NotificationTitle");
                    String NotificationMsg = extras.getString("NotificationMsg");
                    String NotificationUsername = extras.getString("NotificationUsername");

                    // The vehicle name is the text after the first " - " in the title. For
                    // example, "A - Truck 7" gives "Truck 7"; a title without the separator gives
                    // "".
                    String[] parts = NotificationTitle != null ? NotificationTitle.split(" - ") : new String[0];
                    String vehicleName = parts.length > 1 ? parts[1] : "";

                    // The first active user's id selects the fleet database where the vehicle is
                    // looked up.
                    ArrayList<User> users = (ArrayList<User>) Repository.getUsersDatabase().userDao().getAllActiveUsers();

                    if (users.size() > 0) {
                        long id = users.get(0).id;
                        vehicle = Repository.getInstance().getInfoFleetDatabase(id).vehicleDao().get(vehicleName);
                    }

                    if (extras.containsKey("ACTION")) {
                        // For the vehicle-details action with a found vehicle: clear the user's
                        // notifications, switch to the vehicles tab, show the vehicle, and store
                        // its name in notificationBundle for getBundleForFleet.
                        if (extras.getString("ACTION").equals("ACTION_VEHICLE_DETAILS")) { // when User Tap on the vehicles details button from the receive notification
                            BISApp.analyticsEventSender.pushVehicleNotificationAction();

                            // show the vehicle details
                            if (vehicle != null) {
                                DataManager.getInstance();
                                DataManager.clearNotificationsForUser(DataManager.getInstance().loginID);

                                Messenger.getInstance().triggerChangeTab(Messenger.ChangeTabEvent.AnimateToVehiclesTab);
                                Messenger.getInstance().triggerShowVehicle(vehicle);

                                dismissLoading();

                                notificationBundle = new Bundle();
                                notificationBundle.putString("notificationTitle", vehicleName);
                            }
                        } else if (extras.getString("ACTION").equals("ACTION_HISTORY")) { // when User Tap on the History details button from the receive notification
                            // The history action opens the alerts screen only when the vehicle was
                            // found; otherwise it shows a failure toast.
                            BISApp.analyticsEventSender.pushHistoryNotificationAction();

                            if (vehicle != null) {
                                goToAlerts(NotificationUsername, vehicleName, NotificationMsg);
                            } else {
                                Toast.makeText(BISApp.appContext,
                                        R.string.HistoryRequestFailed,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (extras.containsKey("NotificationStatus") && extras.getInt("NotificationStatus") == 1) {
                        // Without an ACTION key, tapping the notification opens the alerts screen
                        // for the vehicle, or reports that the vehicle was not found.
                        if (vehicle != null) {
                            BISApp.analyticsEventSender.pushShowNotification();
                            goToAlerts(NotificationUsername, vehicleName, NotificationMsg);
                        } else {
                            Toast.makeText(BISApp.appContext, "The vehicle related to this notification hasn't been found", Toast.LENGTH_SHORT).show();
                            dismissLoading();
                        }
                    } else if (!extras.containsKey("NotificationStatus")) {
                        Toast.makeText(BISApp.appContext, "Notification malformed, error while loading notification", Toast.LENGTH_SHORT).show();
                        dismissLoading();
                    }
                }
                dismissLoading();
            }
        }

        // clear bundle
        if (getActivity().getIntent().getExtras() != null) {
            // Replacing the extras with null removes them all from the activity's intent.
            getActivity().getIntent().replaceExtras((Bundle) null);
        }
    }

    public static Bundle getBundleForFleet() {
        // Returns null until a vehicle-details notification has been handled.
        return notificationBundle;
    }

    public void goToAlerts(String messageUsername, String messageTitle, String messageNotif) {
        // Transition to the alerts fragment
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);

        Bundle bundle = new Bundle();
        bundle.putString("NotificationUsername", messageUsername);
        bundle.putString("NotificationMsg", messageNotif);
        bundle.putString("NotificationTitle", messageTitle);

        // ACTION is copied from the intent here, before the extras are cleared at the end of this
        // method.
        if (getActivity().getIntent().getExtras() != null &&
                getActivity().getIntent().getExtras().getString("ACTION") != null) {
            bundle.putString("ACTION", getActivity().getIntent().getExtras().getString("ACTION"));
        }

        MainActivity.mDrawerLayout.closeDrawer(Gravity.START);

        // if the alerts view is already the current one we don't need to remove and rebuild all the fragments
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).currentPosition != 2) {
            ((MainActivity) getActivity()).currentPosition = 2;

            List<String> removalFragments = new ArrayList<>(Arrays.asList(LiveViewFragment.TAG, "ReportFragment", "AlertsFragment", "SettingsFragment", "AboutFragment"));

            // Without the reports permission, ReportFragment is left out of the removal list.
            if (!DataManager.getInstance().hasPermission("UseReports")) {
                removalFragments.remove("ReportFragment");
            }

            for (String removal : removalFragments) {
                // This fragment is hidden rather than removed, so its pager and pages survive for
                // the return to the home screen.
                if (fragmentManager.findFragmentByTag(removal) != null && removal.equals(LiveViewFragment.TAG)) {
                    transaction.hide(fragmentManager.findFragmentByTag(removal));
                } else if (fragmentManager.findFragmentByTag(removal) != null) {
                    transaction.remove(fragmentManager.findFragmentByTag(removal));
                }
            }
        }

        // The activity, not this fragment, is passed as the alerts fragment's detail listener.
        AlertsFragment fragment = new AlertsFragment(6, (ListAndDisplayFragment.OnDetailsFragmentChangeListener) this.getActivity());

        if (fragmentManager.findFragmentByTag("AlertsFragment") == null) {
            fragment.setArguments(bundle);
            transaction.add(R.id.container, fragment, "AlertsFragment");
        } else {
            // When an AlertsFragment already exists, it gets the new arguments and is shown
            // instead of a new one being added.
            fragmentManager.findFragmentByTag("AlertsFragment").setArguments(bundle);
            transaction.show(fragmentManager.findFragmentByTag("AlertsFragment"));
        }

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.alerts));
        BISApp.analyticsEventSender.setScreenName(getActivity(), getString(R.string.alerts));
        ((MainActivity) getActivity()).updateActionBar();

        // commitAllowingStateLoss lets the transaction commit even after the activity's state has
        // been saved, which can happen on these notification paths.
        transaction.commitAllowingStateLoss();

        // Clears the intent extras so the same notification is not routed again on the next
        // resume.
        getActivity().getIntent().replaceExtras((Bundle) null);

        dismissLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
        (DataManager.getInstance()).deleteObserver(this);
        (Messenger.getInstance()).deleteObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume resets the analytics screen to the fleets screen, marks the app visible,
        // registers as observer, and then processes any notification extras left on the activity's
        // intent.
        BISApp.analyticsEventSender.setScreenName(getActivity(), getString(R.string.fleets));
        BISApp.activityResumed();

        (Messenger.getInstance()).addObserver(this);
        (DataManager.getInstance()).addObserver(this);

        updateNotificationActionBarBtn(getActivity().getIntent().getExtras());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with activityResumed, so BISApp sees the app as hidden while paused.
        BISApp.activityPaused();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (menu.findItem(R.id.SubmitReportRequest) != null) {
            // The report submit item is always hidden on this screen.
            menu.findItem(R.id.SubmitReportRequest).setVisible(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Pager adapter that builds the tab pages listed in pageIndexs.
     */
    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {

        /**
         * Built on the fragment manager obtained in onCreate.
         */
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag;

            if (pageIndexs.get(position).equalsIgnoreCase(FLEETPAGE)) {
                if (!pagesFragment.containsKey(FLEETPAGE)) {
                    pagesFragment.put(FLEETPAGE, new FleetFragment(position, LiveViewFragment.this));
                }

                frag = pagesFragment.get(FLEETPAGE);
            } else if (pageIndexs.get(position).equalsIgnoreCase(MAPPAGE)) {
                if (!pagesFragment.containsKey(MAPPAGE)) {
                    pagesFragment.put(MAPPAGE, new LiveMapFragment(position));
                }

                frag = pagesFragment.get(MAPPAGE);
            } //  Geo Assets view
            else if (pageIndexs.get(position).equalsIgnoreCase(GEOASSETSPAGE)) {
                if (!pagesFragment.containsKey(GEOASSETSPAGE)) {
                    pagesFragment.put(GEOASSETSPAGE, new GeoAssetsFragment(position, LiveViewFragment.this));
                }

                frag = pagesFragment.get(GEOASSETSPAGE);
            } else if (pageIndexs.get(position).equalsIgnoreCase(DRIVERSPAGE)) {
                if (!pagesFragment.containsKey(DRIVERSPAGE)) {
                    pagesFragment.put(DRIVERSPAGE, new DriversFragment(position));
                }

                frag = pagesFragment.get(DRIVERSPAGE);
            } else {
                frag = new Fragment();
            }

            return frag;
        }

        @Override
        public int getCount() {
            // The count always equals the number of keys, which initTabs and UPDATEPAGE keep equal
            // to the tab count.
            return pageIndexs.size();
        }

        @Override
        public int getItemPosition(Object object) {
            if (object instanceof LiveMapFragment && pageIndexs.contains(MAPPAGE)) {
                return ((LiveMapFragment) object).updateID(pageIndexs.indexOf(MAPPAGE));
            } else if (object instanceof FleetFragment && pageIndexs.contains(FLEETPAGE)) {
                return ((FleetFragment) object).updateID(pageIndexs.indexOf(FLEETPAGE));
            } else if (object instanceof GeoAssetsFragment && pageIndexs.contains(GEOASSETSPAGE)) {
                return ((GeoAssetsFragment) object).updateID(pageIndexs.indexOf(GEOASSETSPAGE));
            } else if (object instanceof DriversFragment && pageIndexs.contains(DRIVERSPAGE)) {
                return ((DriversFragment) object).updateID(pageIndexs.indexOf(DRIVERSPAGE));
            }

            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
