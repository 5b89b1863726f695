package com.galvitro.zxread.utils;

import android.support.v4.content.FileProvider;

/**
 * 应用的FileProvider(安装包和分享图片)
 */
public class ZXYDFileProvider extends FileProvider {
}
