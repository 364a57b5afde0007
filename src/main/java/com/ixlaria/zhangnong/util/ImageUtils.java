package com.ixlaria.zhangnong.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.ixlaria.zhangnong.ZhangNongApplication;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * The app's image and download folders (in its own external files dir, which needs no permission
 * and which the FileProvider shares), and bitmap compression and saving.
 */
public class ImageUtils {

    /** Folder for pictures kept by the app (head image, share icons). */
    public static String getPicturesDir() {
        return appDir(ZhangNongApplication.getInstance(), Environment.DIRECTORY_PICTURES);
    }

    /** Folder for camera shots and compressed images waiting to be uploaded. */
    public static String getUploadDir() {
        return appDir(ZhangNongApplication.getInstance(), "upload");
    }

    /** Folder for downloaded app updates. */
    public static String getDownloadDir(Context context) {
        return appDir(context, Environment.DIRECTORY_DOWNLOADS);
    }

    /** The user's head image, e.g. .../Pictures/head_42.jpg. */
    public static String getHeadImagePath(int userId) {
        return new File(getPicturesDir(), "head_" + userId + ".jpg").getPath();
    }

    private static String appDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.w("cannot create " + dir);
        }
        return dir.getPath();
    }

    /**
     * Lowers the JPEG quality in steps of 10 until the image takes at most maxKb kilobytes (or the
     * quality reaches 10), and returns the image as decoded from that JPEG.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return result != null ? result : bitmap;
    }

    /**
     * Writes the bitmap to the file (PNG for a .png name, else JPEG), creating its folder; recycles
     * the bitmap afterwards when asked. A failure is logged.
     */
    public static void saveBitmap(Bitmap bitmap, File file, boolean recycle) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Logger.w("cannot create " + parent);
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Logger.e(e, "zhangnong");
        }
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * The region list (GetRegionAllResponseEntity JSON) shipped as the asset city.json, or "" when
     * there is none, in which case the callers ask the server.
     */
    public static String readCityJson(Activity activity) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("city.json"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            Logger.w("city.json not read: " + e.getMessage());
            return "";
        }
        return builder.toString();
    }
}
