/*
 * Callback that receives the bytes moved so far and the expected total.
 */
package cn.rallenex.http.body;

public interface OnProgressListener {
    void onProgressChanged(long current, long total);
}
