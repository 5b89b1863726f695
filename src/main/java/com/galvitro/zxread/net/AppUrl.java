package com.galvitro.zxread.net;

/**
 * 服务器接口地址, 由系统属性 zxread.appUrl 给出 (未设置时为空)
 */
public class AppUrl {
    public static final String APP_URL = System.getProperty("zxread.appUrl", "");
}
