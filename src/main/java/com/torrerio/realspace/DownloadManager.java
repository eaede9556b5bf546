/*
 * Wraps a native 3D scene download session in a lazily created singleton and relays its completion
 * and progress to Java listeners. The constructor binds a native handle to this instance.
 * progressCallback and downloadedCallBack turn results into Handler messages, and handleMessage
 * turns those into notifyProgress and notifyDownloaded calls on the thread whose Looper the
 * Handler was bound to. dispose frees the native handle and drops the singleton, so the next
 * getManager call builds a fresh manager and handle.
 */
package com.torrerio.realspace;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * <p>
 * 进行3维场景下载进度的管理。
 * </p>
 * 
 * 
 */
public class DownloadManager extends InternalHandleDisposableBridge {
	private static DownloadManager instance;

	/**
	 * <p>
	 * 获取下载管理器的单例
	 * </p>
	 * 
	 * @return 下载管理器
	 */
	public static DownloadManager getManager() {
		// The first call creates the native handle; later calls reuse it until dispose clears the
		// field.
		if (instance == null) {
			instance = new DownloadManager();
		}

		return instance;
	}

	private DownloadManager() {
		// jni_New is given this instance, and the handle it returns is what every later native
		// call passes back.
		long handle = DownloadManagerNative.jni_New(this);
		this.setHandle(handle, true);

		downloadedListeners = new Vector<DownloadedListener>();
		progressListeners = new Vector<ProgressListener>();
	}

