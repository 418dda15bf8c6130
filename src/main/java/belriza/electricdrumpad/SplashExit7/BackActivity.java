/*
 * Runs the exit screen shown after leaving the home screen: it fills a three-column grid with
 * other apps and, on a back press, shows a loading dialog, tries an interstitial ad and then opens
 * a non-cancelable exit dialog. The app list comes from a JSON body cached in PrefsHelper under
 * "exit_json". checkTimeAndLoad uses the saved fetch time to choose between reading that cache and
 * fetching again. A fetch stores the body and the time, then calls checkTimeAndLoad again, which
 * now reads the new cache. The responseReceived flag stops a second fetch when that answer holds
 * no usable apps.
 */
package belriza.electricdrumpad.SplashExit7;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import adapter.MoreAppsAdapter;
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

public class BackActivity extends AppCompatActivity {
    /**
     * Parallel static lists filled by loadCachedApps, where entry i of each list describes the
     * same app, and MoreAppsAdapter receives these same list objects. Being static, they are
     * shared by every BackActivity instance, and they are cleared only when a non-empty list is
     * read.
     */
    public static ArrayList<String> iconUrls = new ArrayList<String>();
    public static ArrayList<String> appNames = new ArrayList<String>();
    public static ArrayList<String> appLinks = new ArrayList<String>();

    //region Ad
    private NativeAd nativeAd;
    //endregion

    //region Other
    private PrefsHelper prefs;
    /**
     * Built anew by each showExitDialog call; the native ad callback and both buttons reach the
     * dialog through this field.
     */
    private Dialog exitDialog;
    LoadingDialog progressDialog;
    private InterstitialAd interstitialAd;
    RecyclerView moreAppsList;
    LinearLayout nativeAdContainer;
    /**
     * Whole hours between the saved fetch time and now, truncated toward zero; set to 0 when
     * either time fails to parse.
     */
    private int hoursSinceFetch;
    private boolean dataLoaded = false;      // set once a non-empty app list has been read
    private boolean responseReceived = false; // flag to track if the server response is received


    //endregion
    int backPressCount = 0;

    //region Grid Menu
    private void setupGrid() {
        moreAppsList = (RecyclerView) findViewById(R.id.grid_More_Apps);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        moreAppsList.setLayoutManager(layoutManager);
    }
    //endregion

