/*
 * Shows a list with swipe-to-refresh, a details fragment hosted in a placeholder container, and a
 * floating action button menu. onCreateView inflates the subclass-chosen layout, wires the FAB
 * menu, and then either restores the details fragment from saved state or builds a fresh instance
 * of aClass. displayObject hands an object to the details fragment, adds or shows it, and tells
 * the listener by a type tag or by id; dismissDetailFragment hides it and reports the reverse. The
 * fragment observes DataManager and Messenger from onResume until onStop or onSaveInstanceState,
 * and subclasses supply resource IDs, menu rows and the empty update hooks.
 */
package com.ALTALIX.MSTMobile.fragments.SupportFragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.activities.HistoryActivity;
import com.ALTALIX.MSTMobile.activities.MainActivity;
import com.ALTALIX.MSTMobile.misc.Debug;
import com.ALTALIX.MSTMobile.objects.dataModels.NotificationModel;
import com.ALTALIX.MSTMobile.oldDataModels.HistoryEventModel;
import com.ALTALIX.MSTMobile.oldDataModels.ReportModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

public class ListAndDisplayFragment extends Fragment implements Observer {

    /**
     * Callbacks to the host when a details view is shown or hidden: the int form carries this
     * fragment's id, the String form a type tag, and the parent argument is null when hiding.
     */
    public interface OnDetailsFragmentChangeListener {
        void onDetailsFragmentShowListener(int pos, boolean isShown, ListAndDisplayFragment parentFragment);

        void onDetailsFragmentShowListener(String tag, boolean isShown, ListAndDisplayFragment parentFragment);

        void updateActionBar();
    }

    /**
     * Set by the two-argument constructor or in onAttach; displayObject and dismissDetailFragment
     * call it without a null check, so it must be set by then.
     */
    private OnDetailsFragmentChangeListener mListener;

    protected FloatingActionButton fab;

    /**
     * Backdrop shown behind the open menu; tapping it closes the menu.
     */
    View fabBGLayout;

    public ViewGroup layout;
    /**
     * Type of the details fragment; must be non-null before onCreateView, since the restore path
     * casts with it and the fresh path instantiates it.
     */
    public Class<? extends DetailsFragment> aClass;
    public DetailsFragment displayFragment;
    protected ListView listView = null;
    public ViewGroup placeholder;

    protected SwipeRefreshLayout refreshLayout = null;

    /**
     * Reported to the listener when the displayed object matches no type tag; saved and restored
     * under "FragmentPosition".
     */
    private int id;

    private ViewGroup fabLayoutContainer;

    /**
     * Flipped only by showFABMenu and closeFABMenu; the FAB click handler picks which one to call
     * from it.
     */
    boolean isFABOpen = false;

    /**
     * Menu rows keyed by option; LinkedHashMap keeps insertion order, which is the order
     * showFABMenu adds them. An empty map hides the FAB in createMenuDetails.
     */
    protected LinkedHashMap<FabOption, LinearLayout> fabLayouts = new LinkedHashMap<>();

    //DEFINITION of the FAB Menu Items
    public enum FabOption {
        SORTBY,
        FILTER,
        GEOTYPE,
        EVENTS;

        /**
         * Labels come from BISApp.appContext resources, so that context must exist before any
         * option is printed.
         */
        @Override
        public String toString() {
            switch (this){
                case SORTBY: return BISApp.appContext.getResources().getString(R.string.sort_order);
                case FILTER: return BISApp.appContext.getResources().getString(R.string.fleets);
                case GEOTYPE:   return BISApp.appContext.getResources().getString(R.string.geoassets);
                case EVENTS:  return BISApp.appContext.getResources().getString(R.string.events);
                default: return "";
            }
        }

        /**
         * Returns a string resource per option, used as the option's icon text; the default branch
         * returns an empty string.
         */
        public String iconCode() {
            switch (this){
                case SORTBY: return BISApp.appContext.getResources().getString(R.string.filter);
                case FILTER: return BISApp.appContext.getResources().getString(R.string.checklist_filled);
                case GEOTYPE:   return BISApp.appContext.getResources().getString(R.string.themes);
                case EVENTS:  return BISApp.appContext.getResources().getString(R.string.map_marker_filled);
                default: return "";
            }
        }
    }

