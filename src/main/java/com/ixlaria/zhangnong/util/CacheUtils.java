package com.ixlaria.zhangnong.util;

import android.app.Activity;
import android.content.Context;
import android.text.format.Formatter;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide's image cache, and whether a context can still show anything.
 */
public class CacheUtils {

    /** False for null and for an activity that is finishing or destroyed. */
    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /** Size of Glide's disk cache, e.g. "1.20 MB". */
    public static String getGlideCacheSize(Activity activity) {
        return Formatter.formatFileSize(activity, sizeOf(Glide.getPhotoCacheDir(activity)));
    }

    /** Clears the memory cache now and the disk cache on a worker thread, as Glide requires. */
    public static void clearGlideCache(Activity activity) {
        final Context context = activity.getApplicationContext();
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
