package au.com.eldetro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the usage-log server (http://logs.example/solitaire/android_log.php), which can't
 * be had here. A small HTTP server on a free loopback port: it takes the app's POST, decodes the
 * form field "data" ({"VER":…,"PLAT":…,"ID":…,"EV":[…]}), keeps each one in memory and answers
 * JSON counted from what it keeps: {"posts":…,"events":…}. The app reaches it through the JVM's
 * standard proxy settings (useAsProxy), so the URL in the code stays as it is.
 */
public class LogServer implements HttpHandler {

    final HttpServer m_server;
    final List<JSONObject> m_posts = new ArrayList<JSONObject>();
    /** When set, the reply to send instead of the JSON counts. */
    public volatile String m_reply;

    public LogServer() throws IOException {
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        m_server.createContext("/", this);
        m_server.start();
    }

    /** Sends the JVM's plain HTTP traffic (Volley's HttpURLConnection) to this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", m_server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(m_server.getAddress().getPort()));
    }

    public void stop() {
        m_server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        synchronized (m_posts) {
            try {
                for (String field : body.split("&")) {
                    if (field.startsWith("data="))
                        m_posts.add(new JSONObject(URLDecoder.decode(field.substring(5), "UTF-8")));
                }
                int events = 0;
                for (JSONObject post : m_posts)
                    events += post.getJSONArray("EV").length();
                reply = new JSONObject().put("posts", m_posts.size()).put("events", events).toString();
            } catch (Exception e) {
                reply = "{\"error\":" + JSONObject.quote(e.toString()) + "}";
            }
            m_posts.notifyAll();
        }
        byte[] bytes = (m_reply != null ? m_reply : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Waits up to timeoutMs until at least n posts arrived; returns a copy of those it holds. */
    public List<JSONObject> waitForPosts(int n, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (m_posts) {
            while (m_posts.size() < n && System.currentTimeMillis() < end)
                m_posts.wait(Math.max(1, end - System.currentTimeMillis()));
            return new ArrayList<JSONObject>(m_posts);
        }
    }
}
