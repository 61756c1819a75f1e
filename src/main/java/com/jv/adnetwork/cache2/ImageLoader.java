/*
 * Loads an image into an ImageView through an AsyncTask. On a worker thread, a file named after
 * the URL's hash code in FileHelper's image directory is downloaded only if it does not exist yet,
 * and is then decoded. The bitmap is set on the view back on the main thread. Because the download
 * writes straight into that file, a failed download deletes what was written and leaves the view
 * unchanged.
 */
package com.jv.adnetwork.cache2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows images from URLs, downloading each once off the main thread into FileHelper's image
 * directory.
 */
public class ImageLoader {

    public ImageLoader(Context context) {
    }

    public void DisplayImage(String url, final ImageView imageView) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... urls) {
                // Equal URLs give equal names, so a second request for a URL decodes the file
                // already on disk without a network call.
                File file = new File(FileHelper.getImageDir() + String.valueOf(urls[0].hashCode()));
                try {
                    if (!file.exists()) {
                        download(urls[0], file);
                    }
                } catch (IOException e) {
                    Log.e("JVAdNetwork", "Image download failed: " + urls[0], e);
                    // Removing the partial file keeps a later call from taking it as already
                    // downloaded and decoding a truncated image.
                    file.delete();
                    return null;
                }
                // decodeFile returns null for a file it can't decode, which onPostExecute treats
                // like a failed download.
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute(url);
    }

    /**
     * Copies the response body into the file in 8 KB chunks. Once the output file is open, the
     * finally block closes both streams and disconnects, even when a read or write throws, and the
     * IOException then reaches the caller.
     */
    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
    }
}
