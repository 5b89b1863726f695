/*
 * Holds string values read by Gson from a flat JSON object, one field per @SerializedName key. The
 * getters and setters only read and write those fields. There is no nesting, default value or
 * validation, so every field is null when its key is absent. Being Serializable, the object can be
 * passed on whole.
 */
package com.galvitro.zxread.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SharePkgWxIdResponse implements Serializable{

    /**
     * Every value here is kept as raw text, including those whose keys suggest paths, ids or
     * codes. Any parsing, URL checking or format rule is left to the code that reads these
     * getters.
     */
    @SerializedName("shareappid")
    private String shareappid;
    @SerializedName("validpath")
    private String validpath;
    @SerializedName("articlemodel")
    private String articlemodel;
    @SerializedName("wxappid")
    private String wxappid;
    @SerializedName("sharecode")
    private String sharecode;

    /**
     * validshare and invalidshare are two independent strings, and nothing here requires exactly
     * one of them to be set.
     */
    @SerializedName("validshare")
    private String validshare;
    @SerializedName("invalidshare")
    private String invalidshare;

    /**
     * A missing qqapkpath stays null rather than empty, so callers must null-check before using
     * it.
     */
    @SerializedName("qqapkpath")
    private String qqapkpath;

    @SerializedName("wxappsecret")
    private String wxappsecret;

    public String getInvalidshare() {
        return invalidshare;
    }

    public void setInvalidshare(String invalidshare) {
        this.invalidshare = invalidshare;
    }

    public String getShareappid() {
        return shareappid;
    }

    public void setShareappid(String shareappid) {
        this.shareappid = shareappid;
    }

    public String getArticlemodel() {
        return articlemodel;
    }

    public void setArticlemodel(String articlemodel) {
        this.articlemodel = articlemodel;
    }

    public String getWxappid() {
        return wxappid;
    }

    public void setWxappid(String wxappid) {
        this.wxappid = wxappid;
    }

    public String getSharecode() {
        return sharecode;
    }

    public void setSharecode(String sharecode) {
        this.sharecode = sharecode;
    }

    public String getValidshare() {
        return validshare;
    }

    public void setValidshare(String validshare) {
        this.validshare = validshare;
    }

    public String getQqapkpath() {
        return qqapkpath;
    }

    public void setQqapkpath(String qqapkpath) {
        this.qqapkpath = qqapkpath;
    }

    public String getValidpath() {
        return validpath;
    }

    public void setValidpath(String validpath) {
        this.validpath = validpath;
    }

    public String getWxappsecret() {
        return wxappsecret;
    }

    public void setWxappsecret(String wxappsecret) {
        this.wxappsecret = wxappsecret;
    }
}
