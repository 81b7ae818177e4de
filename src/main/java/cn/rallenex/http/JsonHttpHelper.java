/*
 * Runs an HTTP request through HttpHelper's retry loop and parses a successful body as JSON
 * through JsonUtil, into either a class or any Type, such as a List of items. The class-based path
 * then passes the parsed value through the static set of registered ResultInterceptors, giving
 * each one a JsonHttpContext that can replay the call. No response, an error status or a parse
 * exception each yields null.
 */
package cn.rallenex.http;

import cn.rallenex.common.utils.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Json Http工具类
 */
public class JsonHttpHelper {

	/**
	 * Copy-on-write, so interceptors can be registered from any thread while a chain is being
	 * iterated; adding the same interceptor twice keeps one entry, and iteration follows insertion
	 * order.
	 */
	private static final Set<ResultInterceptor> sResultInterceptors = new CopyOnWriteArraySet<>();

	public static <T> T execute(OkHttpClient client, Request request, Class<T> responseClass) {
		// A retryCount of 0 means a single attempt.
		return execute(client, request, responseClass, 0);
	}

	public static <T> T execute(OkHttpClient client, Request request, Class<T> responseClass, int retryCount) {
		Response response = HttpHelper.execute(client, request, retryCount);
		if (response != null && response.isSuccessful()) {
			try {
				T t = JsonUtil.fromInputStream(response.body().byteStream(), responseClass);
				// With no interceptors, the parsed value is returned as is, and no context is
				// built.
				if (!hasResultInterceptors()) {
					return t;
				} else {
					return interceptResult(new JsonHttpContext<>(client, request, responseClass, retryCount), t);
				}
			} catch (Exception e) {
				// A parse failure falls through, so the response is closed and null is returned.
				e.printStackTrace();
			}
		}
		// A refused response is closed here, as its body is never read.
		if (response != null) response.close();
		return null;
	}

	public static <T> List<T> executeForList(OkHttpClient client, Request request, Class<T> itemClass) {
		return executeForList(client, request, itemClass, 0);
	}

	/**
	 * 执行请求并将结果解析为List
	 * @param client
	 * @param request
	 * @param itemClass 元素类型，泛型T在运行时已被擦除
	 * @param retryCount
	 * @param <T>
	 * @return
	 */
	public static <T> List<T> executeForList(OkHttpClient client, Request request, Class<T> itemClass, int retryCount) {
		// TypeToken builds the List type at runtime, because a Class cannot carry an element type;
		// for example, itemClass String gives List<String>.
		return execute(client, request, TypeToken.getParameterized(List.class, itemClass).getType(), retryCount);
	}

	/**
	 * Unlike the Class overload, this path never runs interceptors.
	 */
	public static <T> T execute(OkHttpClient client, Request request, Type type, int retryCount) {
		Response response = HttpHelper.execute(client, request, retryCount);
		if (response != null && response.isSuccessful()) {
			try {
				return JsonUtil.fromInputStream(response.body().byteStream(), type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A refused response is closed here, as its body is never read.
		if (response != null) response.close();
		return null;
	}

	public static void registerResultInterceptor(ResultInterceptor interceptor) {
		sResultInterceptors.add(interceptor);
	}

	public static void unRegisterResultInterceptor(ResultInterceptor interceptor) {
		sResultInterceptors.remove(interceptor);
	}

	private static boolean hasResultInterceptors() {
		return sResultInterceptors.size() > 0;
	}

	//每个拦截器都处理原始结果，返回最后一个拦截器的结果，遇到null时停止
	private static <T> T interceptResult(JsonHttpContext<T> context, T t) {
		// Because result starts as null, if the set is empty when it is iterated, null is returned
		// instead of t.
		T result = null;
		for (ResultInterceptor resultInterceptor : sResultInterceptors) {
			result = resultInterceptor.intercept(context, t);
			if (result == null) break;
		}
		return result;
	}

}