    public ListAndDisplayFragment(){

    }

    /**
     * The system recreates fragments through the no-argument constructor, so these arguments are
     * lost on recreation. id comes back from the saved "FragmentPosition", and mListener is taken
     * in onAttach from the parent fragment, or else from the host activity.
     */
    @SuppressLint("ValidFragment")
    public ListAndDisplayFragment(int pos, OnDetailsFragmentChangeListener listener){
        id = pos;
        mListener = listener;
    }

    /**
     * Returns -1 when the id is unchanged and -2 after replacing it; with id 3, updateID(3) gives
     * -1, and updateID(5) gives -2 and leaves id at 5.
     */
    public int updateID(int newID){
        if (id == newID) {
            return -1;
        }
        id = newID;
        return -2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (savedInstanceState != null)
        {
            // Falls back to 0 when the key is absent.
            id = savedInstanceState.getInt("FragmentPosition",0);
        }

        layout = (ViewGroup) inflater.inflate(getLayoutResourceID(), container, false);
        placeholder = (ViewGroup) layout.findViewById(R.id.ListAndDisplay_PlaceHolder);
        // The placeholder takes the subclass's ID, so details transactions target it and
        // dismissDetailFragment finds it by the same ID.
        placeholder.setId(getPlaceHolderResourceID());

        refreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.pullToRefresh);

        listView = (ListView) layout.findViewById(R.id.ListAndDisplay_List);

        View noData = layout.findViewById(R.id.ListAndDisplay_NoData);
        // The listener returns false, so it never consumes a touch itself.
        noData.setOnTouchListener((arg0, arg1) -> false);

        // Prepare and initialize the FAB menu
        fab = layout.findViewById(R.id.fab);
        fabLayoutContainer = layout.findViewById(R.id.fabContainer);

        fabBGLayout = layout.findViewById(R.id.fabBGLayout);

        createMenuDetails(inflater);

        // createMenuDetails may make the container visible; closing right after makes every new
        // view start with the menu closed.
        closeFABMenu();

        fab.setOnClickListener(view -> {
            if(!isFABOpen){
                showFABMenu();
            }else{
                closeFABMenu();
            }
        });

