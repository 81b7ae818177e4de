// Stands in for the OkGo library's API, as the app calls it: the request callback.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * convertResponse turns the raw answer into T off the main thread; what it throws reaches onError.
 */
public abstract class AbsCallback<T> {
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    /**
     * Does nothing here, while the library's default prints the exception.
     */
    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }
}
