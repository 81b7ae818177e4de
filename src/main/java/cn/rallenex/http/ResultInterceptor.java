package cn.rallenex.http;

/**
 * Http请求拦截器，在请求结束后做处理
 */
public interface ResultInterceptor {

	<T> T intercept(JsonHttpContext<T> context, T t);

}
