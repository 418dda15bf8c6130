/*
 * Shows a menu of drum pad screens and opens the one tapped, with interstitial ads shown on some
 * of those openings. Each tap bumps the shared AppConfig.counter. Odd counts open the screen
 * directly. Even counts switch, through the shared AppConfig.adsEnabled flag, between two paths: a
 * Facebook interstitial shown behind a loading dialog before the screen opens, and an AdMob
 * interstitial shown over the screen just opened. The static demoChoice carries the tapped screen
 * across the asynchronous Facebook callbacks to openDemoActivity. onCreate must run first, since
 * it builds the AdMob ad and the loading dialog that the tap paths use.
 */
package belriza.electricdrumpad.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import belriza.electricdrumpad.AppConfig;
import belriza.electricdrumpad.R;
import belriza.electricdrumpad.SplashExit7.HomeActivity;

public class SecondActivity extends AppCompatActivity {
    ImageView backButton;
    private InterstitialAd admobAd;
    private com.facebook.ads.InterstitialAd facebookAd;
    /**
     * Static, so every instance shares it and it keeps its value after this activity finishes.
     * openDemoActivity maps 0 to 6 onto a screen and opens nothing for any other value.
     */
    public static int demoChoice;

    /**
     * Builds the AdMob interstitial without loading it, so requestAdMobAd must follow. Closing a
     * shown ad requests a fresh one, so a later tap on the AdMob path can show a new ad.
     */
    private InterstitialAd createAdMobInterstitial() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            public void onAdOpened() {
            }

            public void onAdClosed() {
                requestAdMobAd();
            }

