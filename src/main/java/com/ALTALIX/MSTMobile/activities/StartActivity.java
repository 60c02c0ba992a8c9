/*
 * Launch screen that starts App Center crash reporting and in-app distribution, then routes the
 * user to the welcome screen or the intro screen. onCreate registers a crash listener, starts App
 * Center and asks asynchronously whether the last session crashed. autoLoginIfAble runs at once if
 * it did not. After a crash it runs only once the user declines sending or a send succeeds or
 * fails. Both exits forward any notification and ACTION extras to the next activity and finish
 * this one.
 */
package com.ALTALIX.MSTMobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.Debug;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.crashes.CrashesListener;
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.microsoft.appcenter.crashes.model.ErrorReport;
import com.microsoft.appcenter.distribute.Distribute;
import com.microsoft.appcenter.utils.async.AppCenterConsumer;

import java.util.Arrays;

/**
 * Start page and initial preformed check such as updates and saved data for session data
 *
 */
public class StartActivity extends Activity {

    /**
     * Label sent with the analytics login event when an in-memory session is reused.
     */
    private static String loginLabel = "Auto";
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);

        // Distribution stays on in debuggable builds only when Debug.on is set.
        Distribute.setEnabledForDebuggableBuild(Debug.on);

        Crashes.setListener(new CrashesListener() {
            @Override
            public boolean shouldAwaitUserConfirmation() {
                // Returning true makes the SDK hold pending crash reports until one of these
                // buttons calls notifyUserConfirmation.
                builder = new AlertDialog.Builder(StartActivity.this);
                builder.setTitle(R.string.crash_confirmation_dialog_title)
                        .setMessage(R.string.crash_confirmation_dialog_message)
                        .setPositiveButton(R.string.crash_confirmation_dialog_send_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Crashes.notifyUserConfirmation(Crashes.SEND);
                            }
                        })
                        .setNegativeButton(R.string.crash_confirmation_dialog_not_send_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Crashes.notifyUserConfirmation(Crashes.DONT_SEND);
                                // Nothing is sent, so no send callback will continue the login.
                                autoLoginIfAble();
                            }
                        })
                        .setNeutralButton(R.string.crash_confirmation_dialog_always_send_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Always-send also sends the report, so the send callbacks
                                // continue the login.
                                Crashes.notifyUserConfirmation(Crashes.ALWAYS_SEND);
                            }
                        });
                builder.create().show();
                return true;
            }

            @Override
            public void onBeforeSending(ErrorReport report) {
                Log.i("Crash", "onBeforeSending");
            }

            @Override
            public void onSendingFailed(ErrorReport report, Exception e) {
                Log.i("Crash", "onSendingFailed");
                autoLoginIfAble();
            }

            @Override
            public void onSendingSucceeded(ErrorReport report) {
                Log.i("Crash", "onSendingSucceeded");
                autoLoginIfAble();
            }

            @Override
            public Iterable<ErrorAttachmentLog> getErrorAttachments(ErrorReport report) {

                // Every crash report carries the current domain name as a text attachment named
                // Domain.
                return Arrays.asList(ErrorAttachmentLog.attachmentWithText(DataManager.getInstance().domainName, "Domain"));
            }

            @Override
            public boolean shouldProcess(ErrorReport report) {
                return true;
            }
        });
        // Started with both Distribute and Crashes; the App Center user id is the current login ID
        // from DataManager.
        AppCenter.start(getApplication(), Debug.hockeyAppID, Distribute.class, Crashes.class);
        AppCenter.setUserId(DataManager.getInstance().loginID);
        // Runs asynchronously. When the last session crashed, login is left to the send callbacks
        // and the do-not-send button above so the confirmation dialog is not bypassed.
        Crashes.hasCrashedInLastSession().thenAccept(new AppCenterConsumer<Boolean>() {
            @Override
            public void accept(Boolean hasCrashed) {
                Log.i("Crash", "Crashes.hasCrashedInLastSession=" + hasCrashed);
                if (!hasCrashed) {
                    autoLoginIfAble();
                }
            }
        });
    }

    public void autoLoginIfAble() {
        // There are three routes. An in-memory session id logs in directly and records an Auto
        // login event. Otherwise, a session id saved in preferences passes the saved login,
        // password and domain values to DataManager, restores the notification hub id, and logs
        // in. With neither, the intro screen opens.
        if (!(DataManager.getInstance().sessionId.isEmpty())) {
            BISApp.analyticsEventSender.pushLoginEvent(loginLabel);
            loginToApp();
        } else if (!(BISApp.appContext.getSharedPreferences("MSTMobilePref", 0).getString("sessionId", "")).isEmpty()) {
            SharedPreferences prefs = BISApp.appContext.getSharedPreferences("MSTMobilePref", 0);
            DataManager.getInstance().setPreferences(prefs.getString("loginID", ""),
                    prefs.getString("passwordID", ""),
                    prefs.getString("domainName", ""),
                    prefs.getString("domainValue", ""),
                    prefs.getString("domainRestValue", ""));
            DataManager.getInstance().notificationHubID = prefs.getString("notification_hub_id", "");
            loginToApp();
        } else {
            openLoginActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Check device for Play Services APK.
        if (!BISApp.checkPlayServices(this)) {
            //Prompt Update
            displayUpdateAppStore();
        }
    }

    private void displayUpdateAppStore() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        // Reuses the about dialog layout, with its info text replaced by the update message.
        final View aboutDlg = inflater.inflate(R.layout.about_dialog, null);
        builder.setTitle(getString(R.string.googlePlayUpdate));
        String aboutText = getString(R.string.common_google_play_services_update_text);
        TextView txtInfo = aboutDlg.findViewById(R.id.About_info);
        txtInfo.setText(getString(R.string.common_google_play_services_update_text));
        builder.setView(aboutDlg);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri
                        .parse("market://details?id=<com.google.android.m4b>"));
                startActivity(i);

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void loginToApp() {
        Intent loginActivity = new Intent(this, WelcomeScreenActivity.class);
        Bundle intentExtras = getIntent().getExtras();
        // Notification extras are copied as a group only when NotificationMsg is present; a
        // missing NotificationStatus reads as 0.
        if (intentExtras != null) {
            if (intentExtras.containsKey("NotificationMsg")) {
                loginActivity.putExtra("NotificationTitle", intentExtras.getString("NotificationTitle"));
                loginActivity.putExtra("NotificationUsername", intentExtras.getString("NotificationUsername"));
                loginActivity.putExtra("NotificationMsg", intentExtras.getString("NotificationMsg"));
                loginActivity.putExtra("NotificationStatus", intentExtras.getInt("NotificationStatus"));
            }

            if (intentExtras.containsKey("ACTION")) {
                loginActivity.putExtra("ACTION", intentExtras.getString("ACTION"));
            }
        }
        startActivity(loginActivity);
        // Finishing keeps this launch screen off the back stack.
        finish();
    }

    /**
     * Forwards the same extras as loginToApp, but opens IntroActivity for users with no session.
     */
    private void openLoginActivity() {
        Intent introScreen = new Intent(this, IntroActivity.class);
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            if (intentExtras.containsKey("NotificationMsg")) {
                introScreen.putExtra("NotificationTitle", intentExtras.getString("NotificationTitle"));
                introScreen.putExtra("NotificationUsername", intentExtras.getString("NotificationUsername"));
                introScreen.putExtra("NotificationMsg", intentExtras.getString("NotificationMsg"));
                introScreen.putExtra("NotificationStatus", intentExtras.getInt("NotificationStatus"));
            }

            if (intentExtras.containsKey("ACTION")) {
                introScreen.putExtra("ACTION", intentExtras.getString("ACTION"));
            }
        }
        startActivity(introScreen);
        finish();
    }

}