    //region ActivityLifeCycle
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBackPressed() {

        // Only the first back press starts the ad-then-dialog flow and later presses just raise
        // the count; since super.onBackPressed is never called, the back key by itself does not
        // close this activity.
        backPressCount++;
        if (backPressCount == 1) {
            showLoadingThenAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        progressDialog = new LoadingDialog(this);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // prefs must exist before checkTimeAndLoad reads the saved time and the cached body.
        prefs = PrefsHelper.getInstance(this);

        // setupGrid comes first so that moreAppsList exists when loadCachedApps attaches the
        // adapter to it.
        setupGrid();
        checkTimeAndLoad();
    }

    private void checkTimeAndLoad() {
        // Now is formatted and then parsed with the same pattern saveFetchTime writes, so both
        // dates have whole-second precision and compare alike.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = dateFormat.format(c.getTime());
        String gsonGetTimeDate = prefs.getString("time_of_get_app_EXIT");

        try {
            Date d1 = dateFormat.parse(formattedDate);
            Date d2 = dateFormat.parse(gsonGetTimeDate);

            long difference = d1.getTime() - d2.getTime();

            // Integer division truncates: a time saved at 10:00:00 and a current time of 15:59:59
            // give 5 hours, so the cache is used; at 16:00:00 the result is 6 and a fetch follows.
            // A saved time later than now gives a negative count.
            hoursSinceFetch = (int) (difference / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, such as a stored value that doesn't match the pattern, counts as
            // 0 hours and takes the cache branch; an empty cache there starts a fetch.
            hoursSinceFetch = 0;
        }

        // Use the cached list for six hours, or whenever offline.
        if (hoursSinceFetch >= 0 && hoursSinceFetch < 6 || !isNetworkAvailable()) {
            // Because && binds tighter than ||, this branch runs when 0 <= hours < 6, or whenever
            // the device is offline whatever the age.
            loadCachedApps();
        } else {
            // Reached online when the age is 6 hours or more, or negative; the response handler
            // saves a new time and calls this method again, which then sees 0 hours and reads the
            // cache.
            fetchAppsFromServer();
        }
    }

    private void loadCachedApps() {
        // The raw server body stored by fetchAppsFromServer.
        String jsonFinal = prefs.getString("exit_json");

        if (!TextUtils.isEmpty(jsonFinal)) {
            try {
                JSONObject obj = new JSONObject(jsonFinal);

                // Non-empty ac_link and privacy_link values replace the static links in AppConfig;
                // missing or empty ones leave the current values in place.
                if (obj.optString("ac_link") != null && !TextUtils.isEmpty(obj.optString("ac_link"))) {
                    AppConfig.developerLink = obj.optString("ac_link");
                }

                if (obj.optString("privacy_link") != null && !TextUtils.isEmpty(obj.optString("privacy_link"))) {
                    AppConfig.privacyLink = obj.optString("privacy_link");
                }

                // getJSONArray throws JSONException when "data" is missing or is not an array,
                // which sends control to the catch below.
                JSONArray jsonarray = obj.getJSONArray("data");

                if (jsonarray.length() != 0) {
                    dataLoaded = true;

                    // The lists are cleared only here, so an empty or broken cache leaves whatever
                    // an earlier read put in the static lists.
                    iconUrls.clear();
                    appNames.clear();
                    appLinks.clear();

                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        // getString throws if any of the three fields is missing, which stops the
                        // loop midway: the lists keep the earlier entries and no adapter is set.
                        String application_name = jsonobject.getString("application_name");
                        String application_link = jsonobject.getString("application_link");
                        String icon = jsonobject.getString("icon");

                        System.out.println("photo_name -" + application_name);
                        System.out.println("photo_link -" + application_link);
                        System.out.println("photo_icon -" + icon);

                        Log.e(" data ", "photo_name -" + application_name);
                        Log.e(" data ", "photo_link -" + application_link);
                        Log.e(" data ", "photo_icon -" + icon);

                        // Only the icon file name comes from the JSON; it is appended to a fixed
                        // image base.
                        iconUrls.add("http://moreapps.example/images/" + icon);
                        appNames.add(application_name);
                        appLinks.add(application_link);
                    }

                    final MoreAppsAdapter adapter = new MoreAppsAdapter(BackActivity.this, appLinks, iconUrls, appNames);
                    // The fetch is started on a background thread, so this method may run off the
                    // main thread; that is why the adapter is attached through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moreAppsList.setAdapter(adapter);
                        }
                    });
                } else {
                    // If no data is loaded and we haven't received response, fetch from server.
                    if (!responseReceived) fetchAppsFromServer();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed cache also triggers a fetch, but once a response has arrived the
                // same bad body is not requested again, which stops the fetch-and-reload cycle.
                if (!responseReceived) fetchAppsFromServer();
            }
        } else if (!responseReceived) {
            // An empty cache fetches too, but an empty answer is not fetched again.
            fetchAppsFromServer();
        }
    }

    private void fetchAppsFromServer() {
        // The request runs on a new thread, and onError is empty, so a failed request leaves the
        // grid as it was and nothing retries.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String tag_json_obj = "";
                // The endpoint is the exit_7 route followed by AppConfig.screenId.
                String url_json_obj = "exit_7/" + AppConfig.screenId;

                RequestHelper.sendRequest(tag_json_obj, url_json_obj, false, new RequestHelper.ResponseListener() {
                    @Override
                    public void onResponse(int responseCode, String response) {
                        // Set before checkTimeAndLoad so that an empty or unparsable body does not
                        // start another fetch.
                        responseReceived = true;

                        System.out.println("Response-" + response);
                        System.out.println("Code-" + responseCode);

                        // The body is cached as received; saving the time before checkTimeAndLoad
                        // makes that call compute 0 hours and read this new cache.
                        prefs.putString("exit_json", response);
                        saveFetchTime();
                        checkTimeAndLoad();
                    }

                    @Override
                    public void onError(int responseCode, String errorResponse) {
                    }
                });
            }
        }).start();
    }

    //endregion
    //region Task
    private void showExitDialogAfterAd() {
        // Every way out of the ad flow ends here: the ad closed, the ad failed, or the offline
        // timer fired.
        showExitDialog();
    }

    private void loadInterstitialAd() {
        // A new InterstitialAd is created on each call, with the unit id taken from resources.
        interstitialAd = new InterstitialAd(BackActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // The loading dialog is closed before the ad shows; the exit dialog waits for
                // onAdClosed.
                dismissProgress();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the user goes straight to the exit dialog.
                dismissProgress();
                showExitDialogAfterAd();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                showExitDialogAfterAd();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * Writes the current time in the pattern checkTimeAndLoad parses; fetchAppsFromServer calls it
     * after each response.
     */
    void saveFetchTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = dateFormat.format(c.getTime());

        prefs.putString("time_of_get_app_EXIT", formattedDate);
    }

    //endregion

    //region Other
    public boolean isNetworkAvailable()

    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        // A network that is connected or still connecting counts as available; no active network
        // gives false.
        return ni != null && ni.isConnectedOrConnecting();
    }

    public void showExitDialog() {

        // setCancelable(false) means back presses and outside taps can't close the dialog, so the
        // user must press one of its two buttons.
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.customdailog2);
        exitDialog.setCancelable(false);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout adView = exitDialog.findViewById(R.id.adsize);
        // Both the adsize area and the native ad container are hidden when offline.
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }

        nativeAdContainer = (LinearLayout) exitDialog.findViewById(R.id.native_ad_container);
        if (isNetworkAvailable()) {
            nativeAdContainer.setVisibility(View.VISIBLE);
            // Loading is asynchronous: onAdLoaded inflates the ad layout only when the ad arrives,
            // so the dialog can appear before the ad fills in.
            nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    Log.d("TAG", "Native ad is loaded and ready to be displayed!");



                    nativeAdContainer = (LinearLayout) exitDialog.findViewById(R.id.native_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(BackActivity.this);


                    // Inflated with attachToRoot false and then added once, so each loaded ad adds
                    // one ad_unit view to the container.
                    LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                    nativeAdContainer.addView(adView);

                    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(BackActivity.this, nativeAd, true);
                    // Index 0 puts the AdChoices view first in its container.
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
                    // Without a call to action the button is hidden but still takes up its space.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    List<android.view.View> mediaViewClickable = new ArrayList<>();
                    mediaViewClickable.add(nativeAdTitle);
                    mediaViewClickable.add(nativeAdCallToAction);
                    // Only the title and the call-to-action button are registered as click
                    // targets; the media and icon views are passed separately.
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
                    // Ad downloaded all the assets
                    Log.e("TAG", "Native ad finished downloading all assets.");
                }

            });
            nativeAd.loadAd();
        } else {
            nativeAdContainer.setVisibility(View.GONE);
        }

        Button btnno = (Button) exitDialog.findViewById(R.id.btn_no);
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task
                // before HomeActivity starts fresh; this screen is then finished and the dialog
                // closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                exitDialog.dismiss();
            }
        });
        Button btnyes = (Button) exitDialog.findViewById(R.id.btn_yes);
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity.
                finishAffinity();

                exitDialog.dismiss();
            }
        });

        exitDialog.show();
    }


    //region ProgressBar
    public void showLoadingThenAd() {
        // The non-cancelable loading dialog stays up until an ad callback or the offline timer
        // dismisses it.
        LoadingView loading = new LoadingView(this);
        loading.setMessage("Please wait...");
        progressDialog.setLoadingView(loading);
        progressDialog.setCancelable(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        progressDialog.show();

        // When online the interstitial is tried; when offline the code waits 600 ms and then shows
        // the exit dialog.
        if (isNetworkAvailable()) {
            loadInterstitialAd();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    showExitDialogAfterAd();
                }
            }, 600);
        }

    }


    public void dismissProgress() {
        // Called by the ad callbacks and by the offline timer, each time before the next dialog
        // appears.
        progressDialog.dismiss();
    }
    //endregion
    //endregion
}
