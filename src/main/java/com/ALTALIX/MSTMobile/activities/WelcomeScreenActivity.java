/*
 * Greets the current user, lists the other active users, then moves on to MainActivity. onCreate
 * builds two parallel lists from the users database, with the add-user entry appended last.
 * onResume logs in first when DataManager has no session id. Otherwise it calls
 * openMainActivityWhenReady, which either fetches vehicles or schedules the delayed move. update
 * continues that chain for login and vehicle answers. The pending Runnable and the observer are
 * both dropped in onPause, and onResume starts the chain again.
 */
package com.ALTALIX.MSTMobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.adapters.HorizontalRecyclerViewAdapter;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.objects.dataModels.User;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.MSTServicesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Shown after a login, at start with a saved session and after a user switch or a logout that
 * leaves users. It greets the current user and shows the other active users; after a short pause it
 * goes on to MainActivity with the extras it was started with. Tapping another user switches to
 * that user first, tapping the badge on another user removes that user from the phone, tapping
 * "add user" opens the login screen. A session that StartActivity restored from the preferences
 * brings the login details but no session: it is logged in with them first,
 * and a failed login goes to the login screen with its message.
 */
public class WelcomeScreenActivity extends AppCompatActivity implements HorizontalRecyclerViewAdapter.ItemClickListener, Observer {

    /**
     * How long the welcome screen stays before MainActivity opens, in milliseconds.
     */
    private static final int WELCOME_DELAY = 2000;

    /**
     * The no-argument constructor binds the Handler to the looper of the thread creating the
     * activity, which is the main thread, so the Runnable runs there.
     */
    private final Handler handler = new Handler();
    /**
     * A single Runnable instance is kept so removeCallbacks can cancel exactly the one that was
     * posted.
     */
    private final Runnable openMainActivity = this::openMainActivity;
    // Parallel to the row's entries: otherUsers.get(i) is shown at position i, and the add-user
    // entry follows them.
    private final ArrayList<User> otherUsers = new ArrayList<>();
    private final ArrayList<String> usersNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_screen_activity);

        // The first name, or the login ID when there is none.
        TextView greeting = findViewById(R.id.Welcome_Greeting);
        // An empty first name falls back to the login ID; a null firstName would throw here.
        String name = DataManager.getInstance().firstName.equals("") ? DataManager.getInstance().loginID
                : DataManager.getInstance().firstName;
        greeting.setText(getString(R.string.welcome_greeting, name));

        // The id defaults to 0 when none is stored, in which case no user is skipped as current.
        long currentUserID = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);
        List<User> users = Repository.getUsersDatabase().userDao().getAllActiveUsers();
        for (User user : users) {
            if (user.id == currentUserID) {
                continue;
            }
            otherUsers.add(user);
            // Example: "Ann" and "" gives "Ann", "Ann" and "Lee" gives "Ann Lee", and an empty
            // first name shows the login ID.
            usersNames.add(user.firstName.equals("") ? user.loginId
                    : (user.firstName + (user.lastName.equals("") ? "" : " " + user.lastName)));
        }
        // The add-user entry is always last, at position otherUsers.size().
        usersNames.add(getString(R.string.add_user));

        RecyclerView usersList = findViewById(R.id.Welcome_UsersList);
        usersList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        HorizontalRecyclerViewAdapter adapter = new HorizontalRecyclerViewAdapter(this, usersNames);
        adapter.setClickListener(this);
        usersList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty session id means only the stored login details exist, so a login is needed
        // before the main screen.
        if (DataManager.getInstance().sessionId.isEmpty()) {
            DataManager.getInstance().addObserver(this);
            // The observer is added before the request so the answer cannot arrive unheard.
            DataManager.getInstance().registerInBackground(true);
        } else {
            openMainActivityWhenReady();
        }
    }

    private void openMainActivityWhenReady() {
        // The main screen opens a tapped notification's alert, vehicle or history from the stored
        // vehicles (LiveViewFragment.handleNotificationAction). Right after a login there are none
        // yet, so they are fetched first and the main screen follows their answer.
        long currentUserID = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);
        // Vehicles are fetched only when a notification is present and the vehicle table is empty.
        // Otherwise the plain delay applies.
        if (getIntent().hasExtra("NotificationMsg") && Repository.getInstance().getInfoFleetDatabase(currentUserID).vehicleDao().getAllVehicles().isEmpty()) {
            DataManager.getInstance().addObserver(this);
            MSTServicesManager.INSTANCE.updateVehicles();
        } else {
            handler.postDelayed(openMainActivity, WELCOME_DELAY);
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen (login page, another user) stops the pending move to MainActivity; it
        // is scheduled again on return.
        handler.removeCallbacks(openMainActivity);
        // Removing the observer here means an answer arriving while paused is lost, and onResume
        // repeats the step.
        DataManager.getInstance().deleteObserver(this);
        super.onPause();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == ObserverEvent.USERLOGINSUCCESS) {
            // Dropped first because openMainActivityWhenReady may add it again for the vehicle
            // fetch.
            DataManager.getInstance().deleteObserver(this);
            openMainActivityWhenReady();
        } else if (data == ObserverEvent.GETALLVEHICLESSUCCESS || data == ObserverEvent.GETALLVEHICLESFAILURE) {
            DataManager.getInstance().deleteObserver(this);
            openMainActivity();
        } else if (data == ObserverEvent.USERLOGINFAILURE) {
            DataManager.getInstance().deleteObserver(this);
            Toast.makeText(this, ((ObserverEvent) data).message, Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, MultisessionLoginActivity.class));
            // Finished so Back from the login screen does not return to this greeting.
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter reports NO_POSITION for an item being removed. The delete badge of another
        // user removes that user from the phone; the add-user entry's badge has no user behind it.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (view.getId() == R.id.delete_badge) {
            // Only a real user's badge acts. The add-user entry, at index otherUsers.size(), fails
            // this check.
            if (position < otherUsers.size()) {
                User user = otherUsers.remove(position);
                DataManager.getInstance().deleteUser(user.loginId, user.domainName);
                // Both lists lose the same index, which keeps otherUsers aligned with the shown
                // entries.
                usersNames.remove(position);
                ((RecyclerView) findViewById(R.id.Welcome_UsersList)).getAdapter().notifyItemRemoved(position);
            }
            return;
        }
        // The pending move is cancelled so it cannot fire while the switch or the login screen
        // opens.
        handler.removeCallbacks(openMainActivity);
        if (position < otherUsers.size()) {
            // The chosen user becomes the current one and is welcomed in turn.
            DataManager.getInstance().switchUser(otherUsers.get(position));
            startActivity(new Intent(this, WelcomeScreenActivity.class));
            // A new welcome screen greets the switched user, so this one is closed.
            finish();
        } else {
            Intent newLoginIntent = new Intent(this, MultisessionLoginActivity.class);
            newLoginIntent.putExtra("ADD_USER", true);
            // This screen stays in place; on return, onResume schedules the move to MainActivity
            // again.
            startActivity(newLoginIntent);
        }
    }

    private void openMainActivity() {
        Intent mainActivity = new Intent(this, MainActivity.class);
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            // All extras are copied, including the notification ones and ADD_USER if present.
            mainActivity.putExtras(intentExtras);
        }
        // The main screen starts a fresh task, so Back leaves the app instead of returning to the
        // login or welcome screens or to the previous user's main screen.
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainActivity);
        // Finished as well, although the CLEAR_TASK flag also removes it.
        finish();
    }
}
