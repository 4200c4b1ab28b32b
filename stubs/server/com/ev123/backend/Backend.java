// Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 at a
// free port that answers only from what it is handed.
package com.ev123.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Point the settings at it with
 * Ctrler.getInstance(ctx).configProperties.setProperty("verURL", backend.url("/version")), and the same
 * for "msgURL" → url("/message") and "upURL" → url("/upload").
 * <ul>
 * <li>GET /version?ver=N: the newest release above N as {"verCode","verName","url"}, else {}</li>
 * <li>GET /message?imei=ID: the next message queued for ID as {"title","content","url"}, each once, else {}</li>
 * <li>POST /upload (multipart: imei, file): stores the file as "imei/filename" and answers
 * {"res":1,"url":its url}, {"res":0} without a file part</li>
 * <li>GET /files/NAME: a stored file with its Content-Length, 404 when absent</li>
 * </ul>
 */
public class Backend {
    private HttpServer server;
    private final TreeMap<Integer, String> releases = new TreeMap<>();
    private final Map<String, Queue<String>> messages = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** A release; its APK is served at url("/files/release<code>.apk"). */
    public synchronized void addRelease(int code, String name, byte[] apk) {
        releases.put(code, "{\"verCode\":" + code + ",\"verName\":" + JSONObject.quote(name)
                + ",\"url\":" + JSONObject.quote(putFile("release" + code + ".apk", apk)) + "}");
    }

    public synchronized void addMessage(String imei, String title, String content, String url) {
        messages.computeIfAbsent(imei, k -> new ArrayDeque<>()).add("{\"title\":" + JSONObject.quote(title)
                + ",\"content\":" + JSONObject.quote(content) + ",\"url\":" + JSONObject.quote(url) + "}");
    }

    /** Stores a file and returns the url serving it. */
    public synchronized String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return url("/files/" + name);
    }

    /** A stored file (uploads are stored as "imei/filename"), null when absent. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String answer = "{}";
        if (path.startsWith("/files/")) {
            byte[] bytes = files.get(path.substring("/files/".length()));
            send(ex, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
            return;
        } else if (path.equals("/version")) {
            Map.Entry<Integer, String> newest = releases.lastEntry();
            if (newest != null && newest.getKey() > Integer.parseInt(param(ex, "ver"))) {
                answer = newest.getValue();
            }
        } else if (path.equals("/message")) {
            Queue<String> queue = messages.get(param(ex, "imei"));
            if (queue != null && !queue.isEmpty()) {
                answer = queue.poll();
            }
        } else if (path.equals("/upload")) {
            answer = upload(ex);
        } else {
            send(ex, 404, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private String upload(HttpExchange ex) throws IOException {
        Matcher boundary = Pattern.compile("boundary=(.+)")
                .matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (!boundary.find()) {
            return "{\"res\":0}";
        }
        // ISO-8859-1 keeps every byte as one char, so file bytes come back unchanged
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String imei = "";
        String fileName = null;
        byte[] data = null;
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String value = part.substring(head + 4, part.length() - 2);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (part.substring(0, head).contains("name=\"imei\"")) {
                imei = value;
            } else if (file.find()) {
                fileName = file.group(1);
                data = value.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (data == null) {
            return "{\"res\":0}";
        }
        return "{\"res\":1,\"url\":" + JSONObject.quote(putFile(imei + "/" + fileName, data)) + "}";
    }

    private static String param(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
