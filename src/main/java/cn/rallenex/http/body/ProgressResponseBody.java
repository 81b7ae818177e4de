/*
 * Wraps an OkHttp response body so that reading it reports the bytes consumed so far, and the
 * content length, to an optional listener on the UI thread. source() builds one buffered, counting
 * source over the wrapped body's source on first use. Later calls return that same instance, so
 * every read shares one running count. The listener stays null until setProgressListener is
 * called, and reads made while it is null report nothing.
 */
package cn.rallenex.http.body;

import cn.rallenex.common.utils.UIThreadUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private OnProgressListener mListener;
    private ResponseBody mResponseBody;
    private BufferedSource mBufferedSource;

    public ProgressResponseBody(ResponseBody responseBody) {
        mResponseBody = responseBody;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Caching matters: building a second wrapper would restart the count at zero and call the
        // wrapped body's source() again.
        if (mBufferedSource == null) {
            mBufferedSource = Okio.buffer(sourceWrapper(mResponseBody.source()));
        }

        return mBufferedSource;
    }

    private Source sourceWrapper(Source source) {
        return new ForwardingSource(source) {
            long currentLength = 0;
            long totalLength = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {

                if (totalLength == 0) {
                    totalLength = contentLength();
                }

                long bytesRead = super.read(sink, byteCount);
                // At the end of the stream super.read returns -1, which counts as 0, so the final
                // callback repeats the full count. For example, a 100-byte body read as 60 then 40
                // reports 60, then 100, then 100 again.
                currentLength += bytesRead != -1 ? bytesRead : 0;

                // The listener is read on each read, so setProgressListener takes effect from the
                // next chunk. The posted call keeps the one read here, even if it is cleared later.
                OnProgressListener listener = mListener;
                if (listener != null) {
                    UIThreadUtil.runOnUiThread(() -> {
                        listener.onProgressChanged(currentLength, totalLength);
                    });
                }

                return bytesRead;
            }
        };
    }

    public OnProgressListener getProgressListener() {
        return mListener;
    }

    public void setProgressListener(OnProgressListener listener) {
        this.mListener = listener;
    }
}
