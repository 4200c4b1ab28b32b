package com.ev123.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

public class ShareFileUtils {
    /**
     * 以 PNG 保存图片到 外部存储/dirName/fileName, 返回其绝对路径
     */
    public static String saveBitmap2SD(String dirName, String fileName, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        dir.mkdirs();
        File file = new File(dir, fileName);
        FileUtils.writeBitmap(bitmap, Bitmap.CompressFormat.PNG, 100, file);
        return file.getAbsolutePath();
    }
}
