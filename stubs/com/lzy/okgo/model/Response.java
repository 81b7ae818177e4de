// Stands in for the OkGo library's API, as the app calls it: a request's outcome.
package com.lzy.okgo.model;

/**
 * code is the HTTP status, or -1 when no answer came; exception is what failed, else null.
 */
public class Response<T> {
    private final T body;
    private final int code;
    private final Throwable exception;

    public Response(T body, int code, Throwable exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
