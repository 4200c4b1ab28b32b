// Stand-in for the OkGo HTTP client (com.lzy.okgo, not available here): the outcome of a request.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    /** The failure, null on success. */
    public Throwable getException() {
        return exception;
    }
}
