package com.galvitro.zxread.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 应用在外部存储上的目录
 */
public class StoragePaths {
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zxyd/";

    /**
     * 读取文本文件, 读不到时返回""
     */
    public static String readFileText(String path) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