        fabBGLayout.setOnClickListener(view -> closeFABMenu());

        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("DetailViewShown") && savedInstanceState.getBoolean("DetailViewShown"))
            {
                // The details fragment is looked up from the saved state under the getDetailTag()
                // key, then added if detached from the manager, shown if hidden, and refreshed if
                // it already holds an object.
                displayFragment = aClass.cast(getActivity().getSupportFragmentManager().getFragment(savedInstanceState, getDetailTag()));

                if (!displayFragment.isAdded())
                {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    placeholder.setVisibility(View.VISIBLE);
                    ft.add(placeholder.getId(), displayFragment);
                    ft.commit();
                } else {
                    if (displayFragment.isHidden())
                    {
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        placeholder.setVisibility(View.VISIBLE);
                        ft.show(displayFragment);
                        ft.commit();
                    }
                    if (displayFragment.displayedObject != null) {
                        displayFragment.updateView();
                    }
                }

                if (mListener != null)
                {
                    mListener.onDetailsFragmentShowListener(id, true, this);
                    // Posted to the layout's message queue, so the action bar update runs after
                    // onCreateView has returned the view.
                    layout.post(() -> mListener.updateActionBar());
                }
            }
        } else {
            try {
                // Needs a public no-argument constructor; on failure the error is logged and
                // displayFragment stays null, and displayObject tries again.
                displayFragment = aClass.newInstance();
            } catch (java.lang.InstantiationException e) {
                Log.e(getTag(), e.getLocalizedMessage());
            } catch (IllegalAccessException e) {
                Log.e(getTag(), e.getLocalizedMessage());
            }
        }

        return layout;
    }

    protected String getDetailTag(){
        return "DetailFragment";
    }

    protected int getLayoutResourceID(){
        return R.layout.defaul_list_screen;
    }
    protected int getPlaceHolderResourceID(){
        return R.id.ListAndDisplay_PlaceHolder;
    }
    protected int getListResourceID(){
        return R.id.ListAndDisplay_List;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observers are added on each resume; java.util.Observable ignores an observer already
        // registered, so repeated resumes do not add duplicates.
        DataManager.getInstance().addObserver(this);
        Messenger.getInstance().addObserver(this);
        updateListView();

        if(fabLayoutContainer.getVisibility() != View.GONE){
            closeFABMenu();
        }
    }

    @Override
    public void onStop() {
        DataManager.getInstance().deleteObserver(this);
        Messenger.getInstance().deleteObserver(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Also removed here; deleteObserver on an observer no longer registered does nothing, so
        // the later onStop call has no further effect.
        DataManager.getInstance().deleteObserver(this);
        Messenger.getInstance().deleteObserver(this);
        savedInstanceState.putInt("FragmentPosition", id);
        super.onSaveInstanceState(savedInstanceState);
    }

    public boolean areDetailsShown()
    {
        // The answer comes from displayedObject alone, not from whether the details fragment is
        // hidden.
        return (displayFragment.displayedObject != null);
    }

    /**
     * Lazily creates the details fragment, stores the object on it, then either adds it to the
     * placeholder under getDetailTag() or, if already added, shows it, refreshes its view and
     * rebuilds its FAB menu. commitAllowingStateLoss lets this run after state has been saved
     * without throwing.
     */
    public void displayObject(Object o)
    {
        if (displayFragment == null)
        {
            try {
                displayFragment = aClass.newInstance();
            } catch (java.lang.InstantiationException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        }
        if (displayFragment != null)
        {
            displayFragment.displayedObject = o;

            if (getFragmentManager() != null)
            {
                if (!displayFragment.isAdded()) {

                    // Diagnostic logging, only when Debug.on is set.
                    if (displayFragment.isDetached() && Debug.on) Log.d("ListAndDisplayFragment", "displayFragment isDetached");
                    if (displayFragment.isInLayout() && Debug.on) Log.d("ListAndDisplayFragment", "displayFragment isInLayout");
                    if (displayFragment.isResumed() && Debug.on) Log.d("ListAndDisplayFragment", "displayFragment isResumed");
                    if (displayFragment.isRemoving() && Debug.on) Log.d("ListAndDisplayFragment", "displayFragment isRemoving");
                    if (Debug.on) Log.d("ListAndDisplayFragment", "displayFragment is added: TAG " + displayFragment.getTAG());

                    placeholder.setVisibility(View.VISIBLE);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.add(placeholder.getId(), displayFragment, getDetailTag());
                    ft.commitAllowingStateLoss();
                }else{
                    if (displayFragment.isHidden())
                    {
                        placeholder.setVisibility(View.VISIBLE);
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.show(displayFragment);
                        ft.commitAllowingStateLoss();
                    }
                    displayFragment.updateView();

                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    // Draw the menu
                    displayFragment.createMenuDetails(inflater);
                }
            }
        }

        // static string literals are passed to onDetailsFragmentShowListener to determine which fragment should be shown
        if (o instanceof ReportModel) {
            // mListener must be set. After the no-argument constructor it is taken in onAttach.
            mListener.onDetailsFragmentShowListener("ReportFragment", true, this);
        } else if (o instanceof NotificationModel) {
            mListener.onDetailsFragmentShowListener("AlertsFragment", true, this);
        } else if (o instanceof HistoryEventModel) {
            mListener.onDetailsFragmentShowListener("HistoryEventsFragment", true, this);
        } else {
            // id of the fragment is passed to onDetailsFragmentShowListener
            mListener.onDetailsFragmentShowListener(id, true, this);
        }

        // Runs after the show callback, so the action bar reflects the newly shown details.
        mListener.updateActionBar();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener from the constructor is kept; otherwise the parent fragment is preferred over
        // the host activity, and if neither implements the interface mListener stays null.
        if (mListener == null && getParentFragment() instanceof OnDetailsFragmentChangeListener) {
            mListener = (OnDetailsFragmentChangeListener) getParentFragment();
        } else if (mListener == null && context instanceof OnDetailsFragmentChangeListener) {
            mListener = (OnDetailsFragmentChangeListener) context;
        }
    }

    /**
     * Hides rather than removes the details fragment, so the instance and its displayedObject
     * survive and the next displayObject takes the show branch.
     */
    public void dismissDetailFragment()
    {
        // get the current displayed details thingy
        if (displayFragment != null && displayFragment.isAdded()) {
            // close any open fab menus
            displayFragment.closeFABMenu();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.hide(displayFragment);
            ft.commit();
        }

        View view = layout.findViewById(getPlaceHolderResourceID());
        // The placeholder is hidden even when no details fragment was added.
        view.setVisibility(View.GONE);

        // static string literals are passed to onDetailsFragmentShowListener to determine which fragment should be hidden
        if (mListener instanceof MainActivity && displayFragment.displayedObject instanceof ReportModel) {
            // Tags also depend on the listener type: a ReportModel or NotificationModel gets its
            // tag only with a MainActivity listener, a HistoryEventModel only with a
            // HistoryActivity; a ReportModel with a parent-fragment listener falls through to the
            // id form.
            mListener.onDetailsFragmentShowListener("ReportFragment", false, null);
        } else if (mListener instanceof MainActivity && displayFragment.displayedObject instanceof NotificationModel) {
            mListener.onDetailsFragmentShowListener("AlertsFragment", false, null);
        } else if (mListener instanceof HistoryActivity && displayFragment.displayedObject instanceof HistoryEventModel) {
            mListener.onDetailsFragmentShowListener("HistoryEventsFragment", false, null);
        } else {
            // id of the fragment is passed to onDetailsFragmentShowListener
            mListener.onDetailsFragmentShowListener(id, false, null);
        }

        mListener.updateActionBar();
    }

    public String getTitleForActionBar(){
        // Default title; subclasses return their own.
        return "DetailFragment";
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
        // Forwards the flag to the details fragment, so displayFragment must exist before this is
        // called.
        displayFragment.setHasOptionsMenu(hasMenu);
    }

    /**
     * Empty hook called on every resume; subclasses refill their list here.
     */
    public void updateListView(){

    }

    @Override
    public void update(Observable observable, Object o) {

    }

    protected void createMenuDetails(LayoutInflater inflater)
    {
        if (fabLayoutContainer != null) {
            // check to see if we have any menu options that should be shown (fabLayouts.size() > 0) and make sure the fab button is shown
            if (fabLayouts.size() <= 0) {
                fabLayoutContainer.setVisibility(View.GONE);
                fab.hide();
            } else {
                fabLayoutContainer.setVisibility(View.VISIBLE);
                fab.show();
            }

            // if we need to update the menu, do it on the post invalidate
            fabLayoutContainer.postInvalidate();
        }
    }

    /**
     * Rebuilds the container on every open in fabLayouts order; removeAllViews comes first because
     * addView throws when a row already has a parent. The rotation is reset to 0 and then animated
     * by +90 degrees.
     */
    private void showFABMenu(){
        isFABOpen=true;
        if (fab != null && fabBGLayout != null && fabLayoutContainer != null) {
            fabLayoutContainer.removeAllViews();
            // add the item layouts
            for (LinearLayout ll : fabLayouts.values()) {
                fabLayoutContainer.addView(ll);
                ll.setVisibility(View.VISIBLE);
            }

            fabLayoutContainer.setVisibility(View.VISIBLE);
            fabBGLayout.setVisibility(View.VISIBLE);
            fabLayoutContainer.postInvalidate();

            fab.setRotation(0);
            fab.animate().rotationBy(90);
        }
    }

    public void closeFABMenu(){
        // The flag is cleared even when the views are not yet bound.
        isFABOpen=false;
        if (fab != null && fabBGLayout != null && fabLayoutContainer != null) {
            // Rotating by the negative of the current angle returns the FAB to 0; from 90 degrees
            // it rotates by -90.
            fab.animate().rotationBy(-fab.getRotation());
            fabBGLayout.setVisibility(View.GONE);
            fabLayoutContainer.setVisibility(View.GONE);

            // detach the menu items from their parents and hide them
            for (LinearLayout ll : fabLayouts.values()) {
                ViewGroup parent = (ViewGroup) ll.getParent();

                if (parent != null) {
                    // Clearing the parent detaches every row at once, so showFABMenu can add them
                    // again without a parent conflict.
                    parent.removeAllViews();
                    parent.removeView(ll);
                }

                ll.setVisibility(View.GONE);
            }
        }
    }

}
