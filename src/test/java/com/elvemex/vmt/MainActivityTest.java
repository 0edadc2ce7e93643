/*
 * Robolectric tests that drive MainActivity through its lifecycle, the paused main looper's clock
 * and its dialogs, then check the screen, the intents it starts and the player row in the app's
 * database. Helpers build a fully set-up activity, move time forward, and read the views and row 1
 * of the player table. The network and dialog helpers come from StartApp, so a button press acts
 * on whichever dialog showed last. Within one test the database keeps its rows across starts, and
 * the rating and record tests count on that.
 */
package com.elvemex.vmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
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
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before each test so the stored player's device_id can be compared with the fixed
     * StartApp.DEVICE_ID.
     */
    @Before
    public void setDeviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, StartApp.DEVICE_ID);
    }

    /**
     * setup() runs create, start, resume and makes the activity visible; each call builds a new
     * activity, and earlier ones are left running.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The main looper is paused under Robolectric, so delayed work such as the timer and the page
     * switch runs only when this moves the clock forward.
     */
    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Opens a new AppDataSource for each read and closes it again; row 1 is the only player row,
     * as playerRecordIsMadeOnceAndUpdatedByColumn checks.
     */
    private static Player player(MainActivity activity) {
        AppDataSource records = new AppDataSource(activity);
        records.open();
        Player player = records.GetPlayer(1);
        records.close();
        return player;
    }

    @Test
    public void startShowsLocalPageThenHidesLoadingAndStoresPlayer() {
        // Right after setup, before any time passes, the loading logo must still show.
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_logo).getVisibility());
        // Masking with both flags ignores any other window flags, so only fullscreen and
        // keep-screen-on are compared.
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
        pass(5);
        assertEquals("file:///android_asset/html/vmt_local.html", page(activity, R.id.wv1));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_logo).getVisibility());
        WebView wv1 = activity.findViewById(R.id.wv1);
        // The client is called directly, so the last loaded URL can only change if the client
        // loads the URL into the view itself.
        shadowOf(wv1).getWebViewClient().shouldOverrideUrlLoading(wv1, "file:///android_asset/html/vmt_offline.html");
        assertEquals("file:///android_asset/html/vmt_offline.html", page(activity, R.id.wv1));
        assertEquals(StartApp.DEVICE_ID, player(activity).get_device_id());
    }

    private static String page(MainActivity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    private static String timer(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_timer)).getText().toString();
    }

    /**
     * The timer text counts seconds: after 3 seconds it reads "3". Losing the network switches wv1
     * to the offline page within a second and shows the no-internet alert; getting it back loads
     * OnlineURL.
     */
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
        // By now 3+1+1+17 = 22 seconds have passed; two more must change the text, so the timer
        // keeps running after going offline and back online.
        pass(17);
        String afterTwentySeconds = timer(activity);
        pass(2);
        assertNotEquals(afterTwentySeconds, timer(activity));
    }

    /**
     * Robolectric's default locale is English, which gives level "3" and the English promo,
     * visible because the network is up.
     */
    @Test
    public void englishGetsLevel3AndEnglishPromoWhileOnline() {
        MainActivity activity = start();
        assertEquals("3", player(activity).get_user_level());
        assertTrue(page(activity, R.id.wv).endsWith("/promote_enneagram_e.html"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wv).getVisibility());
        WebView wv = activity.findViewById(R.id.wv);
        // A link in the promo is not opened inside it; an activity is started with that URL as its
        // data.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://www.vmt-host.example/");
        assertEquals("http://www.vmt-host.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void simplifiedChineseGetsLevel1AndChinesePromoHiddenOffline() {
        // The network is cut before the start, so the promo page is still loaded but the view is
        // left invisible.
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

    /**
     * Returns the last activity started; none of the earlier ones is destroyed.
     */
    private static MainActivity startTimes(int times) {
        MainActivity activity = null;
        for (int i = 0; i < times; i++) {
            activity = start();
        }
        return activity;
    }

    /**
     * Start k stores next_rate_level 5+k, so starts 1 to 5 give "6" to "10". No dialog shows
     * before any of the first five starts; the fifth start leaves the rating dialog that
     * BUTTON_POSITIVE presses. Rating stores user_rate "1" and opens the market link, after which
     * five more starts ask nothing.
     */
    @Test
    public void everyStartCountsAndFifthAsksForRatingUntilRated() {
        MainActivity activity = null;
        for (int level = 6; level <= 10; level++) {
            assertNull(StartApp.showingDialog());
            activity = start();
            assertEquals(String.valueOf(level), player(activity).get_next_rate_level());
        }
        StartApp.press(Dialog.BUTTON_POSITIVE);
        assertEquals("1", player(activity).get_user_rate());
        assertEquals("market://details?id=com.elvemex.vmt",
                shadowOf(activity).getNextStartedActivity().getDataString());
        startTimes(5);
        assertNull(StartApp.showingDialog());
    }

    @Test
    public void rateItNowOpensWebLinkWithoutMarketApp() {
        MainActivity activity = startTimes(5);
        // With checkActivities on, starting an intent that no activity resolves throws. Only the
        // web link is given a handler, so the market link fails and the web link must be the one
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.elvemex.vmt"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        StartApp.press(Dialog.BUTTON_POSITIVE);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void noThanksKeepsUnratedAndAsksForInterstitialAgain() {
        MainActivity activity = startTimes(5);
        // Counts log lines tagged "Devon:" before the press; the negative answer must add exactly
        // one.
        int adRequests = ShadowLog.getLogsForTag("Devon:").size();
        StartApp.press(Dialog.BUTTON_NEGATIVE);
        assertEquals("0", player(activity).get_user_rate());
        assertEquals(adRequests + 1, ShadowLog.getLogsForTag("Devon:").size());
    }

    @Test
    public void backKeyAsksBeforeClosing() {
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown must return true, consuming the key, and ask with the exit dialog instead of
        // closing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Dialog exit = StartApp.showingDialog();
        assertEquals(AllConstants.dialog_main_exit[2][1],
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        StartApp.press(Dialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        StartApp.press(Dialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * After two starts only row 1 exists, and next_rate_level is "7" (6 from the first start, 7
     * from the second). Each update writes only its own columns: the second update overwrites
     * chip_on_hand 900 with 700 and sets remark01, while level, progress, unlocked level and
     * remark02 from the first stay. Columns neither update names, such as next_rate_level and
     * nick_name, keep their values.
     */
    @Test
    public void playerRecordIsMadeOnceAndUpdatedByColumn() {
        MainActivity activity = startTimes(2);
        AppDataSource records = new AppDataSource(activity);
        records.open();
        assertFalse(records.CheckPlayer(2));
        Player player = records.GetPlayer(1);
        assertEquals(StartApp.DEVICE_ID, player.get_device_id());
        assertEquals("500", player.get_user_chip_on_hand());
        assertEquals("player", player.get_nick_name());
        assertEquals("7", player.get_next_rate_level());
        records.updatePlayerChipAndLevel(1, "4", "0.5", "900", "2", "r2");
        records.updatePlayerChipOnHand(1, "700", "r1");
        player = records.GetPlayer(1);
        assertEquals("4", player.get_user_level());
        assertEquals("0.5", player.get_user_level_progress());
        assertEquals("700", player.get_user_chip_on_hand());
        assertEquals("2", player.get_level_unlocked());
        assertEquals("r2", player.get_remark02());
        assertEquals("r1", player.get_remark01());
        assertEquals("7", player.get_next_rate_level());
        assertEquals("player", player.get_nick_name());
        records.deletePlayer(1);
        assertFalse(records.CheckPlayer(1));
        records.close();
    }

    /**
     * DataManipulator's rows are apart from the player row: selectAll gives the row count as text
     * ("2", then "1"), selectRec gives the remaining row's fields joined ("2" + "no"), and
     * deleting id 1 here leaves player 1 in place.
     */
    @Test
    public void rateStatusDeletesOnlyTheGivenRowBesideThePlayer() {
        MainActivity activity = start();
        DataManipulator rates = new DataManipulator(activity);
        rates.insert("1", "yes");
        rates.insert("2", "no");
        assertEquals("2", rates.selectAll());
        rates.delete(1);
        assertEquals("1", rates.selectAll());
        assertEquals("2no", rates.selectRec());
        assertEquals(StartApp.DEVICE_ID, player(activity).get_device_id());
    }
}
