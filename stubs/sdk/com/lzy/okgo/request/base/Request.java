// Stand-in for the OkGo HTTP client (com.lzy.okgo, not available here): runs the request on a
// background thread with HttpURLConnection (params appended as a URL-encoded query) and calls the
// callback on the main thread: onStart first, downloadProgress as the body arrives, then onSuccess,
// or onError for an HTTP status >= 400 or a failure.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class Request<T, R extends Request> {
    /** Requests not yet collected, for cancelTag. */
    private static final Set<Request> LIVE = Collections.newSetFromMap(new WeakHashMap<Request, Boolean>());

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Object tag;
    private volatile boolean canceled;

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    /** Used by OkGo.cancelTag. */
    public static void cancelTag(Object tag) {
        // In this stub, cancelling only marks the matching requests so that their later callbacks
        // are dropped, and the HTTP connection still runs to its end; OkGo instead cancels the
        // underlying OkHttp calls that carry the tag.
        synchronized (LIVE) {
            for (Request request : LIVE) {
                if (tag != null && tag.equals(request.tag)) {
                    request.canceled = true;
                }
            }
        }
    }

    public void execute(final AbsCallback<T> callback) {
        synchronized (LIVE) {
            LIVE.add(this);
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetch(callback);
                    }
                }).start();
            }
        });
    }

    private void fetch(final AbsCallback<T> callback) {
        T body = null;
        Exception error = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl()).openConnection();
            try {
                if (conn.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
                }
                body = callback.convertResponse(counting(conn.getInputStream(), conn.getContentLength(), callback), url);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            error = e;
        }
        final Response<T> response = new Response<>(body, error);
        deliver(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }

    private String fullUrl() throws IOException {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> e : params.entrySet()) {
            char last = sb.charAt(sb.length() - 1);
            if (last != '?' && last != '&') {
                sb.append(sb.indexOf("?") < 0 ? '?' : '&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /** The body stream, posting downloadProgress as bytes are read. */
    private InputStream counting(InputStream in, final long total, final AbsCallback<T> callback) {
        return new FilterInputStream(in) {
            private long current;

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (n > 0) {
                    current += n;
                    final Progress progress = new Progress(current, total);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.downloadProgress(progress);
                        }
                    });
                }
                return n;
            }
        };
    }

    /** Runs r on the main thread unless the request has been cancelled by then. */
    private void deliver(final Runnable r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    r.run();
                }
            }
        });
    }
}
