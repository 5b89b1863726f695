package com.galvitro.zxread.utils;

import android.content.Context;

import com.galvitro.zxread.base.MyApplication;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import kotlin.jvm.internal.Intrinsics;

/**
 * 用户信息
 */

public final class AccountPrefs {
    public static final AccountPrefs instance = new AccountPrefs();

    private AccountPrefs() {
    }

    // 获取openId
    public final String getOpenId() {
        String openId = "";
        try {
            openId = SharedPrefsUtil.getString(MyApplication.Companion.getMappContext(), AppConfig.instance.getOpenIdKey(), "");
            Intrinsics.checkExpressionValueIsNotNull(openId, "UtilsSharePre.getPrefere…onfig.SP_USERNAME_KEY,\"\")");
        } catch (Exception e){
            e.printStackTrace();
            openId = "";
        }
        return openId;
    }

    // 获取用户码
    public final String getUserCode() {
        String userCode = "";
        try {
            userCode = SharedPrefsUtil.getString(MyApplication.Companion.getMappContext(), AppConfig.instance.getUserCodeKey(), "");
            Intrinsics.checkExpressionValueIsNotNull(userCode, "UtilsSharePre.getPrefere…onfig.SP_USERCODE_KEY,\"\")");
        } catch (Exception e){
            e.printStackTrace();
            userCode = "";
        }
        return userCode;
    }

    // 获取用户类型
    public final int getUserType() {
        int userType = 1;
        try {
            userType = SharedPrefsUtil.getInt(MyApplication.Companion.getMappContext(), AppConfig.instance.getGotoBindMobileKey(), 1);
        } catch (Exception e){
            e.printStackTrace();
        }
        return userType;
    }

    // 读取apk文件末尾的zip注释
    public final String readApkComment(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String apkPath = this.getApkPath(context);
        String comment = "";

        try {
            String apkComment = this.readZipComment(new File(apkPath));
            if (apkComment == null) {
                Intrinsics.throwNpe();
            }
            comment = URLDecoder.decode(apkComment, "utf-8");
            Intrinsics.checkExpressionValueIsNotNull(comment, "comment");
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return comment;
    }

    private final short readShortLittleEndian(byte data[], int offset) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(data[offset]);
        bb.put(data[offset + 1]);
        return bb.getShort(0);
    }

    private final String readZipComment(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();

            byte[] lenBytes = new byte[2];
            long readPos = length - lenBytes.length;
            raf.seek(readPos);
            raf.readFully(lenBytes);
            int commentLen = this.readShortLittleEndian(lenBytes, 0);
            byte[] commentBytes = new byte[commentLen];
            long commentPos = readPos - commentBytes.length;
            raf.seek(commentPos);
            raf.readFully(commentBytes);
            Charset charset = Charset.forName("utf-8");
            Intrinsics.checkExpressionValueIsNotNull(charset, "Charset.forName(\"utf-8\")");
            return new String(commentBytes, charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private final String getApkPath(Context context) {
        return context != null?context.getPackageCodePath():null;
    }
}
