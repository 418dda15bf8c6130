// Stand-in for the studio's more-apps backend, which cannot be had here: a small HTTP server on
// 127.0.0.1 that answers the app's requests from a data file of apps (apps.tsv beside this file)
// and records what is posted to it.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers /api/screen_7/&lt;id&gt; and /api/exit_7/&lt;id&gt; with {"ac_link", "privacy_link", "data": [{"application_name",
 * "application_link", "icon"}]}, serves the icon files under /images/ and /api/images/, and keeps
 * the bodies posted to /api/service/storeGCM/&lt;studio&gt;.
 */
public class MoreAppsServer {
    private final File dataFolder;
    private final List<String> registrations = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> listRequests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    /** dataFolder holds apps.tsv and the images folder. */
    public MoreAppsServer(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** Starts on a free port and returns the API's base URL, ending in "/api/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        HttpHandler list = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                listRequests.add(exchange.getRequestURI().getPath());
                try {
                    send(exchange, 200, appList().getBytes(StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    send(exchange, 500, e.getMessage().getBytes(StandardCharsets.UTF_8));
                }
            }
        };
        HttpHandler images = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File icon = new File(new File(dataFolder, "images"), path.substring(path.lastIndexOf('/') + 1));
                if (icon.isFile()) {
                    send(exchange, 200, Files.readAllBytes(icon.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        };
        server.createContext("/api/screen_7/", list);
        server.createContext("/api/exit_7/", list);
        server.createContext("/images/", images);
        server.createContext("/api/images/", images);
        server.createContext("/api/service/storeGCM/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                registrations.add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                send(exchange, 200, "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies posted to storeGCM, in order. */
    public List<String> registrations() {
        return new ArrayList<>(registrations);
    }

    /** The paths of the app-list requests answered, in order. */
    public List<String> listRequests() {
        return new ArrayList<>(listRequests);
    }

    /**
     * Reads apps.tsv: "ac_link" and "privacy_link" lines give the links, "app" lines give an app's
     * name, link and icon file; lines starting with # are comments.
     */
    private String appList() throws IOException, JSONException {
        JSONObject answer = new JSONObject();
        JSONArray data = new JSONArray();
        for (String line : Files.readAllLines(new File(dataFolder, "apps.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (line.startsWith("#") || fields.length < 2) {
                continue;
            }
            if (fields[0].equals("app") && fields.length == 4) {
                data.put(new JSONObject()
                        .put("application_name", fields[1])
                        .put("application_link", fields[2])
                        .put("icon", fields[3]));
            } else {
                answer.put(fields[0], fields[1]);
            }
        }
        return answer.put("data", data).toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
