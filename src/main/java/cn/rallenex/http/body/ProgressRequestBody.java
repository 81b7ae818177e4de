/*
 * Wraps an OkHttp request body so that each chunk written to the network reports the bytes sent so
 * far, and the total length, to a listener on the UI thread. contentType and contentLength pass
 * through to the wrapped body. writeTo places a counting ForwardingSink between the wrapped body
 * and the real sink.
 */
package cn.rallenex.http.body;

import cn.rallenex.common.utils.UIThreadUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private OnProgressListener mListener;
    private RequestBody mRequestBody;

    public ProgressRequestBody(RequestBody requestBody, OnProgressListener listener) {
        mRequestBody = requestBody;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each write wraps the sink it is given, so a second write (a retry or a logging
        // interceptor) goes to its own sink, counted from zero.
        BufferedSink bufferedSink = Okio.buffer(sinkWrapper(sink));

        mRequestBody.writeTo(bufferedSink);
        // Flushing pushes the buffered bytes through the counting sink before writeTo returns, so
        // the last chunk is reported.
        bufferedSink.flush();
    }

    private Sink sinkWrapper(BufferedSink sink) {
        return new ForwardingSink(sink) {

            long currentLength = 0;
            long totalLength = 0;

            @Override
            public void write(Buffer buffer, long byteCount) throws IOException {
                super.write(buffer, byteCount);

                // The total is read on the first write. A value of 0 makes it be read again on
                // each write, and -1 (unknown length) goes to the listener unchanged.
                if (totalLength == 0) {
                    totalLength = contentLength();
                }

                currentLength += byteCount;

                if (mListener != null) {
                    // The lambda reads the currentLength field when it runs, not when it is
                    // posted, so the UI may see a later count than this write produced.
                    UIThreadUtil.runOnUiThread(() -> {
                        mListener.onProgressChanged(currentLength, totalLength);
                    });
                }
            }
        };
    }
}
