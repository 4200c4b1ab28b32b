// Stand-in for the OkGo HTTP client (com.lzy.okgo, not available here): an HTTP GET.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }
}
