/*
 * Copies an input stream into a file, making missing parent folders first, and reports success as
 * a boolean instead of throwing.
 */
package cn.rallenex.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * Copies the stream into the file (created or overwritten) and closes the stream.
	 *
	 * @return 是否成功
	 */
	public static boolean inputStream2File(InputStream inputStream, String outputFile) {
		File file = new File(outputFile);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// The result of mkdirs is not checked; if the folder still cannot be made, opening the
			// FileOutputStream throws and the method returns false.
			parent.mkdirs();
		}
		// Declaring the caller's stream as a resource closes it on every exit, even when opening
		// the output file fails.
		try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[10240];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
