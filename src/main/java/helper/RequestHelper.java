package helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the more-apps backend for a path under its base URL. It blocks, so callers run it on their
 * own thread.
 */
public class RequestHelper {
    /** The backend's base URL; the path of each request is appended to it. */
    public static String baseUrl = "http://backend.example/api/";

    public interface ResponseListener {
        void onResponse(int responseCode, String response);

        void onError(int responseCode, String errorResponse);
    }

    /**
     * Reports a 2xx answer's code and body to onResponse; any other code goes to onError with the
     * error body, and a failed connection to onError with code -1 and its message.
     */
    public static void sendRequest(String tag, String path, boolean flag, ResponseListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                listener.onResponse(code, read(connection.getInputStream()));
            } else {
                listener.onError(code, read(connection.getErrorStream()));
            }
        } catch (IOException e) {
            listener.onError(-1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