            public void onAdLoaded() {
            }
        });
        return interstitialAd;
    }

    /**
     * Assumes admobAd was already set by createAdMobInterstitial. It is called from onCreate and
     * again after each ad closes.
     */
    private void requestAdMobAd() {
        admobAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing when admobAd is null or isLoaded() returns false. Callers start the screen
     * first, so it opens either way.
     */
    private void showAdMobInterstitial() {
        if (admobAd != null && admobAd.isLoaded()) {
            admobAd.show();
        }
    }

    /**
     * Reads demoChoice instead of taking a parameter because it runs from ad callbacks and a
     * delayed Runnable, after the tap handler has returned. Example: tapping iv_6 sets 3, so this
     * opens DrumDemoActivity6. Any value outside 0 to 6 leaves intent null and nothing starts.
     */
    private void openDemoActivity() {
        Intent intent = null;
        if (demoChoice == 0) {
            intent = new Intent(this, DrumDemoActivity.class);
        } else if (demoChoice == 1) {
            intent = new Intent(this, DrumDemoActivity4.class);
        } else if (demoChoice == 2) {
            intent = new Intent(this, DrumDemoActivity5.class);
        } else if (demoChoice == 3) {
            intent = new Intent(this, DrumDemoActivity6.class);
        } else if (demoChoice == 4) {
            intent = new Intent(this, DrumDemoActivity7.class);
        } else if (demoChoice == 5) {
            intent = new Intent(this, DrumDemoActivity3.class);
        } else if (demoChoice == 6) {
            intent = new Intent(this, MainActivity.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityMngr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityMngr.getActiveNetworkInfo();
        // A null NetworkInfo means there is no default network. A connecting network also counts
        // as available, so the Facebook load can still fail and fall through to onError, which
        // opens the screen anyway.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Created once in onCreate and reused on every Facebook-path tap. showLoadingThenOpen gives it
     * a new loading view each time.
     */
    loading.LoadingDialog loadingDialog;

    public void showLoadingThenOpen() {

        loading.LoadingView loadingView = new loading.LoadingView(SecondActivity.this);
        loadingDialog.setLoadingView(loadingView);
        // Not cancelable, so back cannot dismiss it while the ad loads; only dismissLoadingDialog
        // closes it.
        loadingDialog.setCancelable(false);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        loadingDialog.show();


        // Online, the dialog stays up until a Facebook listener dismisses it. Offline, the dialog
        // shows for 1000 ms and then the screen opens with no ad.
        if (isNetworkAvailable()) {

            loadFacebookInterstitial();

        } else {
            // The Handler is made on the main thread, because this runs from a click listener, so
            // the Runnable runs where dialog and startActivity calls belong.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    // Start your another activity
                    openDemoActivity();
                }
            }, 1000); // wait for 1 second
        }
    }

    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    public void loadFacebookInterstitial() {
        // A new ad object is made on each call, using the fb_intertial_2 string resource as its
        // id.
        facebookAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_intertial_2));
        facebookAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

                Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                // The dialog is dismissed before show() so it does not stay behind the full-screen
                // ad.
                dismissLoadingDialog();
                facebookAd.show();

            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Ad failed to load
                Log.e("TAG", "Interstitial ad failed to load: " + error.getErrorMessage());
                // On a load failure the user still reaches the chosen screen, just without an ad.
                dismissLoadingDialog();
                openDemoActivity();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("TAG", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("TAG", "Interstitial ad impression logged!");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("TAG", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("TAG", "Interstitial ad dismissed.");
                // This and onError are the only listener paths that open the chosen screen;
                // onAdLoaded only dismisses the dialog and calls show().
                openDemoActivity();
            }
        });
        // Load the interstitial.
        facebookAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity by default. HomeActivity is then started
        // explicitly, so back leads there instead of to whatever was below in the stack.
        super.onBackPressed();
        startActivity(new Intent(SecondActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);



        LinearLayout adsize = findViewById(R.id.adsize);
        AdView adView = findViewById(R.id.adView);

        // The banner and its container load and show only when the device is online at creation.
        // Otherwise both are GONE and take no space.
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
            adsize.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
            adsize.setVisibility(View.GONE);
        }

        //  admobs interstetial Ad here
        admobAd = createAdMobInterstitial();
        // Loading starts now so an ad may be ready by the first even tap that takes the AdMob
        // path.
        requestAdMobAd();


        // Must exist before any tap, since showLoadingThenOpen calls methods on it without a null
        // check.
        loadingDialog = new loading.LoadingDialog(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        backButton = (ImageView) findViewById(R.id.back1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The counter is shared by every button. Example: at counts 1 and 3 this opens
                // DrumDemoActivity directly. At 2 with adsEnabled true, the Facebook path runs and
                // adsEnabled becomes false. At 4 the AdMob path runs and sets it back to true.
                AppConfig.counter++;

                if (AppConfig.counter % 2 == 0) {
                    if (AppConfig.adsEnabled) {

                        demoChoice = 0;

                        // Flipped before the asynchronous load starts, so the next even tap takes
                        // the AdMob path.
                        AppConfig.adsEnabled = false;

                        showLoadingThenOpen();

                    } else {

                        AppConfig.adsEnabled = true;

                        // The screen starts before the ad is shown, so the AdMob ad appears over
                        // the new screen. The screen opens even if no ad has loaded.
                        startActivity(new Intent(SecondActivity.this, DrumDemoActivity.class));

                        showAdMobInterstitial();

                    }
                } else {
                    startActivity(new Intent(SecondActivity.this, DrumDemoActivity.class));
                }

            }
        });

        // Same counter and flag logic as iv_1, with demoChoice 1 and DrumDemoActivity4.
        findViewById(R.id.iv_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppConfig.counter++;

                if (AppConfig.counter % 2 == 0) {
                    if (AppConfig.adsEnabled) {

                        demoChoice = 1;

                        AppConfig.adsEnabled = false;

                        showLoadingThenOpen();

                    } else {

                        AppConfig.adsEnabled = true;

                        startActivity(new Intent(SecondActivity.this, DrumDemoActivity4.class));

                        showAdMobInterstitial();

                    }
                } else {
                    startActivity(new Intent(SecondActivity.this, DrumDemoActivity4.class));
                }

            }
        });

        // Same logic as iv_1, with demoChoice 2 and DrumDemoActivity5.
        findViewById(R.id.iv_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppConfig.counter++;

                if (AppConfig.counter % 2 == 0) {
                    if (AppConfig.adsEnabled) {

                        demoChoice = 2;

                        AppConfig.adsEnabled = false;

                        showLoadingThenOpen();

                    } else {

                        AppConfig.adsEnabled = true;

                        startActivity(new Intent(SecondActivity.this, DrumDemoActivity5.class));

                        showAdMobInterstitial();

                    }
                } else {
                    startActivity(new Intent(SecondActivity.this, DrumDemoActivity5.class));
                }

            }
        });

        // Same logic as iv_1, with demoChoice 3 and DrumDemoActivity6.
        findViewById(R.id.iv_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppConfig.counter++;

                if (AppConfig.counter % 2 == 0) {
                    if (AppConfig.adsEnabled) {

                        demoChoice = 3;

                        AppConfig.adsEnabled = false;

                        showLoadingThenOpen();

                    } else {

                        AppConfig.adsEnabled = true;

                        startActivity(new Intent(SecondActivity.this, DrumDemoActivity6.class));

                        showAdMobInterstitial();

                    }
                } else {
                    startActivity(new Intent(SecondActivity.this, DrumDemoActivity6.class));
                }

            }
        });

        // Same logic as iv_1, with demoChoice 4 and DrumDemoActivity7.
        findViewById(R.id.iv_7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppConfig.counter++;

                if (AppConfig.counter % 2 == 0) {
                    if (AppConfig.adsEnabled) {

                        demoChoice = 4;

                        AppConfig.adsEnabled = false;

                        showLoadingThenOpen();

                    } else {

                        AppConfig.adsEnabled = true;

                        startActivity(new Intent(SecondActivity.this, DrumDemoActivity7.class));

                        showAdMobInterstitial();

                    }
                } else {
                    startActivity(new Intent(SecondActivity.this, DrumDemoActivity7.class));
                }

            }
        });

        // Same logic as iv_1, with demoChoice 5 and DrumDemoActivity3; the demoChoice number and
        // the class suffix differ here.
        findViewById(R.id.iv_8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppConfig.counter++;

                if (AppConfig.counter % 2 == 0) {
                    if (AppConfig.adsEnabled) {

                        demoChoice = 5;

                        AppConfig.adsEnabled = false;

                        showLoadingThenOpen();

                    } else {

                        AppConfig.adsEnabled = true;

                        startActivity(new Intent(SecondActivity.this, DrumDemoActivity3.class));

                        showAdMobInterstitial();

                    }
                } else {
                    startActivity(new Intent(SecondActivity.this, DrumDemoActivity3.class));
                }

            }
        });

        // Same logic as iv_1, with demoChoice 6 and MainActivity as the target.
        findViewById(R.id.iv_9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppConfig.counter++;

                if (AppConfig.counter % 2 == 0) {
                    if (AppConfig.adsEnabled) {

                        demoChoice = 6;

                        AppConfig.adsEnabled = false;

                        showLoadingThenOpen();

                    } else {

                        AppConfig.adsEnabled = true;

                        startActivity(new Intent(SecondActivity.this, MainActivity.class));

                        showAdMobInterstitial();

                    }
                } else {
                    startActivity(new Intent(SecondActivity.this, MainActivity.class));
                }

            }
        });

    }

    @Override
    protected void onResume() {
        // Adds no work beyond the superclass. Ad and counter state persist only in fields and
        // AppConfig.
        super.onResume();

    }
}
