/*
 * Wraps a request payload of any type with the client metadata the server reads: app id and token
 * from AppConfig, version name and code, the OS tag, the channel, a fixed media code and the
 * account's open id. All of these are captured once, in the constructor. Afterwards only the
 * payload, version, os and vercode can change. Java serialization of the whole envelope also
 * requires the payload to be serializable.
 */
package com.galvitro.zxread.base;

import kotlin.jvm.internal.Intrinsics;

import com.galvitro.zxread.utils.AccountPrefs;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.DeviceUtils;

import java.io.Serializable;

public final class BaseRequest<T> implements Serializable {
    private final String app_id;
    private final String app_token;
    private T pars;
    private String version;
    private String os;
    private int vercode;
    private final String channel;
    private final String mediaCode;
    private final int ver;
    private final String userID;

    public final String getApp_id() {
        return this.app_id;
    }

    public final String getApp_token() {
        return this.app_token;
    }

    public final T getPars() {
        return this.pars;
    }

    public final void setPars( T pars) {
        this.pars = pars;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setVersion( String version) {
        // Throws on null, so version stays non-null, as the constructor ensures.
        Intrinsics.checkParameterIsNotNull(version, "<set-?>");
        this.version = version;
    }

    public final String getOs() {
        return this.os;
    }

    public final void setOs( String os) {
        Intrinsics.checkParameterIsNotNull(os, "<set-?>");
        this.os = os;
    }

    public final int getVercode() {
        return this.vercode;
    }

    public final void setVercode(int vercode) {
        this.vercode = vercode;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final String getMediaCode() {
        return this.mediaCode;
    }

    public final int getVer() {
        return this.ver;
    }

    public final String getUserID() {
        return this.userID;
    }

    /**
     * Reads the AppConfig, DeviceUtils and AccountPrefs singletons at construction time, so the
     * request carries whatever values they hold at that moment, for example the open id before or
     * after login.
     */
    public BaseRequest(T pars) {
        this.app_id = AppConfig.appConfig.getAppId();
        this.app_token = AppConfig.appConfig.getAppToken();
        this.pars = pars;
        String appVerName = DeviceUtils.getAppVersion();
        // Throws instead of storing a null version name.
        Intrinsics.checkExpressionValueIsNotNull(appVerName, "UtilsSystem.getAppVerName()");
        this.version = appVerName;
        this.os = "android";
        this.vercode = DeviceUtils.getVersionCode();
        // The channel is looked up with the application-wide context, so no activity has to exist.
        this.channel = DeviceUtils.getAppChannel(MyApplication.Companion.getMappContext());
        this.mediaCode = "zxyd";
        // Both ver and vercode come from getVersionCode and start equal; only vercode has a
        // setter.
        this.ver = DeviceUtils.getVersionCode();
        this.userID = AccountPrefs.instance.getOpenId();
    }
}
