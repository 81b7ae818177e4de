// Stands in for the OkGo library's API, as the app calls it: requests run on an OkHttpClient.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Entry point: request builders, the shared client, common headers and cancelling by tag.
 */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private OkHttpClient client = new OkHttpClient();
    private final Map<String, String> commonHeaders = new LinkedHashMap<>();
    /** Calls whose callbacks are still to come. */
    private final List<Call> calls = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> Request<T> get(String url) {
        return new Request<>("GET", url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> Request<T> put(String url) {
        return new Request<>("PUT", url);
    }

    public static <T> Request<T> delete(String url) {
        return new Request<>("DELETE", url);
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Headers sent with every request. */
    public Map<String, String> getCommonHeaders() {
        return commonHeaders;
    }

    /** Cancels the calls made with this tag; their callbacks never run. */
    public synchronized void cancelTag(Object tag) {
        // A call leaves this list only when its callback runs on the main thread. So this also
        // drops callbacks already posted there but not yet run. The library cancels only the calls
        // its client's dispatcher still holds.
        for (Iterator<Call> it = calls.iterator(); it.hasNext(); ) {
            Call call = it.next();
            if (tag.equals(call.request().tag())) {
                call.cancel();
                it.remove();
            }
        }
    }

    public synchronized void addCall(Call call) {
        calls.add(call);
    }

    /** @return false when the call was cancelled (or already done) */
    public synchronized boolean removeCall(Call call) {
        return calls.remove(call);
    }
}
