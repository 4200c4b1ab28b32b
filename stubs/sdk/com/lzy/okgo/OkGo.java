// Stand-in for the OkGo HTTP client (com.lzy.okgo, not available here): GET requests over
// HttpURLConnection, see request.base.Request.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /** Running requests with this tag deliver no more callbacks. */
    public void cancelTag(Object tag) {
        // OkGo also cancels the OkHttp calls; here the download runs on to its end.
        Request.cancelTag(tag);
    }
}
