/*
 * Disk cache for GIF bytes in a folder under external storage, keyed by a file name derived from
 * the URL. The static block creates the folder when the class loads and reports the outcome
 * through ToolUtils.showmsg. checkFile lets a caller decide between the cache and the network,
 * saveFile writes downloaded bytes, and readFile reads them back through readInputStream.
 */
package com.sky.mopovip.utils;

import android.os.Environment;

import com.ff.utils.ToolUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifFileUtils {
	public static final String GIF_PATH = Environment.getExternalStorageDirectory().getPath() + "/sampleapp/";

    // 检查并创建GIF缓存目录
    static {
        File file = new File(GIF_PATH);

        if (!file.exists()) {
            // mkdir creates only the last path level, so this fails if the storage root itself is
            // missing.
            boolean created = file.mkdir();

            if (created) {
                ToolUtils.showmsg("创建GIF缓存文件夹成功");
            } else {
                ToolUtils.showmsg("创建GIF缓存文件夹失败");
            }
        }
    }

    /**
     * Returns true only when the write and flush succeed. If the file cannot be opened, the method
     * returns false and no file is made; a failed write deletes the partial file so checkFile will
     * not treat it as cached.
     */
    public static boolean saveFile(String gifUrl, byte[] data) {
        boolean success = false;
        FileOutputStream out = null;

        try {
            File file = getFile(gifUrl);

            out = new FileOutputStream(file);

            out.write(data);
            out.flush();
            out.close();

            success = true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            getFile(gifUrl).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        return success;
    }

    /**
     * Returns null when the file is missing; readInputStream closes the stream.
     */
    public static byte[] readFile(String gifUrl) {
        byte[] bytes = null;

        try {
            FileInputStream in = new FileInputStream(getFile(gifUrl));
            bytes = readInputStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    public static File getFile(String gifUrl) {
        // Every slash and dot is removed, e.g. "a.b/c.gif" becomes "abcgif"; URLs that differ only
        // in those characters share one file. The "\\." regex matches a literal dot.
        gifUrl = gifUrl.replaceAll("/", "");
        gifUrl = gifUrl.replaceAll("\\.", "");

        return new File(GIF_PATH + gifUrl);
    }
    
    public static boolean checkFile(String gifUrl) {
        return getFile(gifUrl).exists();
    }

    /**
     * Reads in 1024-byte chunks until end of stream and returns the whole content, or null on any
     * IOException. The input stream is closed in every case, so callers must not reuse it.
     */
    public static byte[] readInputStream(InputStream inputStream) {
        ByteArrayOutputStream outputStream = null;

        try {
            outputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len;

            while((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

            inputStream.close();
            outputStream.close();

            return outputStream.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
