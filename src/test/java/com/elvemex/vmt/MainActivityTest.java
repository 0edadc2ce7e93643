package com.elvemex.vmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setDeviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, StartApp.DEVICE_ID);
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Player player(MainActivity activity) {
        AppDataSource records = new AppDataSource(activity);
        records.open();
        Player player = records.GetPlayer(1);
        records.close();
        return player;
    }

    @Test
    public void startShowsLocalPageThenHidesLoadingAndStoresPlayer() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_logo).getVisibility());
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
        pass(5);
        assertEquals("file:///android_asset/html/vmt_local.html",
                shadowOf((WebView) activity.findViewById(R.id.wv1)).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_logo).getVisibility());
        assertEquals(StartApp.DEVICE_ID, player(activity).get_device_id());
    }

    private static String page(MainActivity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    private static String timer(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_timer)).getText().toString();
    }

    @Test
    public void timerSwitchesToOfflinePageWithAlertAndBackOnline() {
        MainActivity activity = start();
        pass(3);
        assertEquals("3", timer(activity));
        StartApp.setNetwork(activity, false);
        pass(1);
        assertEquals("file:///android_asset/html/vmt_offline.html", page(activity, R.id.wv1));
        Dialog alert = StartApp.showingDialog();
        assertEquals(AllConstants.dialog_main_no_internet[2][1],
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        StartApp.setNetwork(activity, true);
        pass(1);
        assertEquals(activity.OnlineURL, page(activity, R.id.wv1));
        pass(17);
        String afterTwentySeconds = timer(activity);
        pass(2);
        assertNotEquals(afterTwentySeconds, timer(activity));
    }

    @Test
    public void englishGetsLevel3AndEnglishPromoWhileOnline() {
        MainActivity activity = start();
        assertEquals("3", player(activity).get_user_level());
        assertTrue(page(activity, R.id.wv).endsWith("/promote_enneagram_e.html"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wv).getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void simplifiedChineseGetsLevel1AndChinesePromoHiddenOffline() {
        StartApp.setNetwork(RuntimeEnvironment.getApplication(), false);
        MainActivity activity = start();
        assertEquals("1", player(activity).get_user_level());
        assertTrue(page(activity, R.id.wv).endsWith("/promote_enneagram_c.html"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.wv).getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void otherChineseGetsLevel2() {
        assertEquals("2", player(start()).get_user_level());
    }
}
