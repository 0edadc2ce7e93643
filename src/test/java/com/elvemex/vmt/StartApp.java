/*
 * Replays a comma-separated list of device inputs against one MainActivity and prints a snapshot
 * of the screen and player row after each input. The controller field carries the current activity
 * from step to step; a start replaces it, and the other steps act on it, on the looper clock, on
 * the network or on the qualifiers used by the next start. After every step the looper runs the
 * work now due, so the print shows the step's direct effects. Its static helpers for the network,
 * the showing dialog and button presses are shared with MainActivityTest.
 */
package com.elvemex.vmt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The README's start command: MainActivity under Robolectric, Android's host here, started as the
 * launcher starts it, with the device's inputs given one by one in -Dsteps (comma-separated):
 * start (the app starts; a running one is closed first), wait:S (S seconds pass), back (the back
 * key), yes / no (the positive / negative button of the dialog that shows), offline / online (the
 * network goes / comes back), locale:Q (the device's locale as a resource qualifier, such as
 * zh-rCN, before a start). After each step it prints what the screen shows. Its name keeps a
 * plain `mvn test` from running it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Written as the device's ANDROID_ID before any start; tests compare the stored player's
     * device_id with it.
     */
    static final String DEVICE_ID = "9774d56d682e549c";

    /**
     * Null until the first start step; back, yes and no need a start before them.
     */
    private ActivityController<MainActivity> controller;

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // Without -Dsteps the run starts the app and lets 5 seconds pass. Splitting on ":" turns
        // "wait:5" into {"wait", "5"}, and "locale:zh-rCN" into {"locale", "zh-rCN"}.
        for (String step : System.getProperty("steps", "start,wait:5").split(",")) {
            String[] s = step.trim().split(":");
            switch (s[0]) {
                case "start":
                    if (controller != null) {
                        // The old activity's dialog is dismissed first, because showingDialog
                        // returns the latest dialog while it shows, and a leftover one would
                        // answer for the new activity.
                        if (showingDialog() != null) {
                            showingDialog().dismiss();
                        }
                        controller.pause().stop().destroy();
                    }
                    controller = Robolectric.buildActivity(MainActivity.class).setup();
                    break;
                case "wait":
                    // Moves the clock by S seconds, running every delayed task due in that time; a
                    // missing or non-numeric S throws.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(s[1])));
                    break;
                case "back":
                    controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    break;
                case "yes":
                case "no":
                    press(s[0].equals("yes") ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE);
                    break;
                case "offline":
                case "online":
                    setNetwork(app, s[0].equals("online"));
                    break;
                case "locale":
                    // Changes the configuration for the next activity built; the running one is
                    // not restarted.
                    RuntimeEnvironment.setQualifiers(s[1]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            // Runs only the work due now, without moving the clock, so that each step's effects
            // show in the print.
            shadowOf(Looper.getMainLooper()).idle();
            if (controller != null) {
                print(step, controller.get());
            }
        }
    }

    /**
     * Wi-Fi info in the connected state means online; null active network info means offline.
     */
    static void setNetwork(Context context, boolean connected) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Gives null both when no dialog was ever shown and when the latest one has been dismissed.
     */
    static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * A dialog must be showing, and it must be an androidx AlertDialog, which the MaterialDialog
     * stub extends. Idling afterwards runs the work the click posted.
     */
    static void press(int button) {
        ((androidx.appcompat.app.AlertDialog) showingDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String step, MainActivity activity) {
        WebView wv = activity.findViewById(R.id.wv);
        Dialog dialog = showingDialog();
        // Robolectric removes the intent it returns, so each started activity is printed once.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        AppDataSource records = new AppDataSource(activity);
        records.open();
        // Row 1 is there once a start has stored the player; print runs only after a start.
        Player player = records.GetPlayer(1);
        records.close();
        System.out.println("== after " + step);
        System.out.println("  wv1 page:      " + shadowOf((WebView) activity.findViewById(R.id.wv1)).getLastLoadedUrl());
        System.out.println("  loading shows: " + (activity.findViewById(R.id.rl_logo).getVisibility() == View.VISIBLE));
        System.out.println("  tv_timer:      " + ((TextView) activity.findViewById(R.id.tv_timer)).getText());
        System.out.println("  promo wv:      " + shadowOf(wv).getLastLoadedUrl()
                + (wv.getVisibility() == View.VISIBLE ? " (visible)" : " (not visible)"));
        System.out.println("  dialog:        " + (dialog == null ? "none"
                : ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText()
                + " | " + ((TextView) dialog.findViewById(android.R.id.message)).getText()));
        System.out.println("  opened:        " + (opened == null ? "nothing" : opened.getData()));
        System.out.println("  closing:       " + activity.isFinishing());
        System.out.println("  player 1:      device_id " + player.get_device_id() + ", next_rate_level "
                + player.get_next_rate_level() + ", user_rate " + player.get_user_rate()
                + ", user_level " + player.get_user_level());
    }
}
