/*
 * Null-tolerant string helpers; length treats null as empty.
 */
package cn.rallenex.common.utils;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * @return the length, 0 for null
	 */
	public static int length(CharSequence s) {
		return s == null ? 0 : s.length();
	}
}
