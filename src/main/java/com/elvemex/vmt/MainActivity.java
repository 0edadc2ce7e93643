/*
 * Hosts the app's single screen: a full-screen WebView that first shows a local loading page and
 * then offline or online trainer pages, a second WebView with a promotion page, a banner ad and an
 * interstitial ad. onCreate fixes the order of setup. Window flags are set before setContentView.
 * The main WebView is configured before ShowLoading uses it. The SQLite-backed Player row is
 * loaded before CheckUserRate and DetectLocale read and write it. DetectLocale runs before
 * init_promo_webview because the language index it stores picks the promotion URL. A repeating
 * countdown timer then polls connectivity each second and swaps pages on each change, with
 * OnlineMode tracking the last state.
 */
package com.elvemex.vmt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
	/**
	 * Set by DetectLocale to "1", "2" or "3" and read by init_promo_webview; it stays empty until
	 * DetectLocale runs.
	 */
	String lang_index ="";
	WebView wv1 = null;
	/**
	 * Starts true, so a connected device keeps the loading page until connectivity drops and
	 * returns; an unconnected device switches to OfflineURL on the first timer tick.
	 */
	Boolean OnlineMode=true;
	private AppDataSource datasource;
	private Player player;
    private String sDefSystemLanguage;
    private Locale current;

    final String OnlineURL = "http://www.vmt-host.example/apps/musictrainer/PageTransitions/vmt.html";
    final String OfflineURL = "file:///android_asset/html/vmt_offline.html";
    final String LoadingURL = "file:///android_asset/html/vmt_local.html";
    final String OfflineError = "file:///android_asset/html/myerrorpage.html";
    private WebView wv;
    /**
     * Null until a load succeeds and reset to null when a load fails; showInterstitial checks it
     * before showing.
     */
    private InterstitialAd mInterstitialAd;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requestWindowFeature throws once content has
		// been set.
		initWindow();
		setContentView(R.layout.activity_main);
        init_webview();
        // Five seconds: the logo overlay is hidden and the banner ad is requested only after that
        // delay.
        ShowLoading(5000);
        // Creates player and datasource; the calls after this one dereference both and would fail
        // with a NullPointerException if it were moved later.
        initSQLiteDB();
        // Counts this launch toward the rating prompt.
        CheckUserRate();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadInterstitial();
        DetectLocale();
        init_promo_webview();
        StartNetworkCountDownTimer();
    }

    @Override
    protected void onDestroy() {
        // Releases the database opened in initSQLiteDB before the activity is torn down.
        datasource.close();
        super.onDestroy();
    }

    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            // When no ad is ready, nothing is shown; a new load starts so that a later call can
            // succeed.
            loadInterstitial();
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load runs asynchronously, so mInterstitialAd is filled in only later by one of the
        // two callbacks.
        InterstitialAd.load(this, getResources().getString(R.string.admob_app_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("Devon", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("Devon:", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }

                });
    }

    /**
     * Treats next_rate_level as a launch counter. It parses the stored string, adds one, and saves
     * the new value to row 1. The rating dialog appears only while user_rate is "0" and the new
     * count is a multiple of 5. For example, a stored "4" becomes 5 and shows the dialog, and a
     * stored "5" becomes 6 and does not. A non-numeric stored value makes parseInt throw
     * NumberFormatException.
     */
    public void CheckUserRate() {
        int t = Integer.parseInt(player.get_next_rate_level())+1;
        Log.d("Devon check: t=",String.valueOf(t));
        player.set_next_rate_level(String.valueOf(t));
        datasource.updatePlayerNextRateLevel(1, player.get_next_rate_level());
        if (player.get_user_rate().equalsIgnoreCase("0")&&t % 5 == 0) {
            show_rating_alert1();
         }
    }


	@SuppressLint("SetJavaScriptEnabled")
	public void init_webview(){
        // The main content view. WebClient keeps every link it opens inside this view.
        wv1 = findViewById(R.id.wv1);
        wv1.setWebViewClient(new WebClient());
        WebSettings webSettings1 = wv1.getSettings();
        webSettings1.setMediaPlaybackRequiresUserGesture(false);
        // The LOAD_DEFAULT call further down is the cache mode left in effect.
        webSettings1.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings1.setDomStorageEnabled(true);
        webSettings1.setDatabaseEnabled(true);
        webSettings1.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings1.setJavaScriptEnabled(true);
        CookieSyncManager.createInstance(this);
        // Cookies are cleared on every start, so pages in this view begin without stored sessions.
        CookieManager.getInstance().removeAllCookie();
    }

    public class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing it to an external browser.
            view.loadUrl(url);
            Log.e("URL", "URL " +url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

	public boolean onKeyDown(int key, KeyEvent event) {
		// Consumes the back key, so the activity closes only through the dialog's positive button.
		if (key == KeyEvent.KEYCODE_BACK) {
			Wanna_quit_alert1();
			return true;
		}
		return super.onKeyDown(key, event);
	}

    public void Wanna_quit_alert1(){
        // Texts come from row 2 of AllConstants.dialog_main_exit, in the column order title,
        // content, positive label, negative label.
        new MaterialDialog.Builder(this)
                .title(AllConstants.dialog_main_exit[2][0])
                .content(AllConstants.dialog_main_exit[2][1])
                .positiveText(AllConstants.dialog_main_exit[2][2])
                .iconRes(android.R.drawable.ic_dialog_alert)
                .negativeText(AllConstants.dialog_main_exit[2][3])
                .titleColorRes(R.color.red)
                .contentColor(Color.WHITE)
                .dividerColorRes(R.color.purple)
                .backgroundColorRes(R.color.material_blue_grey_800)
                .positiveColorRes(R.color.yellow)
                .neutralColorRes(R.color.red)
                .negativeColorRes(R.color.yellow)
                .widgetColorRes(R.color.red)
                .buttonRippleColorRes(R.color.red)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Confirming closes the activity; the negative callback below only lets
                        // the dialog dismiss.
                        finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();

    }

    /**
     * Called after the loading delay and again on each offline-to-online change, so every call
     * initializes the ads SDK and requests a new banner.
     */
    public void init_AdView(){
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView mAdView1 = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);


    }

    public void initWindow(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * t is in milliseconds. The loading page appears at once, and the logo is removed and the
     * banner is set up on the main thread after the delay.
     */
    public void ShowLoading(int t){
        wv1.loadUrl(LoadingURL);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                RelativeLayout rl_logo = findViewById(R.id.rl_logo);
                rl_logo.setVisibility(View.GONE);
                init_AdView();
            }
        }, t);
    }


    private Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager  = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline; a
        // network that is still connecting counts as online.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void no_internet_alert1(){
        // Uses row 2 of AllConstants.dialog_main_no_internet for title, content and button label;
        // the only button just dismisses the dialog.
        new MaterialDialog.Builder(this)
                .title(AllConstants.dialog_main_no_internet[2][0])
                .content(AllConstants.dialog_main_no_internet[2][1])
                .positiveText(AllConstants.dialog_main_no_internet[2][2])
                .iconRes(android.R.drawable.ic_dialog_alert)
                .titleColorRes(R.color.red)
                .contentColor(Color.WHITE)
                .dividerColorRes(R.color.purple)
                .backgroundColorRes(R.color.material_blue_grey_800)
                .positiveColorRes(R.color.yellow)
                .neutralColorRes(R.color.red)
                .negativeColorRes(R.color.yellow)
                .widgetColorRes(R.color.red)
                .buttonRippleColorRes(R.color.red)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();

    }

    // Switches the page between online and offline content whenever connectivity changes.
    public void StartNetworkCountDownTimer(){
        // Runs about 20 one-second ticks, then onFinish starts a fresh timer, so polling never
        // stops while the activity lives. The counter i restarts at 0 with each new timer.
        new CountDownTimer(20000, 1000) {
            int i=0;
            public void onTick(long millisUntilFinished) {
                TextView tv_timer = findViewById(R.id.tv_timer);
                // Shows the tick count for the current 20-second cycle.
                tv_timer.setText(String.valueOf(i));
                i++;

                if(isNetworkAvailable()){
                    // Acting only on a state change prevents a reload and a new alert on every
                    // tick while connectivity stays the same.
                    if(!OnlineMode){
                        OnlineMode=true;
                        wv1.loadUrl(OnlineURL);
                        init_AdView();
                    }
                }else{
                    if(OnlineMode){
                        OnlineMode=false;
                        wv1.loadUrl(OfflineURL);
                        no_internet_alert1();
                    }
                }


            }

            public void onFinish() {
                this.cancel();
                StartNetworkCountDownTimer();
            }
        }.start();
    }

    /**
     * The app keeps a single player, always at row id 1. The row is read if it exists; otherwise
     * it is created with AllConstants defaults, the device's Android ID and fixed starting
     * strings, so later updates to id 1 have a row to change.
     */
    public void initSQLiteDB() {
        datasource = new AppDataSource(this);
        datasource.open();
        if (datasource.CheckPlayer(1)) {
            player = datasource.GetPlayer(1);
        }
        else{
            player = datasource.createPlayer(get_phone_android_id()
                    , String.valueOf(AllConstants.default_current_player_level)
                    , String.valueOf(AllConstants.default_current_player_level_progress)
                    , String.valueOf(AllConstants.default_current_player_coh)
                    , AllConstants.default_user_id_server
                    , String.valueOf(AllConstants.initial_user_rate)
                    , String.valueOf(AllConstants.initial_next_rate_level)
                    , "1"
                    , "0"
                    , "1"
                    , "player"
                    , "1"
                    , "0"
                    , "0;0;0;0;0;0;0;0;0;0;0;0;0;"
                    , "0;0;"
                    , "0"
                    , "0"
                    , "0"
                    , "0"
                    , "0"
                    , "0"
                    , "0"
                    , "0");
        }
    }

    public String get_phone_android_id(){
        // Also caches the ID in the static AllConstants.phone_id as a side effect.
        AllConstants.phone_id =  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return AllConstants.phone_id;
    }


    public void show_rating_alert1(){
        new MaterialDialog.Builder(this)
                .title("Rate Violin Scales & Arpeggio Trainer")
                .content("If you enjoy playing this app, would you mind taking a moment to rate it? Thanks for your support!")
                .positiveText("Rate it now")
                .iconRes(R.drawable.gold_star_resized)
                .negativeText("No, Thanks")
                .titleColorRes(R.color.red)
                .contentColor(Color.WHITE)
                .dividerColorRes(R.color.purple)
                .backgroundColorRes(R.color.material_blue_grey_800)
                .positiveColorRes(R.color.yellow)
                .neutralColorRes(R.color.red)
                .negativeColorRes(R.color.yellow)
                .widgetColorRes(R.color.red)
                .buttonRippleColorRes(R.color.red)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Setting user_rate to "1" and saving it stops CheckUserRate from showing
                        // this dialog again.
                        player.set_user_rate("1");
                        datasource.updatePlayerRateStatus(1, player.get_user_rate());
                        try {
                            // Tries the Play Store app's market URI first. If no activity can
                            // handle it, the same listing opens through the web URL.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.elvemex.vmt")));} catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.elvemex.vmt")));
                            }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Declining leaves user_rate at "0", so the prompt returns at the next
                        // multiple of five launches; an interstitial is shown or requested
                        // instead.
                        showInterstitial();

                    }
                })
                .show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init_promo_webview() {

        wv = findViewById(R.id.wv);
        // Kept hidden while the page loads; visibility is decided at the end from connectivity.
        wv.setVisibility(View.GONE);
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        wv.clearHistory();
        wv.clearCache(true);
        String promo_url;
        // lang_index "3" (non-Chinese system language) picks the _e page; "1", "2" or an empty
        // value picks the _c page.
        if(lang_index.equalsIgnoreCase("3")){promo_url = "http://www.vmt-host.example/apps/html/promote_enneagram_e.html";}else{promo_url = "http://www.vmt-host.example/apps/html/promote_enneagram_c.html";}
        Log.d("Devon:", promo_url);
        wv.loadUrl(promo_url);

        wv.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("URL", "URL "+url);
                // Links in the promotion open in whatever app handles ACTION_VIEW, so the page
                // itself never navigates.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                return true;
            }
        });

        if (isNetworkAvailable()) {
            wv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the view's space in the layout when offline.
            wv.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Maps the system language to an index. Chinese with locale text "zh_CN" gives "1", any other
     * Chinese locale such as zh_TW gives "2", and every other language gives "3". The index is
     * stored in the player's user_level field and saved to row 1.
     */
    public void DetectLocale(){
        sDefSystemLanguage = Locale.getDefault().getLanguage();
        current = Resources.getSystem().getConfiguration().locale;
        lang_index = "";
        Log.d("Devon check:", sDefSystemLanguage);
        if(sDefSystemLanguage.equalsIgnoreCase("zh")){
            // String.valueOf on a Locale yields language_COUNTRY, e.g. "zh_CN", which the
            // ignore-case comparison accepts.
            if(String.valueOf(current).equalsIgnoreCase("zh_cn")){lang_index = "1";}else
            {lang_index = "2";}
        }else{lang_index = "3";}
        player.set_user_level(lang_index);
        datasource.updatePlayerLevel(1, player.get_user_level());
    }

}
