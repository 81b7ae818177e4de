/*
 * Bundles the client, request, target class and retry count of one JSON call, so a
 * ResultInterceptor can inspect the call or repeat it through call().
 */
package cn.rallenex.http;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Json Http上下文
 *
 * @param <T>
 */
public class JsonHttpContext<T> {

	private OkHttpClient client;
	private Request request;
	private Class<T> responseClass;//返回的数据类型
	private int maxRetryCount;

	public JsonHttpContext(OkHttpClient client, Request request, Class<T> responseClass, int maxRetryCount) {
		this.client = client;
		this.request = request;
		this.responseClass = responseClass;
		this.maxRetryCount = maxRetryCount;
	}

	public OkHttpClient client() {
		return client;
	}

	public Request request() {
		return request;
	}

	public Class<T> responseClass() {
		return responseClass;
	}

	public int maxRetryCount() {
		return maxRetryCount;
	}

	/**
	 * Runs the same request again through JsonHttpHelper, which also applies any registered
	 * interceptors to the new result.
	 */
	public T call() {
		return JsonHttpHelper.execute(client, request, responseClass, maxRetryCount);
	}

}
