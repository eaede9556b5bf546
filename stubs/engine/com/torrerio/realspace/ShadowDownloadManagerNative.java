package com.torrerio.realspace;

import com.torrerio.engine.Engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

/**
 * Stand-in for the native engine's scene cache download (DownloadManagerNative): fetches the
 * base URL into the cache folder on a thread of its own, reporting through DownloadManager's
 * progressCallback and downloadedCallBack. A download stopped midway goes on from the bytes
 * already in the cache.
 */
@Implements(value = DownloadManagerNative.class, isInAndroidSdk = false)
public class ShadowDownloadManagerNative {
    static final int CHUNK = 64 * 1024;

    static class DownloadData extends Engine.Obj {
        DownloadManager wrapper;
        String baseUrl;
        String cacheDir;
        String maxCacheSize;
        volatile long dataSize;
        volatile long downloadedBefore;
        volatile boolean stop;
        Thread thread;
    }

    private static DownloadData download(long handle) {
        return Engine.get(handle);
    }

    @Implementation
    protected static long jni_New(DownloadManager manager) {
        DownloadData download = new DownloadData();
        download.wrapper = manager;
        return Engine.put(download);
    }

    @Implementation
    protected static void jni_Delete(long handle) {
        Engine.remove(handle);
    }

    @Implementation
    protected static boolean jni_LoadWithUrl1(long handle, String baseUrl, String cacheDir, String maxCacheSize) {
        DownloadData download = download(handle);
        download.baseUrl = baseUrl;
        download.cacheDir = cacheDir;
        download.maxCacheSize = maxCacheSize;
        return baseUrl != null && cacheDir != null;
    }

    /** The settings from a key=value file: baseUrl, cacheDir, maxCacheSize. */
    @Implementation
    protected static boolean jni_LoadWithUrl2(long handle, String fileName, String charset) {
        Properties settings = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(fileName), charset)) {
            settings.load(in);
        } catch (Exception e) {
            return false;
        }
        return jni_LoadWithUrl1(handle, settings.getProperty("baseUrl"), settings.getProperty("cacheDir"),
                settings.getProperty("maxCacheSize"));
    }

    static File target(DownloadData download) {
        String path = download.baseUrl.replaceAll("[?#].*$", "");
        return new File(download.cacheDir, path.substring(path.lastIndexOf('/') + 1));
    }

    @Implementation
    protected static void jni_DownLoad(long handle) {
        final DownloadData download = download(handle);
        download.stop = false;
        download.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download.wrapper.downloadedCallBack(fetch(download));
            }
        });
        download.thread.start();
    }

    private static boolean fetch(DownloadData download) {
        File target = target(download);
        target.getParentFile().mkdirs();
        download.downloadedBefore = target.length();
        try {
            URLConnection connection = new URL(download.baseUrl).openConnection();
            download.dataSize = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(target, true)) {
                in.skipNBytes(download.downloadedBefore);
                byte[] buffer = new byte[CHUNK];
                long fetched = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (download.stop) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    fetched += n;
                    download.wrapper.progressCallback(download.dataSize, fetched);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Implementation
    protected static boolean jni_StopDownload(long handle) {
        DownloadData download = download(handle);
        boolean running = download.thread != null && download.thread.isAlive();
        download.stop = true;
        return running;
    }

    @Implementation
    protected static long jni_GetDataSize(long handle) {
        return download(handle).dataSize;
    }

    /** What was in the cache when the download began. */
    @Implementation
    protected static long jni_GetDownloadedSize(long handle) {
        return download(handle).downloadedBefore;
    }

    /** Deletes the oldest files until the folder holds no more than the size, in MB. */
    @Implementation
    protected static boolean jni_ClearCacheFile1(long handle, String maxCacheSize, String savePath) {
        File[] files = new File(savePath).listFiles(File::isFile);
        if (files == null) {
            return false;
        }
        long max = (long) (Double.parseDouble(maxCacheSize) * 1024 * 1024);
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        boolean cleared = false;
        for (int i = 0; i < files.length && total > max; i++) {
            total -= files[i].length();
            cleared |= files[i].delete();
        }
        return cleared;
    }

    @Implementation
    protected static boolean jni_ClearCacheFile2(long handle, String savePath) {
        File[] files = new File(savePath).listFiles();
        if (files == null) {
            return false;
        }
        boolean all = true;
        for (File file : files) {
            all &= file.delete();
        }
        return all;
    }
}
