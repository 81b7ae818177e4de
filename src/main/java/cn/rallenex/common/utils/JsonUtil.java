/*
 * Parses UTF-8 JSON from a stream with one shared Gson, either into a plain Class or into a
 * generic Type such as a list type; the reader, and with it the stream, is closed once parsing
 * ends.
 */
package cn.rallenex.common.utils;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Json工具类
 */
public class JsonUtil {

	/**
	 * A Gson instance can be shared between threads, so one serves every call.
	 */
	private static final Gson GSON = new Gson();

	public static <T> T fromInputStream(InputStream inputStream, Class<T> clazz) throws Exception {
		try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
			return GSON.fromJson(reader, clazz);
		}
	}

	/**
	 * Use this overload for generic targets like a List of some bean, which a Class object cannot
	 * describe.
	 */
	public static <T> T fromInputStream(InputStream inputStream, Type type) throws Exception {
		try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
			return GSON.fromJson(reader, type);
		}
	}
}
