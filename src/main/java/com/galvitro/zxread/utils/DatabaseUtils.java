package com.galvitro.zxread.utils;

import android.content.Context;

import java.io.File;

/**
 * 删除目录里的数据库文件
 */
public class DatabaseUtils {
    public static void clearDatabase(Context context, String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    context.deleteDatabase(file.getName());
                    file.delete();
                }
            }
        }
    }
}
