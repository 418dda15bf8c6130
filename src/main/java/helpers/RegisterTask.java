/*
 * Sends an HTTP POST from the background thread to AppConfig.gcmServiceUrl with a form-encoded
 * body. The body holds the app name passed to execute and the context's package name. The result
 * is the response code, or -1 on any IOException, and the connection is disconnected either way.
 */
package helpers;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import belriza.electricdrumpad.AppConfig;

/**
 * Registers the app with the backend: posts its name and package name to AppConfig.gcmServiceUrl.
 */
public class RegisterTask extends AsyncTask<String, Void, Integer> {
    private final String packageName;

    public RegisterTask(Context context) {
        // Only the package name is kept, so the task holds no reference to the context.
        packageName = context.getPackageName();
    }

    /** Returns the backend's response code, or -1 when it cannot be reached. */
    @Override
    protected Integer doInBackground(String... appName) {
        HttpURLConnection connection = null;
        try {
            // appName[0] must be given; both values are URL-encoded so characters such as & or =
            // cannot break the form fields.
            byte[] body = ("app_name=" + URLEncoder.encode(appName[0], "UTF-8")
                    + "&package_name=" + URLEncoder.encode(packageName, "UTF-8")).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(AppConfig.gcmServiceUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            return connection.getResponseCode();
        } catch (IOException e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
