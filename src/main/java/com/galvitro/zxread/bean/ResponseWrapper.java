package com.galvitro.zxread.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseWrapper implements Serializable {
    @SerializedName("retCode")
    private String retCode;
    @SerializedName("body")
    private String body;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
