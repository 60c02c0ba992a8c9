/*
 * Shows one vehicle's history for a time window as a tabbed pager of map, events and trips pages.
 * When launched with a VehicleReg extra, onCreate clears earlier history, loads the vehicle for
 * the stored current user and asks HistoryDataManager to fetch events for a date window, while a
 * rotating mask image plays. The activity observes HistoryDataManager: a success event builds the
 * pager with only the map tab, and addEventsPage and addTripsPage add the later tabs, because the
 * adapter's page count follows the tab count. A failure event or a confirmed exit clears the
 * history data and leaves through the base back handling.
 */
package com.ALTALIX.MSTMobile.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.fragments.HistoryFragments.HistoryEventsFragment;
import com.ALTALIX.MSTMobile.fragments.HistoryFragments.HistoryMapFragment;
import com.ALTALIX.MSTMobile.fragments.HistoryFragments.HistoryTripsFragment;
import com.ALTALIX.MSTMobile.fragments.SupportFragments.ListAndDisplayFragment;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.HistoryDataManager;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class HistoryActivity extends AppCompatActivity implements Observer,
		NavigationView.OnNavigationItemSelectedListener, ListAndDisplayFragment.OnDetailsFragmentChangeListener {

	private ScreenSlidePagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	/**
	 * Page indices shared by the adapter's getItem and the tab insert positions, so each tab and
	 * its page keep the same number.
	 */
	private static final int MAPPAGENUMBER = 0;
	private static final int EVENTSPAGENUMBER = 1;
	private static final int TRIPSPAGENUMBER = 2;

	private TabLayout tabLayout = null;
	private Toolbar toolbar = null;
	/**
	 * Maps a group key to its open detail fragment. onDetailsFragmentShowListener fills and
	 * empties it, and onBackPressed checks the key "HistoryEventsFragment". Being static, it is
	 * shared by every instance of the activity.
	 */
	public static HashMap<String, ListAndDisplayFragment> detailViewShown = new HashMap<String, ListAndDisplayFragment>();
	/**
	 * Fragment cache keyed by page index, so getItem hands back the same fragment instead of
	 * building a new one. The events and trips branches also read the map fragment from here.
	 */
	private SparseArray<Fragment> pagesHistoryFragment = new SparseArray<>();
	public Animation anim;

	private Menu mOptionsMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_activity);
		Intent intent = getIntent();
		if (intent.hasExtra("VehicleReg")) {
			// Earlier history is dropped before a new vehicle is loaded. Without the VehicleReg
			// extra, the vehicle is whatever HistoryDataManager already holds.
			HistoryDataManager.clearHistoryData();

			String vehicleReg = intent.getExtras().getString("VehicleReg");
			final SharedPreferences sharedPref = BISApp.appContext.getSharedPreferences(
					"MSTMobilePref", Context.MODE_PRIVATE);
			// Falls back to user id 0 when no current_user is stored.
			long userId = sharedPref.getLong("current_user", 0);
			// The vehicle stored here is what the titles, the logo and the default start date read
			// later.
			HistoryDataManager.getInstance().vehicle = Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().get(vehicleReg);

			Date startDate = new Date();
			if(intent.hasExtra("StartDate")) {
				startDate.setTime(intent.getExtras().getLong("StartDate"));
			} else {
				//Start one day before the vehicle's last transaction
				Calendar cStart = Calendar.getInstance();
				cStart.setTime(HistoryDataManager.getInstance().vehicle.transactionDate);
				cStart.add(Calendar.DAY_OF_YEAR, -1);
				startDate = cStart.getTime();
			}
			Calendar cEnd = Calendar.getInstance();
			cEnd.setTime(startDate);
			// The end is one day after the start, whether the start came from the StartDate extra
			// or from the transaction date.
			cEnd.add(Calendar.DATE, 1);
			Date endDate = cEnd.getTime();
			if(intent.hasExtra("EndDate")) {
				// An EndDate extra overrides the one-day default by resetting the time on the
				// already computed Date.
				endDate.setTime(intent.getExtras().getLong("EndDate"));
			}
			// The request's outcome arrives later in update() as HISTORYSUCCESS or HISTORYFAILURE.
			HistoryDataManager.getInstance().updateHistoryEvents(startDate, endDate);
		}
		ImageView maskImageView = findViewById(R.id.HistoryActivity_MaskImage);
		// The cast requires the mask image's drawable to be a BitmapDrawable. Anti-aliasing
		// smooths its edges while it rotates.
		BitmapDrawable d = (BitmapDrawable) maskImageView.getDrawable();
		d.setAntiAlias(true);
		// Kept as a field so update() can cancel the rotation when the request fails.
		this.anim = AnimationUtils.loadAnimation(this, R.anim.clockwise_rotation);
		maskImageView.startAnimation(anim);

		toolbar = (Toolbar) findViewById(R.id.history_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		if(DataManager.getInstance().showByReg) {
			getSupportActionBar().setTitle(HistoryDataManager.getInstance().vehicle.registrationNumber);
		} else {
			getSupportActionBar().setTitle(HistoryDataManager.getInstance().vehicle.vehicleDescription);
		}

		tabLayout = findViewById(R.id.history_sliding_tabs);
		// Selecting a tab moves the pager to the same index and recolours the tab. The tab's
		// custom view must be a TextView, which the page-adding methods supply. The previously
		// selected tab goes back to the light colour.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			int pos = 0;
			TextView tabSelected = null;
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				pos = tab.getPosition();
				mViewPager.setCurrentItem(pos);
				tabSelected = ((TextView) tabLayout.getTabAt(pos).getCustomView());
				tabSelected.setTextColor(ContextCompat.getColor(BISApp.appContext, R.color.secondaryColor));
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				pos = tab.getPosition();
				tabSelected = ((TextView) tabLayout.getTabAt(pos).getCustomView());
				tabSelected.setTextColor(ContextCompat.getColor(BISApp.appContext, R.color.primaryLightColor));
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The observer is registered in onResume and removed again in onDestroy.
		HistoryDataManager.getInstance().addObserver(this);
		// Paired with historyActivityPaused in onStop, so BISApp sees when the history screen is
		// in the foreground.
		BISApp.historyActivityResumed();
	};

	@Override
	protected void onStop() {
		Messenger.getInstance().deleteObserver(this);
		BISApp.historyActivityPaused();
		super.onStop();
	};

	@Override
	protected void onDestroy() {
		// Stops HistoryDataManager from calling update() on a destroyed activity.
		HistoryDataManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	private void showExitHistoryAlert() {
		// Reuses the about_dialog layout for an exit confirmation: Yes runs dismissHistory, and No
		// only closes the dialog.
		AlertDialog.Builder aboutDialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = this.getLayoutInflater();
		@SuppressLint("InflateParams") View aboutView = inflater.inflate(R.layout.about_dialog, null);
		aboutDialogBuilder.setTitle(this.getString(R.string.exit_history));
		TextView info = aboutView.findViewById(R.id.About_info);
		info.setText(this.getString(R.string.exit_history_msg));
		aboutDialogBuilder.setView(aboutView);
		aboutDialogBuilder
				.setPositiveButton(R.string.yes,
						(dialog, id) -> dismissHistory())
				.setNegativeButton(android.R.string.no, null).create().show();
	}

	/**
	 * Resets data and goes back to the main activity.
	 */
	private void dismissHistory() {
		// Stops notifications first, then clears the shared history. super.onBackPressed skips
		// this class's override, so the exit alert is not shown again.
		HistoryDataManager.getInstance().deleteObserver(this);
		HistoryDataManager.clearHistoryData();
		super.onBackPressed();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Events are matched by identity. SHOWONMAP is accepted from any observable, but SHOWTRIP
		// and SHOWEVENT only from HistoryDataManager. Positions 0, 1 and 2 match the map, events
		// and trips page numbers.
		if (data == ObserverEvent.HISTORYSUCCESS) {
			setUpHistoryFragment();
		} else if (data == ObserverEvent.HISTORYFAILURE) {
			// The loading rotation is stopped before the toast and the exit, since the pager will
			// never be shown.
			this.anim.cancel();
			Toast.makeText(BISApp.appContext, R.string.HistoryRequestFailed, Toast.LENGTH_SHORT).show();
			dismissHistory();
		} else if (data == ObserverEvent.SHOWONMAP) {
			mViewPager.setCurrentItem(0);
		} else if (observable == HistoryDataManager.getInstance() && data == ObserverEvent.SHOWTRIP) {
			mViewPager.setCurrentItem(2);
		} else if (observable == HistoryDataManager.getInstance() && data == ObserverEvent.SHOWEVENT) {
			mViewPager.setCurrentItem(1);
		}

	}

	/**
	 * Runs once the history has loaded: it reveals the pager, sets the title and logo from the
	 * vehicle, attaches the adapter and adds the first tab.
	 */
	private void setUpHistoryFragment() {
		TextView title = findViewById(R.id.HistoryActivity_TitleText);
		title.setText(R.string.configuringLayout);
		mViewPager = (ViewPager) findViewById(R.id.History_Pager);

		mViewPager.setVisibility(View.VISIBLE);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Here the registration title gets two leading spaces, while the description title does
		// not.
		if(DataManager.getInstance().showByReg)
			getSupportActionBar().setTitle("  " + HistoryDataManager.getInstance().vehicle.registrationNumber);
		else
			getSupportActionBar().setTitle(HistoryDataManager.getInstance().vehicle.vehicleDescription);
		getSupportActionBar().setLogo(HistoryDataManager.getInstance().vehicle.getIcon());

		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		// A limit of 5 is more than the three pages, so every created page stays alive instead of
		// being destroyed while swiping.
		mViewPager.setOffscreenPageLimit(5);

		tabLayout = (TabLayout) findViewById(R.id.history_sliding_tabs);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			int pos = 0;
			TextView tabSelected = null;
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				pos = tab.getPosition();
				mViewPager.setCurrentItem(pos);
				tabSelected = ((TextView) tabLayout.getTabAt(pos).getCustomView());
				tabSelected.setTextColor(ContextCompat.getColor(BISApp.appContext, R.color.secondaryColor));
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				pos = tab.getPosition();
				tabSelected = ((TextView) tabLayout.getTabAt(pos).getCustomView());
				tabSelected.setTextColor(ContextCompat.getColor(BISApp.appContext, R.color.primaryLightColor));
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		TextView mapPageIcon =  new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mapPageIcon.setLayoutParams(params);
		mapPageIcon.setText(R.string.map_marker);
		mapPageIcon.setTypeface(Utilities.iconsFont);
		mapPageIcon.setTextSize(35);
		mapPageIcon.setPadding(10, 10, 10, 10);
		// Only the map tab is added here. Because getCount returns the tab count, the pager shows
		// one page until addEventsPage and addTripsPage run.
		tabLayout.addTab(tabLayout.newTab().setCustomView(mapPageIcon), MAPPAGENUMBER);

		// Makes the pager read the new tab count as its page count.
		mPagerAdapter.notifyDataSetChanged();
		setUpEventsFilterSpinner();
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the tab selection in step with swipes, which assumes a tab exists at every
				// page position.
				tabLayout.getTabAt(position).select();
				// Only the map and events pages (positions 0 and 1) offer options-menu items.
				// Calling getItem here returns the cached fragment, and for positions 1 and 2 it
				// also pauses map playback.
				mPagerAdapter.getItem(position).setHasOptionsMenu(position <= 1);

			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});

	}
	/**
	 * Adds the trips tab at index 2 and grows the page count by one. TabLayout inserts into its
	 * tab list at that index, so the events tab must already be there.
	 */
	public void addTripsPage() {
		TextView tripsPageIcon =  new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tripsPageIcon.setLayoutParams(params);
		tripsPageIcon.setText(R.string.polyline);
		tripsPageIcon.setTypeface(Utilities.iconsFont);
		tripsPageIcon.setTextSize(35);
		tripsPageIcon.setPadding(10, 10, 10, 10);
		tabLayout.addTab(tabLayout.newTab().setCustomView(tripsPageIcon), TRIPSPAGENUMBER);

		mPagerAdapter.notifyDataSetChanged();
	}
	public void addEventsPage() {
		TextView eventsPageIcon =  new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		eventsPageIcon.setLayoutParams(params);
		eventsPageIcon.setText(R.string.marker);
		eventsPageIcon.setTypeface(Utilities.iconsFont);
		eventsPageIcon.setTextSize(35);
		eventsPageIcon.setPadding(10, 10, 10, 10);
		// Inserts the events tab at index 1, right after the map tab that setUpHistoryFragment
		// adds.
		tabLayout.addTab(tabLayout.newTab().setCustomView(eventsPageIcon), EVENTSPAGENUMBER);

		mPagerAdapter.notifyDataSetChanged();
	}

	public void setUpEventsFilterSpinner() {

	}

	/**
	 * @see android.app.Activity#onCreateOptionsMenu(Menu)
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is only stored. Returning true lets it be shown, with items supplied by the
		// pages that set setHasOptionsMenu.
		mOptionsMenu = menu;

		return true;
	}

	/**
	 * @see android.app.Activity#onOptionsItemSelected(MenuItem)
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar's home/up arrow follows the same rules as the back key. Every item is
		// reported as handled.
		if ( item.getItemId() == android.R.id.home){
			onBackPressed();
		}
		return true;
	}

	@Override
	public void updateActionBar() {

	}

	@Override
	public void onDetailsFragmentShowListener(int newgroup, boolean show, ListAndDisplayFragment listandDisplayFragment){}
	@Override
	public void onDetailsFragmentShowListener(String newgroup, boolean show, ListAndDisplayFragment listandDisplayFragment){
		// Showing registers the fragment under its group key, and hiding removes it, so
		// onBackPressed only sees detail views that are still open.
		if (show) {
			detailViewShown.put(newgroup, listandDisplayFragment);
		} else {
			detailViewShown.remove(newgroup);
		}
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		return false;
	}

	@Override
	public void onBackPressed() {
		// On the map page, back asks to leave. Otherwise an open events detail view is closed
		// first, then any other page returns to the map. Before the pager exists (history still
		// loading), back also asks to leave.
		if(mViewPager != null && mViewPager.getCurrentItem() == 0) {
			showExitHistoryAlert();
		} else if(mViewPager != null && detailViewShown.containsKey("HistoryEventsFragment")) {
			detailViewShown.get("HistoryEventsFragment").dismissDetailFragment();
		} else if(mViewPager != null) {
			mViewPager.setCurrentItem(0);
		} else {
			showExitHistoryAlert();
		}
	}

	/*
	 * This is the adapter that will provide the pages to this activity's view pager
	 *
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@SuppressLint("ValidFragment")
		@Override
		public Fragment getItem(int position) {

			if (position == MAPPAGENUMBER) {
				if(pagesHistoryFragment.get(MAPPAGENUMBER) == null) {
					pagesHistoryFragment.put(MAPPAGENUMBER, new HistoryMapFragment(position));
				}
				return pagesHistoryFragment.get(MAPPAGENUMBER);
			}
			else if (position == EVENTSPAGENUMBER) {
				//Pause play if is playing
				if(((HistoryMapFragment) pagesHistoryFragment.get(MAPPAGENUMBER)).playing)
					((HistoryMapFragment) pagesHistoryFragment.get(MAPPAGENUMBER)).pause();

				if(pagesHistoryFragment.get(EVENTSPAGENUMBER) == null)
					pagesHistoryFragment.put(EVENTSPAGENUMBER, new HistoryEventsFragment(position, HistoryActivity.this));

				return pagesHistoryFragment.get(EVENTSPAGENUMBER);
			}
			else if (position == TRIPSPAGENUMBER) {
				//Pause play if is playing
				if(((HistoryMapFragment) pagesHistoryFragment.get(MAPPAGENUMBER)).playing)
					((HistoryMapFragment) pagesHistoryFragment.get(MAPPAGENUMBER)).pause();
				if(pagesHistoryFragment.get(TRIPSPAGENUMBER) == null)
					pagesHistoryFragment.put(TRIPSPAGENUMBER, new HistoryTripsFragment());

				return pagesHistoryFragment.get(TRIPSPAGENUMBER);
			}

			// Any position outside the three page numbers yields null.
			return null;
		}

		@Override
		public int getCount() {
			// The page count follows the tabs, so adding a tab and calling notifyDataSetChanged is
			// how pages appear.
			return tabLayout.getTabCount();
		}

		//Called when a fragment is no longer required
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are only ever added after the existing ones, so each keeps its position and is
			// not torn down and rebuilt (a rebuilt map page would call onMapReady, and so add the
			// events and trips pages, again).
			return POSITION_UNCHANGED;
		}

	}

}
