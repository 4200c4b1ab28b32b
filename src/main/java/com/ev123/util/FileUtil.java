package com.ev123.util;

import java.io.File;

/**
 * 文件及目录操作(路径字符串)
 */
public class FileUtil {

    public static boolean isExistDir(String path) {
        return new File(path).isDirectory();
    }

    public static boolean createDirs(String path) {
        return new File(path).mkdirs();
    }

    public static boolean isExistFile(String path) {
        return new File(path).isFile();
    }

    public static boolean createFile(String path) {
        try {
            return new File(path).createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
