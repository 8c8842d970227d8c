// Stands in for the web services the app calls (the Quizlet-style sets API, the news RSS search and the FCM send
// endpoint): one HTTPS service on 127.0.0.1 that the launcher and the tests start, plus the Dropbox folder setting.
package standin;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class StandIns {
    private static final String FCM_PATH = "/fcm/send";
    private static StandIns running;
    // The body of every FCM send received, in order.
    public final List<String> fcmSends = new CopyOnWriteArrayList<>();
    private final Map<String, JsonArray> sets = new HashMap<>();
    private final JsonArray news;
    private volatile Context context;
    private final SSLSocketFactory socketFactory;
    private final String base;
    private final String dropbox;

    // Starts the service once (later calls return it), trusts its certificate and points the settings at it.
    // It also creates the app's Firebase init provider, as Android does at app start and Robolectric does not.
    public static synchronized StandIns start(Context context) {
        try {
            if (running == null) {
                running = new StandIns();
            }
            new FirebaseInitProvider().attachInfo(context, context.getPackageManager()
                    .getProviderInfo(new ComponentName(context, FirebaseInitProvider.class), 0));
        } catch (IOException | GeneralSecurityException | InterruptedException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("The stand-in services did not start", e);
        }
        running.context = context.getApplicationContext();
        // the settings are the JVM's: a test sandbox of another configuration points them at its own service
        running.point();
        return running;
    }

    private StandIns() throws IOException, GeneralSecurityException, InterruptedException {
        JsonObject groups = read("sets.json").getAsJsonObject();
        for (String group : groups.keySet()) {
            sets.put(group, groups.getAsJsonArray(group));
        }
        news = read("news.json").getAsJsonArray();

        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = StandIns.class.getResourceAsStream("standin.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, password);
        // The JVM's own certificate authorities stay trusted next to this service's certificate.
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            trusted.load(in, null);
        }
        trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
        trustManagers.init(trusted);
        // TLS of the first security provider: Conscrypt under Robolectric (the JDK's own TLS fails to set itself up
        // while Conscrypt comes first), the JDK's otherwise.
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in service");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/2.0/groups/", this::serveSets);
        server.createContext("/news/feeds", this::serveNews);
        server.createContext(FCM_PATH, this::serveFcm);
        // Started from a daemon thread, so that its dispatcher thread is a daemon too and lets the JVM end.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();

        socketFactory = ssl.getSocketFactory();
        base = "https://127.0.0.1:" + server.getAddress().getPort();
        dropbox = Files.createTempDirectory("dropbox").toString();
    }

    private void point() {
        HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
        System.setProperty("quizlet.url", base);
        System.setProperty("news.url", base);
        System.setProperty("fcm.url", base + FCM_PATH);
        System.setProperty("dropbox.folder", dropbox);
    }

    // Adds a set (Quizlet's JSON: id, title, description, created_by, term_count, has_images, lang_terms,
    // lang_definitions, terms [{id, term, definition, image}]) to a group's answer.
    public synchronized void addSet(String group, String setJson) {
        if (!sets.containsKey(group)) {
            sets.put(group, new JsonArray());
        }
        sets.get(group).add(JsonParser.parseString(setJson));
    }

    // Adds an article to the news search; pubDate in RFC 822, description in HTML.
    public synchronized void addArticle(String title, String link, String pubDate, String description) {
        JsonObject article = new JsonObject();
        article.addProperty("title", title);
        article.addProperty("link", link);
        article.addProperty("pubDate", pubDate);
        article.addProperty("description", description);
        news.add(article);
    }

    // GET /2.0/groups/<group>/sets: the group's sets as a JSON array, 404 for a group it does not know.
    private synchronized void serveSets(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length == 5 && path[4].equals("sets") && sets.containsKey(path[3])) {
            answer(exchange, 200, "application/json", sets.get(path[3]).toString());
        } else {
            answer(exchange, 404, "application/json", "{\"http_code\": 404, \"error\": \"group_not_found\"}");
        }
    }

    // GET /news/feeds?q=<query>&output=rss: an RSS 2.0 feed of the articles whose title or text holds the query.
    private synchronized void serveNews(HttpExchange exchange) throws IOException {
        String query = "";
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String parameter : (rawQuery == null ? "" : rawQuery).split("&")) {
            if (parameter.startsWith("q=")) {
                query = URLDecoder.decode(parameter.substring(2), "UTF-8").trim().toLowerCase(Locale.ROOT);
            }
        }
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
                .append("<title>").append(xml("News: " + query)).append("</title><link>").append(System.getProperty("news.url")).append("/news</link>")
                .append("<description>").append(xml("News matching \"" + query + "\"")).append("</description>\n");
        for (JsonElement element : news) {
            JsonObject article = element.getAsJsonObject();
            String title = article.get("title").getAsString();
            String description = article.get("description").getAsString();
            if ((title + " " + description.replaceAll("<[^>]*>", "")).toLowerCase(Locale.ROOT).contains(query)) {
                rss.append("<item><title>").append(xml(title)).append("</title><link>").append(xml(article.get("link").getAsString()))
                        .append("</link><guid>").append(xml(article.get("link").getAsString()))
                        .append("</guid><pubDate>").append(xml(article.get("pubDate").getAsString()))
                        .append("</pubDate><description>").append(xml(description)).append("</description></item>\n");
            }
        }
        answer(exchange, 200, "application/rss+xml; charset=UTF-8", rss.append("</channel></rss>\n").toString());
    }

    // POST {to, data}: a data message to this device's token goes to the app's FirebaseMessagingService.
    private void serveFcm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        fcmSends.add(body);
        JsonObject send = JsonParser.parseString(body).getAsJsonObject();
        Map<String, String> data = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : send.getAsJsonObject("data").entrySet()) {
            JsonElement value = entry.getValue();
            data.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        // The message reaches the app before this answer is sent, unlike FCM, which delivers
        // later.
        boolean delivered = send.get("to").getAsString().equals(FirebaseInstanceId.getInstance().getToken())
                && FirebaseMessagingService.deliver(context, data);
        answer(exchange, 200, "application/json", "{\"multicast_id\": " + System.nanoTime() + ", \"success\": " + (delivered ? 1 : 0)
                + ", \"failure\": " + (delivered ? 0 : 1) + ", \"canonical_ids\": 0, \"results\": ["
                + (delivered ? "{\"message_id\": \"0:" + System.currentTimeMillis() + "\"}" : "{\"error\": \"NotRegistered\"}") + "]}");
    }

    private static void answer(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JsonElement read(String resource) throws IOException {
        try (InputStreamReader in = new InputStreamReader(StandIns.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }
}
