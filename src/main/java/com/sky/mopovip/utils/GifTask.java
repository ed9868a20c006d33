/*
 * AsyncTask that loads a GIF by URL. doInBackground returns the cached bytes when GifFileUtils has
 * the file; otherwise it downloads over HTTP, caches a non-null body and returns it. onPostExecute
 * runs on the main thread, turns non-empty bytes into a GifDrawable, sets it on the view and
 * starts it. A failure at any step yields null and leaves the view unchanged.
 */
package com.sky.mopovip.utils;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 加载GIF（优先读取本地缓存）并显示到控件上
 */
public class GifTask extends AsyncTask<String, Void, byte[]> {
    private GifImageView gifView;

    public GifTask(GifImageView gifView) {
        this.gifView = gifView;
    }

    @Override
    protected byte[] doInBackground(String... params) {
        try {
            // Only the first argument is used.
            String gifUrl = params[0];

            // 如果已经下载则读取缓存
            if (GifFileUtils.checkFile(gifUrl)) {
                return GifFileUtils.readFile(gifUrl);
            } else {
                // 下载并保存GIF
                URL url = new URL(gifUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // Any response other than 200 falls through to null, and nothing is cached.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    byte[] bytes = GifFileUtils.readInputStream(connection.getInputStream());
                    if (bytes != null) {
                        // The save result is ignored, so the bytes are still shown if caching
                        // fails.
                        GifFileUtils.saveFile(gifUrl, bytes);
                    }
                    return bytes;
                }
            }
        } catch (IOException e) {}

        return null;
    }

    @Override
    protected void onPostExecute(byte[] gifData) {
        try {
            if (gifData != null && gifData.length != 0 && gifView != null) {
                GifDrawable gifDrawable = new GifDrawable(gifData);
                gifView.setImageDrawable(gifDrawable);

                gifDrawable.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
