/*
 * Loads AppConfig.privacyLink into the activity's WebView. A plain WebViewClient keeps the links
 * followed from that page inside this WebView instead of handing them to another app.
 */
package belriza.electricdrumpad.SplashExit7;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import belriza.electricdrumpad.AppConfig;
import belriza.electricdrumpad.R;

/**
 * Shows the privacy policy page, AppConfig.privacyLink.
 */
public class WebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppConfig.privacyLink);
    }
}
