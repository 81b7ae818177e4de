package cn.rallenex.http;

import java.io.File;

/**
 * 下载的回调函数
 */
public interface OnDownloadListener {

	/**
	 * 请求成功
	 */
	void onDownloadSuccess(File file);

	/**
	 * 正在下载
	 */
	void onDownloading(int progress);

	/**
	 * 请求失败
	 */
	void onDownloadFailed(Exception e);

}
