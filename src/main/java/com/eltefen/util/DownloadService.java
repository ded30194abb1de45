/*
 * Runs on the IntentService worker thread, one intent at a time. It streams the response into a
 * ".part" file beside the font and compares the byte count with the declared length. Only when
 * they match does it rename the file into place and record the flag. Any failure is only logged,
 * and the part file is removed in every case.
 */
package com.eltefen.util;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import english.dot.portuguese.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads JNNFont.ttf from the font server into the folder SplashActivity checks, and sets the
 * "font_download" flag once the whole file is there. The server's address is the "font_server"
 * preference, or the font_server string while that is not set.
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @SuppressLint("SdCardPath")
    @Override
    protected void onHandleIntent(Intent intent) {
        String address = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("font_server", getString(R.string.font_server));
        File font = new File("/data/data/" + getPackageName() + "/JNNFont.ttf");
        File part = new File(font.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // This is -1 when the server sends no length, and then any byte count is accepted
            // below.
            long expected = connection.getContentLengthLong();
            long written = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at end of stream, and written sums the chunks: reads of 8192,
                // 8192 and 100 bytes give 16484.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    written += count;
                }
            } finally {
                connection.disconnect();
            }
            // A short read leaves no font behind, so the next start downloads again.
            if ((expected < 0 || written == expected) && part.renameTo(font)) {
                new PreferenceStore(this).setFlag("font_download", true);
            }
        } catch (Exception e) {
            Log.e(">>>", "Font download failed", e);
        } finally {
            // After a successful rename the part file no longer exists, so this removes only a
            // partial or rejected download.
            part.delete();
        }
    }
}
