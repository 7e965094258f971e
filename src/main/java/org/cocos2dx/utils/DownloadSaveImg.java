/*
 * Downloads a picture from a URL into the shared Pictures folder on a background thread, then
 * posts a short toast to the main looper saying whether it worked.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadSaveImg {
    private static final String TAG = "DownloadSaveImg";

    /**
     * Downloads the image off the main thread into the public pictures folder, tells the media
     * scanner, and toasts the outcome on the main thread.
     */
    public static void downloadImg(final Context context, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as the failure text and is replaced only after the copy and the scan
                // request finish, so any IOException leaves the failure toast.
                String msg = "图片保存失败";
                try {
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // The result is ignored; if the folder cannot be made, opening the output
                    // stream fails and the failure path runs.
                    dir.mkdirs();
                    // Named IMG_ followed by the current milliseconds, always with a .jpg
                    // extension whatever the downloaded bytes are.
                    File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        // read returns -1 at the end of the stream; a zero-length read also ends
                        // the loop.
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        // Closing in finally releases both streams even when a read or write
                        // throws; the exception still reaches the catch below.
                        out.close();
                        in.close();
                    }
                    // Asks the media scanner to index the new file so the gallery lists it; no
                    // completion callback is used.
                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                    msg = "图片已保存到相册";
                } catch (IOException e) {
                    Log.e(TAG, "downloadImg failed: " + url, e);
                }
                // Copied into a final local because msg is reassigned, and the anonymous Runnable
                // can only capture effectively final values.
                final String toast = msg;
                // A Toast needs a looper thread; posting to the main looper runs it there instead
                // of on this worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
