package cn.rallenex.http;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp请求工具类
 */
public class HttpHelper {

	private static final String TAG = "HttpHelper";

	/**
	 * 执行http请求，并返回消息响应
	 *
	 * @param client
	 * @param request
	 * @return
	 */
	public static Response execute(OkHttpClient client, Request request) {
		return execute(client, request, 0);
	}

	/**
	 * 执行http请求，并返回消息响应
	 *
	 * @param client
	 * @param request
	 * @param retryCount 重试次数
	 * @return
	 */
	public static Response execute(OkHttpClient client, Request request, int retryCount) {
		// Each unsuccessful response or exception uses one attempt, so retryCount 2 allows up to
		// three calls.
		int i = 0;
		Response response;
		while (true) {
			response = null;
			try {
				response = client.newCall(request).execute();
			} catch (Exception e) {
				i++;
				e.printStackTrace();
				if (i > retryCount) {
					// Exceptions return null once the retries are used up, never the earlier
					// response.
					return null;
				}
				continue;
			}
			if (response != null && response.isSuccessful()) {
				return response;
			}
			if (++i > retryCount) break;
			// A response that is retried is closed here, so its connection is released.
			closeStream(response);
		}
		// After retries are used up, the last non-successful response is returned rather than
		// null, so callers must check isSuccessful.
		Log.e(TAG, String.format("http request failed,[request]:%s, [response]:%s", request, response));
		return response;
	}

	/**
	 * 同步请求，返回String类型
	 *
	 * @param client
	 * @param request
	 * @return
	 */
	public static String getAsString(OkHttpClient client, Request request) {
		try {
			Response response = execute(client, request);
			if (response != null && response.isSuccessful()) {
				// Reading the body as a string consumes it, so the response cannot be read again.
				return response.body().string();
			}
			closeStream(response);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 返回请求结果的输入流
	 *
	 * @param client
	 * @param request
	 * @return
	 */
	public static InputStream getInputStream(OkHttpClient client, Request request) {
		try {
			Response response = execute(client, request);
			if (response != null && response.isSuccessful()) {
				// The caller owns the returned stream and must close it to release the connection.
				return response.body().byteStream();
			}
			closeStream(response);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 异步下载文件
	 *
	 * @param client
	 * @param request
	 * @param targetFileDir      保存的路径
	 * @param targetFileName     保存的文件名
	 * @param downloadListener 下载监听
	 */
	public static void downloadFile(OkHttpClient client, Request request, final File targetFileDir, final String targetFileName, final OnDownloadListener downloadListener) {
		// OkHttp runs these callbacks on its own background thread, so listener methods are not
		// called on the main thread.
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				callDownloadFailed(downloadListener, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				// An error status is a failure: its page is not written to the file.
				if (!response.isSuccessful()) {
					closeStream(response);
					callDownloadFailed(downloadListener, new IOException("HTTP " + response.code()));
					return;
				}
				byte[] buffer = new byte[10240];
				InputStream inputStream = null;
				FileOutputStream fos = null;
				if (!targetFileDir.exists()) {
					targetFileDir.mkdirs();
				}
				// An existing file with this name is overwritten.
				File file = new File(targetFileDir, targetFileName);
				try {
					inputStream = response.body().byteStream();
					final long total = response.body().contentLength();//文件总长度
					long sum = 0;//累计下载大小
					int length;
					fos = new FileOutputStream(file);
					while ((length = inputStream.read(buffer)) != -1) {
						fos.write(buffer, 0, length);
						sum += length;
						// Percentage of the bytes received so far; for example, 5120 of 10240
						// bytes gives 50. With no known length (-1) no progress is reported.
						final int progress = (int) ((sum * 1.0f / total) * 100);
						if (total > 0) callDownloadProgressChanged(downloadListener, progress);
					}
					fos.flush();
					// Success is reported only after the whole body is written and flushed.
					callDownloadListenerSuccess(downloadListener, file);
				} catch (Exception e) {
					callDownloadFailed(downloadListener, e);
				} finally {
					// Both streams are closed even when the copy fails part way.
					closeStream(inputStream);
					closeStream(fos);
				}
			}
		});
	}

	/**
	 * 同步下载文件，无进度监听
	 *
	 * @param client
	 * @param request
	 * @param targetFileDir      保存的路径
	 * @param targetFileName     保存的文件名
	 * @return
	 */
	public static File downloadFileSync(OkHttpClient client, Request request, File targetFileDir, String targetFileName) {
		byte[] buffer = new byte[10240];
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			Response response = client.newCall(request).execute();
			//判断是否访问成功
			if (!response.isSuccessful()) {
				closeStream(response);
				return null;
			}
			if (!targetFileDir.exists()) {
				targetFileDir.mkdirs();
			}
			File file = new File(targetFileDir, targetFileName);
			inputStream = response.body().byteStream();
			int length;
			fos = new FileOutputStream(file);
			while ((length = inputStream.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}
			fos.flush();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeStream(inputStream);
			closeStream(fos);
		}
	}

	/**
	 * 同步下载文件
	 *
	 * @param client
	 * @param request
	 * @param targetFileDir      保存的路径
	 * @param targetFileName     保存的文件名
	 * @param downloadListener 下载监听
	 * @return
	 */
	public static File downloadFileSync(OkHttpClient client, Request request, File targetFileDir, String targetFileName, OnDownloadListener downloadListener) {
		byte[] buffer = new byte[10240];
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			Response response = client.newCall(request).execute();
			//判断是否访问成功
			if (!response.isSuccessful()) {
				closeStream(response);
				callDownloadFailed(downloadListener, new IOException("HTTP " + response.code()));
				return null;
			}

			final long total = response.body().contentLength();//文件总长度
			if (!targetFileDir.exists()) {
				targetFileDir.mkdirs();
			}
			File file = new File(targetFileDir, targetFileName);
			inputStream = response.body().byteStream();
			long sum = 0;//累计下载大小
			int length;
			fos = new FileOutputStream(file);
			while ((length = inputStream.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
				sum += length;
				final int progress = (int) ((sum * 1.0f / total) * 100);
				if (total > 0) callDownloadProgressChanged(downloadListener, progress);
			}
			fos.flush();
			// Success is reported before the streams are closed in finally.
			callDownloadListenerSuccess(downloadListener, file);
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			callDownloadFailed(downloadListener, e);
			return null;
		} finally {
			closeStream(inputStream);
			closeStream(fos);
		}
	}

	//回调下载成功
	private static void callDownloadListenerSuccess(final OnDownloadListener downloadListener, final File file) {
		if (downloadListener != null) {
			downloadListener.onDownloadSuccess(file);
		}
	}

	//回调下载失败
	private static void callDownloadFailed(final OnDownloadListener downloadListener, final Exception e) {
		if (downloadListener != null) {
			downloadListener.onDownloadFailed(e);
		}
	}

	//回调下载进度
	private static void callDownloadProgressChanged(final OnDownloadListener downloadListener, final int progress) {
		if (downloadListener != null) {
			downloadListener.onDownloading(progress);
		}
	}

	//关闭流
	private static void closeStream(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception ignored) {
			}
		}
	}

}
