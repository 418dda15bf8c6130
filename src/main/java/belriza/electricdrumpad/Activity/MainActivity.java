/*
 * Runs a full-screen menu of four drum pads, where each tap stores a kit number in the static
 * StageActivity.drumType and then launches StageActivity, usually after an interstitial ad. Kits 0
 * and 4 go through showLoadingThenAd(), which shows a blocking loading dialog and then a
 * com.facebook.ads interstitial fetched on demand; openStage() runs once that ad is dismissed or
 * fails, or after one second when offline. Kits 3 and 5 use a Google interstitial preloaded in
 * onCreate(), whose close callback opens the stage and reloads the ad. Every launch path reads
 * drumType rather than a parameter, so it must be set before any ad flow starts.
 */
package belriza.electricdrumpad.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import belriza.electricdrumpad.Drumpp.StageActivity;
import belriza.electricdrumpad.R;
import loading.LoadingDialog;
import loading.LoadingView;

public class MainActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * The four tappable pads; onClick() tells them apart by view id.
     */
    ImageView
            drumPad001,
            drumPad004,
            drumPad005,
            drumPad006;

    /**
     * Created once in onCreate() and reused by every showLoadingThenAd() call, which reconfigures
     * and reshows the same dialog.
     */
    LoadingDialog loadingDialog;

    /**
     * Google interstitial for kits 3 and 5, built once and reloaded after every close so one is
     * usually ready on the next tap.
     */
    private InterstitialAd interstitialAd;
    /**
     * Replaced by a fresh instance on each loadFacebookInterstitial() call; its listener opens the
     * stage for kits 0 and 4 when online.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    /**
     * Must run after setContentView(), since findViewById() searches the inflated layout.
     */
    private void bindViews() {
        drumPad001 = (ImageView) findViewById(R.id.drum001);
        drumPad004 = (ImageView) findViewById(R.id.drum004);
        drumPad005 = (ImageView) findViewById(R.id.drum005);
        drumPad006 = (ImageView) findViewById(R.id.drum006);
        drumPad001.setOnClickListener(this);
        drumPad004.setOnClickListener(this);
        drumPad005.setOnClickListener(this);
        drumPad006.setOnClickListener(this);
    }

    /**
     * Because the stage is launched from onAdClosed(), kits 3 and 5 reach the stage only after the
     * user closes the ad.
     */
    private InterstitialAd  createInterstitial() {
        final InterstitialAd  interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            // Reloads the ad, then opens the stage for the drum kits that are gated by it
            @Override
            public void onAdClosed() {
                MainActivity.this.loadAdRequest();
                // The extra's key is drumType as text and its value is the same number, so kit 3
                // gives key "3" with value 3; any other drumType launches nothing here.
                if (StageActivity.drumType == 3) {
                    Intent mainIntent = new Intent(MainActivity.this, StageActivity.class);
                    mainIntent.putExtra(String.valueOf(StageActivity.drumType), 3);
                    MainActivity.this.startActivityForResult(mainIntent, 0);
                } else if (StageActivity.drumType == 5) {
                    Intent mainIntent = new Intent(MainActivity.this, StageActivity.class);
                    mainIntent.putExtra(String.valueOf(StageActivity.drumType), 5);
                    MainActivity.this.startActivityForResult(mainIntent, 0);
                }
            }
        });
        return interstitial;
    }

    /**
     * Requires interstitialAd to be set; runs at start-up and again after each close, so a new ad
     * is loading once one has been used.
     */
    private void loadAdRequest() {
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing when the ad is absent or not yet loaded, so callers that need the stage must
     * handle that case, as onClick() does.
     */
    private void showInterstitial() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    /**
     * Handles only kits 0 and 4, the kits routed through showLoadingThenAd(); for any other
     * drumType it returns without launching anything.
     */
    private void openStage() {
        if (StageActivity.drumType == 0) {
            Intent mainIntent = new Intent(this, StageActivity.class);
            mainIntent.putExtra(String.valueOf(StageActivity.drumType), 0);
            startActivityForResult(mainIntent, 0);
        } else if (StageActivity.drumType == 4) {
            Intent mainIntent = new Intent(this, StageActivity.class);
            mainIntent.putExtra(String.valueOf(StageActivity.drumType), 4);
            startActivityForResult(mainIntent, 0);
        }
    }

    /**
     * Returns false when there is no active network (getActiveNetworkInfo() gives null), and true
     * while a connection is up or still being set up.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    public void showLoadingThenAd() {
        LoadingView loadingView = new LoadingView(this);
        loadingDialog.setLoadingView(loadingView);
        // Not cancelable, so the wait ends only when the ad listener or the offline timer calls
        // dismissLoadingDialog().
        loadingDialog.setCancelable(false);
        loadingDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
        loadingDialog.show();

        // A connection still being set up counts as online, and the dialog then stays up until the
        // ad loads or reports an error.
        if (isNetworkConnected()) {
            loadFacebookInterstitial();
        } else {
            // The Handler binds to the UI thread's looper, since this runs from a click; after 1 *
            // 1000 ms the dialog closes and the stage opens with no ad.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    openStage();
                }
            }, 1 * 1000);
        }

    }

    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    public void loadFacebookInterstitial() {
        // A new ad object is built on each call, so each tap on kit 0 or 4 starts a fresh load.
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this,
                getResources().getString(R.string.fb_intertial_2));
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                Log.d("TAG", "Interstitial ad clicked!");
            }

            /**
             * Interstitial ad is loaded and ready to be displayed
             */
            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                // The dialog is closed before show() so it does not cover the ad.
                dismissLoadingDialog();
                facebookInterstitial.show();
            }

            /**
             * Interstitial ad failed to load
             */
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                // On a load failure the dialog closes and the stage opens at once without an ad.
                dismissLoadingDialog();
                openStage();
            }

            /**
             * Interstitial ad dismissed
             */
            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("TAG", "Interstitial ad dismissed.");
                // The stage opens from this callback, not from onAdLoaded(), so it follows the ad rather
                // than opening underneath it.
                openStage();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("TAG", "Interstitial ad displayed.");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("TAG", "Interstitial ad impression logged!");
            }
        });
        facebookInterstitial.loadAd();
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first, then SecondActivity opens and finish() removes this
        // screen from the back stack.
        super.onBackPressed();
        startActivity(new Intent(this, SecondActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each case stores the kit number before launching, because the later launch or ad
        // callback reads it: pads 001 and 005 map to kits 0 and 4, pads 004 and 006 to kits 3 and
        // 5.
        switch (v.getId()) {
            case R.id.drum001:
                StageActivity.drumType = 0;
                showLoadingThenAd();
                break;
            case R.id.drum004:
                StageActivity.drumType = 3;
                // When isLoaded() is false the stage opens at once with the same extra the
                // listener's onAdClosed() would send.
                if (interstitialAd.isLoaded()) {
                    showInterstitial();
                } else {
                    Intent mainIntent = new Intent(MainActivity.this, StageActivity.class);
                    mainIntent.putExtra(String.valueOf(StageActivity.drumType), 3);
                    MainActivity.this.startActivityForResult(mainIntent, 0);
                }
                break;
            case R.id.drum005:
                StageActivity.drumType = 4;
                showLoadingThenAd();
                break;
            case R.id.drum006:
                StageActivity.drumType = 5;
                // Same flow as the drum004 case, with kit 5.
                if (interstitialAd.isLoaded()) {
                    showInterstitial();
                } else {
                    Intent mainIntent = new Intent(MainActivity.this, StageActivity.class);
                    mainIntent.putExtra(String.valueOf(StageActivity.drumType), 5);
                    MainActivity.this.startActivityForResult(mainIntent, 0);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The same flag serves as both value and mask, so only the fullscreen bit changes.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        bindViews();
        // The ad is created and starts loading before any tap, so interstitialAd is non-null when
        // onClick() calls isLoaded().
        interstitialAd = createInterstitial();
        loadAdRequest();
        loadingDialog = new LoadingDialog(MainActivity.this);
    }
    
}
