/*
 * Runs the start screen. On creation it registers the app once, then fills a three-column grid of
 * other apps from a JSON list cached in preferences. It fetches that list again on a worker thread
 * when the cache is six or more hours old, empty or unreadable; a fetch stores the response and
 * its time, then reruns the age check, which now finds the cache fresh and parses it. A popup menu
 * offers sharing, rating, the developer page and the privacy page, and the start button opens the
 * home screen. When a static flag is set, each resume may show a rating dialog driven by a counter
 * kept in preferences.
 */
package belriza.electricdrumpad;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import belriza.electricdrumpad.SplashExit7.HomeActivity;
import belriza.electricdrumpad.SplashExit7.WebActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import adapter.MoreAppsAdapter;
import helper.PrefsHelper;
import helper.RequestHelper;
import helpers.RegisterTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends AppCompatActivity implements View.OnClickListener {
    static SharedPreferences.Editor editor;
    /**
     * Position in the rate-dialog cycle, loaded from and saved to preferences under dialog_count,
     * running from 1 to 5.
     */
    static int dialogCount;
    public static ArrayList<String> itemList = new ArrayList<>();
    /**
     * Filled by parseAppList; entries at the same index in these three lists describe one app and
     * are handed together to the grid adapter.
     */
    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    /**
     * onResume runs the rate-dialog logic only while this is true.
     */
    public static boolean showDialogOnResume = false;
    private final String gm = "gm";
    PrefsHelper cache;
    ImageView startButton;
    ImageView moreAppsButton;
    int currentPage = 0;
    private boolean hasRemoteData = false;
    private long timeDifference = 0;
    /**
     * Becomes true once a fetch has answered, so later empty or broken cache contents do not start
     * another fetch and loop.
     */
    private boolean splashLoaded = false;
    private int hoursElapsed = 0;
    private String gmState;
    private SharedPreferences prefs;
    RecyclerView appsRecycler;

    int pendingCheck = 0;

    // Runs the registration task once, remembering in preferences that it was sent
    private void registerAppOnce(final String str) {
        // The stored value moves from empty to "0" (not yet sent) to "1" (sent); an empty value is
        // first turned into "0".
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        gmState = prefs.getString(gm, "");
        if (pendingCheck == 0 && gmState.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(gm, "0");
            editor.commit();

            gmState = prefs.getString(gm, "");
        }
        // Without a connection the value stays "0", so the task is tried again on a later launch;
        // "1" is written as soon as the task starts, whatever its outcome.
        if (isNetworkAvailable()) {
            try {
                if (gmState.equals("0")) {
                    final RegisterTask registerTask = new RegisterTask(getApplicationContext());
                    registerTask.execute(str);
                    editor = prefs.edit();
                    editor.putString(gm, "1");
                    editor.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    private void initViews() {
        startButton = (ImageView) findViewById(R.id.iv_start);
        startButton.setOnClickListener(this);
        moreAppsButton = (ImageView) findViewById(R.id.iv_moreapps);
        moreAppsButton.setOnClickListener(this);
        appsRecycler = (RecyclerView) findViewById(R.id.grid_More_Apps);
        // Three columns, scrolling vertically, in normal order.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        appsRecycler.setLayoutManager(gridLayoutManager);
    }

    private void checkSplashExpiry() {
        Calendar calendar = Calendar.getInstance();
        // The current time and the stored time both pass through the same second-precision format,
        // so the difference is in whole seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String strDate = simpleDateFormat.format(calendar.getTime());
        String fetchDate = cache.getString("time_of_get_app_splash");
        Date t1;
        try {
            t1 = simpleDateFormat.parse(strDate);
            Date t2 = simpleDateFormat.parse(fetchDate);
            timeDifference = t1.getTime() - t2.getTime();
            // Integer division truncates: fetched at 10:00:00 and checked at 15:59:59 gives 5
            // hours and the cache is reused; at 16:00:00 it gives 6 and the list is fetched again.
            hoursElapsed = (int) (timeDifference / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            hoursElapsed = 0;
        }

        // The cache is used when it is 0 to 5 whole hours old or when offline; a negative age, as
        // after the clock is set back, also leads to a fetch when online.
        if (hoursElapsed >= 0 && hoursElapsed < 6 || !isNetworkAvailable()) {
            parseAppList();
        } else {
            fetchSplashJson();
        }
    }


    private void parseAppList() {

        // An empty or missing cache falls through to the last branch, which fetches unless a fetch
        // has already answered.
        String json = cache.getString("splash1_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                // Only non-empty link values replace the AppConfig defaults, so other screens that
                // read those fields then use the server's values.
                if (jsonObj.optString("ac_link") != null && !TextUtils.isEmpty(jsonObj.optString("ac_link"))) {
                    AppConfig.developerLink = jsonObj.optString("ac_link");
                }

                if (jsonObj.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObj.optString("privacy_link"))) {
                    AppConfig.privacyLink = jsonObj.optString("privacy_link");
                }
                // A missing data array throws, and the catch below treats that like an empty
                // cache.
                JSONArray jsonArray = jsonObj.getJSONArray("data");


                if (jsonArray.length() != 0) {
                    hasRemoteData = true;
                    // The lists are cleared before refilling so a second parse, as after a fetch,
                    // does not duplicate entries; a missing field in any item throws partway
                    // through, leaving the lists partly filled and the grid adapter unchanged.
                    iconUrls.clear();
                    appNames.clear();
                    appLinks.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String application_name = object.getString("application_name");
                        String application_link = object.getString("application_link");
                        String icon = object.getString("icon");

                        System.out.println("photo_name -" + application_name);
                        System.out.println("photo_link -" + application_link);
                        System.out.println("photo_icon -" + icon);

                        Log.e(" data ", "photo_name -" + application_name);
                        Log.e(" data ", "photo_link -" + application_link);
                        Log.e(" data ", "photo_icon -" + icon);

                        // Each icon name becomes a full address by prefixing the server's image
                        // path.
                        iconUrls.add("http://backend.example/api/images/" + icon);
                        appNames.add(application_name);
                        appLinks.add(application_link);

                    }
                    final MoreAppsAdapter adapter = new MoreAppsAdapter(FirstActivity.this, appLinks, iconUrls, appNames);
                    // parseAppList is also reached from the fetch callback, which may run off the
                    // main thread, so the adapter is attached on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appsRecycler.setAdapter(adapter);
                        }
                    });

                } else {
                    // An empty array leads to a fetch only if none has answered yet; after one
                    // has, an empty list just leaves the grid empty.
                    if (!splashLoaded) {
                        fetchSplashJson();
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
                if (!splashLoaded) {
                    fetchSplashJson();
                }
            }
        } else if (!splashLoaded) {
            fetchSplashJson();
        }

    }

    private void fetchSplashJson() {
        // The request runs on a new thread; errors are ignored, which leaves splashLoaded false
        // and the grid empty.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RequestHelper.sendRequest("", "screen_7/" + AppConfig.screenId, false, new RequestHelper.ResponseListener() {
                    @Override
                    public void onResponse(int code, String response) {
                        // The flag is set first so the nested checkSplashExpiry call cannot start
                        // another fetch through parseAppList; the fresh time makes the age zero
                        // hours, so that call takes the cache branch.
                        splashLoaded = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);
                        cache.putString("splash1_json", response);
                        saveFetchTime();
                        checkSplashExpiry();
                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });

            }
        });
        thread.start();

    }

    private void shareImage() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        // The text carries the app name and store link; the banner drawable is written into the
        // device image collection to obtain a URI the receiving app can open.
        String shareBody = AppConfig.appName + " Created By :" + AppConfig.storeLink;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        Uri shareUri = null;
        ContentResolver cr = getContentResolver();
        String imagePath = MediaStore.Images.Media.insertImage(cr, BitmapFactory.decodeResource(getResources(), R.drawable.banner), null, null);
        // insertImage gives null when the image cannot be stored; the link is then shared alone.
        if (imagePath != null) shareUri = Uri.parse(imagePath);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(sharingIntent, "Share Image using"));
    }

    private void openDeveloperPage() {
        // Opens whatever link parseAppList last stored in AppConfig.developerLink, or the default
        // if none was stored.
        Uri uri = Uri.parse(AppConfig.developerLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void handleRateDialog() {
        // With no stored count getPrefInt returns 1, so a fresh install shows the dialog on the
        // first resume that reaches this method.
        dialogCount = AppConfig.getPrefInt(this, "dialog_count");
        Log.d("MainActivity", "onCreate: pref" + dialogCount);
        if (dialogCount == 1 && !isFinishing()) {
            Log.d("MainActivity", "onCreate: pref");
            Handler handler = new Handler();
            // The dialog is posted 100 ms later on the main thread and isFinishing is checked
            // again, since the activity may be closing by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing())
                        showRateDialog();
                }
            }, 100);
        }

        // The counter advances only while isRated is true, cycling 1, 2, 3, 4, 5 and back to 1:
        // count 1 shows the dialog and saves 2, count 5 becomes 6, which wraps to 1, and the next
        // resume shows it again.
        if (AppConfig.getPrefBoolean(FirstActivity.this, "isRated")) {
            dialogCount++;
            if (dialogCount == 6) {
                dialogCount = 1;
            }
            AppConfig.setPrefInt(FirstActivity.this, "dialog_count", dialogCount);
        }
    }

    /**
     * Writes the time in the same format that checkSplashExpiry parses; any other format would
     * make every parse fail and count as zero hours.
     */
    void saveFetchTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(calendar.getTime());
        cache.putString("time_of_get_app_splash", formattedDate);
    }


    /**
     * With an empty body, Back does nothing on this screen; it is left through the start button or
     * the screens it opens.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_moreapps:
                // Every menu choice returns false, and each action runs directly inside this
                // listener.
                PopupMenu popup = new PopupMenu(this, v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.share:
                                // From API 23 storage access needs a runtime grant, so sharing
                                // waits for requestStoragePermission; older versions share at
                                // once.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestStoragePermission();
                                } else {
                                    shareImage();
                                }

                                return false;
                            case R.id.rate:
                                openPlayStore();
                                return false;
                            case R.id.more:
                                // The developer and privacy pages need a connection; offline, only
                                // a short toast is shown.
                                if (isNetworkAvailable()) {
                                    openDeveloperPage();
                                    return false;
                                } else {
                                    Toast.makeText(FirstActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                                    return false;
                                }

                            case R.id.privacy_policy:

                                if (isNetworkAvailable()) {
                                    Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                                    startActivity(intent);
                                    return false;
                                } else {
                                    Toast.makeText(FirstActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                        }
                        return false;
                    }
                });
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.main_menu1, popup.getMenu());
                popup.show();
                break;
            case R.id.iv_start:
                // finish removes this screen from the back stack, so the home screen replaces it.
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;


            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        itemList.clear();
        cache = PrefsHelper.getInstance(this);
        // checkSplashExpiry has to come after initViews, because parsing attaches the adapter to
        // appsRecycler.
        registerAppOnce(getResources().getString(R.string.app_name));
        currentPage = 0;
        initViews();
        checkSplashExpiry();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (showDialogOnResume) {
            handleRateDialog();
        }
    }

    public void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK with CLEAR_TASK opens the store page in a fresh task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    public void requestStoragePermission() {
        Dexter.withActivity(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.
                WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // check if all permissions are granted
                if (report.areAllPermissionsGranted()) {
                    // Reached only when both permissions were granted; a denial ends without any
                    // message.
                    shareImage();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Goes straight on to the system prompt without showing an explanation first.
                token.continuePermissionRequest();
            }
        }).check();
    }

    public void showRateDialog() {
        final Dialog dialog = new Dialog(FirstActivity.this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Uses the real display size, system bars included, so the translucent dialog covers the
        // whole screen.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        double
                y = metrics.heightPixels,
                x = metrics.widthPixels;
        // Not cancelable: Back or a tap outside does not close it, only a rating or the rate text
        // does.
        dialog.setCancelable(false);
        dialog.getWindow()
                .setBackgroundDrawableResource(R.color.black_trans);
        dialog.getWindow().
                setLayout((int) x, (int) y);
        dialog.setContentView(R.layout.rate_dialog);
        SimpleRatingBar ratingBar = (SimpleRatingBar) dialog.findViewById(R.id.rate_bar);
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                openPlayStore();
                AppConfig.showRateDialog = false;
                dialog.dismiss();
            }
        });
        TextView rate = (TextView) dialog.findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This choice stops the cycle: with isRated false, handleRateDialog leaves the
                // counter at 1, and the static flag keeps the dialog hidden until the process
                // restarts.
                AppConfig.showRateDialog = false;
                AppConfig.setPrefBoolean(FirstActivity.this, "isRated", false);
                AppConfig.setPrefInt(FirstActivity.this, "dialog_count", 1);

                dialog.cancel();
            }
        });

        // The dialog is built on every call but shown only while the static flag is still true.
        if (AppConfig.showRateDialog) {
            dialog.show();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network returns null and counts as offline; a network that is still connecting
        // counts as online.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
