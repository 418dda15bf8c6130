/*
 * Runs the home screen. It shows a native ad when online and a fallback banner area when offline,
 * a three-column grid of other apps, and a start button. After a permission check, the start
 * button shows a loading dialog and an interstitial ad, then opens SecondActivity. The app list
 * follows the same cache-or-fetch cycle as the exit screen, but uses its own keys, "splash1_json"
 * and "time_of_get_app_splash", and the screen_7 endpoint: checkSplashTiming picks the cache or
 * the network, a response is stored and timed, and checkSplashTiming runs again to read it.
 * Pressing back leaves this screen for BackActivity.
 */
package belriza.electricdrumpad.SplashExit7;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import adapter.MoreAppsAdapter;
import belriza.electricdrumpad.Activity.SecondActivity;
import belriza.electricdrumpad.AppConfig;
import belriza.electricdrumpad.R;
import helper.PrefsHelper;
import helper.RequestHelper;
import loading.LoadingDialog;
import loading.LoadingView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {
    public static ArrayList<String> legacyIconUrls = new ArrayList<String>();
    /**
     * Parallel static lists in which entry i of each list describes one app; they are the same
     * objects handed to MoreAppsAdapter, and they are cleared only when a non-empty list is read.
     */
    public static ArrayList<String> iconUrls = new ArrayList<String>();
    public static ArrayList<String> appNames = new ArrayList<String>();
    public static ArrayList<String> appLinks = new ArrayList<String>();
    //region Ad
    private NativeAd nativeAd;
    /**
     * Created fresh by each loadInterstitialAd call, which runs on each online start press.
     */
    private InterstitialAd interstitialAd;
    //endregion
    //region Other
    public RecyclerView moreAppsList;
    LinearLayout nativeAdContainer;
    /**
     * Visible only when offline, in place of the native ad container.
     */
    LinearLayout bannerLayout;
    LoadingDialog progressDialog;
    private ImageView startButton;
    private ImageView myCreationButton;
    private PrefsHelper prefs;
    private int hoursSinceFetch;
    /**
     * Milliseconds between the saved fetch time and now, from the latest checkSplashTiming;
     * hoursSinceFetch is this value divided by 3,600,000 and truncated.
     */
    private long elapsedMillis = 0;
    private boolean dataLoaded = false;      // set once a non-empty app list has been read
    private boolean responseReceived = false; // flag to track if the server response is received
    int backPressCount = 0;
    //endregion
    //region Grid Menu
    private void setupViews() {
        // These lookups must happen before checkSplashTiming and before onCreate sets the start
        // listener, because both use the views found here.
        startButton = (ImageView) findViewById(R.id.start);
        myCreationButton = (ImageView) findViewById(R.id.mycreation);

        moreAppsList = (RecyclerView) findViewById(R.id.grid_More_Apps);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        moreAppsList.setLayoutManager(layoutManager);
    }
    //endregion

    private void loadNativeAd() {
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

        bannerLayout = (LinearLayout) findViewById(R.id.banner_layout);
        if (isNetworkAvailable()) {
            // When online the banner area becomes INVISIBLE, so it still takes its space, and the
            // native container shows; when offline the roles swap and the container is GONE.
            bannerLayout.setVisibility(View.INVISIBLE);
            nativeAdContainer.setVisibility(View.VISIBLE);
            // The ad loads asynchronously, and its layout is inflated only in onAdLoaded.
            nativeAd = new NativeAd(HomeActivity.this, getResources().getString(R.string.native_fb));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    Log.d("TAG", "Native ad is loaded and ready to be displayed!");

                    // Attach the native ad view to the container
                    nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);

                    // Inflated without attaching, then added once to the container.
                    LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);

                    nativeAdContainer.addView(adView);

                    // Found through the activity rather than adView; this works because adView was
                    // added to the on-screen container on the line above.
                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(HomeActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);




                    AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    // Populate the views with data
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // Without a call to action the button is hidden but keeps its space.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    List<android.view.View> mediaViewClickable = new ArrayList<>();
                    mediaViewClickable.add(nativeAdTitle);
                    mediaViewClickable.add(nativeAdCallToAction);
                    // The title and the call-to-action button are the registered click targets.
                    nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, mediaViewClickable);

                }


                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    // Ad load failed
                    Log.e("TAG", "Native ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    // Ad clicked
                    Log.d("TAG", "Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    // Ad impression logged
                    Log.d("TAG", "Native ad impression logged!");
                }

                @Override
                public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                    // Ad downloaded all assets
                    Log.e("TAG", "Native ad finished downloading all assets.");
                }
            });
            nativeAd.loadAd();
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    private void checkSplashTiming() {
        Calendar currentDate = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String dateNow = formatter.format(currentDate.getTime());
        // This key is separate from the exit screen's, so each screen keeps its own six-hour
        // window.
        String dateGotFromServer = prefs.getString("time_of_get_app_splash");

        try {
            Date d1 = formatter.parse(dateNow);
            Date d2 = formatter.parse(dateGotFromServer);

            elapsedMillis = d1.getTime() - d2.getTime();
            // Example: a time saved at 08:15:00 and a current time of 14:14:59 give 21,599,000 ms,
            // which divides to 5 hours, so the cache is used; one second later the result is 6 and
            // a fetch follows.
            hoursSinceFetch = (int) (elapsedMillis / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure counts as 0 hours and takes the cache branch, where an empty cache
            // then starts a fetch.
            hoursSinceFetch = 0;
        }

        // Use the cached list for six hours, or whenever offline.
        if (hoursSinceFetch >= 0 && hoursSinceFetch < 6 || !isNetworkAvailable()) {
            // Since && binds tighter than ||, the cache is read when 0 <= hours < 6 or whenever
            // offline; a negative age while online leads to a fetch.
            loadCachedApps();
        } else {
            fetchAppsFromServer();
        }
    }

    private void loadCachedApps() {
        // The raw server body stored by fetchAppsFromServer.
        String jsonFinal = prefs.getString("splash1_json");

        if (!TextUtils.isEmpty(jsonFinal)) {
            try {
                JSONObject obj = new JSONObject(jsonFinal);

                // Non-empty links replace the static AppConfig values; missing or empty ones leave
                // those values in place.
                if (obj.optString("ac_link") != null && !TextUtils.isEmpty(obj.optString("ac_link"))) {
                    AppConfig.developerLink = obj.optString("ac_link");}
                if (obj.optString("privacy_link") != null && !TextUtils.isEmpty(obj.optString("privacy_link"))) {
                    AppConfig.privacyLink = obj.optString("privacy_link");}

                // A missing or non-array "data" entry throws, and the catch below handles it.
                JSONArray jsonarray = obj.getJSONArray("data");
                Log.e("---AppSize", "" + jsonarray.length());
                if (jsonarray.length() != 0) {
                    dataLoaded = true;

                    // Cleared only when the new list is non-empty, so an empty answer leaves the
                    // previous entries in place.
                    iconUrls.clear();
                    appNames.clear();
                    appLinks.clear();

                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        // A missing field throws in the middle of the loop, leaving partial lists
                        // and no adapter.
                        String application_name = jsonobject.getString("application_name");
                        String application_link = jsonobject.getString("application_link");
                        String icon = jsonobject.getString("icon");

                        iconUrls.add("http://moreapps.example/images/" + icon);
                        appNames.add(application_name);
                        appLinks.add(application_link);
                    }

                    final MoreAppsAdapter adapter = new MoreAppsAdapter(HomeActivity.this, appLinks, iconUrls, appNames);
                    // The fetch runs on a background thread, so this method may run off the main
                    // thread; the adapter is therefore set on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moreAppsList.setAdapter(adapter);
                        }
                    });
                } else if (!responseReceived) {
                    // If no data is loaded and we haven't received response, fetch from server.
                    fetchAppsFromServer();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Refetching stops after the first response, so a malformed body is not requested
                // over and over.
                if (!responseReceived) fetchAppsFromServer();
            }
        } else if (!responseReceived) {
            // An empty cache fetches too, but an empty answer is not fetched again.
            fetchAppsFromServer();
        }
    }

    private void fetchAppsFromServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The endpoint is the screen_7 route plus AppConfig.screenId; errors are dropped
                // without a retry, which leaves the grid unchanged.
                RequestHelper.sendRequest("", "screen_7/" + AppConfig.screenId, false, new RequestHelper.ResponseListener() {
                    @Override
                    public void onResponse(int responseCode, String response) {
                        responseReceived = true;  // mark that we have received a response.
                        // Saving the body and the time before checkSplashTiming makes that call
                        // see 0 hours and read this new cache.
                        prefs.putString("splash1_json", response);
                        saveSplashTime();
                        checkSplashTiming();
                    }

                    @Override
                    public void onError(int responseCode, String errorResponse) {
                        // Errors are ignored.
                    }
                });
            }
        }).start();
    }

    //region ActivityLifeCycle
    @Override
    public void onBackPressed() {
        // The default super.onBackPressed finishes this activity; BackActivity is then started and
        // finish is called as well.
        super.onBackPressed();

        Intent intent = new Intent(this, BackActivity.class);
        startActivity(intent);
        finish();


    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.activity_home);

        progressDialog = new LoadingDialog(this);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        legacyIconUrls.clear();

        // prefs must be set before checkSplashTiming runs.
        prefs = PrefsHelper.getInstance(this);

        LinearLayout adView = findViewById(R.id.adsize);
        // The adsize area is hidden when offline.
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }

        // loadNativeAd looks up its own views, so it can run before setupViews; setupViews must
        // come before checkSplashTiming, which sets the grid adapter, and before the listener
        // below, which uses startButton.
        loadNativeAd();
        setupViews();
        checkSplashTiming();
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 6.0 (M) dangerous permissions are granted at runtime, so the check
                // runs first with choice "1"; on older versions they are granted at install, so
                // the app starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissionsAndRun("1");
                } else {
                    startApp();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }//endregion
    //region Task

    private void shareImage() {
        // Shares the banner drawable together with a text line holding the app name and the store
        // link.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/*");

        sendIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.appName + "\n" + "Created By :" + AppConfig.storeLink);

        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.banner);

        // insertImage writes the bitmap to the shared image store and returns its content URI as a
        // string, which is parsed back into a Uri for EXTRA_STREAM; the write relies on the
        // storage permission asked for in checkPermissionsAndRun.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), icon, null, null);
        Uri imageUri = Uri.parse(path);

        sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(sendIntent, "Share Image using"));
    }

    private void startApp() {
        // Both the post-permission path and the pre-M path reach the loading and ad flow through
        // this method.
        showLoadingThenStart();

    }

    private void openSecondActivity() {
        // HomeActivity is not finished here, so backing out of SecondActivity returns to this
        // screen.
        Intent intent = new Intent(this, SecondActivity.class);
        startActivity(intent);
    }

    /**
     * Choice "1" starts the app and "3" shares the banner; any other value, or any permission that
     * is denied, does nothing.
     */
    public void checkPermissionsAndRun(final String choice) {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            if (choice.equals("1")) {
                                startApp();
                            } else if (choice.equals("3")) {
                                shareImage();
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the request lets the system prompt appear again, with no
                        // custom rationale shown.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    void saveSplashTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = dateFormat.format(c.getTime());
        // Written in the pattern checkSplashTiming parses, after each response.
        prefs.putString("time_of_get_app_splash", formattedDate);
    }

    //endregion
    //region Other
    public boolean isNetworkAvailable()

    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        // A network that is connected or connecting counts as online; no active network means
        // offline.
        return ni != null && ni.isConnectedOrConnecting();
    }

    public void showLoadingThenStart() {
        LoadingView loading = new LoadingView(this);

        // Unlike the exit screen's loading dialog, this one is shown without a message.
        progressDialog.setLoadingView(loading);
        progressDialog.setCancelable(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        progressDialog.show();

        // When online the interstitial loads; when offline the code waits 1000 ms and then opens
        // SecondActivity.
        if (isNetworkAvailable()) {
            loadInterstitialAd();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    openSecondActivity();
                }
            }, 1000);
        }
    }

    public void dismissProgress() {
        progressDialog.dismiss();
    }
    public void loadInterstitialAd() {
        // A new ad object is created on each call, with the unit id from resources, and the
        // listener is attached before loadAd.
        interstitialAd = new InterstitialAd(HomeActivity.this, getResources().getString(R.string.fb_intertial_1));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                dismissProgress();
                // SecondActivity opens only after this ad is dismissed.
                interstitialAd.show();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Ad failed to load: adError is an object containing the error code and message
                Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                // On failure the loading dialog closes and SecondActivity opens directly.
                dismissProgress();
                openSecondActivity();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // Ad clicked callback
                Log.d("TAG", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                // Ad impression logged callback
                Log.d("TAG", "Interstitial ad impression logged!");
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                // Ad was displayed to the user
                Log.e("TAG", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Ad closed/dismissed
                Log.e("TAG", "Interstitial ad dismissed.");
                // After a successful load, closing the ad is the only route on to SecondActivity.
                openSecondActivity();
            }
        });
        interstitialAd.loadAd();
    }
    //endregion
}
