/*
 * Stand-in for the BravoTra ad server (an ad service, not rebuilt): a small HTTP server on
 * 127.0.0.1 and a free port. It keeps every request it gets, so a run can show what the SDK sent,
 * and answers pixels and posts with 200. The parts of the SDK that need an answer with content
 * (ads, scripts, tag pages) add a route for their path. Point the SDK at it with
 * BravoTraRequest.server = server.url().
 */
package com.bravotra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class AdServer {

    /** One request as it arrived. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : " " + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** Every request received, in order. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    /**
     * Custom events (class names in com.bravotra.sdk.customevents) a banner ad names, in order; as
     * "class=parameter" with the network's parameter (else it is "class-hash").
     */
    public final List<String> bannerCustomEvents = Collections.synchronizedList(new ArrayList<String>());
    /** Custom events (class names in com.bravotra.sdk.customevents, less "Native") a native ad names; "class=parameter" as for the banner. */
    public final List<String> nativeCustomEvents = Collections.synchronizedList(new ArrayList<String>());
    /** Answer every request with this status instead (0: answer normally). */
    public volatile int failWith = 0;

    private final Map<String, Function<Request, String>> routes = Collections.synchronizedMap(new LinkedHashMap<String, Function<Request, String>>());
    private final HttpServer http;

    /**
     * The engine banner's script (Constants.BANNER_SCRIPT): fetchAd(params) posts the request's
     * parameters to ENGINE_AD through the engine and hands the answer back to it.
     */
    public static final String BANNER_SCRIPT = """
            window.engineCallbacks = {};
            window.engineCallback = function (id, err, res) {
              var cb = window.engineCallbacks[id]; delete window.engineCallbacks[id]; if (cb) cb(err, res);
            };
            function fetchAd(params) {
              window.engineCallbacks.ad = function (err, res) {
                if (err) return Engine.onError(err);
                var answer = JSON.parse(res);
                if (answer.error) Engine.onError(answer.error); else Engine.onResponse(res);
              };
              Engine.request('https://sdk.adplatform.example/dist/engine/ad', JSON.stringify(params), 'POST', 'ad');
            }
            """;
    /** The banner tag page (Constants.BANNER_TAG_URL): shows the ad of the "s" in its address. */
    public static final String TAG_BANNER_PAGE = """
            <html><body><div id="ad"></div><script>
            var s = ((location.search + '&' + location.hash.substring(1)).match(/[?&]s=([^&]*)/) || [])[1];
            if (s) { document.getElementById('ad').textContent = 'BravoTra ad ' + decodeURIComponent(s); bravotra.onSuccess('{"moat":0}'); }
            else bravotra.onFail('No Ad Available');
            </script></body></html>
            """;
    /** The render tag page (Constants.TAG_URL): shows the ad that the SDK hands it. */
    public static final String TAG_RENDER_PAGE = """
            <html><body><div id="ad"></div><script>
            document.getElementById('ad').innerHTML = JSON.parse(bravotra.adJSONString()).json.html;
            bravotra.onSuccess();
            </script></body></html>
            """;

    private AdServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        route("/banner.php", this::bannerAd);
        route("/dist/engine/banner_android.js", r -> BANNER_SCRIPT);
        route("/dist/engine/ad", AdServer::engineAd);
        route("/dist/tagBanner.html", r -> TAG_BANNER_PAGE);
        route("/dist/tags/tagAndroid.html", r -> TAG_RENDER_PAGE);
        route("/request.php", this::nativeAd);
        http.start();
    }

    /**
     * The engine's ad for the JSON parameters it posts: a banner of the asked size for any
     * inventory hash "s", else the SDK's no-fill error.
     */
    public static String engineAd(Request r) {
        String s = jsonValue(r.body, "s");
        if (s == null || s.isEmpty()) return "{\"error\":\"No Ad Available\"}";
        String w = jsonValue(r.body, "adspace_width"), h = jsonValue(r.body, "adspace_height");
        return "{\"type\":\"banner\",\"cpm\":1.5,\"ad\":{\"width\":" + w + ",\"height\":" + h
                + ",\"html\":\"<div>BravoTra ad " + s + "</div>\",\"request\":{\"userMetadata\":{}}}}";
    }

    /** The string value of key in a flat JSON object of strings, or null. */
    static String jsonValue(String json, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    public static AdServer start() throws IOException {
        return new AdServer();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Answers requests whose path ends with pathSuffix with what answer returns (null: 204). */
    public AdServer route(String pathSuffix, Function<Request, String> answer) {
        routes.put(pathSuffix, answer);
        return this;
    }

    /** The requests received whose path ends with pathSuffix. */
    public List<Request> requests(String pathSuffix) {
        List<Request> found = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) if (r.path.endsWith(pathSuffix)) found.add(r);
        }
        return found;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                parseQuery(ex.getRequestURI().getRawQuery()), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        received.add(req);
        int status = failWith;
        String answer = "";
        if (status == 0) {
            status = 200;
            synchronized (routes) {
                for (Map.Entry<String, Function<Request, String>> r : routes.entrySet()) {
                    if (req.path.endsWith(r.getKey())) {
                        answer = r.getValue().apply(req);
                        if (answer == null) { status = 204; answer = ""; }
                        break;
                    }
                }
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The banner's ad request: an ad of the asked size for an inventory hash (32 hex digits),
     * naming bannerCustomEvents with a pixel each; "No Ad Available" for any other hash.
     */
    private String bannerAd(Request req) {
        String s = req.query.getOrDefault("s", "");
        if (!s.matches("[0-9a-fA-F]{32}")) return "{\"error\":\"No Ad Available\"}";
        String w = req.query.getOrDefault("adspace_width", "320"), h = req.query.getOrDefault("adspace_height", "50");
        String click = "https://my.adnetwork.example/click?s=" + s;
        String markup = "<a href='" + click + "'><div style='width:" + w + "px;height:" + h
                + "px;background:#1565c0;color:#fff'>BravoTra ad " + w + "x" + h + "</div></a>";
        StringBuilder events = new StringBuilder();
        synchronized (bannerCustomEvents) {
            for (String e : bannerCustomEvents) {
                String c = e.split("=", 2)[0], parameter = e.contains("=") ? e.split("=", 2)[1] : c + "-" + s;
                events.append(events.length() == 0 ? "" : ",").append("{\"class\":\"").append(c)
                        .append("\",\"parameter\":\"").append(parameter)
                        .append("\",\"pixel\":\"https://my.adnetwork.example/pixel?class=").append(c).append("&s=").append(s).append("\"}");
            }
        }
        return "{\"ad\":{\"markup\":\"" + markup + "\",\"width\":" + w + ",\"height\":" + h
                + ",\"clickURL\":\"" + click + "\"},\"customEvents\":[" + events + "]}";
    }

    /**
     * The native ad request: for an inventory hash (32 hex digits), an ad whose texts, images,
     * trackers and click URL come from the request, naming nativeCustomEvents with a pixel each;
     * an empty answer (204) for any other hash.
     */
    private String nativeAd(Request req) {
        String s = req.query.getOrDefault("s", "");
        if (!s.matches("[0-9a-fA-F]{32}")) return null;
        try {
            return nativeAd(req, s);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String nativeAd(Request req, String s) throws JSONException {
        String base = "https://my.adnetwork.example/native/";
        JSONObject images = new JSONObject()
                .put("icon", new JSONObject().put("url", base + "icon.png?s=" + s).put("width", 80).put("height", 80))
                .put("main", new JSONObject().put("url", base + "main.png?s=" + s).put("width", 1200).put("height", 627));
        JSONObject texts = new JSONObject()
                .put("headline", "BravoTra " + req.query.getOrDefault("n_type", "") + " ad for " + s)
                .put("description", "A native ad (" + req.query.getOrDefault("n_img", "") + ", "
                        + req.query.getOrDefault("n_txt", "") + ") from the BravoTra ad server")
                .put("cta", "Install").put("rating", "4.5").put("advertiser", "BravoTra");
        JSONArray trackers = new JSONArray()
                .put(new JSONObject().put("type", "impression").put("url", base + "impression?s=" + s));
        JSONObject answer = new JSONObject().put("bravotraObject", new JSONObject().put("imageassets", images)
                .put("textassets", texts).put("trackers", trackers).put("click_url", base + "click?s=" + s).toString());
        JSONArray events = new JSONArray();
        synchronized (nativeCustomEvents) {
            for (String c : nativeCustomEvents) {
                String[] cp = c.split("=", 2); // "Class=parameter", as for the banner
                c = cp[0];
                events.put(new JSONObject().put("class", c).put("parameter", cp.length > 1 ? cp[1] : c + "-" + s)
                        .put("pixel", base + "pixel?class=" + c + "&s=" + s));
            }
        }
        return (events.length() == 0 ? answer : answer.put("customEvents", events)).toString();
    }

    public static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

}
