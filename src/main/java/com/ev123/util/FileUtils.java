package com.ev123.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * 外部存储根目录
     */
    public static String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 压缩图片: 读取 src, 以 JPEG 写入 dest
     */
    public static File compressFile(String src, String dest) {
        File file = new File(dest);
        writeBitmap(BitmapFactory.decodeFile(src), Bitmap.CompressFormat.JPEG, 60, file);
        return file;
    }

    /**
     * 以指定格式与质量把图片写入文件
     */
    static void writeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setMkdir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 网址中的文件名(最后一段路径, 不含参数)
     */
    public static String getFileNameFromUrl(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
