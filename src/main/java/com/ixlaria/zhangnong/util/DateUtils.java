/*
 * Converts between millisecond timestamps and date text in the device's default time zone, and
 * reads the current time from an HTTP server's Date header. The formatters treat 0 and negative
 * timestamps as "no date" and return an empty string, while parseDate returns 0 for empty or
 * unparsable text, so each side maps the other's empty value back to its own. fetchNetworkTime
 * runs the request on a background AsyncTask and hands the result to the callback on the main
 * thread.
 */
package com.ixlaria.zhangnong.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Returns the start of the parsed day in milliseconds; empty or unparsable text yields 0,
     * which formatDate turns back into "".
     */
    public static long parseDate(String dateString) {
        if (TextUtils.isEmpty(dateString)) return 0;
        // A new formatter is built on each call, since SimpleDateFormat instances are not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long ts = 0;
        try {
            Date d = format.parse(dateString);
            ts = d.getTime();
            return ts;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ts;
    }


    public static String formatDate(long timestamp) {
        if (timestamp <= 0) return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        return format.format(new Date(timestamp));
    }


    /**
     * Receives the server time in milliseconds, or 0 when the request failed or no Date header
     * came back.
     */
    public interface TimeCallback {
        void onResult(long timestamp);
    }

    public static void fetchNetworkTime(TimeCallback callback) {
        new NetworkTimeTask(callback).execute("");
    }

    @SuppressLint("StaticFieldLeak")
    private static class NetworkTimeTask extends AsyncTask<String, Integer, Long> {
        DateUtils.TimeCallback callback;

        NetworkTimeTask(TimeCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Long doInBackground(String... params) {
            URL url = null;//取得资源对象
            URLConnection uc = null;
            try {
                // The URL can be overridden through the "zhangnong.time.url" system property; only
                // the response headers are read.
                url = new URL(System.getProperty("zhangnong.time.url", "https://www.baidu.com"));
                uc = url.openConnection();//生成连接对象
                uc.connect(); //发出连接
                // getDate reads the Date response header and returns 0 when it is absent.
                long time = uc.getDate();
                return time;
            } catch (Exception e) {
                e.printStackTrace();
                return Long.parseLong("0");
            } finally {
                if (uc instanceof HttpURLConnection) ((HttpURLConnection) uc).disconnect();
            }
        }

        @Override
        protected void onPostExecute(Long aLong) {
            // Runs on the main thread, so the callback may update the UI.
            if (callback != null) callback.onResult(aLong);
        }
    }

    /**
     * Moves the timestamp to 23:59:59 of the same local day; the millisecond field keeps its input
     * value.
     */
    public static long endOfDay(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timestamp));
        cal.set(Calendar.HOUR_OF_DAY, 23); // 24 小时制
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        return cal.getTimeInMillis();
    }

    public static String formatDotDate(long timestamp) {
        if (timestamp <= 0) return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(new Date(timestamp));
    }

    public static String formatDateTime(long timestamp) {
        if (timestamp <= 0) return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(timestamp));
    }
}
