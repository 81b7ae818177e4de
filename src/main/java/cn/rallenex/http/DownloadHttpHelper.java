/*
 * Downloads a URL to a file path with a GET request, using HttpHelper's retry loop. When the
 * response body supports it, a progress listener is attached before FileUtil streams the body to
 * disk. It returns false when there is no response or the status is not successful.
 */
package cn.rallenex.http;

import cn.rallenex.common.utils.FileUtil;
import cn.rallenex.http.body.OnProgressListener;
import cn.rallenex.http.body.ProgressResponseBody;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadHttpHelper {

	/**
	 * 执行一次文件下载请求
	 * @param client
	 * @param url
	 * @param outputFile
	 * @param listener
	 * @return 是否下载成功
	 */
	public static boolean execute(OkHttpClient client, String url, String outputFile, OnProgressListener listener) {
		// Passes retryCount 1, so one failed attempt is retried, giving up to two calls.
		return execute(client, url, outputFile, 1, listener);
	}

	public static boolean execute(OkHttpClient client, String url, String outputFile, int retryCount, OnProgressListener listener) {
		Request request = new Request.Builder().url(url).get().build();
		Response response = HttpHelper.execute(client, request, retryCount);
		if (response != null && response.isSuccessful()) {
			ResponseBody responseBody = response.body();
			// The listener is attached only when the client yields a ProgressResponseBody;
			// otherwise it is never called.
			if (responseBody instanceof ProgressResponseBody) {
				ProgressResponseBody progressResponseBody = (ProgressResponseBody) responseBody;
				progressResponseBody.setProgressListener(listener);//设置下载进度监听
			}
			return FileUtil.inputStream2File(responseBody.byteStream(), outputFile);
		}
		// A refused response is closed here, as its body is never read.
		if (response != null) response.close();
		return false;
	}

}
