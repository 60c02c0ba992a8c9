/*
 * Collects a login ID, password and domain, hands them to DataManager and starts the push-token
 * registration that logs in. The result comes back asynchronously through update as an
 * ObserverEvent. The screen registers as an observer in onResume and again in login, and
 * unregisters in onStop. On success it opens the welcome screen and closes itself. On failure it
 * only shows a toast, so the user can correct the fields and tap again.
 */
package com.ALTALIX.MSTMobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

/**
 * Login page, used for the first user, for every added user (extra ADD_USER) and when a session is
 * lost. The domain is one of R.array.domain_names or "Custom", for which the WCF and REST hosts are
 * typed in. On success the welcome screen opens with the notification extras this screen was
 * started with; on failure the server's message is shown and the screen stays.
 */
public class MultisessionLoginActivity extends AppCompatActivity implements Observer {

    /**
     * The domain name DataManager.setPreferences treats as a typed-in domain.
     */
    private static final String CUSTOM_DOMAIN = "Custom";

    /**
     * Holds only the listed domains, without the appended custom entry, so its length is the
     * custom entry's position in the spinner.
     */
    private String[] domainNames;
    private Spinner domainSpinner;
    private View customDomainGroup;
    private EditText wcfHostText;
    private EditText restHostText;
    private EditText loginIdText;
    private EditText passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multisession_login_activity);

        domainSpinner = findViewById(R.id.Login_Domain);
        customDomainGroup = findViewById(R.id.Login_CustomDomainGroup);
        wcfHostText = findViewById(R.id.Login_WcfHost);
        restHostText = findViewById(R.id.Login_RestHost);
        loginIdText = findViewById(R.id.Login_LoginId);
        passwordText = findViewById(R.id.Login_Password);

        // The listed domains, then "Custom" as the last entry.
        domainNames = getResources().getStringArray(R.array.domain_names);
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and the add
        // below would throw UnsupportedOperationException on it.
        ArrayList<String> entries = new ArrayList<>(Arrays.asList(domainNames));
        // The shown label comes from R.string.custom, while the value passed on is CUSTOM_DOMAIN.
        // The choice is decided by position, so the label's text does not matter.
        entries.add(getString(R.string.custom));
        ArrayAdapter<String> domainAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, entries);
        domainAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        domainSpinner.setAdapter(domainAdapter);
        domainSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The host fields are only asked for a custom domain.
                customDomainGroup.setVisibility(isCustomDomain() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Every tap calls login again with whatever the fields hold at that moment.
        findViewById(R.id.Login_SubmitBtn).setOnClickListener(v -> login());
    }

    private boolean isCustomDomain() {
        // Example: with three domain names, positions 0 to 2 are listed domains and position 3 is
        // the appended custom entry, so only position 3 equals length 3.
        return domainSpinner.getSelectedItemPosition() == domainNames.length;
    }

    /**
     * Stores the details in DataManager, then gets the push token and logs in with it. The answer
     * comes back as USERLOGINSUCCESS or USERLOGINFAILURE on the instance this observes: a lost
     * session's forceLogOut may have replaced the one observed since onResume.
     */
    private void login() {
        // java.util.Observable does not add an observer that is already registered, so repeating
        // the onResume registration does no harm. It is repeated because the instance may have
        // been replaced since then.
        DataManager.getInstance().addObserver(this);
        // A listed domain is picked by the same spinner position, since the entries before the
        // custom one line up with domainNames.
        String domainName = isCustomDomain() ? CUSTOM_DOMAIN : domainNames[domainSpinner.getSelectedItemPosition()];
        // The host fields are read even when they are hidden for a listed domain. Only the
        // "Custom" name makes DataManager take them as typed-in hosts.
        DataManager.getInstance().setPreferences(loginIdText.getText().toString(),
                passwordText.getText().toString(),
                domainName,
                wcfHostText.getText().toString(),
                restHostText.getText().toString());
        // Nothing is returned here; the outcome arrives later as an event in update.
        DataManager.getInstance().registerInBackground(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataManager.getInstance().addObserver(this);
    }

    @Override
    protected void onStop() {
        // After onStop, login answers are no longer delivered to this screen.
        DataManager.getInstance().deleteObserver(this);
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Events are compared by reference, so only these exact ObserverEvent instances match, and
        // any other event is ignored.
        if (data == ObserverEvent.USERLOGINSUCCESS) {
            openWelcomeScreen();
        } else if (data == ObserverEvent.USERLOGINFAILURE) {
            // The failure event carries the message text to show; the screen stays open for
            // another attempt.
            Toast.makeText(this, ((ObserverEvent) data).message, Toast.LENGTH_LONG).show();
        }
    }

    private void openWelcomeScreen() {
        Intent welcomeScreen = new Intent(this, WelcomeScreenActivity.class);
        // Notification extras are forwarded only when NotificationMsg is present.
        // NotificationStatus reads as 0 if it is absent.
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            if (intentExtras.containsKey("NotificationMsg")) {
                welcomeScreen.putExtra("NotificationTitle", intentExtras.getString("NotificationTitle"));
                welcomeScreen.putExtra("NotificationUsername", intentExtras.getString("NotificationUsername"));
                welcomeScreen.putExtra("NotificationMsg", intentExtras.getString("NotificationMsg"));
                // Copied as an int, so an absent or non-int value becomes 0 in the welcome
                // screen's extras.
                welcomeScreen.putExtra("NotificationStatus", intentExtras.getInt("NotificationStatus"));
            }

            // ACTION is forwarded on its own, even when no NotificationMsg is present.
            if (intentExtras.containsKey("ACTION")) {
                welcomeScreen.putExtra("ACTION", intentExtras.getString("ACTION"));
            }
        }
        startActivity(welcomeScreen);
        // Finished so that Back does not return to the login screen.
        finish();
    }
}
