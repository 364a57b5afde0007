package com.ixlaria.zhangnong.util;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP file download with progress, run on the caller's (worker) thread. Its own client: the
 * API client's interceptors read bodies as text, which would spoil a binary file.
 */
public class DownloadManager {

    public interface DownloadCallback {
        void onError();

        void onProgress(int progress);

        void onSuccess(File file);
    }

    private static volatile DownloadManager instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** Running downloads and the files they write. */
    private final Map<Call, File> running = new ConcurrentHashMap<>();

    private volatile boolean deleteCancelled = false;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Downloads url into dir under the URL's file name, telling the callback the percentage as it
     * grows, then the file; a failed download is deleted and reported, a cancelled one only ends.
     */
    public void download(String url, String dir, DownloadCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onError();
            return;
        }
        List<String> segments = httpUrl.pathSegments();
        String name = segments.get(segments.size() - 1);
        File file = new File(dir, name.isEmpty() ? "download" : name);
        Call call = client.newCall(new Request.Builder().url(httpUrl).build());
        running.put(call, file);
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            long done = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callback.onProgress(progress);
                    }
                }
            }
            running.remove(call);
            callback.onSuccess(file);
        } catch (IOException e) {
            running.remove(call);
            Logger.w("download failed: " + url + " " + e.getMessage());
            if (!call.isCanceled()) {
                file.delete();
                callback.onError();
            } else if (deleteCancelled) {
                file.delete();
            }
        }
    }

    /** Cancels every running download; with deleteFiles, their partly written files go too. */
    public void cancelAll(boolean deleteFiles) {
        deleteCancelled = deleteFiles;
        for (Call call : running.keySet()) {
            call.cancel();
        }
    }
}