	// 65281: download finished, 65282: download progress
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what code are ignored.
			switch (msg.what) {
			case 65281:
				// The payload is unboxed, so each message type must carry its matching wrapper:
				// Boolean for completion, Double for progress.
				boolean result = (Boolean) msg.obj;
				notifyDownloaded(result);
				break;
			case 65282:
				double downloadedSize = (Double) msg.obj;
				notifyProgress(downloadedSize);
				break;
			}
		}
	};

	/**
	 * <p>
	 * 设置下载地址、下载后缓存保存路径、最大缓存大小信息
	 * </p>
	 * 
	 * @param baseUrl
	 *            下载地址
	 * @param cacheDir
	 *            下载后缓存保存路径
	 * @param maxCacheSize
	 *            最大缓存大小
	 * @return 是否设置成功
	 */
	public boolean loadWithUrl(String baseUrl, String cacheDir, String maxCacheSize) {
		// Both loadWithUrl overloads return the native result unchanged, so false reports that the
		// settings were not applied.
		return DownloadManagerNative.jni_LoadWithUrl1(getHandle(), baseUrl,
				cacheDir, maxCacheSize);
	}

	/**
	 * <p>
	 * 从文件中读取下载地址、缓存目录、缓存大小的信息
	 * </p>
	 * 
	 * @param fileName
	 *            配置文件名
	 * @param charset
	 * @return 是否读取配置文件成功
	 */
	public boolean loadWithUrl(String fileName, String charset) {
		return DownloadManagerNative.jni_LoadWithUrl2(getHandle(), fileName,
				charset);
	}

	/**
	 * <p>
	 * 开始从指定的地址下载3维场景。
	 * </p>
	 * 
	 */
	public void downLoad() {
		DownloadManagerNative.jni_DownLoad(getHandle());
	}

	/**
	 * <p>
	 * 停止当前开始的下载。对于中途停止下载的地图，下次载入时可以继续已有的下载。
	 * </p>
	 * 
	 */
	public void stopDownload() {
		DownloadManagerNative.jni_StopDownload(getHandle());
	}

	/**
	 * <p>
	 * 获取当前场景需要下载的文件大小。
	 * </p>
	 * 
	 * @return 当前场景需要下载的文件大小。
	 */
	public long getDataSize() {
		return DownloadManagerNative.jni_GetDataSize(getHandle());
	}

	/**
	 * <p>
	 * 获取当前场景下载到的文件大小。
	 * </p>
	 * 
	 * @return 当前场景下载到的文件大小。
	 */
	public long getDownloadedSize() {
		return DownloadManagerNative.jni_GetDownloadedSize(getHandle());
	}

	/**
	 * <p>
	 * 根据最大缓存进行清除缓存文件，如果maxCacheSize比现有的缓存文件大，则不进行操作。
	 * </p>
	 * 
	 * @param maxCacheSize
	 *            指定的缓存文件大小。
	 * @param savePath
	 *            需要清理的缓存目录。
	 * @return 是否进行清除成功
	 */
	public boolean ClearCacheFile(String maxCacheSize, String savePath) {
		return DownloadManagerNative.jni_ClearCacheFile1(getHandle(),
				maxCacheSize, savePath);
	}

	/**
	 * <p>
	 * 清除整个缓存路径的文件
	 * </p>
	 * 
	 * @param savePath
	 *            需要清理的缓存目录
	 * @return 返回是否清理文件成功，清理文件成功时，返回true，清理文件失败时，则返回false。
	 */
	public boolean ClearCacheFile(String savePath) {
		return DownloadManagerNative.jni_ClearCacheFile2(getHandle(), savePath);
	}

	/**
	 * <p>
	 * 添加下载完成监听器
	 * </p>
	 * 
	 * @param listener
	 *            下载完成监听器实例
	 */
	public void addDownloadedListener(DownloadedListener listener) {
		// contains compares with equals, so adding an equal listener again is ignored and each one
		// is notified once per event.
		if (!downloadedListeners.contains(listener)) {
			downloadedListeners.add(listener);
		}
	}

	/**
	 * <p>
	 * 添加下载进度监听器
	 * </p>
	 * 
	 * @param listener
	 *            下载进度监听器实例
	 */
	public void addProgressListener(ProgressListener listener) {
		if (!progressListeners.contains(listener)) {
			progressListeners.add(listener);
		}
	}

	/**
	 * <p>
	 * 移除下载完成监听器
	 * </p>
	 * 
	 * @param listener
	 *            下载完成监听器实例
	 */
	public void removeDownloadedListener(DownloadedListener listener) {
		downloadedListeners.remove(listener);
	}

	/**
	 * <p>
	 * 移除下载进度监听器
	 * </p>
	 * 
	 * @param listener
	 *            下载进度监听器实例
	 */
	public void removeProgressListener(ProgressListener listener) {
		progressListeners.remove(listener);
	}

	/**
	 * Static, so the throttle threshold is shared across instances and survives dispose until a
	 * completed download resets it.
	 */
	static double s_lastDownLoadProgress = 0;

	protected void progressCallback(double size, double downloadedSize) {
		double mb = downloadedSize / (1024 * 1024);
		// Throttles progress so a message is posted only after the amount has grown by more than
		// 0.5 MB since the last post. With the last value at 0, 600000 gives about 0.572 MB and
		// posts; 1000000 then gives about 0.954 MB, only 0.382 more, so nothing is sent.
		if (mb - s_lastDownLoadProgress > 0.5) {
			s_lastDownLoadProgress = mb;
			Message m = new Message();
			m.what = 65282;
			// The message carries the unscaled downloadedSize, not mb.
			m.obj = downloadedSize;
			handler.sendMessage(m);
		}
	}

	void notifyProgress(double downloadedSize) {
		if (progressListeners != null) {
			double dataSize = getDataSize();
			// Reported progress is the native downloaded size plus the size carried in the
			// message.
			double downloaded = getDownloadedSize() + downloadedSize;
			// Iterates over a copy so a listener that adds or removes listeners during its
			// callback does not change this loop.
			Vector<ProgressListener> listeners = new Vector<ProgressListener>(progressListeners);
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				listeners.elementAt(i).progress(dataSize, downloaded);
			}
		}
	}

	Vector<ProgressListener> progressListeners;

	protected void downloadedCallBack(boolean result) {
		Message m = new Message();
		m.what = 65281;
		m.obj = result;
		handler.sendMessage(m);

		// Resetting the threshold lets the next download post progress from zero again.
		s_lastDownLoadProgress = 0;
	}

	void notifyDownloaded(boolean result) {
		if (downloadedListeners != null) {
			Vector<DownloadedListener> listeners = new Vector<DownloadedListener>(downloadedListeners);
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				listeners.elementAt(i).downloaded(result);
			}
		}
	}

	Vector<DownloadedListener> downloadedListeners;

	public void dispose() {
		// A second dispose skips jni_Delete because the handle is already cleared, but instance is
		// still reset.
		if (getHandle() != 0) {
			DownloadManagerNative.jni_Delete(getHandle());
			clearHandle();
		}
		// 下次获取单例时重新创建
		instance = null;
	}
}
