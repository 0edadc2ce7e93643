package com.elvemex.vmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        return records.GetPlayer(1);
    }

    @Test
    public void startShowsLocalPageThenHidesLoadingAndStoresPlayer() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_logo).getVisibility());
        pass(5);
        assertEquals("file:///android_asset/html/vmt_local.html",
                shadowOf((WebView) activity.findViewById(R.id.wv1)).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_logo).getVisibility());
        assertEquals(StartApp.DEVICE_ID, player(activity).get_device_id());
    }
}
